/*
 * Finds one BLE device by its advertised name and connects to it. It then enables notifications on
 * four characteristics of a matching service, one after another, writes a fixed command, and
 * rebroadcasts each notification as an Intent. Control runs from search through the scan callback
 * and a Handler post into connect, then through GATT callbacks. Connection leads to service
 * discovery, discovery caches the characteristics and enables the first, and each finished
 * descriptor write enables the next. The callbacks share the client, the cached characteristics,
 * the found address and the last data string as fields. init must run before search, since it sets
 * the adapter every later step uses.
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
 * 血氧的蓝牙操作类
 */
public class BleXueyang implements BleInterface {

    // 上下文
    private Context mContext;
    // 蓝牙适配器
    private BluetoothAdapter adapter;
    // 扫描超时
    private static final long SCAN_PERIOD = 10 * 1000;
    // 服务与之间通信桥梁
    private BluetoothGatt mBluetoothGatt = null;
    // 接受到的数据
    private String receiveData = null;

    private final static String TAG = "BleXueyang";
    // 对通道1
    private BluetoothGattCharacteristic mCharacteristicCD01 = null;
    // 对通道2
    private BluetoothGattCharacteristic mCharacteristicCD02 = null;
    // 对通道3
    private BluetoothGattCharacteristic mCharacteristicCD03 = null;
    // 对通道4
    private BluetoothGattCharacteristic mCharacteristicCD04 = null;
    // 写指令
    private BluetoothGattCharacteristic mCharacteristicWrite = null;

    /**
     * Set by connect(address) from the scanned address and read only there.
     */
    private BluetoothDevice device = null;

    /**
     * The context is used both to get the Bluetooth system service and to send every broadcast
     * this class emits.
     */
    public BleXueyang(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Must be called before search or connect, which use the adapter without a null check.
        final BluetoothManager bleManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bleManager.getAdapter();
    }

    /**
     * 搜索BLE终端
     *
     * @param enable 是否搜索
     */
    public void search(final boolean enable) {

        if (enable) {
            // Removing any pending timeout first keeps repeated search(true) calls from stacking
            // several timeouts; only the latest 10 s one stays.
            mHandler.removeCallbacks(bleRunn);
            // 给予期望执行时间
            mHandler.postDelayed(bleRunn, SCAN_PERIOD);
            ULog.i(TAG, "开始搜索蓝牙设备");
            // 开始扫描
            adapter.startLeScan(mLeScanCallback);
        } else {
            // Cancelling the timeout here is what stops BLE_NOT_SEARCH from being sent once a
            // device has been found, because the scan callback calls search(false).
            mHandler.removeCallbacks(bleRunn);
            // 停止扫描
            adapter.stopLeScan(mLeScanCallback);

        }
    }
    // 血氧设备地址
    private String address;

    /**
     * The no-argument constructor binds to the Looper of the constructing thread, so the object
     * must be created on a thread that has one; both runnables run on that thread.
     */
    public Handler mHandler = new Handler();
    /** 
     * 通过Handler连接已找到的设备
     */
    public Runnable runn = new Runnable() {

        @Override
        public void run() {
            // Reads the shared address field, which the scan callback sets just before posting
            // this runnable.
            connect(address);
        }
    };

    // 运行对象
    Runnable bleRunn = new Runnable() {

        @Override
        public void run() {
            // 搜索蓝牙设备结束时，停止扫描并告诉前台
            ULog.i(TAG, "未找到相应的蓝牙设备");
            // Runs only if the 10 s timeout posted by search(true) was not removed by
            // search(false) first.
            Intent intent = new Intent();
            intent.setAction(BleAction.BLE_NOT_SEARCH);
            mContext.sendBroadcast(intent);
            adapter.stopLeScan(mLeScanCallback);
        }
    };

    // 搜索蓝牙结果回调
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            ULog.i(TAG, "搜索到的蓝牙名称 = " + device.getName());
            // Devices whose name is null are skipped, so the match is on the exact fixed name
            // only.
            if (device.getName() != null
                    && device.getName().equals("iChoice")) {
                // 如果找到了相应的蓝牙设备，则连接终端
                ULog.i(TAG, "找到血氧仪蓝牙设备");
                // Scanning stops before connecting, and this also cancels the timeout runnable.
                search(false);
                // Dropping any connect still pending means several matches reported before the
                // scan stops lead to a single queued connect.
                mHandler.removeCallbacks(runn);
                address = device.getAddress();
                mHandler.post(runn);
            }
        }
    };

    /**
     * 连接BLE终端
     *
     * @param address 地址
     */
    private void connect(final String address) {
        // getRemoteDevice works from the address string alone; the null branch only logs.
        device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
        } else {
            // With autoConnect false, this is a direct connection attempt. The returned client is
            // the one later calls use. A client left by an earlier connect is closed first, so it
            // does not leak.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
        }
    }

    // 蓝牙状态回调
    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // 连接状态的改变
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Service discovery goes through the mBluetoothGatt field, not the gatt parameter, so
            // it depends on connect having stored the client.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 成功连接
                String intentAction = BleAction.ACTION_CONNECTED;
                broadcastUpdate(intentAction);
                if (mBluetoothGatt != null) {
                    // 发现服务
                    mBluetoothGatt.discoverServices();
                } else {
                    ULog.i(TAG, "mBluetoothGatt为空");
                }
                ULog.i(TAG, "血氧仪设备连接成功");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 连接断开
                String intentAction = BleAction.ACTION_DISCONNECTED;
                // The client is not closed here; only the disconnected action is broadcast.
                ULog.i(TAG, "血氧仪设备断开连接");
                broadcastUpdate(intentAction);
            }

        }

        // 发现服务状态回调
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // On success this starts the notification chain, and the find-service broadcast goes
            // out after the first descriptor write has been requested.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.i(TAG, "发现蓝牙服务");
                // 成功找到服务
                displayGattServices(getServices());
                // 广播出去
                broadcastUpdate(BleAction.ACTION_FIND_SERVICE);

            }
        }

        // 读写状态回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

            // The broadcast carries the last notification string held in receiveData, not this
            // read's value.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 广播出去
                broadcastUpdate(BleAction.ACTION_SEND_DATA, characteristic);
            }

        }

        // 通道写操作回调
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            ULog.i(TAG, "得到可以写的UUID = "
                    + descriptor.getCharacteristic().getUuid());
            // Despite its name, this holds the UUID of the characteristic that owns the descriptor
            // just written. That UUID decides the next step of the chain.
            UUID serviceUuid = descriptor.getCharacteristic().getUuid();
            // Each branch starts the next descriptor write only after the previous one has
            // completed, so only one GATT write is pending at a time. The order is channel 1, 2,
            // 3, 4, then the command.
            if (serviceUuid.equals(BleAction.XUEYANG_READ_UUID_ONE)) {
                // 设定通道2
                Log.i("TAG", "---------对通道2设定通知---------");
                ULog.i(TAG, "对通道2设定通知");
                setCharacteristicNotification(mCharacteristicCD02, true);
            } else if (serviceUuid.equals(BleAction.XUEYANG_READ_UUID_TWO)) {

                // 设定通道3
                ULog.i(TAG, "对通道3设定通知");
                setCharacteristicNotification(mCharacteristicCD03, true);
            } else if (serviceUuid.equals(BleAction.XUEYANG_READ_UUID_THREE)) {
                // 设定通道4
                ULog.i(TAG, "对通道4设定通知");
                setCharacteristicNotification(mCharacteristicCD04, true);

            } else if (serviceUuid.equals(BleAction.XUEYANG_READ_UUID_FOUR)) {
                // 写出血氧指令
                byte[] b = new byte[] {
                        (byte) 0xaa,
                        (byte) 0x55,
                        (byte) 0x04,
                        (byte) 0xb1,
                        (byte) 0x00,
                        (byte) 0x00,
                        (byte) 0xb5
                };
                // Sent only after the fourth channel's notification descriptor has been written,
                // so all four channels notify before the device receives this command.
                writeByte(b);

            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            ULog.i(TAG, "数据发生变化通知");
            String ss = "";
            // Each byte is masked with 0xff so it prints as 0 to 255. For example, bytes {0xAA,
            // 0x05} become "170/5/".
            for (int i = 0; i < characteristic.getValue().length; i++) {
                ss += (characteristic.getValue()[i] & 0xff) + "/";

            }
            // This must be stored before the broadcast, because broadcastUpdate reads the field
            // rather than the characteristic's value.
            receiveData = ss;
            broadcastUpdate(BleAction.ACTION_XUEYANG_DATA, characteristic);
        };

    };

    /**
     * 更新信息——广播
     *
     * @param action 行为
     */
    private void broadcastUpdate(final String action) {
        // Carries no extras; receivers act on the action string alone.
        final Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    /**
     * 数据处理
     *
     * @param action         行为
     * @param characteristic 特征
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        ULog.i(TAG, "发送广播数据的UUID = " + characteristic.getUuid());
        // String.split drops trailing empty strings, so "170/5/" gives ["170", "5"]. Each one is
        // parsed back to an int and passed to ShiToUtils.shiTo with 16 for logging only.
        final String[] receives = receiveData.split("/");
        for (String a : receives) {
            String b = ShiToUtils.shiTo(16, Integer.parseInt(a));
            ULog.i(TAG, "发送广播数据 = " + b);
        }
        // Both branches put the same receiveData string under XUEYANG_DATA; the UUID only selects
        // the branch.
        if (BleAction.XUEYANG_READ_UUID_FOUR.equals(characteristic.getUuid())) {
            intent.putExtra(BleAction.XUEYANG_DATA, receiveData);
        } else {
            intent.putExtra(BleAction.XUEYANG_DATA, receiveData);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * 遍历服务并对血氧通道设定通知
     *
     * @param gattServices 服务列表
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // getServices returns null when no client exists, and that case ends here silently.
        if (gattServices == null) {
            return;
        }
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            // 得到这个service的uuid
            uuid = gattService.getUuid().toString();
            ULog.i(TAG, "开始遍历所得到的服务UUID = " + uuid);
            // 解析到血氧的设备
            if (uuid.contains(BleAction.XUEYANG_SERVICE)) {
                ULog.i(TAG, "血氧uuid = " + uuid);
                // A new connection has new characteristic objects, so the old ones are dropped.
                mCharacteristicCD01 = mCharacteristicCD02 = null;
                mCharacteristicCD03 = mCharacteristicCD04 = mCharacteristicWrite = null;
                // 得到这个服务的特征
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    ULog.i(TAG, "特征UUID = " + uuid);
                    // getCharacteristic looks up by UUID whatever the loop variable is, so the
                    // first pass fills every field and later passes only log.
                    if (mCharacteristicCD01 == null) {
                        mCharacteristicCD01 = gattService
                                .getCharacteristic(BleAction.XUEYANG_READ_UUID_ONE);
                    }
                    if (mCharacteristicCD02 == null) {
                        mCharacteristicCD02 = gattService
                                .getCharacteristic(BleAction.XUEYANG_READ_UUID_TWO);
                    }
                    if (mCharacteristicCD03 == null) {
                        mCharacteristicCD03 = gattService
                                .getCharacteristic(BleAction.XUEYANG_READ_UUID_THREE);
                    }
                    if (mCharacteristicCD04 == null) {
                        mCharacteristicCD04 = gattService
                                .getCharacteristic(BleAction.XUEYANG_READ_UUID_FOUR);
                    }
                    if (mCharacteristicWrite == null) {
                        mCharacteristicWrite = gattService
                                .getCharacteristic(BleAction.XUEYANG_WRITE_UUID);
                    }
                }
                // 延迟100ms再进行操作
                try {
                    // Blocks the GATT callback thread for 100 ms before the first notification
                    // request.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 先对通道1设定成通知
                setCharacteristicNotification(mCharacteristicCD01, true);
                ULog.i(TAG, "对通道1设定通知");

            }
        }
    }

    /**
     * 设定通知（重点）
     *
     * @param characteristic 特征
     * @param enabled        允许
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        // The characteristic itself is not null-checked, so callers must pass one that discovery
        // actually found.
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
        // 设定通知
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // 0x2902 is the standard Client Characteristic Configuration descriptor. Writing
        // ENABLE_NOTIFICATION_VALUE to it asks the remote device to send notifications, while the
        // call above only turns on local delivery.
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));

        // When the descriptor is missing, no write occurs, so no onDescriptorWrite follows and the
        // channel chain stops at this characteristic.
        if (descriptor != null) {
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 写指令
     *
     * @param characteristic 特征
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器没有初始化");
            return;
        }
        boolean status = false;
        // A false return means the write was not started; it is not logged.
        status = mBluetoothGatt.writeCharacteristic(characteristic);
        if (status) {
            // 表示写入指令成功
            ULog.i(TAG, "写入指令成功");
        }
    }

    /**
     * 拿到所有的服务
     *
     * @return 服务List
     */
    public List<BluetoothGattService> getServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    @Override
    public void writeByte(byte[] b) {
        try {
            // Waits 2 s on the calling thread before writing. When called from onDescriptorWrite,
            // that is the GATT callback thread.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Requires displayGattServices to have found the write characteristic first, since the
        // field is used without a null check.
        mCharacteristicWrite.setValue(b);
        writeCharacteristic(mCharacteristicWrite);

    }

    /**
     * Does nothing; connecting happens from the scan callback through runn and connect(address).
     */
    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the client object; the disconnect state change arrives later through
            // onConnectionStateChange.
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "mBluetoothGatt断开连接为空");
        }
    }

    @Override
    public void close() {
        if (mBluetoothGatt != null) {
            // The field stays set after closing; connect(address) closes whatever client it holds
            // before storing a new one.
            mBluetoothGatt.close();
        } else {
            ULog.i(TAG, "mBluetoothGatt关闭为空");
        }
    }

    public void dis() {
        // Only clears references and does not close the client, so close must be called first if
        // the connection should be released. Afterwards disconnect and close find the field null
        // and only log.
        bleRunn = null;
        mBluetoothGatt = null;
        mGattCallback = null;
    }
}
