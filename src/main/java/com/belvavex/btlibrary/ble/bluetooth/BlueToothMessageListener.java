/*
 * Drives a scale link from scan through to frame delivery. startScanDevice reports each advert
 * with a matching name through onDiscovered; the app then calls startConnectDevice. On link-up,
 * services are discovered, the write characteristic is stored and notifications are enabled on the
 * notify characteristic. Only when that descriptor write completes does isConnect become true and
 * onDeviceConnected fire. Incoming frames are copied and posted to the main thread into
 * WeightDataHandle.onReceiveData, while writeLlsAlertLevel sends frames out. The GATT fields are
 * shared between the caller and the GATT callback threads. State flags and app callbacks are
 * changed from main-thread posts.
 */
package com.belvavex.btlibrary.ble.bluetooth;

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
import android.os.Looper;

import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.ble.common.BleField;
import com.belvavex.btlibrary.log.ULog;

import java.util.UUID;

/**
 * The Bluetooth LE link to the body-fat scale: scan, connect, notifications into WeightDataHandle.
 * The scale advertises SCALE_NAME and offers UUID_SERVICE with UUID_NOTIFY (its frames) and
 * UUID_WRITE (the app's frames). Link events and frames reach the handle's callback on the main
 * thread.
 */
public class BlueToothMessageListener {
    private static final String TAG = "BlueToothMessageListener";

    /**
     * The advertised name must match exactly; devices that advertise no name never match.
     */
    public static final String SCALE_NAME = "BT-Fat-Scale";
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor. Writing ENABLE_NOTIFICATION_VALUE
     * to it makes the scale send notifications.
     */
    private static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * How long the link stays up after the app went to the background.
     */
    private static final long BACKGROUND_DISCONNECT_DELAY = 30000;

    /**
     * One listener per WeightDataHandle, replaced when a different handle is passed in.
     */
    private static BlueToothMessageListener instance;
    private final Context mContext;
    private final WeightDataHandle weightDataHandle;
    /**
     * Runs posted work on the main thread, so flag changes and app callbacks happen in one order
     * there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because it is set by the calling thread and read or cleared in GATT callbacks.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Becomes true only after notifications are enabled, not when the link first comes up.
     */
    private boolean isConnect = false;
    private boolean isScanning = false;
    private boolean isBackgrounded = false;
    /**
     * Tracks registration so the receiver is never registered twice, and never unregistered while
     * unregistered (which would throw IllegalArgumentException).
     */
    private boolean isListenBluetoothState = false;

    private BlueToothMessageListener(Context context, WeightDataHandle weightDataHandle) {
        // The application context keeps this long-lived singleton from holding on to an activity.
        this.mContext = context.getApplicationContext();
        this.weightDataHandle = weightDataHandle;
    }

    /**
     * A new handle comes with a new application object, so the listener is built again for it.
     */
    public static synchronized BlueToothMessageListener getInstance(Context context, WeightDataHandle weightDataHandle) {
        // Handles are compared by identity, so an equal but different handle still builds a new
        // listener.
        if (instance == null || instance.weightDataHandle != weightDataHandle) {
            instance = new BlueToothMessageListener(context, weightDataHandle);
        }
        return instance;
    }

    public boolean getConnectState() {
        return isConnect;
    }

    public void startScanDevice() {
        BluetoothAdapter adapter = getAdapter();
        // A running scan, a missing adapter or Bluetooth being off makes this return silently.
        if (isScanning || adapter == null || !adapter.isEnabled()) {
            return;
        }
        ULog.i(TAG, "开始扫描新版秤");
        isScanning = true;
        // With no filters, every advertiser is reported, and the name check happens in
        // scanCallback.
        adapter.getBluetoothLeScanner().startScan(null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
    }

    public void stopScanDevice() {
        if (!isScanning) {
            return;
        }
        ULog.i(TAG, "停止扫描新版秤");
        isScanning = false;
        BluetoothAdapter adapter = getAdapter();
        // If Bluetooth is already off, there is no scanner to stop. isScanning is still cleared,
        // so a later start is not blocked.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    public void startConnectDevice(BluetoothDevice device) {
        ULog.i(TAG, "开始连接新版秤 " + device.getAddress());
        // Any earlier GATT client is closed first, so at most one connection is held. autoConnect
        // false means one direct attempt.
        closeGatt();
        // onConnectionStateChange compares against this object to ignore disconnects from older
        // clients.
        mBluetoothGatt = device.connectGatt(mContext, false, gattCallback);
    }

    public void disConnectAndStopScan() {
        stopScanDevice();
        // Read once into a local so a concurrent closeGatt cannot null it between the check and
        // the call.
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            // Only starts the disconnect. Closing, clearing isConnect and onDisConnected follow
            // from the disconnected callback.
            gatt.disconnect();
        }
    }

    /**
     * The app went to the background: the link is dropped after BACKGROUND_DISCONNECT_DELAY unless
     * the app comes back first.
     */
    public void delayDisconnectAndStopScan() {
        isBackgrounded = true;
        // Removing the runnable before posting restarts a single timer instead of stacking them.
        // For example, backgrounding at 0 s and again at 10 s disconnects at 40 s.
        mHandler.removeCallbacks(backgroundDisconnect);
        mHandler.postDelayed(backgroundDisconnect, BACKGROUND_DISCONNECT_DELAY);
    }

    public void cancelDelayDisConnectAndStopScan() {
        // Only drops the timer; isBackgrounded keeps its value.
        mHandler.removeCallbacks(backgroundDisconnect);
    }

    /**
     * The app is in the foreground again: a pending delayed disconnect no longer applies.
     */
    public void cancelBackgrounded() {
        // A still-queued timer then runs but does nothing, because it checks this flag.
        isBackgrounded = false;
    }

    /**
     * As cancelBackgrounded, and the pending delayed disconnect is dropped at once.
     */
    public void cancelBackgroundedNow() {
        cancelBackgrounded();
        cancelDelayDisConnectAndStopScan();
    }

    public void setListenerBluetoothState(boolean listen) {
        if (listen == isListenBluetoothState) {
            return;
        }
        isListenBluetoothState = listen;
        if (listen) {
            mContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else {
            mContext.unregisterReceiver(bluetoothStateReceiver);
        }
    }

    /**
     * Writes one frame to the scale.
     */
    public void writeLlsAlertLevel(byte[] data) {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        // Both are set only after discovery found the scale's service. Before that, frames are
        // logged and dropped.
        if (gatt == null || characteristic == null) {
            ULog.i(TAG, "新版秤未连接，数据未发送");
            return;
        }
        characteristic.setValue(data);
        gatt.writeCharacteristic(characteristic);
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void closeGatt() {
        BluetoothGatt gatt = mBluetoothGatt;
        // The field is cleared before close, so a late disconnect of this client sees a different
        // mBluetoothGatt and is ignored.
        mBluetoothGatt = null;
        writeCharacteristic = null;
        if (gatt != null) {
            gatt.close();
        }
    }

    private final Runnable backgroundDisconnect = new Runnable() {
        @Override
        public void run() {
            if (isBackgrounded) {
                ULog.i(TAG, "后台超时，断开新版秤");
                disConnectAndStopScan();
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // isScanning filters results that arrive after stopScanDevice. Repeated adverts raise
            // onDiscovered again for the same device.
            if (isScanning && SCALE_NAME.equals(device.getName())) {
                weightDataHandle.getCallBack().onDiscovered(device);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                ULog.i(TAG, "新版秤已连接，查找服务");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The disconnect handling is posted to the main thread, so flag and field changes
                // happen there alongside the other state updates.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A disconnect from a replaced or already closed client changes no state
                        // and raises no onDisConnected.
                        if (gatt != mBluetoothGatt) {
                            return;
                        }
                        closeGatt();
                        isConnect = false;
                        weightDataHandle.getCallBack().onDisConnected();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID_SERVICE);
            if (service == null) {
                ULog.i(TAG, "新版秤没有服务 " + UUID_SERVICE);
                // Dropping the link leads to the disconnected branch, which closes and reports it.
                gatt.disconnect();
                return;
            }
            writeCharacteristic = service.getCharacteristic(UUID_WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_NOTIFY);
            // Both steps are needed: the local call routes notifications to this callback, and the
            // descriptor write switches them on at the scale.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CCCD);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The descriptor written above is the only one written here, so its completion marks
            // the link ready for frames.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isConnect = true;
                    weightDataHandle.getCallBack().onDeviceConnected();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (UUID_NOTIFY.equals(characteristic.getUuid())) {
                // Copied because the characteristic's value can be replaced by the next
                // notification before the posted runnable reads it.
                final byte[] data = characteristic.getValue().clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        weightDataHandle.onReceiveData(data);
                    }
                });
            }
        }
    };

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of ERROR makes a missing extra match neither branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                ULog.i(TAG, "蓝牙已关闭");
                // Scanning ends with the adapter, so the flag is cleared to let a later
                // startScanDevice run.
                isScanning = false;
                weightDataHandle.getCallBack().onBluetoothClosed();
            } else if (state == BluetoothAdapter.STATE_ON) {
                ULog.i(TAG, "蓝牙已打开");
                weightDataHandle.getCallBack().onBluetoothOpened();
                // When BleField.isBluetoothOpenSearch is set, scanning restarts on its own as soon
                // as Bluetooth turns on.
                if (BleField.isBluetoothOpenSearch) {
                    startScanDevice();
                }
            }
        }
    };
}
