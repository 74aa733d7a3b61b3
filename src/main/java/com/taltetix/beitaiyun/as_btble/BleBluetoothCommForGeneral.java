package com.taltetix.beitaiyun.as_btble;

import android.content.Context;

/**
 * 通用业务蓝牙通讯线程 (BizCode 2): the weight scale.
 */
public class BleBluetoothCommForGeneral extends IBleCommThread {
    private final Context mContext;
    private final int bizCode;
    private final int models;
    private IBthMsgCallback callback;

    public BleBluetoothCommForGeneral(Context ctx, int BizCode, int Models) {
        this.mContext = ctx;
        this.bizCode = BizCode;
        this.models = Models;
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public void unInit() {
    }

    @Override
    public void setBthCallBack(IBthMsgCallback func) {
        this.callback = func;
    }

    @Override
    public void setBthAddress(String s) {
    }

    @Override
    public String getBthName() {
        return null;
    }

    @Override
    public void disConnect() {
    }

    @Override
    public void writeLlsAlertLevel(int servId, byte[] data) {
    }
}
