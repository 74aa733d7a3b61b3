/*
 * Immutable record decoded from a result frame or a history frame. Bytes 1-2 are the weight
 * divided by 10 and bytes 3-4 the fat divided by 10. Bytes 5-6 are the impedance, 7-8 the year,
 * and 9-13 the month through second.
 */
package com.belvavex.btlibrary.ble.bean;

/**
 * One measurement or history record of the scale: weight in kg, fat in %, impedance in ohm and
 * the scale's date and time.
 */
public class FatResultBean {
    /**
     * Resolution is 0.1 kg; for example, bytes 0x02 0xBE give 702, which is 70.2 kg.
     */
    private final float weight;
    /**
     * A value of 0 means the scale measured no fat.
     */
    private final float fat;
    /**
     * Whole ohms, from 0 to 65535.
     */
    private final float resistance;
    private final int year;
    private final int month;
    /**
     * Day of the month.
     */
    private final int date;
    private final int hour;
    private final int minute;
    private final int second;

    public FatResultBean(float weight, float fat, float resistance, int year, int month, int date, int hour,
                         int minute, int second) {
        this.weight = weight;
        this.fat = fat;
        this.resistance = resistance;
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public float getWeight() {
        return weight;
    }

    public float getFat() {
        return fat;
    }

    public float getResistance() {
        return resistance;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * Fields are printed without zero padding, so 9:05:03 shows as 9:5:3.
     */
    @Override
    public String toString() {
        return "FatResultBean{weight=" + weight + ", fat=" + fat + ", resistance=" + resistance + ", time=" + year
                + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second + '}';
    }
}
