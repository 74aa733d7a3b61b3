/*
 * Holds scale names, two integer message codes and the fat-scale service and characteristic UUIDs,
 * with a lazily created singleton. The fat service UUID is parsed from BleAction, and it names the
 * same fff0 service listed in uuids.
 */
package com.taltetix.beitaiyun.as_ble;

import java.util.UUID;

/**
 * ble  状态的统一管理
 */

public class BleField {
    private static BleField bleField;
    public static final String EBODY_SCALE = "eBody-Scale";
    public static final String EBODY_FAT_SCALE = "eBody-Fat-Scale";



    /**
     * It differs from BLE_DEVICE_ADDRESS (101), so the two codes can be told apart.
     */
    public static final int BLE_TIME_OUT_START_SEARCH = 102;


    //脂肪
    public static final String ZHIFANG_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String ZHIFANG_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";

    // ble status
    public static UUID uuids []={UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb")};

    /**
     * ZHIFANG_read below is parsed from the same string, so the two are equal.
     */
    public static final UUID UUID_ZHIFANG_READ = UUID.fromString(ZHIFANG_READ);
    // ble action  0 service
    public static final UUID ZHIFANG_SERVICE = UUID.fromString(BleAction.ZHIFANG_SERVICE);
    // 1 write
    public static final UUID ZHIFANG_write = UUID.fromString(ZHIFANG_WRITE);
    // read
    public static final UUID ZHIFANG_read = UUID.fromString(ZHIFANG_READ);


    public static final int BLE_DEVICE_ADDRESS = 101;

    private BleField() {
    }

    /**
     * The lock is taken on every call, unlike the double-checked getInstance in
     * BaseStateAttribute.
     */
    public static BleField getInstance() {
        synchronized (BleField.class) {
            if (bleField == null) {
                bleField = new BleField();
            }
        }
        return bleField;
    }
}
