/*
 * Collects scan configuration: two integer codes, accepted advertised names grouped by device
 * type, the shared service, write and read UUIDs, and an IntentFilter built from BleAction's
 * action names. The name lists and UUIDs are the kind of input that BleHelp.initBleDevice forwards
 * to BleDevice.init.
 */
package com.taltetix.beitaiyun.as_ble.help;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleField {
    public static final int BLE_DEVICE_ADDRESS = 101;
    public static final int BLE_TIME_OUT_START_SEARCH = 102;

    public static final String BLE_FAT_NAME_ONE = "eBody-Fat-Scale";
    public static final String BLE_FAT_NAME_TWO = "eBody-Scale";

    public static final String BLE_XUY_NAME_ONE = "eBlood-Pressure";
    public static final String BLE_XUY_NAME_TWO = "eufy T9201";
    public static final String BLE_XUY_NAME_THREE = "euty T9201";

    public static final String BLE_TIW_NAME_ONE = "e-Thermometer";
    public static final String BLE_TIW_NAME_TWO = "eufy T9170";

    /**
     * Service and read match BleAction's TIWEN and XUEYA strings; writes go to a separate
     * characteristic.
     */
    public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_READ = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    /**
     * Each call returns a new filter with six actions. ACTION_TIWEN_DATA and ACTION_XUEYA_DATA are
     * not among them, so a receiver registered with only this filter gets neither.
     */
    public static IntentFilter getActionFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleAction.ACTION_CONNECTED);
        intentFilter.addAction(BleAction.ACTION_DISCONNECTED);
        intentFilter.addAction(BleAction.BLE_NOT_SEARCH);
        intentFilter.addAction(BleAction.ACTION_ZHIFANG_DATA);
        intentFilter.addAction(BleAction.ACTION_FIND_SERVICE);
        intentFilter.addAction(BleAction.ACTION_SEARCH_BLE);
        return intentFilter;
    }



    /**
     * Each getter builds a fresh mutable ArrayList, so a caller may change its copy without
     * affecting other callers.
     */
    public static List<String> getFatDeviceName() {
        List<String> list = new ArrayList<>();
        list.add(BLE_FAT_NAME_ONE);
        list.add(BLE_FAT_NAME_TWO);
        return list;
    }

    /**
     * Both spellings of the T9201 name are listed as separate entries.
     */
    public static List<String> getXueyDeviceName() {
        List<String> list = new ArrayList<>();
        list.add(BLE_XUY_NAME_ONE);
        list.add(BLE_XUY_NAME_TWO);
        list.add(BLE_XUY_NAME_THREE);
        return list;
    }

    public static List<String> getTiwDeviceName() {
        List<String> list = new ArrayList<>();
        list.add(BLE_TIW_NAME_ONE);
        list.add(BLE_TIW_NAME_TWO);
        return list;
    }


}
