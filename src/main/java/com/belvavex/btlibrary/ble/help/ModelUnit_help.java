/*
 * Process-wide holder of the scale's unit code, created lazily under the class lock. The value
 * starts at 0 (kg), and the setter accepts any int.
 */
package com.belvavex.btlibrary.ble.help;

/**
 * The unit the scale shows: 0 = kg, 1 = LB (ScaleUnit).
 */
public class ModelUnit_help {
    private static ModelUnit_help unitHelp;
    private int scaleUnitType = 0;

    private ModelUnit_help() {
    }

    public static synchronized ModelUnit_help getInstance() {
        if (unitHelp == null) {
            unitHelp = new ModelUnit_help();
        }
        return unitHelp;
    }

    public int getScaleUnitType() {
        return scaleUnitType;
    }

    public void setScaleUnitType(int scaleUnitType) {
        this.scaleUnitType = scaleUnitType;
    }
}
