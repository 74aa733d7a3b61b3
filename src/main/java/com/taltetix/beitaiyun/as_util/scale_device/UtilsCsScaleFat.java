/*
 * Keeps one shared CsAlgoBuilderEx body-composition calculator behind a lazily created singleton,
 * plus static BMI and protein-percentage helpers. initCsAlgoBuilderEx must run before setUserInfo
 * or setUserInfoResistance, since both call into the builder field, which starts null.
 * setUserInfoResistance first asks the library for an impedance that matches a known fat value,
 * then passes that in as the measured impedance.
 */
package com.taltetix.beitaiyun.as_util.scale_device;

import com.chipsea.healthscale.CsAlgoBuilderEx;

public class UtilsCsScaleFat {


    private static UtilsCsScaleFat csScaleFat;
    private CsAlgoBuilderEx builderEx;


    /**
     * The private constructor forces callers to go through getInstance.
     */
    private UtilsCsScaleFat() {

    }

    public static UtilsCsScaleFat getInstance() {
        // The first test skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (csScaleFat == null) {
            synchronized (UtilsCsScaleFat.class) {
                if (csScaleFat == null) {
                    csScaleFat = new UtilsCsScaleFat();
                }
            }
        }
        return csScaleFat;
    }

    public CsAlgoBuilderEx  getCsAlgoBuilderEx() {
        return builderEx;
    }

    /**
     * Replaces any earlier builder, so references returned before this call still point at the old
     * one.
     */
    public void initCsAlgoBuilderEx() {
        builderEx = new CsAlgoBuilderEx();
    }

    /**
     * 设置用户信息
     *
     * @param height — 身高（cm）
     * @param weight — 体重（kg）
     * @param sex    — 性别（0 男，1 女）
     * @param age    — 年龄
     * @param zk     — 电阻（ohm）
     * @return CsAlgoBuilderEx
     */
    public CsAlgoBuilderEx setUserInfo(float height, float weight, int sex, int age, float zk) {
        // Sex is narrowed to a byte for the library. The shared builder itself is returned, not a
        // new object.
        builderEx.setUserInfo(height, weight, (byte) sex, age, zk);
        return builderEx;
    }

    /**
     * 设置用户信息，根据  体脂 得到 阻抗值（再算出各个检测参数）
     * @return CsAlgoBuilderEx
     */
    public CsAlgoBuilderEx setUserInfoResistance(float height, float weight, int sex, int age, float fat) {
        float zk = getResistance(height, weight, sex, age, fat);

        builderEx.setUserInfo(height, weight, (byte) sex, age, zk);
        return builderEx;
    }

    private float getResistance(float height, float weight, int sex, int age, float fat) {
        // The library call takes sex before weight, unlike setUserInfo. Its double result is
        // narrowed to float.
        return (float) CsAlgoBuilderEx.getResistance(height, (byte) sex, weight, age, fat);
    }

    /**
     * 计算BMI
     *
     * @param weight      体重
     * @param height     身高（cm）
     * @return bmi
     */
    public static float getBmi(float weight, float height) {
        // Height in cm is squared and divided by 10000 to get square metres. For example, 70 kg at
        // 175 cm gives 30625/10000 = 3.0625, and 70/3.0625 ≈ 22.857. Rounding to one decimal then
        // yields 22.9.
        float bmi = weight / ((height * height) / 10000);
        //保留一位小数
        bmi = (float) Math.round(bmi * 10) / 10;
        return bmi;
    }


    /**
     * 蛋白质含量由kg转换为%
     * @param dbz 单位kg
     * @return %
     */
    public static float dbzKgToPer(float dbz, float weight) {
        // Protein mass becomes a percentage of body weight, rounded to one decimal and capped at
        // 100. For example, 11 kg of 70 kg gives 15.714…, which is stored as 15.7.
        float preF = (dbz / weight) * 100;
        return Math.min((float) Math.round(preF * 10) / 10, 100);
    }


}
