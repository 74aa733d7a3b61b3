/*
 * Scans for a BLE device whose advertised name equals one fixed string, connects to it over GATT
 * and relays what it sends as broadcast intents. init must run first: it sets adapter and
 * mHandler, which search uses, and starts a scan that broadcasts BLE_NOT_SEARCH if nothing matches
 * within SCAN_PERIOD. A match stops the scan and calls connect(address). The GATT callback then
 * discovers services, enables notifications on the read characteristic, writes a fixed command
 * once that descriptor write completes, and turns each notification into a string of unsigned byte
 * values sent with ACTION_XUETANG_DATA.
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

import com.taltetix.beitaiyun.as_interface.BleInterface;
import com.taltetix.beitaiyun.as_util.ShiToUtils;
import com.belvavex.btlibrary.log.ULog;

import java.util.List;
import java.util.UUID;

public class BleXuetang implements BleInterface {

    private static final String TAG = "BleXuetang";
    private Handler mHandler;
    /**
     * Milliseconds the scan may run before bleRunn reports no match and stops it.
     */
    private static final long SCAN_PERIOD = 10000;

    private Context mContext;

    private BluetoothAdapter adapter;
    private BluetoothGatt mBluetoothGatt = null;
    /**
     * Last notification as unsigned decimal byte values, each followed by '/', e.g. bytes 0x0A and
     * 0xFF give "10/255/"; written in onCharacteristicChanged and read by the two-argument
     * broadcastUpdate, so it must be set before that method runs.
     */
    private String receiveData = null;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead;
    /**
     * Set only in onDescriptorWrite; writeByte uses it without a null check.
     */
    private BluetoothGattCharacteristic mCharacteristicWrite = null;
    private BluetoothDevice device = null;

    public BleXuetang(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Must run before search, close or the write methods, since it sets adapter and mHandler. new
     * Handler() with no argument binds to the calling thread's Looper, so this needs a thread that
     * has one, such as the main thread.
     */
    public void init() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        mHandler = new Handler();

        search(true);

    }


    /**
     * The interface's no-argument connect does nothing; connecting starts from the scan callback
     * through the private connect(String).
     */
    @Override
    public void connect() {

    }

    //    ---------------------搜索设备信息--------------------------
    public void search(boolean enable) {
        // Removing bleRunn before posting it again makes repeated calls restart the 10 s timeout
        // instead of queuing several timeout broadcasts.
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
     * Runs on mHandler's thread SCAN_PERIOD after the latest search(true); search(false) removes
     * it, so it fires only when no match stopped the scan in time.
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
            ULog.i(TAG, "搜索到的蓝牙名称 = " + device.getName());
            // getName can return null for devices that advertise no name, so it is checked before
            // equals; the match is exact and case-sensitive.
            if (device.getName() != null) {
                if (device.getName().equals("Sinocare")) {
                    ULog.i(TAG, "找到血糖蓝牙设备");
                    // Scanning stops before connecting; a hit still queued connects again instead.
                    search(false);
                    connect(device.getAddress());

                }
            }
        }
    };

    //    ----------------------连接设备---------------------------
    private void connect(final String address) {

        device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
            return;
        } else {
            // autoConnect is false, so this is one direct attempt; results arrive in
            // mGattCallback. A client left by an earlier match is closed first, so a repeated scan
            // hit does not leak it.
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
            // The status argument is not checked, so any drop to STATE_DISCONNECTED gives the same
            // ACTION_DISCONNECTED broadcast; other states send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) { // 如果连接上
                intentAction = BleAction.ACTION_CONNECTED;// 更新连接状态，并发广播
                broadcastUpdate(intentAction);// 更新链接状态
                // Attempts to discover services after successful connection.
                if (mBluetoothGatt != null) {
                    // Discovery is asynchronous; its result arrives in onServicesDiscovered.
                    mBluetoothGatt.discoverServices();
                } else {
                    ULog.i(TAG, "mBluetoothGatt为空");
                }
                ULog.i(TAG, "血糖设备连接成功");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // 如果断开连接
                intentAction = BleAction.ACTION_DISCONNECTED; // 更新连接状态，并发广播
                ULog.i(TAG, "血糖设备断开连接");
                broadcastUpdate(intentAction);// 更新链接状态
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.i(TAG, "发现蓝牙服务");
                // Order matters: notifications on the read characteristic are requested first, and
                // the command follows in onDescriptorWrite, so the device's reply can come back
                // through onCharacteristicChanged.
                displayGattServices(getServices());
                // Sent right after the notification request is queued, before the descriptor write
                // or the command has completed.
                broadcastUpdate(BleAction.ACTION_FIND_SERVICE);

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Goes through the same path as notifications, so the extra carries receiveData from
            // the last notification, not this read's value.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(BleAction.ACTION_SEND_DATA, characteristic);
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            ULog.i(TAG, "得到可以写的UUID = " + descriptor.getCharacteristic().getUuid());
            // GATT runs one operation at a time, so the command waits for this descriptor write.
            // Assumes the service and write characteristic exist once discovery succeeded; if
            // either is missing this line throws.
            mCharacteristicWrite = mBluetoothGatt
                    .getService(BleAction.UUID_XUETANG_SERVICE)
                    .getCharacteristic(BleAction.UUID_XUETANG_WRITE);
            // Fixed command bytes, written after each completed descriptor write; writeByte can
            // later set a different value on the same characteristic.
            mCharacteristicWrite.setValue(new byte[]{0x53, 0x4e, 0x08, 0x00, 0x04, 0x01,
                    0x53, 0x49, 0x4e, 0x4f, 0x46});

            writeCharacteristic(mCharacteristicWrite);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {// 数据变化通知
            ULog.i(TAG, "数据发生变化通知");
            // Masking with 0xff reads each byte as 0..255, e.g. byte -1 becomes "255/"; the
            // trailing slash is kept and split("/") later drops the empty last piece.
            String str = "";
            for (int i = 0; i < characteristic.getValue().length; i++) {
                str = str + (characteristic.getValue()[i] & 0xff) + "/";
            }
            // Stored before broadcastUpdate because that method reads the field, not the
            // characteristic.
            receiveData = str;

            broadcastUpdate(BleAction.ACTION_XUETANG_DATA, characteristic);

        }


    };


    /**
     * Sends only an action with no extras, used for connection and discovery events.
     */
    private void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);

    }

    /**
     * Logs each value of receiveData after passing it to ShiToUtils.shiTo with 16, then sends
     * receiveData itself as the XUETANG_DATA extra.
     */
    private void broadcastUpdate(String action,
                                 BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        ULog.i(TAG, "发送广播数据的UUID");
        // "10/255/" splits into {"10", "255"}; each piece is parsed back to an int only for
        // logging.
        String[] str = receiveData.split("/");
        for (String s : str) {
            String data = ShiToUtils.shiTo(16, Integer.parseInt(s));
            ULog.i(TAG, "发送广播数据 = " + data);
        }
        if (BleAction.UUID_XUETANG_READ
                .equals(characteristic.getUuid())) {
            intent.putExtra(BleAction.XUETANG_DATA, receiveData);
        } else {
            intent.putExtra(BleAction.XUETANG_DATA, receiveData);
        }
        mContext.sendBroadcast(intent);
    }

    // ----------------------查找服务与特征部分（寻找收发数据服务和特征）
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list means no GATT client exists, and nothing happens. Services and
        // characteristics are matched by substring of their UUID strings, then the characteristic
        // is fetched again by its full UUID.
        if (gattServices != null) {

            ULog.i(TAG, "开始遍历所得到的服务");
            for (BluetoothGattService gattService : gattServices) {
                String uuid = gattService.getUuid().toString();
                ULog.i(TAG, "血糖服务UUID = " + uuid);
                if (uuid.contains(BleAction.XUETANG_SERVICE)) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                            .getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.contains(BleAction.XUETANG_READ)) {
                            ULog.i(TAG, "血糖开始设定通知 = " + uuid);
                            bluetoothGattCharacteristicRead = gattService
                                    .getCharacteristic(BleAction.UUID_XUETANG_READ);
                            // Each matching characteristic starts one descriptor write, and each
                            // completed descriptor write sends the command from onDescriptorWrite.
                            setCharacteristicNotification(bluetoothGattCharacteristicRead, true);
                        }
                    }
                }
            }


        }

    }

    // ----------------------设定UUID特征进行设定通知------------------------
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
        // This only enables local delivery. Writing ENABLE_NOTIFICATION_VALUE to the standard
        // 0x2902 Client Characteristic Configuration descriptor asks the device to send
        // notifications. Without that descriptor, no write is made, and onDescriptorWrite, which
        // sends the command, does not follow.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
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
        // Returns the services found by the last discovery, so it is empty or incomplete before
        // onServicesDiscovered.
        return mBluetoothGatt.getServices();
    }


    /**
     * Blocks the calling thread for 1500 ms before writing; an interrupt is only printed and the
     * write still happens. mCharacteristicWrite is set only in onDescriptorWrite, so this must
     * come after the notification descriptor is written.
     */
    @Override
    public void writeByte(byte[] sendData) {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mCharacteristicWrite.setValue(sendData);
        writeCharacteristic(mCharacteristicWrite);
    }

    @Override
    public void disconnect() {
        // Only drops the link: the client stays open in mBluetoothGatt, the callback then reports
        // STATE_DISCONNECTED, and close is still needed to release it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "mBluetoothGatt断开连接为空");
        }
    }

    /**
     * Also drops the callback references, so the instance is not meant to scan or connect again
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
            ULog.i(TAG, "mBluetoothGatt关闭为空");
        }
    }
}
