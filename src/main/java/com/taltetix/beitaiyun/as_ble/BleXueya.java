/*
 * Scans for a BLE device whose advertised name equals one of three fixed strings, connects over
 * GATT and relays its notifications as ACTION_XUEYA_DATA broadcasts. init must come first: it sets
 * adapter and mHandler and starts a scan that broadcasts BLE_NOT_SEARCH after SCAN_PERIOD without
 * a match. On a match the scan stops and connect(address) opens the client. The GATT callback then
 * discovers services, stores the write characteristic and enables notifications on the read one.
 * Nothing is written to the device until a caller uses writeByte.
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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleXueya implements BleInterface {

    private static final String TAG = "BleXueya";

    private Handler mHandler;

    // eufy T9201、eBlood-Pressure、euty T9201
    private static final String EUFY_T9201 = "eufy T9201";
    /**
     * Each name is compared with equals in onLeScan, so case and spacing must match exactly.
     */
    private static final String EBLOOD_PRESSURE = "eBlood-Pressure";
    private static final String EUTY_T9201 = "euty T9201";

    /**
     * Milliseconds the scan may run before bleRunn reports no match and stops it.
     */
    private static final long SCAN_PERIOD = 10000;

    private Context mContext;

    private BluetoothAdapter adapter;
    /**
     * Replaced on each connect(String) and set to null by close; the write and notification
     * methods return early while it is null.
     */
    public BluetoothGatt mBluetoothGatt = null;

    public BleXueya(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Must run before search, close or the write methods, since it sets adapter and mHandler. new
     * Handler() binds to the calling thread's Looper, so the caller needs one, such as the main
     * thread.
     */
    public void init() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        mHandler = new Handler();

        search(true);
    }


    /**
     * Does nothing; connecting starts from the scan callback through the private connect(String).
     */
    @Override
    public void connect() {

    }


    //    ---------------------搜索设备信息--------------------------
    public void search(boolean enable) {
        // Removing bleRunn before posting restarts the 10 s timeout on repeated calls instead of
        // queuing several timeout broadcasts.
        if (enable) {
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
     * Runs SCAN_PERIOD after the latest search(true) unless search(false) removed it first, so it
     * fires only when no name matched in time.
     */
    Runnable bleRunn = new Runnable() {
        @Override
        public void run() {
            ULog.i(TAG, "未找到相应的蓝牙设备");
            Intent bleNot = new Intent();
            bleNot.setAction(BleAction.BLE_NOT_SEARCH);
            mContext.sendBroadcast(bleNot);
            adapter.stopLeScan(mLeScanCallback);
        }
    };

    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            ULog.i(TAG, "搜索到的蓝牙名称--------" + device.getName());
            // getName can be null for devices that advertise no name. All three branches act
            // alike: stop the scan, so the timeout is cancelled, then connect.
            if (device.getName() != null) {
                if (device.getName().equals(EBLOOD_PRESSURE)) {
                    ULog.i(TAG, "找到血压蓝牙设备");
                    search(false);
                    connect(device.getAddress());

                } else if (device.getName().equals(EUFY_T9201)) {
                    ULog.i(TAG, "找到血压蓝牙设备");
                    search(false);
                    connect(device.getAddress());
                } else if (device.getName().equals(EUTY_T9201)) {
                    ULog.i(TAG, "找到血压蓝牙设备");
                    search(false);
                    connect(device.getAddress());
                }
            }
        }
    };

    //    ----------------------连接设备---------------------------
    private BluetoothDevice device = null;

    private void connect(final String address) {

        // Looks up the device by the address from the scan result; the connection itself starts
        // below.
        device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
            return;
        } else {
            // autoConnect is false: one direct attempt, reported through mGattCallback. A client left
            // by an earlier match is closed first, so a repeated scan hit does not leak it.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
            return;
        }
    }

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            String intentAction;
            // The status argument is not checked, so an error disconnect sends the same
            // ACTION_DISCONNECTED; states other than these two send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) { // 如果连接上
                intentAction = BleAction.ACTION_CONNECTED;// 更新连接状态，并发广播
                broadcastUpdate(intentAction);// 更新链接状态
                // Attempts to discover services after successful connection.
                if (mBluetoothGatt != null) {
                    // Discovery is asynchronous; its result arrives in onServicesDiscovered.
                    mBluetoothGatt.discoverServices();
                } else {
                    Log.v("TAG", "----------mBluetoothGatt为空-------------");
                }
                Log.v("TAG", "----------血压设备连接成功-------------");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // 如果断开连接
                intentAction = BleAction.ACTION_DISCONNECTED; // 更新连接状态，并发广播
                Log.v("TAG", "----------血压设备断开连接-------------");
                broadcastUpdate(intentAction);// 更新链接状态
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("TAG", "-------------发现蓝牙服务--------------");
                // No broadcast marks discovery here. writeByte needs the mCharacteristicWrite that
                // this call sets, so writes must wait until discovery has finished.
                displayGattServices(getServices());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Uses the same path as notifications, so the extra carries receiveData from the
                // last notification, not this read's value.
                broadcastUpdate(BleAction.ACTION_SEND_DATA, characteristic);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // A completed descriptor write only logs; no command is sent from here.
            Log.i("TAG", "-----得到可以写的UUID-----" + descriptor.getCharacteristic().getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {// 数据变化通知
            Log.i("TAG", "-------------数据发生变化通知-----------");
            String str = "";
            // Masking with 0xff gives 0..255 per byte, e.g. bytes {0x0A, 0xFF} become "10/255/";
            // split("/") later drops the empty piece after the last slash.
            for (int i = 0; i < characteristic.getValue().length; i++) {
                str = str + (characteristic.getValue()[i] & 0xff) + "/";
            }
            // Stored before broadcastUpdate because that method reads this field, not the
            // characteristic.
            receiveData = str;
            broadcastUpdate(BleAction.ACTION_XUEYA_DATA, characteristic);

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // This only arrives after readRemoteRssi is requested on the client. The value goes
            // out as a String extra "rssi" under the literal action "ACTION_XUEYA_SSID".
            super.onReadRemoteRssi(gatt, rssi, status);
            Intent ssid = new Intent();
            ssid.setAction("ACTION_XUEYA_SSID");
            ssid.putExtra("rssi", String.valueOf(rssi));
            ULog.i(TAG, "血压rssi-------" + rssi);
            mContext.sendBroadcast(ssid);

        }


    };

    /**
     * Sends only an action with no extras, used for connection state changes.
     */
    private void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);

    }

    /**
     * Last notification as slash-separated unsigned byte values; it must be set before the
     * two-argument broadcastUpdate runs.
     */
    private String receiveData = null;

    private void broadcastUpdate(String action,
                                 BluetoothGattCharacteristic characteristic) {
        // Logs each value of receiveData after passing it to ShiToUtils.shiTo with 16, then sends
        // receiveData itself as the XUEYA_DATA extra.
        Intent intent = new Intent(action);
        ULog.i(TAG, "发送广播数据的UUID-----" + characteristic.getUuid());
        // "10/255/" splits into {"10", "255"}; each is parsed back to an int only for logging.
        String[] str = receiveData.split("/");
        for (String s : str) {
            String data = ShiToUtils.shiTo(16, Integer.parseInt(s));
            ULog.i(TAG, "发送广播数据-----" + data);
        }
        if (BleAction.UUID_XUEYA_READ
                .equals(characteristic.getUuid())) {

            intent.putExtra(BleAction.XUEYA_DATA, receiveData);

        } else {
            intent.putExtra(BleAction.XUEYA_DATA, receiveData);
        }
        mContext.sendBroadcast(intent);
    }

    // ----------------------查找服务与特征部分（寻找收发数据服务和特征）
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead;

    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list means no GATT client, and nothing happens. Services and characteristics are
        // matched by substring of their UUID strings, and then fetched again by full UUID.
        if (gattServices != null) {

            ULog.i(TAG, "开始遍历所得到的服务");
            for (BluetoothGattService gattService : gattServices) {
                String uuid = gattService.getUuid().toString();
                if (uuid.contains(BleAction.XUEYA_SERVICE)) {
                    ULog.i(TAG, "血压服务uuid------" + uuid);
                    // Taken from the matched service before its characteristics are scanned;
                    // getCharacteristic gives null if no characteristic has UUID_XUEYA_WRITE.
                    mCharacteristicWrite = gattService.getCharacteristic(BleAction.UUID_XUEYA_WRITE);
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                            .getCharacteristics();
                    ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        charas.add(gattCharacteristic);
                        uuid = gattCharacteristic.getUuid().toString();
                        ULog.i(TAG, "血压特征UUID------" + uuid);
                        if (uuid
                                .contains(BleAction.XUEYA_READ)) {
                            bluetoothGattCharacteristicRead = gattService
                                    .getCharacteristic(BleAction.UUID_XUEYA_READ);
                            // Each matching characteristic starts one descriptor write; the result
                            // is only logged in onDescriptorWrite.
                            setCharacteristicNotification(
                                    bluetoothGattCharacteristicRead, true);
                            ULog.i(TAG, "对读的通道设定通知");

                        }

                    }
                }
            }

        }

    }

    // ----------------------设定UUID特征进行设定通知------------------------
    private BluetoothGattCharacteristic mCharacteristicWrite = null;

    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
        // This only enables local delivery. Writing ENABLE_NOTIFICATION_VALUE to the standard
        // 0x2902 Client Characteristic Configuration descriptor asks the device to send
        // notifications, and nothing is written if that descriptor is absent.
        mBluetoothGatt.setCharacteristicNotification(characteristic,
                enabled);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器没有初始化");
            return;
        }
        // Returns false when the write cannot be started, for example while another GATT operation
        // is pending; a false result is neither logged nor retried.
        boolean status = mBluetoothGatt.writeCharacteristic(characteristic);
        if (status) {
            ULog.i(TAG, "写入指令成功");
        }
    }

    public List<BluetoothGattService> getServices() {
        if (mBluetoothGatt == null)
            return null;
        // Returns the services from the last discovery, so it is empty or incomplete before
        // onServicesDiscovered.
        return mBluetoothGatt.getServices();
    }


    @Override
    public void writeByte(byte[] sendData) {
        try {
            // Blocks the calling thread for 1500 ms. An interrupt is only printed, and the write
            // still happens.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // mCharacteristicWrite is set in displayGattServices, so this needs discovery to have
        // found the write characteristic.
        mCharacteristicWrite.setValue(sendData);
        writeCharacteristic(mCharacteristicWrite);
    }

    @Override
    public void disconnect() {

        // Only drops the link: the client stays open in mBluetoothGatt, STATE_DISCONNECTED follows
        // through the callback, and close is still needed to release it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "---------mBluetoothGatt断开连接为空------");
        }
    }

    /**
     * Also clears the callback references, so the instance is not meant to scan or connect again
     * afterwards. Without a GATT object only the scan and its timeout are stopped.
     */
    @Override
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            bleRunn = null;
            mLeScanCallback = null;
            mGattCallback = null;
        } else {
            // search(false) uses mHandler and adapter, so this branch needs init to have run.
            search(false);
            ULog.i(TAG, "---------mBluetoothGatt关闭为空------");
        }
    }


}
