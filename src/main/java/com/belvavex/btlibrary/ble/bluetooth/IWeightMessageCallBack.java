package com.belvavex.btlibrary.ble.bluetooth;

import com.belvavex.btlibrary.ble.IBtMessageCallBack;

/**
 * The scale events plus the way out for the frames WeightDataHandle encodes.
 */
public interface IWeightMessageCallBack extends IBtMessageCallBack {
    void writeData(byte[] sendData);
}
