package com.chipsea.healthscale;

/**
 * Stand-in for the scale vendor's body-composition SDK (no registry serves it).
 */
public class CsAlgoBuilderEx {

    public void setUserInfo(float height, float weight, byte sex, int age, float resistance) {
    }

    public static float getResistance(float height, byte sex, float weight, int age, float fat) {
        return 0;
    }

    public float getTFR() {
        return 0;
    }

    public float getBMR() {
        return 0;
    }

    public float getVFR() {
        return 0;
    }

    public float getSLM() {
        return 0;
    }

    public float getMSW() {
        return 0;
    }

    public float getPM() {
        return 0;
    }

    public float getBodyAge() {
        return 0;
    }

    public int getScore() {
        return 0;
    }
}
