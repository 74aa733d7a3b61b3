/*
 * Holds one body-fat scale reading tied to a user id: weight, fat, muscle, bone, BMR, BMI, water
 * and two further float values. Setters store values as given with no checks or unit conversion.
 * Every numeric field starts at 0, so a reading that was never set looks the same as a measured
 * zero. measureTime stays null until set. toString lists the fields for logging.
 */
package com.taltetix.beitaiyun.as_model;

/**
 * 体脂称测量模型
 */

public class ModelMeasureFat {

    private float measureWeight;  //体重

    /**
     * A long id, so it can hold values beyond int range. Its 0 default is indistinguishable from a
     * real id of 0.
     */
    private long userId;

    private float measureFat;     //脂肪kg
    /**
     * Keeps its spelling measureMousic in the field and both accessors.
     */
    private float measureMousic;  //肌肉kg

    private float measureBone;  //骨量kg

    private int measureBmr;     //BMR代谢 大卡

    private float measureBmi;
    /**
     * Float with no unit given in the code; it is stored and returned unchanged.
     */
    private float measureRzzf;

    private float measureWater;  //水分kg

    /**
     * Float with no unit given in the code; it is stored and returned unchanged.
     */
    private float measureZk;


    /**
     * Text as supplied; no date format is parsed or checked here.
     */
    private String measureTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public float getMeasureWeight() {
        return measureWeight;
    }

    public void setMeasureWeight(float measureWeight) {
        this.measureWeight = measureWeight;
    }

    public float getMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(float measureFat) {
        this.measureFat = measureFat;
    }

    public float getMeasureMousic() {
        return measureMousic;
    }

    public void setMeasureMousic(float measureMousic) {
        this.measureMousic = measureMousic;
    }

    public float getMeasureBone() {
        return measureBone;
    }

    public void setMeasureBone(float measureBone) {
        this.measureBone = measureBone;
    }

    public int getMeasureBmr() {
        return measureBmr;
    }

    public void setMeasureBmr(int measureBmr) {
        this.measureBmr = measureBmr;
    }

    public float getMeasureBmi() {
        return measureBmi;
    }

    public void setMeasureBmi(float measureBmi) {
        this.measureBmi = measureBmi;
    }

    public float getMeasureRzzf() {
        return measureRzzf;
    }

    public void setMeasureRzzf(float measureRzzf) {
        this.measureRzzf = measureRzzf;
    }

    public float getMeasureWater() {
        return measureWater;
    }

    public void setMeasureWater(float measureWater) {
        this.measureWater = measureWater;
    }

    public float getMeasureZk() {
        return measureZk;
    }

    public void setMeasureZk(float measureZk) {
        this.measureZk = measureZk;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }


    /**
     * Prints userId first even though weight is declared first. The time is quoted, so a missing
     * time shows as measureTime='null'.
     */
    @Override
    public String toString() {
        return "ModelMeasureFat{" +
                "userId=" + userId +
                ", measureWeight=" + measureWeight +
                ", measureFat=" + measureFat +
                ", measureMousic=" + measureMousic +
                ", measureBone=" + measureBone +
                ", measureBmr=" + measureBmr +
                ", measureBmi=" + measureBmi +
                ", measureRzzf=" + measureRzzf +
                ", measureWater=" + measureWater +
                ", measureZk=" + measureZk +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }
}
