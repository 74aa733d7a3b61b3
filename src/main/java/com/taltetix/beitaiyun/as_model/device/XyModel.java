/*
 * Holds one blood pressure reading, with systolic, diastolic and pulse as whole numbers, together
 * with its time text, ready for upload; toString lists the four fields for logging.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 血压上传数据 (funcId 13)
 */
public class XyModel {
    private int systolic;
    private int diastolic;
    /**
     * pulse is kept as an int, as it is in XyangModel.
     */
    private int pulse;
    private String time;

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "XyModel{" +
                "systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", pulse=" + pulse +
                ", time='" + time + '\'' +
                '}';
    }
}
