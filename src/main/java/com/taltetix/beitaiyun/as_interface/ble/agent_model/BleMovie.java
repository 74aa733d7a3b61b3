/*
 * Callback set for scale events, implemented by both BleAgent, which filters and forwards, and
 * BleBusiness, which acts on the events.
 */
package com.taltetix.beitaiyun.as_interface.ble.agent_model;

import android.bluetooth.BluetoothDevice;

import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;

/**
 * @Title：蓝牙接口
 */
public interface BleMovie {

    void onDiscoveredBle(BluetoothDevice device);

    void onScaleWake(WeightDataHandle weightDataHandle);

    void onGotScaleVersion(WeightDataHandle weightDataHandle, int scaleVer);

    void onGotBleVersion(int bleVer);

    void onUnitSet(WeightDataHandle weightDataHandle);
}
