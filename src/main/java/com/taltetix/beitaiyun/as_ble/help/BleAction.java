/*
 * Holds the shared broadcast action names for connection, disconnection, search, service discovery
 * and per-device data. It also holds GATT service and read identifiers for several device types,
 * given both as strings and as parsed UUID objects. BleField.getActionFilter builds its
 * IntentFilter from these action names.
 */
package com.taltetix.beitaiyun.as_ble.help;

import java.util.UUID;

/**
 * 功能：蓝牙的Action
 *
 */

public class BleAction {
    /**
     * IntentFilter matches actions as exact strings, so senders and receivers must use these same
     * constants.
     */
    public final static String ACTION_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String BLE_NOT_SEARCH = "com.example.bluetooth.le.BLE_NOT_SEARCH";
    public final static String ACTION_FIND_SERVICE = "com.example.bluetooth.le.ACTION_FIND_SERVICE";
    public final static String ACTION_SEARCH_BLE = "com.example.bluetooth.action_search_ble";


    public final static String ACTION_ZHIFANG_DATA = "com.example.bluetooth.le.ACTION_ZHIFANG_DATA";
    public static final String ZHIFANG_DATA = null;

    public final static String ACTION_TIWEN_DATA = "com.example.bluetooth.le.ACTION_TIWEN_DATA";
    public static final String TIWEN_DATA = null;

    public final static String ACTION_XUEYA_DATA = "com.example.bluetooth.le.ACTION_XUEYA_DATA";
    public static final String XUEYA_DATA = null;


    public final static UUID UUID_NIAOYE_READ = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");


    /**
     * TIWEN and XUEYA use identical service and read values, equal to BleField.UUID_SERVICE and
     * UUID_READ, so the characteristic alone cannot tell those devices apart.
     */
    public final static UUID UUID_TIWEN_READ = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public final static String TIWEN_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public final static String TIWEN_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    public final static String XUEYA_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public final static String XUEYA_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public final static UUID UUID_XUEYA_READ = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
}
