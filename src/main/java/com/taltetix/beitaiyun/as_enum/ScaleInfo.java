/*
 * Enumerates bounds and defaults for body measurement inputs: age limits 18 to 80, plus minimum
 * and normal weight and impedance values.
 */
package com.taltetix.beitaiyun.as_enum;

/**************************************
 * 体测数据范围值
 **************************************/
public enum ScaleInfo {
    SCALE_AGE_MIN(18),
    SCALE_AGE_MAX(80),
    SCALE_WEIGHT_MIN(0),
    SCALE_WEIGHT_NORMAL(60),
    SCALE_IMPEDANCE_MIN(0),
    SCALE_IMPEDANCE_NORMAL(65535);
    private int scaleType;
    ScaleInfo(int scaleType){
        this.scaleType = scaleType;
    }
    /**
     * Despite the name, this returns the enum's stored number, for example 80 for SCALE_AGE_MAX.
     */
    public int getScaleType() {
        return scaleType;
    }
}
