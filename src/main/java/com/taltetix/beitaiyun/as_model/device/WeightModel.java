/*
 * Holds one weight reading and its time for upload, both as strings, so the weight keeps whatever
 * text and decimals the caller gave.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 体重上传数据 (funcId 08)
 */
public class WeightModel {
    private String weight;
    private String time;

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "WeightModel{" +
                "weight='" + weight + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
