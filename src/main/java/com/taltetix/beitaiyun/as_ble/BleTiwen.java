/*
 * Finds an ear thermometer over Bluetooth LE, connects to it, subscribes to its readings and
 * forwards them as broadcasts. init starts a scan with a ten-second timeout. The first device with
 * one of two exact names stops the scan and gets a direct GATT connection. Connecting triggers
 * service discovery, then notifications on the thermometer's read characteristic. Each
 * notification is stored in receiveData as decimal text and broadcast. writeByte sends commands
 * through the write characteristic once discovery has found it.
 */
package com.taltetix.beitaiyun.as_ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.taltetix.beitaiyun.as_interface.BleInterface;
import com.taltetix.beitaiyun.as_util.ShiToUtils;
import com.belvavex.btlibrary.log.ULog;

import java.util.List;
import java.util.UUID;

/**
 * 体温（耳温枪）蓝牙设备
 */
public class BleTiwen implements BleInterface {
    private final static String TAG = "BleTiwen";

    private Context mContext;
    private Handler mHandler;

    private BluetoothDevice device;
    private BluetoothAdapter adapter;
    /**
     * Public, so callers can start GATT calls such as readRemoteRssi directly; the callbacks below
     * answer them through this same field.
     */
    public BluetoothGatt mBluetoothGatt;

    // 读的特征；写的特征
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead, bluetoothGattCharacteristicWrite;

    /**
     * Set only by onCharacteristicChanged, as unsigned decimal bytes each followed by "/". It
     * stays null until the first notification arrives.
     */
    private String receiveData;
    // 十秒 搜索不到配对设备 停止搜索，并上报UI
    private static final long SCAN_PERIOD = 10000;

    private int mEarUnit;

    public BleTiwen(Context context,int unit) {
        this.mContext = context;
        this.mEarUnit = unit;
    }

    /**
     * Must run before search or connect, because adapter and mHandler are created only here.
     */
    public void init() {
        // 获取蓝牙适配器
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        mHandler = new Handler();
        search(true);
    }

    /**
     * Removing the pending timeout before posting it again leaves one ten-second countdown per
     * scan, even when scanning restarts.
     */
    public void search(boolean isSearch) {
        if (isSearch) {
            // 十秒钟后上报广播 标识无法配对设备
            mHandler.removeCallbacks(bleRunn);
            mHandler.postDelayed(bleRunn, SCAN_PERIOD);
            ULog.i(TAG, "开始搜索蓝牙设备");
            adapter.startLeScan(mLeScanCallback);
        } else {
            mHandler.removeCallbacks(bleRunn);
            adapter.stopLeScan(mLeScanCallback);
        }
    }


    /**
     * Runs only if no matching device stopped the scan within SCAN_PERIOD. This broadcast has no
     * package set, unlike the data broadcasts.
     */
    Runnable bleRunn = new Runnable() {
        @Override
        public void run() {
            ULog.i(TAG, "未找到相应的蓝牙设备");
            Intent intent = new Intent();
            intent.setAction(BleAction.BLE_NOT_SEARCH);
            mContext.sendBroadcast(intent);
            adapter.stopLeScan(mLeScanCallback);
        }
    };


    /**
     * 执行搜索蓝牙操作
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice mDevice, int rssi, byte[] scanRecord) {
            ULog.i(TAG, "搜索到的蓝牙名称--------" + mDevice.getName());
            // Devices without a name are skipped. A match stops the scan and cancels the timeout
            // before connecting, so BLE_NOT_SEARCH is not sent after a device is found.
            if (mDevice.getName() != null) {
                if (mDevice.getName().equals("e-Thermometer")) {
                    ULog.i(TAG, "找到耳温枪蓝牙设备");
                    search(false);
                    connect(mDevice.getAddress());
                } else if (mDevice.getName().equals("eufy T9170")) {
                    ULog.i(TAG, "找到耳温枪蓝牙设备");
                    search(false);
                    connect(mDevice.getAddress());
                }
            }
        }
    };

    @Override
    public void connect() {

    }

    /**
     * Reached only from a scan match, since the public connect() does nothing.
     */
    private void connect(String address) {
        // 开启连接
        device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
        } else {
            // autoConnect is false, so this is one direct attempt. Later calls use this field, not
            // the callback's gatt argument. A client left by an earlier match is closed first, so
            // a repeated scan hit does not leak it.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
    }

    /**
     * Each handler reads mBluetoothGatt rather than its gatt argument, so the handlers depend on
     * connect having stored the client.
     */
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        /**
         * 蓝牙建立连接，断开连接都会经过此函数
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 连接成功
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The status argument is ignored, so only newState decides which broadcast goes
                // out.
                String intentAction = BleAction.ACTION_CONNECTED;
                broadcastUpdate(intentAction);
                //连接成功后查找Service服务
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.discoverServices();
                } else {
                    Log.v("TAG", "----------mBluetoothGatt为空-------------");
                }
                Log.v("TAG", "----------体温设备连接成功-------------");
            }
            // 断开连接
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // disconnect() keeps the client open, so this branch still fires after a requested
                // disconnect; close() releases the client.
                String intentAction = BleAction.ACTION_DISCONNECTED;
                Log.v("TAG", "----------体温设备断开连接-------------");
                broadcastUpdate(intentAction);
            }
        }

        @Override
		/** 用户成功连接上设备之后，扫描该设备，该方法会被执行。执行状态
		 * gatt 服务的连接
		 * status 状态同上
		 */
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // ACTION_FIND_SERVICE goes out once the notification descriptor write has been issued,
            // before onDescriptorWrite confirms it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("TAG", "-------------发现蓝牙服务--------------");
                List<BluetoothGattService> gattServices = getServices();
                displayGattServices(gattServices);

                broadcastUpdate(BleAction.ACTION_FIND_SERVICE);
            }
        }

        @Override
		/*
		 * characteristic 特征，由此获得其UUID，判断是哪一个
		 * status 用来判断数据接受是否成功，成功前提下，接着解析
		 */
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 接受到消息
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The broadcast carries receiveData, not the value that was read. broadcastUpdate
                // splits that string, so a read needs at least one earlier notification.
                broadcastUpdate(BleAction.ACTION_SEND_DATA, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,int status){
            // Only logs. Nothing here waits for this write to finish before other GATT operations
            // start.
            Log.i("TAG", "-----得到可以写的UUID-----" + descriptor.getCharacteristic().getUuid());
        }

        @Override
		/* 接受设备上传来的数据，通过已经订阅的过的特征来接收*/
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i("TAG", "-------------数据发生变化通知-----------");
            // Masking with 0xff gives unsigned values. For example, bytes 0x01 and 0xA0 give
            // "1/160/".
            String str = "";
            for (int i = 0; i < characteristic.getValue().length; i++) {
                str += (characteristic.getValue()[i] & 0xff) + "/";
            }
            receiveData = str;
            broadcastUpdate(BleAction.ACTION_TIWEN_DATA, characteristic);
        }

        @Override
        /*根据gatt.readRemoteRssi()函数，会调用该函数获得信息，其中参数一是信号强度值也就是我们所需要的值
		 * */
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.i("TAG", "-------------体温rssi-----------" + rssi);
            // Answers a readRemoteRssi call on mBluetoothGatt. The signal strength is sent as a
            // string extra, and the broadcast is limited to this app's package.
            Intent intent = new Intent();
            intent.setAction("ACTION_TIWEN_SSID");
            intent.putExtra("rssi", String.valueOf(rssi));
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * 断开蓝牙连接
     */
    @Override
    public void disconnect() {
        // Only asks the link to drop. The client object stays in mBluetoothGatt until close.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "---------mBluetoothGatt断开连接为空------");
        }
    }

    @Override
    public void close() {
        // Callbacks and the runnable are cleared only when a gatt exists; afterwards search and
        // connect would get null callbacks, so reconnecting needs a new instance. Without a gatt
        // only the scan and its timeout are stopped.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            bleRunn = null;
            mLeScanCallback = null;
            mGattCallback = null;
        } else {
            search(false);
            ULog.i(TAG, "---------mBluetoothGatt关闭为空------");
        }
    }

    /**
     * 将消息对象放到Intent,进行广播
     *
     * @param action
     */
    private void broadcastUpdate(String action) {
        // No package is set, so these status broadcasts are not limited to this app.
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    /**
     * 将蓝牙数据交由Intent去广播
     *
     * @param action         动作
     * @param characteristic 蓝牙对象
     */
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        ULog.i(TAG, "发送广播数据的UUID-----" + characteristic.getUuid());
        // split drops the trailing empty piece, so "1/160/" yields "1" and "160". Each value is
        // passed to ShiToUtils.shiTo with 16 and logged, and the extra below still gets the raw
        // string.
        String[] str = receiveData.split("/");
        for (String s:str){
            String data = ShiToUtils.shiTo(16, Integer.parseInt(s));
            ULog.i(TAG,"发送广播数据-----" + data);
        }

        // Both branches put the same extra, so the characteristic's UUID does not change the
        // payload.
        if (BleAction.UUID_NIAOYE_READ.equals(characteristic.getUuid())) {
            intent.putExtra(BleAction.TIWEN_DATA, receiveData);
        } else {
            intent.putExtra(BleAction.TIWEN_DATA, receiveData);
        }
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 发现服务之后，调用本方法，得到服务种类
     *
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        Log.e("TAG", "----------开始遍历所得到的服务--------");
        for (BluetoothGattService gattService : gattServices) {
            String serviceUuid = gattService.getUuid().toString();

            if (serviceUuid.contains(BleAction.TIWEN_SERVICE)) {
                Log.e("TAG", "----------体温服务UUID--------" + serviceUuid);
                // Fetched by exact UUID, so this stays null if the service lacks that
                // characteristic. In that case writeByte does nothing.
                bluetoothGattCharacteristicWrite = gattService.getCharacteristic(BleAction.UUID_TIWEN_WRITE);
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String uuid = gattCharacteristic.getUuid().toString();
                    Log.e("TAG", "----------体温特征UUID--------" + uuid);
                    if (uuid.contains(BleAction.TIWEN_READ)) {
                        // The match is a substring test on the UUID text, but the characteristic
                        // is fetched again by exact UUID. That gives the first characteristic in
                        // the service with UUID_TIWEN_READ.
                        bluetoothGattCharacteristicRead = gattService.getCharacteristic(BleAction.UUID_TIWEN_READ);
                        setCharacteristicNotification(bluetoothGattCharacteristicRead, true);
                    }
                }
            }
        }
    }

    /**
     * 启用或禁用特性通知
     *
     * @param characteristic characteristic to act on
     * @param enabled        If true, enable notification. False otherwise.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (adapter != null && mBluetoothGatt != null) {
            // This enables delivery on the phone only. The device sends notifications once its
            // 0x2902 Client Characteristic Configuration descriptor is written.
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            // Without that descriptor, only local delivery is set up. The descriptor is written
            // with the enable value whatever enabled is.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        } else {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
    }

    /**
     * 写特征值
     *
     * @param characteristic
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (adapter != null && mBluetoothGatt != null) {
            // The return value only tells whether the write was queued. The device's answer is not
            // checked here.
            boolean isWrite = mBluetoothGatt.writeCharacteristic(characteristic);
            if (isWrite) {
                ULog.i(TAG, "写入指令成功");
            }
        } else {
            ULog.i(TAG, "蓝牙适配器没有初始化");
            return;
        }
    }

    /**
     * 获得所有服务列表
     */
    public List<BluetoothGattService> getServices() {
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    @Override
    public void writeByte(byte[] sbyte) {
        // Does nothing until displayGattServices has found the write characteristic on a connected
        // device.
        if (bluetoothGattCharacteristicWrite != null) {
            bluetoothGattCharacteristicWrite.setValue(sbyte);
            writeCharacteristic(bluetoothGattCharacteristicWrite);
        }
    }
}
