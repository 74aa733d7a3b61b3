/*
 * Receives scale Bluetooth events, filters out null inputs and forwards the rest to the
 * BleBusiness singleton. getInstance creates the agent and fetches the business instance together.
 * This means every instance handed out already has its delegate set before any callback runs.
 * Discovery also logs the device's name and address. Bluetooth-version events are accepted but
 * ignored.
 */
package com.taltetix.beitaiyun.as_interface.ble.agent_model;

import android.bluetooth.BluetoothDevice;

import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.log.ULog;

/**
 * @Title：设备管理代理类
 */
public class BleAgent implements BleMovie {
    private static final String TAG = "BleAgent";
    private static BleAgent bleAgent;
    /**
     * Assigned once inside getInstance, right after the agent is created. The forwarding methods
     * below depend on this having happened.
     */
    private static BleBusiness bleBusiness;
    public static BleAgent getInstance(){
        if (bleAgent == null)
            synchronized (BleAgent.class){
                if (bleAgent == null){
                    bleAgent = new BleAgent();
                    bleBusiness = BleBusiness.getInstance();
                }
            }
        return bleAgent;
    }
    private BleAgent(){
    }


    @Override
    public void onDiscoveredBle(BluetoothDevice device) {
        // A null device is only logged and never reaches BleBusiness, so downstream code can
        // assume it has a device.
        if (device!=null){
            String scanName = device.getName() ;
            String scanMac = device.getAddress() ;
            ULog.i(TAG,"扫到的秤 名称="+scanName+" MAC="+ scanMac);
            bleBusiness.onDiscoveredBle(device);
        }
        else ULog.i(TAG,"扫到的Device为null");
    }

    @Override
    public void onScaleWake(WeightDataHandle weightDataHandle) {
        // A null handle is silently dropped. BleBusiness calls methods on the handle, so
        // forwarding null would fail there.
        if(weightDataHandle!=null)
            bleBusiness.onScaleWake(weightDataHandle);
    }

    @Override
    public void onGotScaleVersion(WeightDataHandle weightDataHandle, int scaleVer) {
        if(weightDataHandle!=null)
            bleBusiness.onGotScaleVersion(weightDataHandle,scaleVer);
    }

    /**
     * Left as a no-op, and it is not forwarded.
     */
    @Override
    public void onGotBleVersion(int bleVer) {
    }

    @Override
    public void onUnitSet(WeightDataHandle weightDataHandle) {
        if(weightDataHandle!=null){
            ULog.i(TAG,"开始下发同步时钟");
            bleBusiness.onUnitSet(weightDataHandle);
        }
    }


}
