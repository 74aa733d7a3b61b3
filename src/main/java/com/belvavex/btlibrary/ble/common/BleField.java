package com.belvavex.btlibrary.ble.common;

public class BleField {
    /**
     * When true, the scale listener starts scanning as soon as Bluetooth is switched on.
     */
    public static boolean isBluetoothOpenSearch = false;
}
