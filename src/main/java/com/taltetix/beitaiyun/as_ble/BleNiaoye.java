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

import com.taltetix.beitaiyun.as_interface.BleInterface;
import com.taltetix.beitaiyun.as_util.ShiToUtils;
import com.belvavex.btlibrary.log.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 尿液蓝牙设备
 */
public class BleNiaoye implements BleInterface {
    /**
     * Tag passed to every ULog call in this class.
     */
    private final static String TAG = "BleNiaoye";

    private Context mContext;
    private Handler mHandler;

    private BluetoothDevice device;
    private BluetoothAdapter adapter;
    private BluetoothGatt mBluetoothGatt;

    // 读的特征；写的特征
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead, bluetoothGattCharacteristicWrite;

    /**
     * Last notification as unsigned decimal bytes, each followed by "/", e.g. bytes 0x01, 0xA0
     * give "1/160/". Only onCharacteristicChanged sets it, and every data broadcast sends this
     * string, so a read result carries whatever the last notification stored (null before the
     * first one).
     */
    private String receiveData;
    // 十秒 搜索不到配对设备 停止搜索，并上报UI
    private static final long SCAN_PERIOD = 10000;

    public BleNiaoye(Context context) {
        this.mContext = context;
    }

    /**
     * Sets adapter and mHandler, so it must run before search or connect. new Handler() binds to
     * the calling thread's Looper, so call this from a thread that has one; the scan timeout runs
     * on that thread.
     */
    public void init() {
        // 获取蓝牙适配器
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        mHandler = new Handler();
        search(true);
    }


    /**
     * Fires when the scan finds no matching device in time: stops scanning and broadcasts
     * BLE_NOT_SEARCH with no package set.
     */
    Runnable bleRunn = new Runnable() {
        @Override
        public void run() {
            adapter.stopLeScan(mLeScanCallback);
            Intent intent = new Intent();
            intent.setAction(BleAction.BLE_NOT_SEARCH);
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * search(true) removes any pending timeout before posting a new one, so repeated calls keep
     * one timer and restart the 10 s window. search(false) cancels it too, so a found device never
     * gets the not-found broadcast.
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
     * 执行搜索蓝牙操作
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice mDevice, int rssi, byte[] scanRecord) {
            ULog.i(TAG, "搜索到的蓝牙名称 = " + mDevice.getName());
            // Devices with no advertised name are skipped; only the two exact names below start a
            // connection.
            if (mDevice.getName() != null) {
                if (mDevice.getName().equals("BLE-EMP-Ui")) {
                    ULog.i(TAG, "找到尿液蓝牙设备");
                    search(false);
                    connect(mDevice.getAddress());
                } else if (mDevice.getName().equals("BLE-EMP")) {
                    ULog.i(TAG, "找到尿液蓝牙设备");
                    search(false);
                    connect(mDevice.getAddress());
                }
            }
        }
    };

    /**
     * Does nothing; a connection starts only from the scan callback through connect(String).
     */
    @Override
    public void connect() {
    }

    private void connect(String address) {
        // 开启连接
        device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
        } else {
            // autoConnect is false, so this is one direct attempt. The callbacks and helpers use
            // this field rather than their gatt argument. A client left by an earlier match is
            // closed first, so a repeated scan hit does not leak it.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
    }


    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        /**
         * 蓝牙建立连接，断开连接都会经过此函数
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 连接成功
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Sent before services are discovered; characteristics are only looked up before
                // ACTION_NIAOYE_WRITE is sent.
                String intentAction = BleAction.ACTION_CONNECTED;
                broadcastUpdate(intentAction);
                //连接成功后查找Service服务
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.discoverServices();
                } else {
                    ULog.i(TAG, "mBluetoothGatt为空");
                }
                ULog.i(TAG, "尿液设备连接成功");
            }
            // 断开连接
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only broadcasts; the gatt stays open until close() is called.
                String intentAction = BleAction.ACTION_DISCONNECTED;
                ULog.i(TAG, "尿液设备断开连接");
                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.i(TAG, "发现蓝牙服务");
                List<BluetoothGattService> gattServices = getServices();
                displayGattServices(gattServices);
                // Sent after the service walk whether or not the write characteristic was found;
                // writeByte drops data while it is null.
                broadcastUpdate(BleAction.ACTION_NIAOYE_WRITE);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 接受到消息
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(BleAction.ACTION_SEND_DATA, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,int status){
            ULog.i(TAG, "得到可以写的UUID = " + descriptor.getCharacteristic().getUuid());
            // GATT runs one operation at a time, so the first read waits for this descriptor write.
            readCharacteristic(descriptor.getCharacteristic());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ULog.i(TAG, "数据发生变化通知");
            String str = "";
            // & 0xff maps the signed byte to 0..255, e.g. (byte) 0xA0 = -96 becomes 160.
            for (int i = 0; i < characteristic.getValue().length; i++) {
                str += (characteristic.getValue()[i] & 0xff) + "/";
            }
            receiveData = str;
            broadcastUpdate(BleAction.ACTION_NIAOYE_DATA, characteristic);
        }
    };

    /**
     * 断开蓝牙连接
     */
    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "mBluetoothGatt断开连接为空");
        }
    }

    @Override
    public void close() {
        // Callbacks and the runnable are cleared only when a gatt exists. Afterwards search and
        // connect would pass null callbacks, so connecting again needs a new instance. Without a
        // gatt only the scan and its timeout are stopped.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            bleRunn = null;
            mLeScanCallback = null;
            mGattCallback = null;
        } else {
            search(false);
            ULog.i(TAG, "mBluetoothGatt关闭为空");
        }
    }

    /**
     * 将消息对象放到Intent,进行广播
     *
     * @param action
     */
    private void broadcastUpdate(String action) {
        // No package is set here, unlike the data broadcast below.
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
        ULog.i(TAG, "发送广播数据的UUID = " + characteristic.getUuid());
        // Logging only. split drops the trailing empty piece, so "1/160/" yields "1" and "160",
        // each parsed and passed to ShiToUtils.shiTo with 16. A read can complete before the first
        // notification, while receiveData is still null; nothing is logged then.
        String[] str = receiveData == null ? new String[0] : receiveData.split("/");
        for (String s:str){
            String data = ShiToUtils.shiTo(16, Integer.parseInt(s));
            ULog.i(TAG,"发送广播数据 = " + data);
        }

        // Both branches store the same string under NIAOYE_DATA, so the payload does not depend on
        // the UUID.
        if (BleAction.UUID_NIAOYE_READ.equals(characteristic.getUuid())) {
            intent.putExtra(BleAction.NIAOYE_DATA, receiveData);
        } else {
            intent.putExtra(BleAction.NIAOYE_DATA, receiveData);
        }
        // Limits delivery to receivers in this app's package.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }


    /**
     * 遍历服务，找出尿液设备的读、写特征
     *
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        ULog.i(TAG, "开始遍历所得到的服务");
        for (BluetoothGattService gattService : gattServices) {
            String serviceUuid = gattService.getUuid().toString();
            ULog.i(TAG, "尿液服务uuid = " + serviceUuid);
            // UUID.toString gives lowercase hex, so these lowercase literals match by substring.
            if (serviceUuid.contains(BleAction.NIAOYE_SERVICE)){
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    charas.add(gattCharacteristic);
                    String uuid = gattCharacteristic.getUuid().toString();
                    ULog.i(TAG, "发送广播数据 uuid = " + uuid);
                    // continue skips the read check, so the write characteristic never gets
                    // notifications enabled.
                    if (uuid.contains(BleAction.NIAOYE_WRITE)) {
                        bluetoothGattCharacteristicWrite = gattCharacteristic;
                        ULog.i(TAG, "得到写的特征");
                        continue;
                    }
                    if (uuid.contains(BleAction.NIAOYE_READ)) {
                        ULog.i(TAG, "得到读的特征");
                        bluetoothGattCharacteristicRead = gattCharacteristic;
                        // Notifications are requested before the first read, which follows in
                        // onDescriptorWrite when the 0x2902 descriptor was written.
                        setCharacteristicNotification(bluetoothGattCharacteristicRead, true);
                        if (bluetoothGattCharacteristicRead.getDescriptor(
                                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) == null) {
                            readCharacteristic(bluetoothGattCharacteristicRead);
                        }
                    }
                }
            }
        }
    }


    /**
     * 读取特征值
     *
     * @param characteristic characteristic to act on
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (adapter != null && mBluetoothGatt != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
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
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            // The local flag alone does not make the peripheral send; notifications start once the
            // standard 0x2902 Client Characteristic Configuration descriptor is written. Without
            // that descriptor only the local flag changes.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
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
        // writeCharacteristic returns false when the write could not be started; only success is
        // logged.
        if (adapter != null && mBluetoothGatt != null) {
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
        // Null before a connection; displayGattServices then returns early.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    @Override
    public void writeByte(byte[] sbyte) {
        try {
            // Blocks the calling thread for 1.5 s before every write; an interrupt is only logged
            // and the write still follows.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (bluetoothGattCharacteristicWrite != null) {
            bluetoothGattCharacteristicWrite.setValue(sbyte);
            writeCharacteristic(bluetoothGattCharacteristicWrite);
        }
    }
}
