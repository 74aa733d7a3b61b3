/*
 * Carries out the scale protocol steps that BleAgent forwards. A discovered device stops scanning
 * and starts a connection through the app's Bluetooth listener. A wake event requests the scale
 * version, and a unit-set event syncs the system clock. The version callbacks do nothing, so the
 * chain continues only through events that the scale itself reports.
 */
package com.taltetix.beitaiyun.as_interface.ble.agent_model;

import android.bluetooth.BluetoothDevice;

import com.taltetix.beitaiyun.MyBase;
import com.belvavex.btlibrary.ble.bluetooth.BlueToothMessageListener;
import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.log.ULog;

/**
 * @Title：接口具体实现类
 */
public class BleBusiness implements BleMovie {

    private static final String TAG = "BleBusiness";
    private static BleBusiness bleBusiness;
    private BleBusiness(){

    }
    public static BleBusiness getInstance(){
        if (bleBusiness == null)
            synchronized (BleBusiness.class){
                bleBusiness = new BleBusiness();
            }
        return bleBusiness;
    }

    /**  扫描到返回的设备  */
    @Override
    public void onDiscoveredBle(BluetoothDevice device) {
        // If the app has no listener yet, the discovered device is ignored and scanning keeps
        // running.
        BlueToothMessageListener btMessageListener = MyBase.app.getBtMsgListener();
        if (btMessageListener!=null){
            // Scanning stops before the connection attempt, so further discoveries do not start
            // extra connections.
            btMessageListener.stopScanDevice();
            ULog.i(TAG,"开始连接秤");
            btMessageListener.startConnectDevice(device);
        }

    }
    @Override
    public void onScaleWake(WeightDataHandle weightDataHandle) {
        // Waking the scale triggers the version request, which begins the handshake.
        weightDataHandle.sendGetVersion();
    }

    @Override
    public void onGotScaleVersion(WeightDataHandle weightDataHandle, int scaleVer) {
    }

    @Override
    public void onGotBleVersion(int bleVer) {
    }

    @Override
    public void onUnitSet(WeightDataHandle weightDataHandle) {
        // After the unit is set, the scale's clock is synchronised with the system clock.
        weightDataHandle.sendSyncSystemClock();
    }
}
