/*
 * Receives the scale's events. WeightDataHandle raises the wake, sleep, version, clock, time-set,
 * unit, weight and history events from decoded frames. BlueToothMessageListener raises discovery,
 * connection and Bluetooth on/off.
 */
package com.belvavex.btlibrary.ble;

import android.bluetooth.BluetoothDevice;

import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.ble.bean.TimeBean;
import com.belvavex.btlibrary.ble.bean.WeightBean;
import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;

/**
 * Events of the body-fat scale, as WeightDataHandle and BlueToothMessageListener raise them.
 */
public interface IBtMessageCallBack {
    void onScaleWake();

    void onScaleSleep();

    void onDiscovered(BluetoothDevice device);

    void onDisConnected();

    void onDeviceConnected();

    void onGotScaleVersion(int scaleVer);

    void onBleVersionGot(int bleVer);

    /**
     * Despite its name, weekOfYear carries the frame's weekday byte (1 Sunday to 7 Saturday), not
     * a week number. Year is the full two-byte value.
     */
    void onGotScaleClock(int year, int month, int date, int hour, int minute, int second, int weekOfYear);

    void onFatMeasureResult(FatResultBean fatResultBean);

    /**
     * Fired for every live reading while the weight is still changing; the settled value comes
     * with onFatMeasureResult.
     */
    void onWeightMeasureResult(WeightBean weightBean);

    void onReceiveHistoryRecord(FatResultBean fatResultBean);

    void onHistoryUploadDone();

    void onWeightOverLoad();

    void onLowPower();

    void onFatMeasureError(int type);

    void onOtaUpgradeReady(boolean isReady);

    void onUpgradeResponse(int pkgNo, boolean result);

    void onUpgradeResult(int result, int type);

    void onListUpdate();

    /**
     * Unit byte 1 gives LB; any other value gives KG.
     */
    void onUnitSet(WeightDataHandle.WeightUnit weightUnit);

    /**
     * Fired when the scale answers the phone's clock sync.
     */
    void onTimeSet(TimeBean bean);

    void onGotLastRecordEmpty();

    void onBluetoothClosed();

    void onBluetoothOpened();
}
