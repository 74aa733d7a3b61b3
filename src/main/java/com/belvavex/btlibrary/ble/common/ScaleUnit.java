/*
 * Scale display unit with its numeric code: 0 for kg, 1 for LB.
 */
package com.belvavex.btlibrary.ble.common;

public enum ScaleUnit {
    KG(0), LB(1);

    private final int unit;

    ScaleUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }
}
