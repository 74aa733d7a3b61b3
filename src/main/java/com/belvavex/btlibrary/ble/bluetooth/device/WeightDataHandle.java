package com.belvavex.btlibrary.ble.bluetooth.device;

import com.belvavex.btlibrary.ble.bean.CustomBean;
import com.belvavex.btlibrary.ble.bluetooth.IWeightMessageCallBack;

/**
 * The body-fat scale's frame format: decodes the scale's frames into IWeightMessageCallBack events
 * and encodes the app's commands, which leave through writeData.
 */
public class WeightDataHandle {
    private final IWeightMessageCallBack callBack;

    public enum WeightUnit {
        KG, LB
    }

    public WeightDataHandle(IWeightMessageCallBack callBack) {
        this.callBack = callBack;
    }

    public void sendSyncSystemClock() {
    }

    public void sendGetVersion() {
    }

    public void sendUserInfo(CustomBean bean) {
    }

    public void sendGetRecord(String btId) {
    }

    public void sendGetRecordAck() {
    }
}
