/*
 * Keeps one shared BLE link: it scans for an advertiser whose name is in a configured list,
 * connects to the first match, finds the configured service, turns on notifications for its read
 * characteristic and reports each step as an app broadcast. init must run first, because every
 * other path uses the adapter, scanner and handler thread it sets up. search(true) posts a scan
 * start and a 5-second timeout on that handler; a match stops the scan and connects on a pool
 * thread, and the GATT callbacks then chain connection, service discovery and notification setup.
 * Connection state lives in isConnect, mBluetoothGatt and gattService, which writeByte reads to
 * send commands, while the adapter-state receiver restarts scanning when Bluetooth comes back on.
 */
package com.taltetix.beitaiyun.as_ble.new_ble;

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
import com.taltetix.beitaiyun.as_ble.help.BleAction;
import com.taltetix.beitaiyun.as_ble.help.BleField;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class BleDevice {

    private static final String TAG = "bleDevice";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static BleDevice bleDevice = null;
    private BluetoothAdapter adapter;

    private BluetoothLeScanner mBluetoothLeScanner = null;
    private ScanSettings bleScanSettings = null;

    /**
     * Scan window in milliseconds; bleRunnable stops the scan once it has elapsed.
     */
    private static final int BLE_TIME_OUT = 5000;
    private static final int BLE_START_SEARCH = 1000;

    private HandlerThread thread;
    private Handler mHandler;
    private Context mContext;
    /**
     * True from search(true) until clearSearchState, so a second search(true) call cannot start an
     * overlapping scan.
     */
    private boolean isSearch = false;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set by onConnectionStateChange; while true, search(true) does nothing.
     */
    public boolean isConnect =false;
    private BluetoothManager bluetoothManager;

    /**
     * Last notification payload as slash-separated unsigned bytes; null until the first
     * notification arrives.
     */
    private String receiveData  = null;

    /**
     * Set to true just before the connected broadcasts, once notification setup has been
     * requested.
     */
    public boolean isNowNotify =false;

    private UUID readUuid,writeUuid;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead,bluetoothGattCharacteristicWrite;

    private List<String> deviceNameList;
    private UUID serviceUuid;

    /**
     * Gate for scanning: while false, neither search(true) nor the adapter-on broadcast starts a
     * scan.
     */
    public boolean isBleStateScanle =true;

    private BleDevice() {

    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from creating two instances.
     */
    public static BleDevice getInstance() {
        if (bleDevice == null) {
            synchronized (BleDevice.class) {
                if (bleDevice == null) {
                    bleDevice = new BleDevice();
                }
            }
        }
        return bleDevice;
    }

    /**
     * Stores the UUIDs and name list used for matching and lookup, then builds the adapter,
     * scanner and a dedicated handler thread on which all scan timers run.
     */
    public void init(Context context,UUID serviceUuid,UUID readUuid,UUID writeUuid,List<String> deviceNameList) {
        this.serviceUuid = serviceUuid;
        this.readUuid = readUuid;
        this.writeUuid = writeUuid;
        this.deviceNameList = deviceNameList;
        mContext = context;
        bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        mBluetoothLeScanner = adapter.getBluetoothLeScanner();

        // Low-latency mode scans most aggressively, which suits a short 5-second window.
        bleScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case BleField.BLE_DEVICE_ADDRESS:
                        String s = (String) msg.obj;
                        break;
                    // Sent 1 s after a timed-out scan; it does not rescan itself, but broadcasts
                    // BLE_NOT_SEARCH so the receiving screens can decide to call search again.
                    case BleField.BLE_TIME_OUT_START_SEARCH:
                        UtilsThreadPool.addFixedThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                ULog.i(TAG, "1 秒过,重新开始扫描");
                                sendBroadcast(mContext,BleAction.BLE_NOT_SEARCH);
                            }
                        });
                        break;
                }
            }
        };

    }

    /**
     * 开始还是停止扫描Ble
     */
    public void search(boolean enable) {
        // Scanning starts only when all three checks pass: not connected, scanning allowed, and no
        // scan already running; otherwise the call is ignored.
        if (enable) {
            ULog.i(TAG, "蓝牙扫描 isConnect = " + isConnect);
            if (!isConnect) {
                ULog.i(TAG, "蓝牙扫描 isBleStateScanle = " + isBleStateScanle);
                if (isBleStateScanle) {
                    ULog.i(TAG, "蓝牙扫描 isSearch = " + isSearch);
                    if (!isSearch) {
                        isSearch = true;
                        ULog.i(TAG, "开始搜索蓝牙设备");
                        // Drops any pending timeout or rescan message from an earlier round so
                        // only this round's timer stays armed.
                        mHandler.removeCallbacksAndMessages(null);
                        // The timeout is posted before the start so a scan is never running
                        // without its stop timer.
                        mHandler.postDelayed(bleRunnable, BLE_TIME_OUT);
                        mHandler.post(bleStartSearchRunnable);
                    }
                }
            }
        } else {
            clearSearchState();
        }
    }

    //5秒钟计时停止扫描蓝牙
    private Runnable bleRunnable = new Runnable() {
        @Override
        public void run() {
            ULog.i(TAG, "5秒钟计时未扫描到Ble设备 停止扫描");
            // clearSearchState removes every handler message, so it must run before the rescan
            // message is queued or that message would be cancelled too.
            clearSearchState();
            mHandler.sendEmptyMessageDelayed(BleField.BLE_TIME_OUT_START_SEARCH,1000);
        }
    };

    /**
     * Stops the scan and resets isSearch; stopScan is skipped when the adapter is off, but the
     * flag and pending messages are still cleared.
     */
    private void clearSearchState(){
        isSearch = false;
        if (adapter != null && adapter.isEnabled()) {
            if (mBluetoothLeScanner == null) {
                mBluetoothLeScanner = adapter.getBluetoothLeScanner();
            }
            mBluetoothLeScanner.stopScan(scanCallback);
        }
        // Cancels the scan timeout and any queued rescan message along with everything else on the
        // handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Runnable bleStartSearchRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-fetches the scanner if init found none, since getBluetoothLeScanner can return
            // null while Bluetooth is off.
            if (adapter != null && adapter.isEnabled()) {
                if (mBluetoothLeScanner == null) {
                    mBluetoothLeScanner = adapter.getBluetoothLeScanner();
                }
                // No filter list is passed, so every advertiser is reported and name matching
                // happens in onScanResult.
                mBluetoothLeScanner.startScan(null, bleScanSettings, scanCallback);
            }
        }
    };

    /**
     * 扫描监听
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            ULog.i(TAG, "扫描到的设备信息 . onScanResult is :" + callbackType +
                    ",name:" + result.getDevice().getName() +
                    ",address:" + result.getDevice().getAddress() +
                    ",rssi:" + result.getRssi());

            final BluetoothDevice device = result.getDevice();
            final String deviceName = device.getName();

            // Advertisers without a name are never matched.
            if (deviceName != null) {

                boolean isFindDevice = false;
                // Match is an exact, case-sensitive comparison against each configured name.
                for (String name: deviceNameList){
                    if (deviceName.equals(name)){
                        isFindDevice = true;
                        break;
                    }
                }
                if(isFindDevice){
                    ULog.i(TAG, "找到蓝牙设备,开始停止扫描并连接");
                    // The extra carries the last notification string, which is null if nothing has
                    // been received yet.
                    sendBroadcast(mContext, BleAction.ACTION_SEARCH_BLE,receiveData);

                    // Stops the scan and clears the 5-second timeout so no rescan message follows
                    // a match.
                    search(false);
                    // Connecting runs on a pool thread, off the scan callback.
                    UtilsThreadPool.addFixedThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            String address = device.getAddress();
                            connect(address);
                        }
                    });
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            ULog.i(TAG, "扫描到的设备信息 onBatchScanResults, results size:" + results.size());
            for (ScanResult item : results) {
                ULog.i(TAG, "result info :" + item.getDevice().getName() +
                        ",address:" + item.getDevice().getAddress() + ", rssi:" + item.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };


    /**
     * 连接BleDevice
     */
    private void connect(String address) {
        // The address comes from a scan result, so it is a valid hardware address for
        // getRemoteDevice.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            ULog.i(TAG, "得到的蓝牙设备为空");
            return;
        }
        // autoConnect false asks for a direct connection attempt. Each call closes the previous
        // client before replacing mBluetoothGatt.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * 监听连接状态
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ULog.i(TAG,"蓝牙连接状态 status = "+status +" newState = "+newState);
            // discoverServices is called on the stored client rather than the gatt argument;
            // onServicesDiscovered continues the setup.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnect = true;
                if (mBluetoothGatt != null) {
                    ULog.i(TAG, "蓝牙设备连接成功");
                    mBluetoothGatt.discoverServices();
                } else {
                    ULog.i(TAG, "mBluetoothGatt为空");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ULog.i(TAG, "蓝牙设备断开连接");
                // The client is not closed here; the next connect call closes it before opening a
                // new one.
                isConnect = false;
                sendBroadcast(mContext, BleAction.ACTION_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            ULog.i(TAG,"蓝牙发现服务状态 status = "+status);
            // On a failed discovery nothing is broadcast, so the link stays connected without a
            // service.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ULog.i(TAG, "发现蓝牙服务");
                if (mBluetoothGatt == null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    return;
                }

                ULog.i(TAG, "服务UUID = "+serviceUuid);
                gattService = mBluetoothGatt.getService(serviceUuid);
                ULog.i(TAG, "gattService = "+gattService);
                // A device with a listed name but without the service is dropped; the screens
                // rescan on the disconnect.
                if (gattService == null) {
                    mBluetoothGatt.disconnect();
                    return;
                }

                ULog.i(TAG, "读UUID = "+readUuid);
                // The read characteristic is taken from the service found with serviceUuid;
                // writeByte looks up the write characteristic separately on each call.
                bluetoothGattCharacteristicRead = gattService.getCharacteristic(readUuid);
                ULog.i(TAG, "bluetoothGattCharacteristicRead = "+bluetoothGattCharacteristicRead);
                setCharacteristicNotification(bluetoothGattCharacteristicRead, true);
                // Broadcasts go out from a pool thread after notification setup has been
                // requested, not after onDescriptorWrite confirms it.
                UtilsThreadPool.addFixedThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        isNowNotify = true;
                        sendBroadcast(mContext, BleAction.ACTION_CONNECTED);
                        sendBroadcast(mContext, BleAction.ACTION_FIND_SERVICE);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            ULog.i(TAG,"得到可以写的UUID="+descriptor.getCharacteristic().getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ULog.i(TAG,"数据发生变化通知" );
            // Each byte becomes its unsigned decimal value followed by a slash, e.g. bytes 0x01,
            // 0xFF give "1/255/".
            String data ="";
            for(int i =0;i<characteristic.getValue().length;i++){
                data+= (characteristic.getValue()[i]&0xff)+"/";
            }
            receiveData = data;
            ULog.i(TAG,"receiveData = "+receiveData );
            // receiveData is updated for every characteristic, but only changes on
            // BleField.UUID_READ are broadcast.
            if (BleField.UUID_READ.equals(characteristic.getUuid())) {
                sendBroadcast(mContext,BleAction.ACTION_ZHIFANG_DATA,receiveData);
            }
        }
    };

    /**
     * 写入数据  设置 CharacteristicNotification
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Does nothing before a connection exists, since mBluetoothGatt is set only by connect.
        if ((adapter == null) || (mBluetoothGatt == null)) {
            ULog.i(TAG, "蓝牙适配器是空的或者未连接成功");
            return;
        }
        // This registers notifications only locally; the peer starts sending after the descriptor
        // write below.
        boolean isNotify = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        ULog.i(TAG,"设定通知是否成功 isNotify = "+isNotify);
        // Standard Client Characteristic Configuration descriptor; if the characteristic lacks it,
        // only the local registration happens.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if(descriptor != null){
            // The descriptor is written with the enable-notification value; the outcome is logged
            // in onDescriptorWrite.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean isWrite = mBluetoothGatt.writeDescriptor(descriptor);
            ULog.i(TAG,"设定通知写入否成功 isWrite = "+isWrite);
        }
    }

    /**
     * 写指令
     * @param characteristic
     */
    public void writeCharacteristic(final BluetoothGattCharacteristic characteristic){
        if ((adapter == null) || (mBluetoothGatt == null)) {
            ULog.i(TAG, "蓝牙适配器没有初始化");
            return;
        }

        // The same characteristic value is written twice: once here, and again 150 ms later on a
        // new thread, which sets this value again in case a later writeByte changed it.
        final byte[] value = characteristic.getValue();
        // The value is captured first so the delayed second write sends the same bytes even if the
        // shared characteristic object is changed meanwhile.
        boolean isWrite = mBluetoothGatt.writeCharacteristic(characteristic);
        ULog.i(TAG,"是否写入指令成功 isWrite = "+isWrite);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the trace is printed and the second write goes
                    // out at once.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                characteristic.setValue(value);
                boolean isTwoWrite = mBluetoothGatt.writeCharacteristic(characteristic);
                ULog.i(TAG,"是否写入指令成功 isTwoWrite = "+isTwoWrite);
            }
        }).start();
    }

    public void writeByte(byte[] sendData, int index) {
        ULog.i(TAG," writeByte  bluetoothGattCharacteristicWrite="+bluetoothGattCharacteristicWrite);
        // Returns silently until service discovery has stored gattService.
        if (gattService == null) {
            return;
        }
        // Looked up on every call, so a missing write characteristic makes the call a silent
        // no-op.
        bluetoothGattCharacteristicWrite = gattService.getCharacteristic(writeUuid);
        ULog.i(TAG,"得到写的特征");
        if (bluetoothGattCharacteristicWrite == null) {
            return;
        }
        bluetoothGattCharacteristicWrite.setValue(sendData);
        writeCharacteristic(bluetoothGattCharacteristicWrite);
    }

    /**
     * Only disconnects; the client stays open so onConnectionStateChange can still report
     * STATE_DISCONNECTED and send its broadcast.
     */
    public void disconnect() {
        if(mBluetoothGatt!=null){
            mBluetoothGatt.disconnect();
        }else {
            ULog.i(TAG,"mBluetoothGatt断开连接为空");
        }
    }

    /**
     * Releases the GATT client; after this, the stored client must not be used again until connect
     * replaces it.
     */
    public void close() {
        if(mBluetoothGatt!=null){
            mBluetoothGatt.close();
        }else {
            ULog.i(TAG,"mBluetoothGatt关闭为空");
        }
    }

    /**
     * No target package is set, so this broadcast is implicit, unlike the overload below.
     */
    private void sendBroadcast(Context context,String action){
        final Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * setPackage limits delivery to receivers in this app; the payload goes under
     * BleAction.ZHIFANG_DATA.
     */
    private void sendBroadcast(Context context,String action,String data){
        final Intent intent = new Intent();
        intent.putExtra(BleAction.ZHIFANG_DATA,data);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }



    /**
     * 注册蓝牙状态监听
     */
    public void registBleState(Context context){
        // Must be paired with unRegistBleState on the same context; both use the one mReceiver
        // field.
        context.registerReceiver(mReceiver,makeBleStateFilter());
    }

    /**
     * 取消注册蓝牙状态监听
     */
    public void unRegistBleState(Context context){
        context.unregisterReceiver(mReceiver);
    }
    private IntentFilter makeBleStateFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    private BroadcastReceiver mReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // Defaults to 0 when the extra is missing, which matches neither state below, so
                // nothing happens.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
                if(blueState == BluetoothAdapter.STATE_ON){
                    ULog.i(TAG,"蓝牙已打开");
                    if(isBleStateScanle) {
                        // Clears a stale isSearch first so that search(true) is not blocked by a
                        // scan that ended when the adapter went off.
                        clearSearchState();
                        search(true);
                    }
                }else if(blueState == BluetoothAdapter.STATE_OFF){
                    ULog.i(TAG,"蓝牙已关闭");
                    // When the adapter is off, clearSearchState skips stopScan and only resets the
                    // flag and pending messages.
                    UToast.ShowShort(context,context.getResources().getString(R.string.ble_close));
                    search(false);
                }
            }
        }
    };

    /**
     * 判断是否打开蓝牙
     */
    public boolean isOpenBluetooth() {
        // Returns false before init, since bluetoothManager is set only there.
        boolean Open =false;
        if(bluetoothManager!=null){
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            Open = mBluetoothAdapter.isEnabled();
        }
        return Open;
    }

}
