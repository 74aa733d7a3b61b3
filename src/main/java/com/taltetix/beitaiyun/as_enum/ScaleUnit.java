/*
 * Maps each weight unit to an int code: kilograms are 0 and pounds are 1.
 */
package com.taltetix.beitaiyun.as_enum;

/**************************************
 * 单位类型
 **************************************/
public enum ScaleUnit {
    SCALE_KG(0),SCALE_LB(1);
    private  int scaleUnit;
    ScaleUnit(int scaleUnit){
        this.scaleUnit = scaleUnit;
    }
    public int getScaleUnit() {
        return scaleUnit;
    }
}
