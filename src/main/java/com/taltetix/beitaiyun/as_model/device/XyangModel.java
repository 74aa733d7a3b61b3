/*
 * Holds one blood oxygen reading and pulse with its time text for upload.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 血氧上传数据 (funcId 17)
 */
public class XyangModel {
    /**
     * bloodoxygen is a float while pulse is a whole number, so the oxygen value can keep a
     * fraction.
     */
    private float bloodoxygen;
    private int pulse;
    private String time;

    public void setBloodoxygen(float bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "XyangModel{" +
                "bloodoxygen=" + bloodoxygen +
                ", pulse=" + pulse +
                ", time='" + time + '\'' +
                '}';
    }
}
