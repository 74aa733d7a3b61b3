/*
 * Holds one blood sugar reading, its type code and its time text for upload; toString lists all
 * three for logging.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 血糖上传数据 (funcId 15)
 */
public class XtModel {
    private float bloodsugar;
    /**
     * type is an int code whose values are set by the caller.
     */
    private int type;
    private String time;

    public void setBloodsugar(float bloodsugar) {
        this.bloodsugar = bloodsugar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "XtModel{" +
                "bloodsugar=" + bloodsugar +
                ", type=" + type +
                ", time='" + time + '\'' +
                '}';
    }
}
