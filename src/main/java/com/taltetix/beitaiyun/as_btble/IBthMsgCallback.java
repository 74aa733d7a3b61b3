package com.taltetix.beitaiyun.as_btble;

/**
 * Description 用于蓝牙通信的业务层回调函数
 */
public interface IBthMsgCallback {
    /**
     * Called with one frame of the device as unsigned decimal bytes separated by spaces, and the
     * thread's BizCode and Models.
     */
    public abstract void OnReceive(String data, int BizCode, int Models);
    public abstract void OnMessage(String msg);
}
