package com.taltetix.beitaiyun.as_btble;

/**
 * Description 用于蓝牙通信的业务层回调函数
 */
public interface IBthMsgCallback {
    /**
     * Called with the device address, an action id and its flag.
     */
    public abstract void OnReceive(String addr, int actionId, int actionFlag);
    public abstract void OnMessage(String msg);
}
