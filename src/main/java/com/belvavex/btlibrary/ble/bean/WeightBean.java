package com.belvavex.btlibrary.ble.bean;

/**
 * A live (not yet stable) weight in kg.
 */
public class WeightBean {
    private final float weight;

    public WeightBean(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightBean{weight=" + weight + '}';
    }
}
