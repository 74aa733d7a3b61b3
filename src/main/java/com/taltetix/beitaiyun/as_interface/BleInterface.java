package com.taltetix.beitaiyun.as_interface;

/**
 * A separate type from ble.BleInterface with the same four methods. One cannot stand in for the
 * other.
 */
public interface BleInterface{
    /**  给设备写入字节流接口  */
    void writeByte(byte[] data);
    /**  断开连接接口  */
    void disconnect();
    /**  蓝牙连接接口  */
    void connect();
    /**   关闭接口  */
    void close();
}
