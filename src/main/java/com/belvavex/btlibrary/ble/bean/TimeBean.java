/*
 * Immutable time the scale echoes after a clock sync. The year is high byte × 256 + low byte;
 * every other field is one byte.
 */
package com.belvavex.btlibrary.ble.bean;

/**
 * The time the scale reports after it was set (month 1-12).
 */
public class TimeBean {
    private final int scaleYear;
    private final int scaleMonth;
    private final int scaleDay;
    private final int scaleHour;
    private final int scaleMinute;
    private final int scaleSecond;

    public TimeBean(int scaleYear, int scaleMonth, int scaleDay, int scaleHour, int scaleMinute, int scaleSecond) {
        this.scaleYear = scaleYear;
        this.scaleMonth = scaleMonth;
        this.scaleDay = scaleDay;
        this.scaleHour = scaleHour;
        this.scaleMinute = scaleMinute;
        this.scaleSecond = scaleSecond;
    }

    public int getScaleYear() {
        return scaleYear;
    }

    /**
     * Month runs from 1 to 12, because the sync frame sends Calendar.MONTH + 1.
     */
    public int getScaleMonth() {
        return scaleMonth;
    }

    public int getScaleDay() {
        return scaleDay;
    }

    /**
     * Hour runs from 0 to 23, taken from HOUR_OF_DAY in the sync frame.
     */
    public int getScaleHour() {
        return scaleHour;
    }

    public int getScaleMinute() {
        return scaleMinute;
    }

    public int getScaleSecond() {
        return scaleSecond;
    }
}
