package com.taltetix.beitaiyun.as_interface.observer;

/**
 * 体脂称状态回调类
 */

public interface CharInterface {

    //数据改变时刷新列表数据
    void dataChangeUpdateSqlite();

    //体脂称休眠回调
    void scaleSleep();

    //长时间未测量，设备自动断开
    void scaleDisconnect();

    //体脂称唤醒蓝牙
    void scaleWake();

    //体脂称关机
    void scaleCloseBluetooth();
}
