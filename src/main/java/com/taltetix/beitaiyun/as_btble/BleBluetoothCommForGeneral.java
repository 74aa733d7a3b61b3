package com.taltetix.beitaiyun.as_btble;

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
import android.os.Handler;
import android.os.Looper;

import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleField;
import com.belvavex.btlibrary.log.ULog;

import java.util.UUID;

/**
 * 通用业务蓝牙通讯线程 (BizCode 2): the weight scale. run() scans on this thread's looper for
 * BleField.EBODY_SCALE, connects, enables notifications on the TIZHONG read characteristic and
 * hands each notification to OnReceive as decimal bytes separated by spaces. One thread serves one
 * search and one connection: after ACTION_GATT_FINISH_SEARCH or ACTION_GATT_DISCONNECTED it ends,
 * and the screen binds the service again for a new one.
 */
public class BleBluetoothCommForGeneral extends IBleCommThread {
    private static final String TAG = "BleBluetoothCommForGeneral";
    private static final long SCAN_PERIOD = 10000;
    private static final String ACTION_FINISH_SEARCH = "com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final int bizCode;
    private final int models;
    private IBthMsgCallback callback;
    private BluetoothAdapter adapter;
    private Handler mHandler;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristicWrite;
    private String bthAddress;
    private String bthName;

    public BleBluetoothCommForGeneral(Context ctx, int BizCode, int Models) {
        this.mContext = ctx;
        this.bizCode = BizCode;
        this.models = Models;
    }

    /**
     * @return 0 when Bluetooth is on, -1 otherwise (then the thread must not be started)
     */
    @Override
    public int init() {
        adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            ULog.i(TAG, "蓝牙不可用");
            return -1;
        }
        return 0;
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler(Looper.myLooper());
        search(true);
        Looper.loop();
        ULog.i(TAG, "蓝牙通讯线程结束");
    }

    /**
     * Stops the search, releases the connection and ends run().
     */
    @Override
    public void unInit() {
        search(false);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mHandler.getLooper().quitSafely();
    }

    /**
     * Registers the screen's callback; the screen clears isRegist when it goes, and nothing more is
     * reported then.
     */
    @Override
    public void setBthCallBack(IBthMsgCallback func) {
        this.callback = func;
        isRegist = true;
    }

    /**
     * Only the scale with this address is connected; without one, the first scale found.
     */
    @Override
    public void setBthAddress(String s) {
        bthAddress = s;
    }

    @Override
    public String getBthName() {
        return bthName;
    }

    @Override
    public void disConnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Writes data to the scale's TIZHONG write characteristic once it is connected.
     */
    @Override
    public void writeLlsAlertLevel(int servId, byte[] data) {
        ULog.i(TAG, "写入指令 servId = " + servId);
        if (mBluetoothGatt == null || mCharacteristicWrite == null) {
            return;
        }
        mCharacteristicWrite.setValue(data);
        mBluetoothGatt.writeCharacteristic(mCharacteristicWrite);
    }

    private void search(boolean enable) {
        if (enable) {
            ULog.i(TAG, "开始搜索体重秤");
            mHandler.postDelayed(searchTimeout, SCAN_PERIOD);
            adapter.startLeScan(mLeScanCallback);
        } else {
            mHandler.removeCallbacks(searchTimeout);
            adapter.stopLeScan(mLeScanCallback);
        }
    }

    private final Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            ULog.i(TAG, "未找到体重秤");
            unInit();
            sendMessage(ACTION_FINISH_SEARCH);
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (BleField.EBODY_SCALE.equals(device.getName())
                    && (bthAddress == null || bthAddress.equals(device.getAddress()))) {
                ULog.i(TAG, "找到体重秤 " + device.getAddress());
                search(false);
                bthName = device.getName();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                    }
                });
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ULog.i(TAG, "蓝牙连接状态 status = " + status + " newState = " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                unInit();
                sendMessage(BleAction.ACTION_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = gatt.getService(BleAction.UUID_TIZHONG_SERVICE);
                mCharacteristicWrite = service.getCharacteristic(BleAction.UUID_TIZHONG_WRITE);
                BluetoothGattCharacteristic read = service.getCharacteristic(BleAction.UUID_TIZHONG_READ);
                gatt.setCharacteristicNotification(read, true);
                BluetoothGattDescriptor descriptor = read.getDescriptor(CCCD);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        /**
         * The scale sends its frames from here on, so the screen learns of the connection now.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            ULog.i(TAG, "通知已打开 status = " + status);
            sendMessage(BleAction.ACTION_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!BleAction.UUID_TIZHONG_READ.equals(characteristic.getUuid())) {
                return;
            }
            // Unsigned decimal bytes separated by spaces: bytes CF A1 F4 give "207 161 244".
            byte[] value = characteristic.getValue();
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < value.length; i++) {
                data.append(i == 0 ? "" : " ").append(value[i] & 0xff);
            }
            ULog.i(TAG, "体重数据 = " + data);
            if (isRegist) {
                callback.OnReceive(data.toString(), bizCode, models);
            }
        }
    };

    private void sendMessage(String action) {
        if (isRegist) {
            callback.OnMessage(action);
        }
    }
}
