/*
 * Static helpers drive the shared BleDevice singleton and build command packets. initBleDevice
 * configures the singleton and registers state listening, and bleCheckSearch and
 * bleDeviceStopSearch start and stop scanning. disBleDevice unregisters, closes and clears
 * isConnect, so it should pair with initBleDevice on the same Context. sendDeviceparam packs the
 * current user's profile into a seven-byte array for the caller to send, while sendCloseBleDevice
 * writes its command directly.
 */
package com.taltetix.beitaiyun.as_ble.help;

import android.content.Context;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_ble.new_ble.BleDevice;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BleHelp {


    private static final String TAG = "BleHelp";

    /**
     * 初始化蓝牙相关
     */
    public static void initBleDevice(Context context,
                                     UUID UUID_SERVICE,
                                     UUID UUID_READ,
                                     UUID UUID_WRITE,
                                     List<String> deviceNameList){
        ULog.i(TAG," BLE初始化蓝牙");
        // The device is configured before state registration, and the registration is undone by
        // disBleDevice with the same Context.
        BleDevice.getInstance().init(context,
                UUID_SERVICE,
                UUID_READ,
                UUID_WRITE,
                deviceNameList);
        BleDevice.getInstance().registBleState(context);
    }

    /**
     * 蓝牙开始搜索
     */
    public static void bleCheckSearch(Context context) {
        // When Bluetooth is off, the user only sees a toast and no scan starts.
        if (!BleDevice.getInstance().isOpenBluetooth()) {
            ULog.i(TAG,"蓝牙未打开，不开始扫描");
            UToast.ShowShort(context,context.getResources().getString(R.string.ble_close));
        } else {
            ULog.i(TAG,"蓝牙已打开，开始扫描蓝牙");
            BleDevice.getInstance().search(true);
        }
    }

    /**
     * 停止搜索蓝牙
     */
    public static void bleDeviceStopSearch() {
        ULog.i(TAG," 开始停止扫描");
        BleDevice.getInstance().search(false);
    }

    /**
     * 释放蓝牙
     */
    public static void disBleDevice(Context context) {
        ULog.i(TAG," 释放BLE");
        BleDevice.getInstance().unRegistBleState(context);
        BleDevice.getInstance().close();
        // Clearing the flag stops sendCloseBleDevice from writing after release.
        BleDevice.getInstance().isConnect = false;
    }

    /**
     * 下发用户信息显示当前数据
     */
    public static byte[] sendDeviceparam() {
        // Stays null if anything throws, such as missing user info or a birthday whose first field
        // is not a number, so callers must check for null.
        byte[] setUserInfo = null;
        try {
            ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
            int userHeight = modelUserInfo.getHeight();
            int weight = (int) modelUserInfo.getWeight();
            weight *= 10;
            String[] birthdays = modelUserInfo.getBirthday()
                    .split("-"); // 解析年龄
            // Only the year before the first dash is used, so age can be one higher than the exact
            // age before the birthday.
            int age = Integer.parseInt(birthdays[0]);
            Calendar ca = Calendar.getInstance();
            int year = ca.get(Calendar.YEAR);
            age = year - age;
            // 运动量
            int userWork = modelUserInfo.getWorkType();
            // 性别
            int sex = modelUserInfo.getSex();
            ULog.i(TAG,
                    "下发的用户信息原值 =  userHeight=" + userHeight + " weight=" + weight
                            + " age=" + age + " userWork=" + userWork + " sex="
                            + sex);

            int sportlvl = 0;
            // Base value is 0x40. Work type 1 gives 0x50, types 0 and 2 keep 0x40, and any other
            // type gives 0x60.
            sportlvl+=64;

            // 运动量：0 和 2 不加标志位
            switch (userWork) {
                case 0:
                case 2:
                    break;
                case 1:
                    sportlvl += 0x10;
                    break;
                default:
                    sportlvl += 0x20;
                    break;
            }

            // 性别 男、女
            switch (sex) {
                // Sex 0 becomes the high bit 0x80; 1 and any other value become 0.
                case 1:
                    sex = 0;
                    break;
                case 0:
                    sex += 128;
                    break;
                default:
                    sex = 0;
                    break;
            }
            setUserInfo = new byte[7];
            setUserInfo[0] = (byte) 0xfd;
            setUserInfo[1] = 'S';
            setUserInfo[2] = (byte) 0;
            setUserInfo[3] = (byte) 0;
            setUserInfo[4] = (byte) sportlvl;
            // Sex and age share one byte, for example 0x80 | 30 = 0x9E. An age of 128 or more
            // would collide with the sex bit.
            setUserInfo[5] = (byte) (sex | age);
            // Only the low eight bits survive, so 170 is stored as 0xAA and heights above 255
            // wrap.
            setUserInfo[6] = (byte) userHeight;


        } catch (Exception e) {
            e.printStackTrace();
            ULog.i(TAG,"下发指令抛出异常 e = " + e.getMessage());
        }
        return setUserInfo;
    }

    /**
     * 断开蓝牙连接
     */
    public static void sendCloseBleDevice() {
        byte[] bytes = new byte[]{(byte) 0xFD, (byte) '1'};
        // Nothing is sent unless isConnect is set.
        if (BleDevice.getInstance().isConnect && BleDevice.getInstance() != null) {
            BleDevice.getInstance().writeByte(bytes, 1);
        }
    }
}
