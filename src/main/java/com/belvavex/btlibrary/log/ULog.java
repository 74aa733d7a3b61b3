package com.belvavex.btlibrary.log;

import android.util.Log;

/**
 * Library logger. Lines below the minimum level set by setLogMode are dropped.
 */
public class ULog {
    private static volatile int logMode = Log.VERBOSE;

    /**
     * @param mode the lowest android.util.Log level that is printed (1 = all, 6 = errors only)
     */
    public static void setLogMode(int mode) {
        logMode = mode;
    }

    public static void i(String tag, String msg) {
        if (logMode <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logMode <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
