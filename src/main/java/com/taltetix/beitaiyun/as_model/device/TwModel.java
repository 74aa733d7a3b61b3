/*
 * Holds one temperature reading with its time text for upload; toString shows both fields for
 * logging.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 体温上传数据 (funcId 21)
 */
public class TwModel {
    private float temperature;
    /**
     * time is kept as the text it was given and is not parsed.
     */
    private String time;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TwModel{" +
                "temperature=" + temperature +
                ", time='" + time + '\'' +
                '}';
    }
}
