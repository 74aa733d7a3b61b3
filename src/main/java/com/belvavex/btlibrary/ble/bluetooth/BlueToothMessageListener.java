package com.belvavex.btlibrary.ble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;

/**
 * The Bluetooth LE link to the body-fat scale: scan, connect, notifications into WeightDataHandle.
 */
public class BlueToothMessageListener {
    private static BlueToothMessageListener instance;
    private final Context mContext;
    private final WeightDataHandle weightDataHandle;

    private BlueToothMessageListener(Context context, WeightDataHandle weightDataHandle) {
        this.mContext = context.getApplicationContext();
        this.weightDataHandle = weightDataHandle;
    }

    public static synchronized BlueToothMessageListener getInstance(Context context, WeightDataHandle weightDataHandle) {
        if (instance == null) {
            instance = new BlueToothMessageListener(context, weightDataHandle);
        }
        return instance;
    }

    public boolean getConnectState() {
        return false;
    }

    public void startScanDevice() {
    }

    public void stopScanDevice() {
    }

    public void startConnectDevice(BluetoothDevice device) {
    }

    public void disConnectAndStopScan() {
    }

    public void delayDisconnectAndStopScan() {
    }

    public void cancelDelayDisConnectAndStopScan() {
    }

    public void cancelBackgrounded() {
    }

    public void cancelBackgroundedNow() {
    }

    public void setListenerBluetoothState(boolean listen) {
    }

    public void writeLlsAlertLevel(byte[] data) {
    }
}
