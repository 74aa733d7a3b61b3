/*
 * Holds one set of body-fat results: metabolism, visceral fat, muscle, moisture, bone, BMI, fat
 * rate and a time string. Setters store values as given, and numbers start at 0. The metabolism
 * accessors take an int but return a double.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 体脂称体脂数据
 */

public class FatModel {

    /**
     * Stored as an int, so setBasalMetabolism cannot keep a fractional value.
     */
    private int metabolism;

    private float visceralfat;
    private float muscle;
    private float moisture;

    private float bone;
    private float bmi;

    /**
     * Stored as given. Nothing here derives it from weight or other fields.
     */
    private float adiposerate;

    private String time;

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getAdiposerate() {
        return adiposerate;
    }

    public void setAdiposerate(float adiposerate) {
        this.adiposerate = adiposerate;
    }

    public float getVisceralfat() {
        return visceralfat;
    }

    public void setVisceralfat(float visceralfat) {
        this.visceralfat = visceralfat;
    }

    public float getMoisture() {
        return moisture;
    }

    public void setMoisture(float moisture) {
        this.moisture = moisture;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    /**
     * Widens the int field to double, so a stored 1500 comes back as 1500.0.
     */
    public double getBasalMetabolism() {
        return metabolism;
    }

    public void setBasalMetabolism(int basalMetabolism) {
        this.metabolism = basalMetabolism;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints the field name metabolism rather than the accessor name basalMetabolism, and quotes
     * the time, so an unset time shows as time='null'.
     */
    @Override
    public String toString() {
        return "FatModel{" +
                "metabolism=" + metabolism +
                ", visceralfat=" + visceralfat +
                ", muscle=" + muscle +
                ", moisture=" + moisture +
                ", bone=" + bone +
                ", bmi=" + bmi +
                ", adiposerate=" + adiposerate +
                ", time='" + time + '\'' +
                '}';
    }
}
