/*
 * Stores the application context in a static field at startup, then picks a log mode and one of
 * three subclass setup hooks from the configured run mode.
 */
package com.belvavex.btlibrary;

import android.app.Application;
import android.content.Context;

import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.AppConfig;

public abstract class MyApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before initModel, so each init hook can already read the static mContext.
        mContext=getApplicationContext();
        initModel();

    }

    private void initModel() {
        // UI_TEST and DEBUG share log mode 1 and differ only in the hook they call, while PRODUCT
        // uses log mode 6.
        switch (AppConfig.mode) {
            case UI_TEST:
                ULog.setLogMode(1);
                initUiModel();
                break;

            case DEBUG:
                ULog.setLogMode(1);
                initDebugModel();
                break;

            case PRODUCT:
                ULog.setLogMode(6);
                initProductModel();
                break;

        }
    }

    /**
     * 开发
     */
    protected abstract void initDebugModel();

    /**
     * 产品
     */
    protected abstract void initProductModel();

    /**
     * UI
     */
    protected abstract void initUiModel();


}
