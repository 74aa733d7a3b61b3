/*
 * Scales floats by fixed factors in both directions, with or without rounding to one decimal, and
 * converts Celsius to Fahrenheit. It also rounds decimal text to an int and converts between dp
 * and pixels using the display density.
 */
package com.taltetix.beitaiyun.as_util;

import android.content.Context;

import java.math.BigDecimal;

public class UtilsNumber {
    public static float kgTolb(float data) {

        float ValueLb = 1155845f * data / 16f / 65536F;

        // The value is rounded to one decimal before doubling, so the result is a multiple of 0.2,
        // up to float error.
        return  UtilsNumber.saveOneNum(ValueLb) * 2f;
    }
    /**
     * 返回1位小数
     *
     * @param data
     * @return
     */
    public static float originalKgTolbOneNum(float data) {

        float ValueLb = (144480f * data )/ 65536F;
        return UtilsNumber.saveOneNum(ValueLb);
    }

    /**
     * 返回1位小数
     *
     * @param data
     * @return
     */
    public static float originalLbTokgOneNum(float data) {

        float ValueKG = (data / 144480f)* 65536F;
        return UtilsNumber.saveOneNum(ValueKG);
    }

    public static float originalKgTolb (float data) {

        return (144480f * data )/ 65536F;
    }

    public static float originalLbTokg(float data) {

        return (data / 144480f)* 65536F;
    }
    /**
     * 取一位小数
     * @param number
     * @return
     */
    public static float saveOneNum(float number) {
        // Math.round rounds halves toward positive infinity, so 1.26 gives 1.3 and -1.25 gives
        // -1.2.
        return (Math.round(number * 10)) / 10F;
    }

    public static float saveBottomOneNum(float fNumber) {
        // 截取到小数点后一位
        String lbString = String.valueOf(fNumber);
        // Truncates rather than rounds: 98.67 becomes "98.67", which is cut one character after
        // the dot to give 98.6.
        return Float.parseFloat(lbString.substring(0, lbString.indexOf(".") + 2));
    }

    public static int giveNum(String data){
        // HALF_UP rounds halves away from zero, so "2.5" gives 3 and "-2.5" gives -3. Non-numeric
        // text throws NumberFormatException.
        BigDecimal decimal = new BigDecimal(data).setScale(0, BigDecimal.ROUND_HALF_UP);
        return decimal.intValue();
    }
    public static float temperatureConversion(float wendu) {
        float value = 1.8F * wendu + 32;
        return saveBottomOneNum(value);
    }

    public static int dip2px(Context context , float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest int, so density 2.0
        // and 10.3 dp give 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context , float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
