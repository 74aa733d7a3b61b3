/*
 * Bluetooth LE constants for each device type: the GATT service, write and read characteristic
 * IDs, both as strings and as parsed UUID objects. It also holds Intent action names,
 * connection-state codes and characteristic labels. Every UUID object is parsed with
 * UUID.fromString when the class loads, so a malformed string would make class initialization
 * fail.
 */
package com.taltetix.beitaiyun.as_ble;

import java.util.UUID;

public class BleAction {

    // service    write   read
    // 体温
    public static final String TIWEN_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * Temperature, blood pressure, weight and the fat service all use the same fff0 service with
     * fff3 for writing and fff4 for reading. These UUIDs alone therefore do not tell those device
     * types apart.
     */
    public static final String TIWEN_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String TIWEN_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    // 血压
    public static final String XUEYA_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String XUEYA_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String XUEYA_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    // 血糖
    public static final String XUETANG_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * Glucose write and read name the same ffe1 characteristic, so writes and incoming data share
     * one characteristic.
     */
    public static final String XUETANG_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String XUETANG_READ = "0000ffe1-0000-1000-8000-00805f9b34fb";

    // 体重
    public static final String TIZHONG_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String TIZHONG_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String TIZHONG_READ = "0000fff4-0000-1000-8000-00805f9b34fb";

    // 脂肪
    public static final String ZHIFANG_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";

    // 尿液
    public static final String NIAOYE_SERVICE = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    /**
     * Urine uses full 128-bit UUIDs rather than short IDs placed into the
     * 0000xxxx-0000-1000-8000-00805f9b34fb base form.
     */
    public static final String NIAOYE_WRITE = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    public static final String NIAOYE_READ = "49535343-1e4d-4bd9-ba61-23c647249616";

    // 血氧
    public static final String XUEYANG_SERVICE = "ba11f08c-5f14-0b0d-1080-007cbe2f87ba";

    // UUID
    public static final UUID XUEYANG_SERVICE_UUID = UUID.fromString("ba11f08c-5f14-0b0d-1080-007cbe23874b");
    /**
     * UUID.fromString accepts upper-case hex, so this equals the UUID parsed from the lower-case
     * spelling.
     */
    public static final UUID XUEYANG_WRITE_UUID = UUID.fromString("0000CD20-0000-1000-8000-00805f9b34fb");
    /**
     * The four read characteristics cd01 to cd04 pair with the CD01 to CD04 labels at the end of
     * the class.
     */
    public static final UUID XUEYANG_READ_UUID_ONE= UUID.fromString("0000cd01-0000-1000-8000-00805f9b34fb");
    public static final UUID XUEYANG_READ_UUID_TWO= UUID.fromString("0000cd02-0000-1000-8000-00805f9b34fb");
    public static final UUID XUEYANG_READ_UUID_THREE= UUID.fromString("0000cd03-0000-1000-8000-00805f9b34fb");
    public static final UUID XUEYANG_READ_UUID_FOUR= UUID.fromString("0000cd04-0000-1000-8000-00805f9b34fb");

    public static final String XUEYANG_DATA=null;
    public static final String ZHIFANG_DATA=null;


    // 体温
    public static final UUID UUID_TIWEN_SERVICE = UUID.fromString(TIWEN_SERVICE);
    /**
     * UUID objects compare by value with equals, so these can be matched directly against the
     * UUIDs a GATT characteristic reports.
     */
    public static final UUID UUID_TIWEN_WRITE = UUID.fromString(TIWEN_WRITE);
    public static final UUID UUID_TIWEN_READ = UUID.fromString(TIWEN_READ);
    public static final String TIWEN_DATA=null;

    // 血压
    public static final UUID UUID_XUEYA_SERVICE = UUID.fromString(XUEYA_SERVICE);
    public static final UUID UUID_XUEYA_WRITE = UUID.fromString(XUEYA_WRITE);
    public static final UUID UUID_XUEYA_READ = UUID.fromString(XUEYA_READ);
    public static final String XUEYA_DATA=null;

    // 血糖
    public static final UUID UUID_XUETANG_SERVICE = UUID.fromString(XUETANG_SERVICE);
    public static final UUID UUID_XUETANG_WRITE = UUID.fromString(XUETANG_WRITE);
    /**
     * XUETANG_WRITE and XUETANG_READ are the same string, so these two UUIDs are equal.
     */
    public static final UUID UUID_XUETANG_READ = UUID.fromString(XUETANG_READ);
    public static final String XUETANG_DATA=null;

    // 体重
    public static final UUID UUID_TIZHONG_SERVICE = UUID.fromString(TIZHONG_SERVICE);
    public static final UUID UUID_TIZHONG_WRITE = UUID.fromString(TIZHONG_WRITE);
    public static final UUID UUID_TIZHONG_READ = UUID.fromString(TIZHONG_READ);
    public static final String TIZHONG_DATA=null;

    // 尿液
    public static final UUID UUID_NIAOYE_SERVICE = UUID.fromString(NIAOYE_SERVICE);
    public static final UUID UUID_NIAOYE_WRITE = UUID.fromString(NIAOYE_WRITE);
    public static final UUID UUID_NIAOYE_READ = UUID.fromString(NIAOYE_READ);
    public static final String NIAOYE_DATA=null;

    // 标记  连接成功还是失败
    public final static int BLE_DISCONNECTED = 0;
    /**
     * Connection state codes: 0 means disconnected and 1 means connected.
     */
    public final static int BLE_CONNECTED = 1;

    /**
     * Broadcast receivers match action strings exactly, so changing any of these values means
     * every sender and receiver must use the new text.
     */
    public final static String ACTION_CONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_DISCONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_FIND_SERVICE =
            "com.example.bluetooth.le.ACTION_FIND_SERVICE";
    public static final String ACTION_GATT_READ = "com.example.bluetooth.le" +
            ".ACTION_DATA_AVAILABLE";
    public static final String ACTION_TIWEN_DATA = "com.example.bluetooth.le" +
            ".ACTION_TIWEN_DATA";
    public static final String ACTION_XUEYA_DATA = "com.example.bluetooth.le" +
            ".ACTION_XUEYA_DATA";
    public static final String ACTION_XUETANG_DATA = "com.example.bluetooth.le" +
            ".ACTION_XUETANG_DATA";
    public static final String ACTION_TIZHONG_DATA = "com.example.bluetooth.le" +
            ".ACTION_TIZHONG_DATA";
    public static final String ACTION_NIAOYE_DATA = "com.example.bluetooth.le" +
            ".ACTION_NIAOYE_DATA";
    public static final String ACTION_XUEYANG_DATA = "com.example.bluetooth.le" +
            ".XUEYANG_DATA";
    public static final String ACTION_ZHIFANG_DATA = "com.example.bluetooth.le" +
            ".ACTION_ZHIFANG_DATA";
    public static final String ACTION_SEND_DATA = "com.example.bluetooth.le" +
            ".ACTION_SEND_DATA";
    public static final String ACTION_NIAOYE_WRITE = "com.example.bluetooth.le" +
            ".ACTION_NIAOYE_WRITE";
    public static final String ACTION_XUEYANG_WRITE = "com.example.bluetooth.le" +
            ".ACTION_XUEYANG_WRITE";
    public final static String  EXTRA_DATA= "com.example.bluetooth.le" +
            ".EXTRA_DATA";
    public final static String  BLE_DISCONNECT= "com.example.bluetooth.le" +
            ".BLE_DISCONECT";
    public final static String  BLE_NOT_SEARCH= "com.example.bluetooth.le" +
            ".BLE_NOT_SEARCH";

    /**
     * These labels are upper case, while UUID.toString() returns lower case. Matching them against
     * a UUID string therefore needs a case-insensitive comparison.
     */
    public static final String CD01 = "CD01";
    public static final String CD02 = "CD02";
    public static final String CD03 = "CD03";
    public static final String CD04 = "CD04";

    /**
     * Holds only static constants, so an instance carries no state.
     */
    public BleAction() {
    }
}
