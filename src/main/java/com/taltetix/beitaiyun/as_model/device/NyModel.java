/*
 * Holds one urine test result: a time string, an int strip type and eleven text readings. Readings
 * stay as given strings with no parsing, and any of them may be null until set. The same readings
 * also appear as fields of ModelMeasureAllData, but nothing here converts between the two classes.
 */
package com.taltetix.beitaiyun.as_model.device;

/**
 * 尿液数据
 */

public class NyModel {

    private String time;
    /**
     * Plain int. Its values are not defined or range-checked in this class, and it starts at 0.
     */
    private int testType;//试纸类型
    /**
     * Each reading is kept as text, so a value is stored and returned exactly as set, including
     * null.
     */
    private String LEU;//白细胞

    private String NIT;//亚硝酸盐

    private String UBG;//尿胆原

    private String PRO;//尿蛋白

    /**
     * Kept as a string like the others, so no numeric comparison or range check happens here.
     */
    private String PH; //酸碱度

    private String BLD;//红细胞

    private String SG;//尿比重

    private String KET;//酮体

    private String BIL;//尿胆红素

    private String GLU;//葡萄糖

    private String VC; //维生素c

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLEU() {
        return LEU;
    }

    public void setLEU(String LEU) {
        this.LEU = LEU;
    }

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getUBG() {
        return UBG;
    }

    public void setUBG(String UBG) {
        this.UBG = UBG;
    }

    public String getPRO() {
        return PRO;
    }

    public void setPRO(String PRO) {
        this.PRO = PRO;
    }

    public String getPH() {
        return PH;
    }

    public void setPH(String PH) {
        this.PH = PH;
    }

    public String getBLD() {
        return BLD;
    }

    public void setBLD(String BLD) {
        this.BLD = BLD;
    }

    public String getSG() {
        return SG;
    }

    public void setSG(String SG) {
        this.SG = SG;
    }

    public String getKET() {
        return KET;
    }

    public void setKET(String KET) {
        this.KET = KET;
    }

    public String getBIL() {
        return BIL;
    }

    public void setBIL(String BIL) {
        this.BIL = BIL;
    }

    public String getGLU() {
        return GLU;
    }

    public void setGLU(String GLU) {
        this.GLU = GLU;
    }

    public String getVC() {
        return VC;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    /**
     * Wraps each string in single quotes. A null field therefore prints as LEU='null', which looks
     * the same as a field holding the text "null". testType is printed unquoted.
     */
    @Override
    public String toString() {
        return "NyModel{" +
                "time='" + time + '\'' +
                ", testType=" + testType +
                ", LEU='" + LEU + '\'' +
                ", NIT='" + NIT + '\'' +
                ", UBG='" + UBG + '\'' +
                ", PRO='" + PRO + '\'' +
                ", PH='" + PH + '\'' +
                ", BLD='" + BLD + '\'' +
                ", SG='" + SG + '\'' +
                ", KET='" + KET + '\'' +
                ", BIL='" + BIL + '\'' +
                ", GLU='" + GLU + '\'' +
                ", VC='" + VC + '\'' +
                '}';
    }
}
