/*
 * Abstract Thread base for asynchronous Bluetooth communication, whose subclasses set up and tear
 * down, take a callback and address, disconnect and write alert levels.
 */
package com.taltetix.beitaiyun.as_btble;

/**
 * Description 蓝牙通讯线程基类，实现异步通讯
 */
public abstract class IBleCommThread extends Thread {
    public boolean isRegist = false;

    public abstract int init();
    public abstract void unInit();

    public abstract void setBthCallBack(IBthMsgCallback func) ;
    public abstract void setBthAddress(String s);
    public abstract String getBthName();
    public abstract void disConnect();

    public abstract void writeLlsAlertLevel(int servId, byte[] data);
}
