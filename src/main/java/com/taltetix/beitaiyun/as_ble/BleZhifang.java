/*
 * Runs one Bluetooth LE session with a scale as a shared singleton: it scans in 5-second windows,
 * connects over GATT to the first device whose advertised name matches either of two constants,
 * enables notifications on a read characteristic, and rebroadcasts each notification as a
 * slash-separated byte string within the app's own package. Commands go out through writeByte on a
 * write characteristic, and an adapter on/off receiver restarts or stops searching. init must run
 * first because it creates the adapter, scanner and handler thread that search and the runnables
 * use. writeByte needs onServicesDiscovered to have stored gattService first. The flags isSearch,
 * isConnect and isBleStateScanle decide whether a new scan may begin.
 */
package com.taltetix.beitaiyun.as_ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class BleZhifang {
    private static final String TAG = "BleZhifang";
    private Context mContext;
    private BluetoothManager bluetoothManager; // 蓝牙管理器
    private BluetoothAdapter adapter;// 蓝牙适配器
    private BluetoothLeScanner mBluetoothLeScanner = null;// 蓝牙扫描器
    private ScanSettings bleScanSettings = null; //蓝牙扫描设置
    private BluetoothGattService gattService;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicWrite;
    /**
     * Shared instance, created lazily by getInstance; every caller works on the same scan and
     * connection state.
     */
    private static BleZhifang bleFat; // 单例模式

    /**
     * The search timer and scan start run on this thread's looper, so callers of search are not
     * blocked.
     */
    private HandlerThread thread;
    private Handler mHandler;
    private final static int BLE_START_SEARCH = 0;
    /**
     * Length in milliseconds of one scan window, used as the postDelayed delay for bleRunnable.
     */
    private final static int BLE_TIME_OUT = 5000;// 5秒钟扫描蓝牙设备

    /**
     * Set by search(true) and cleared only in clearSearchState; while true, further search(true)
     * calls return at once.
     */
    private boolean isSearch = false;// 是否正在搜索状态
    /**
     * Written from the GATT callback; while true, search(true) does nothing.
     */
    public boolean isConnect = false;// 蓝牙设备是否连接成功
    /**
     * Holds the last notification after formatting, for example "1/255/".
     */
    private String receiveData = null;// 最新接收的数据
    public boolean isNowNotify = false; // 当前正处于通知状态
    /**
     * When false, both search(true) and the adapter-on broadcast skip automatic scanning.
     */
    public boolean isBleStateScanle = true;// 是否是蓝牙关闭后自动搜索，默认是自动搜索的

    private BleZhifang() {
    }

    /**
     * Creates the instance under a class lock so concurrent first calls still get a single object.
     */
    public static BleZhifang getInstance() {
        synchronized (BleField.class) {
            if (null == bleFat) {
                bleFat = new BleZhifang();
            }
        }
        return bleFat;
    }

    /**
     * 初始化蓝牙对象
     *
     * @param context
     */
    public void init(Context context) {
        this.mContext = context;
        bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // 获取蓝牙适配器，来进行蓝牙设置与连接
        adapter = bluetoothManager.getAdapter();
        // The scanner can be null while the adapter is off, so clearSearchState and
        // bleStartSearchRunnable fetch it again when null.
        mBluetoothLeScanner = adapter.getBluetoothLeScanner();
        bleScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        thread = new HandlerThread("BleFat");
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case BLE_START_SEARCH:// 开始搜索
                        break;
                    case BleField.BLE_DEVICE_ADDRESS:
                        String data = (String) msg.obj;

                        break;
                    // The 1000 ms wait runs on a pool thread, so the handler looper is not
                    // blocked; afterwards BLE_NOT_SEARCH is broadcast to the app.
                    case BleField.BLE_TIME_OUT_START_SEARCH:// 1 秒钟过后，重新开始搜索
                        UtilsThreadPool.addFixedThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ULog.i(TAG, "1 秒过,重新开始扫描");
                                sendBroadcast(mContext, BleAction.BLE_NOT_SEARCH);
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * With true, it returns early when connected, when auto search is off or when a scan is
     * already running. Otherwise it starts a scan now and schedules its stop after BLE_TIME_OUT.
     * With false, it stops the scan and cancels both pending runnables.
     */
    public void search(boolean enable) {
        // 判断是否需要搜索，否则停止搜索
        if (enable) {
            if (isConnect) {
                return;
            }

            if (!isBleStateScanle) {
                // 这里需要增加个判断，蓝牙开关是否是正常开关状态，否则不执行自动搜索操作；
                return;
            }

            if (isSearch) {
                return;
            }
            isSearch = true;
            ULog.i(TAG, "开始搜索蓝牙设备");

            // 移除尚未执行的扫描任务
            mHandler.removeCallbacks(bleRunnable);
            mHandler.removeCallbacks(bleStartSearchRunnable);
            mHandler.postDelayed(bleRunnable, BLE_TIME_OUT);

            mHandler.post(bleStartSearchRunnable);
        } else {
            clearSearchState();
        }
    }

    /**
     * stopScan is called only while the adapter reports enabled. The flag and the queued runnables
     * are reset in every case.
     */
    private void clearSearchState() {
        isSearch = false;
        if (null != adapter && adapter.isEnabled()) {
            if (null == mBluetoothLeScanner) {
                mBluetoothLeScanner = adapter.getBluetoothLeScanner();
            }
            mBluetoothLeScanner.stopScan(scanCallback);
        }
        // Without these removals, a stopped search could still time out later or start a late
        // scan.
        mHandler.removeCallbacks(bleRunnable);
        mHandler.removeCallbacks(bleStartSearchRunnable);
    }

    private Runnable bleRunnable = new Runnable() {
        @Override
        public void run() {
            ULog.i(TAG, "5秒钟计时未扫描到Ble设备 停止扫描");
            // Timeout path: the scan stops, then the retry message is queued on the handler at
            // once. The 1000 ms pause comes from the pool task in handleMessage.
            clearSearchState();
            // 1秒钟后通知重新搜索
            mHandler.sendEmptyMessageDelayed(BleField.BLE_TIME_OUT_START_SEARCH, 0);
        }
    };
    private Runnable bleStartSearchRunnable = new Runnable() {
        @Override
        public void run() {
            // When the adapter is not enabled the scan is skipped, but isSearch stays true until
            // bleRunnable or search(false) clears it.
            if (null != adapter && adapter.isEnabled()) {//此时可能需要确定的蓝牙状态是打开的，而不是正在处于开关中
                if (null == mBluetoothLeScanner) {
                    mBluetoothLeScanner = adapter.getBluetoothLeScanner();
                }
                // A null filter list passes every advertisement to scanCallback, where names are
                // filtered.
                mBluetoothLeScanner.startScan(null, bleScanSettings, scanCallback);
            }
        }
    };
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            ULog.i(TAG, "扫描到的设备信息 . onScanResult is :" + callbackType + ",name:" + result.getDevice().getName()
                    + ",address:" + result.getDevice().getAddress() + ",rssi:" + result.getRssi());
            final BluetoothDevice device = result.getDevice();
            String name = device.getName();
            // Devices without a name, or with any other name, are only logged.
            if (name != null && (name.equals(BleField.EBODY_FAT_SCALE) || name.equals(BleField.EBODY_SCALE))) {
                ULog.i(TAG, "找到脂肪仪蓝牙设备");
                // Stops the scan and cancels the timeout before connecting, so the retry cycle
                // does not run during the connection attempt.
                search(false);
                // Connect to the device

                UtilsThreadPool.addFixedThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String address = device.getAddress();
                        // Runs on a pool thread, so the scan callback returns without waiting for
                        // connectGatt.
                        connect(address);
                    }
                });
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            ULog.i(TAG, "扫描到的设备信息 onBatchScanResults, results size:" + results.size());
            for (ScanResult result : results) {
                ULog.i(TAG, "result info :" + result.getDevice().getName() + ",address:"
                        + result.getDevice().getAddress() + ", rssi:" + result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * 连接设备
     *
     * @param address
     */
    private void connect(String address) {
        // The address comes from a scan result.
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
            return;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false. A client left by an earlier match is closed first, so a repeated
        // scan hit does not leak it.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // mBluetoothGatt is kept for notification setup, writes, disconnect and close. Results
        // arrive in mGattCallback.
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    // Various callback methods defined by the BLE API.
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // isConnect becomes true before discovery, so a search(true) call from now on returns
            // at once. discoverServices leads to onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnect = true;
                if (null != gatt) {
                    // Attempts to discover services after successful connection.
                    gatt.discoverServices();
                    ULog.i(TAG, "脂肪设备连接成功");
                } else {
                    ULog.i(TAG, "mBluetoothGatt为空");
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ULog.i(TAG, "脂肪设备断开连接");
                // Clearing the flag lets search(true) scan again after a disconnect.
                isConnect = false;
                sendBroadcast(mContext, BleAction.ACTION_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // Other status values leave gattService unset, so writeByte cannot be used.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.i(TAG, "发现蓝牙服务");
                //开始通知数据；
                if (null == gatt) {
                    gatt.disconnect();
                    gatt.close();
                } else {
                    UtilsThreadPool.addFixedThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners receive ACTION_FIND_SERVICE and ACTION_CONNECTED before
                            // the notification setup below has been sent.
                            isNowNotify = true;
                            sendBroadcast(mContext, BleAction.ACTION_FIND_SERVICE);
                            sendBroadcast(mContext, BleAction.ACTION_CONNECTED);
                            // Storing the service here is what allows later writeByte calls.
                            gattService = gatt.getService(BleField.ZHIFANG_SERVICE);
                            bluetoothGattCharacteristicRead = gattService.getCharacteristic(BleField.ZHIFANG_read);
                            // A successful descriptor write is reported in onDescriptorWrite;
                            // after that, notifications arrive in onCharacteristicChanged.
                            setCharacteristicNotification(bluetoothGattCharacteristicRead, true);
                        }
                    });

                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            ULog.i(TAG, "得到可以写的UUID=" + descriptor.getCharacteristic().getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ULog.i(TAG, "数据发生变化通知");
            String data = "";
            // Each byte is masked to 0–255 and followed by a slash, so bytes 0x01 and 0xFF give
            // "1/255/".
            for (int i = 0; i < characteristic.getValue().length; i++) {
                data = data + (characteristic.getValue()[i] & 0xFF) + "/";
            }
            receiveData = data;
            ULog.i(TAG, "receiveData = " + receiveData);
            // receiveData is updated for any characteristic, but a broadcast is sent only for
            // UUID_ZHIFANG_READ.
            if (BleField.UUID_ZHIFANG_READ.equals(characteristic.getUuid())) {
                sendBroadcast(mContext, BleAction.ACTION_ZHIFANG_DATA, receiveData);
            }
        }
    };

    /**
     * Notifications need two steps: enable them locally on the client, then write the client
     * characteristic configuration descriptor on the device. Without a client, neither step is
     * taken.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if ((null == adapter) || (null == mBluetoothGatt)) {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
        boolean isNotify = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        ULog.i(TAG, "设定通知是否成功 isNotify = " + isNotify);
        // 0x2902 is the standard client characteristic configuration descriptor. If the
        // characteristic has none, only the local enable is done.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (null != descriptor) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean isWrite = mBluetoothGatt.writeDescriptor(descriptor);
            ULog.i(TAG, "设定通知写入否成功 isWrite = " + isWrite);
        }
    }

    /**
     * Writes the characteristic at once, then writes it again from a new thread 150 ms later. Both
     * writes send whatever value the characteristic holds at that moment.
     */
    public void writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (adapter == null || mBluetoothGatt == null) {
            ULog.i(TAG, "蓝牙适配器没有初始化");
            return;
        }
        // Call the bluetoothGattCharacteristic for this characteristic
        boolean isWrite = mBluetoothGatt.writeCharacteristic(characteristic);
        ULog.i(TAG, "是否写入指令成功 isWrite = " + isWrite);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reads mBluetoothGatt again after the sleep, so it uses whichever client is
                // current at that time.
                boolean isTwoWrite = mBluetoothGatt.writeCharacteristic(characteristic);
                ULog.i(TAG, "是否写入指令成功 isTwoWrite = " + isTwoWrite);

            }
        }).start();


    }

    // 人体成分写入单笔指令
    public void writeByte(byte[] sendData, int num) {
        // The write characteristic is looked up again from gattService on each call. If it is
        // missing, nothing is sent.
        ULog.i(TAG, " writeByte  bluetoothGattCharacteristicWrite=" + bluetoothGattCharacteristicWrite);
        bluetoothGattCharacteristicWrite = gattService.getCharacteristic(BleField.ZHIFANG_write);
        ULog.i(TAG, "得到写的特征");
        if (bluetoothGattCharacteristicWrite != null) {
            bluetoothGattCharacteristicWrite.setValue(sendData);
            writeCharacteristic(bluetoothGattCharacteristicWrite);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The disconnect is reported through onConnectionStateChange, which clears isConnect and
        // broadcasts ACTION_DISCONNECTED.
        if (null != mBluetoothGatt) {
            mBluetoothGatt.disconnect();
        } else {
            ULog.i(TAG, "mBluetoothGatt断开连接为空");
        }
    }

    /**
     * 关闭连接
     */
    public void close() {
        // The field still refers to the closed client after this call.
        if (null != mBluetoothGatt) {
            mBluetoothGatt.close();
        } else {
            ULog.i(TAG, "mBluetoothGatt关闭为空");
        }
    }

    /**
     * 注册蓝牙开关监听广播
     *
     * @param context
     */
    public void registBleState(Context context) {
        // Adapter on/off changes reach mReceiver only after this call. unRegistBleState must be
        // called on a context where it was registered.
        context.registerReceiver(mReceiver, makeBleStateFilter());
    }

    /**
     * 解除注册的蓝牙开关监听广播
     *
     * @param context
     */
    public void unRegistBleState(Context context) {
        context.unregisterReceiver(mReceiver);
    }

    /**
     * @return IntentFilter对象
     */
    private IntentFilter makeBleStateFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields 0, which matches neither STATE_ON nor STATE_OFF, so the
                // intent is ignored.
                final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (blueState == BluetoothAdapter.STATE_ON) {
                    ULog.i(TAG, "蓝牙已打开");
                    if (isBleStateScanle) {
                        // Resets isSearch first, so the guard in search(true) cannot skip the new
                        // scan.
                        clearSearchState();
                        search(true);
                    }
                } else if (blueState == BluetoothAdapter.STATE_OFF) {
                    ULog.i(TAG, "蓝牙已关闭");
                    UToast.ShowShort(context, context.getResources().getString(R.string.ble_close));
                    search(false);
                }
            }
        }
    };

    /**
     * 判断蓝牙是否开启，未开启则打开
     */
    public void checkOpenBle(Context context) {
        // enable() only starts switching the adapter on; the result arrives later as STATE_ON in
        // mReceiver.
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // 直接开启蓝牙
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isOpenBluetooth() {
        // Returns false before init has set bluetoothManager.
        if (null != bluetoothManager) {
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            return mBluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * 发送广播
     *
     * @param context
     * @param action
     */
    private void sendBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送带数据的广播
     *
     * @param context
     * @param action
     * @param data
     */
    private void sendBroadcast(Context context, String action, String data) {
        Intent intent = new Intent();
        // Listeners read the formatted byte string from the ZHIFANG_DATA extra.
        intent.putExtra(BleAction.ZHIFANG_DATA, data);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
