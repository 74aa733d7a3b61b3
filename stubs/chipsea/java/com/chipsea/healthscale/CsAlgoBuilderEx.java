package com.chipsea.healthscale;

/**
 * Stand-in for the scale vendor's body-composition SDK (no registry serves it). It computes each
 * figure from height H (cm), weight W (kg), sex (0 male, 1 female), age (years) and impedance R
 * (ohm) with published equations:
 * <ul>
 * <li>fat-free mass, kg: Deurenberg et al., Int J Obes 1991:
 * FFM = 0.340 H²/R + 15.34 H/100 + 0.273 W - 0.127 age + 4.56 S - 12.44 (S = 1 male, 0 female);</li>
 * <li>water, protein and mineral (bone): the reference body of Brozek et al., Ann N Y Acad Sci 1963,
 * whose fat-free mass is 73.8 % water, 19.4 % protein and 6.8 % mineral; muscle (soft lean mass) is
 * the fat-free mass less the mineral;</li>
 * <li>BMR, kcal/day: Katch-McArdle, 370 + 21.6 FFM.</li>
 * </ul>
 * No published equation gives the last three from these inputs; they are plain approximations:
 * <ul>
 * <li>visceral fat level: the visceral share of the fat mass (men 15 %, women 6.5 %, after
 * Wajchenberg, Endocr Rev 2000), one level per 0.25 kg, at least 1;</li>
 * <li>body age: the age moved one year per point of body fat away from the middle of the healthy
 * range (men 15 %, women 25 %), within 18-80;</li>
 * <li>score: 100 less 2 per BMI unit away from 22 and 1 per point of body fat away from that
 * middle, within 0-100.</li>
 * </ul>
 */
public class CsAlgoBuilderEx {
    private float height;
    private float weight;
    private byte sex;
    private int age;
    private double ffm;

    public void setUserInfo(float height, float weight, byte sex, int age, float resistance) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        ffm = 0.340 * height * height / resistance + notImpedanceTerms(height, sex, weight, age);
    }

    /**
     * The impedance at which the fat-free mass equation gives this fat %, or 0 when none does.
     */
    public static float getResistance(float height, byte sex, float weight, int age, float fat) {
        double impedancePart = weight * (1 - fat / 100) - notImpedanceTerms(height, sex, weight, age);
        return impedancePart <= 0 ? 0 : (float) (0.340 * height * height / impedancePart);
    }

    /**
     * Water, % of weight.
     */
    public float getTFR() {
        return (float) (0.738 * ffm / weight * 100);
    }

    public float getBMR() {
        return (float) (370 + 21.6 * ffm);
    }

    public float getVFR() {
        double visceral = (weight - ffm) * (sex == 0 ? 0.15 : 0.065);
        return Math.max(1, Math.round(visceral / 0.25));
    }

    /**
     * Muscle, kg.
     */
    public float getSLM() {
        return (float) (ffm - mineral());
    }

    /**
     * Bone (mineral), kg.
     */
    public float getMSW() {
        return (float) mineral();
    }

    /**
     * Protein, kg.
     */
    public float getPM() {
        return (float) (0.194 * ffm);
    }

    public float getBodyAge() {
        double bodyAge = age + fatPercent() - healthyFat();
        return (float) Math.max(18, Math.min(80, bodyAge));
    }

    public int getScore() {
        double bmi = weight / (height / 100 * height / 100);
        double score = 100 - 2 * Math.abs(bmi - 22) - Math.abs(fatPercent() - healthyFat());
        return (int) Math.round(Math.max(0, Math.min(100, score)));
    }

    private static double notImpedanceTerms(float height, byte sex, float weight, int age) {
        return 15.34 * height / 100 + 0.273 * weight - 0.127 * age + (sex == 0 ? 4.56 : 0) - 12.44;
    }

    private double mineral() {
        return 0.068 * ffm;
    }

    private double fatPercent() {
        return (weight - ffm) / weight * 100;
    }

    private double healthyFat() {
        return sex == 0 ? 15 : 25;
    }
}
