/*
 * Answers two connectivity questions through ConnectivityManager: whether a network is usable, and
 * whether Wi-Fi is connected. Both take a Context and query the system service again on every
 * call.
 */
package com.taltetix.beitaiyun.as_net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belvavex.btlibrary.log.ULog;

/**
 * 工具类:网络情况的检查
 */
public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts as true and stays true when the device reports no mobile network info, or when
        // the mobile subtype is non-zero. Only subtype 0 leads to a check of the active network.
        boolean result = true;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 获取手机网络的信息
        ULog.i(TAG, "--------info---------" + info);
        if (info != null) {
            int type = info.getSubtype();//当前使用2G/3G/4G网络
            ULog.i(TAG, "--------type---------" + type);
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN://0
                    // With subtype 0, the answer comes from the active network, whatever its type.
                    // Available gives true, and no active network gives false.
                    NetworkInfo infos = connMgr.getActiveNetworkInfo();
                    if (infos != null) {
                        ULog.i(TAG, "--------infos.isAvailable()---------" + infos.isAvailable());
                        result = infos.isAvailable();
                    } else {
                        result = false;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * 判断 当前wifi 是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        // A null context, or no Wi-Fi info from the system, returns false instead of throwing.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }
}
