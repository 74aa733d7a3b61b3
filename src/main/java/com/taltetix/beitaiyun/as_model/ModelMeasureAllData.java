/*
 * Holds one user's measurements of several kinds in a single object: body composition, pulse,
 * blood pressure, temperature, blood sugar, blood oxygen and urine test results. It is a plain
 * holder: setters store values as given, with no checks or conversion. Numeric fields start at 0
 * and string fields at null. For that reason an unset number cannot be told apart from a measured
 * 0.
 */
package com.taltetix.beitaiyun.as_model;

/**
 * ModelMeasureAllData
 * 用户测量的数据
 */

public class ModelMeasureAllData {
    private int pulse; // 脉搏

    private float weight;  //体重
    private float far;     //脂肪kg
    private float muscle;  //肌肉kg
    private float bone;  //骨量kg
    private int bmr;     //BMR代谢 大卡
    private float water;  //水分kg
    private float nzzr;  //内脏脂肪级 等级
    /**
     * Stored as supplied, not computed from weight here.
     */
    private float bmi;

    /**
     * Free-form text; no format is parsed or enforced in this class.
     */
    private String time;
    /**
     * Read and written through getSys and setSys, not accessors named after the field.
     */
    private int ssy; // 血压 高压
    private int szy; // 低压
    private float tiw; // 体温
    /**
     * Plain int with no allowed range checked here.
     */
    private int type;   //体温  人/动物

    private float  xuet;//血糖
    private float  xuey;//血氧
    /**
     * Plain int; nothing here ties its value to which fields are filled.
     */
    private int testType;//血氧 血糖 尿检测选择类型


    /**
     * Urine results are kept as text, not numbers, so values are stored and printed exactly as
     * given.
     */
    private String LEU;//白细胞

    private String NIT;//亚硝酸盐

    private String UBG;//尿胆原

    private String PRO;//尿蛋白

    private String PH; //酸碱度

    private String BLD;//红细胞

    private String SG;//尿比重

    private String KET;//酮体

    private String BIL;//尿胆红素

    private String GLU;//葡萄糖

    private String VC; //维生素c

    /**
     * Labels some fields by meaning rather than by name: ssy prints as systolic, szy as diastolic,
     * tiw as temperature, xuet as bloodsugar and xuey as bloodoxygen. Weight is wrapped in single
     * quotes even though it is a float, for example weight='60.5'. A null urine field prints as
     * LEU='null'.
     */
    @Override
    public String toString() {
        return "ModelMeasureAllData{" +
                "time='" + time + '\'' +
                ", pulse=" + pulse +
                ", weight='" + weight + '\'' +
                ", far=" + far +
                ", muscle=" + muscle +
                ", bone=" + bone +
                ", bmr=" + bmr +
                ", water=" + water +
                ", nzzr=" + nzzr +
                ", bmi=" + bmi +
                ", systolic=" + ssy +
                ", diastolic=" + szy +
                ", temperature=" + tiw +
                ", type=" + type +
                ", bloodsugar=" + xuet +
                ", bloodoxygen=" + xuey +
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

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }


    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getFar() {
        return far;
    }

    public void setFar(float far) {
        this.far = far;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public float getNzzr() {
        return nzzr;
    }

    public void setNzzr(float nzzr) {
        this.nzzr = nzzr;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    /**
     * Returns the ssy field.
     */
    public int getSys() {
        return ssy;
    }

    public void setSys(int sys) {
        this.ssy = sys;
    }

    public int getSzy() {
        return szy;
    }

    public void setSzy(int szy) {
        this.szy = szy;
    }

    public float getTiw() {
        return tiw;
    }

    public void setTiw(float tiw) {
        this.tiw = tiw;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns a boxed Float built from the primitive field, so the result is never null (an unset
     * value gives 0.0).
     */
    public Float getXuet() {
        return xuet;
    }

    public void setXuet(float xuet) {
        this.xuet = xuet;
    }

    public float getXuey() {
        return xuey;
    }

    public void setXuey(float xuey) {
        this.xuey = xuey;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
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
}
