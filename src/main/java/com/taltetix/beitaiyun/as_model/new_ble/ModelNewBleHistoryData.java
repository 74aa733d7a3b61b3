/*
 * Holds one measurement from the newer body-fat scale as plain fields with no checks or
 * conversion. The setters store exactly what they get, and getOrganizationTime joins the six time
 * fields into one text.
 */
package com.taltetix.beitaiyun.as_model.new_ble;

import java.util.Locale;

/**
 * 新版体脂秤的一条测量结果（体重、脂肪由秤给出，其余由算法算出）及秤上的测量时间
 */
public class ModelNewBleHistoryData {
    private float weight;
    private float fat;
    private float water;
    /**
     * bmr, physicalAge and scour are whole numbers; the other results are floats.
     */
    private int bmr;
    private float rzzf;
    private float mousic;
    private float bone;
    private float dbz;
    private float bmi;
    private int physicalAge;
    private int scour;
    private float resistance;
    /**
     * month is stored as given and printed unchanged, with no shift between 0-based and 1-based
     * counting.
     */
    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;
    private int second;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public float getRzzf() {
        return rzzf;
    }

    public void setRzzf(float rzzf) {
        this.rzzf = rzzf;
    }

    public float getMousic() {
        return mousic;
    }

    public void setMousic(float mousic) {
        this.mousic = mousic;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setDbz(float dbz) {
        this.dbz = dbz;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setPhysicalAge(int physicalAge) {
        this.physicalAge = physicalAge;
    }

    public void setScour(int scour) {
        this.scour = scour;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * @return the scale's measuring time as yyyy-MM-dd HH:mm:ss
     */
    public String getOrganizationTime() {
        // Each part is zero-padded: hour 9, minute 5 and second 7 print as 09:05:07, and the year
        // is padded to four digits. Locale.US keeps ASCII digits whatever the device language.
        // Values wider than their field are printed in full, not cut.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, date, hour, minute, second);
    }
}
