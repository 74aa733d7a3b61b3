/*
 * Returns the Bluetooth comm thread for a business code: code 2 yields a
 * BleBluetoothCommForGeneral built with the context and models, and any other code yields null.
 */
package com.taltetix.beitaiyun.as_btble;

import android.content.Context;

public class BleCommFactory {
    public static IBleCommThread getClassForBluetoothComm(Context ctx, int BizCode, int Models) {
        IBleCommThread bluetoothComm = null;
        switch (BizCode) {
            // 通用业务
            case 2:
                bluetoothComm = new BleBluetoothCommForGeneral(ctx, BizCode, Models);
                break;
        }
        return bluetoothComm;
    }
}
