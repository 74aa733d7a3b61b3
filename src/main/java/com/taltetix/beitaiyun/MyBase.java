/*
 * Android application object that sets a default font, keeps a static reference to itself and
 * wires the Bluetooth scale stack. Either init hook builds the same chain: exception handler, fat
 * algorithm builder, a WeightDataHandle fed by the inner btMsgCallBack, then the listener
 * singleton built on that handle. Scale events reach btMsgCallBack, which logs some of them and
 * forwards each to the one IBtMessageCallBack last registered through setCurrentCallBack. Outgoing
 * bytes go back out through the listener after a short delay on a worker thread. When every UI
 * component is hidden, the listener is asked to delay-disconnect and stop scanning.
 */
package com.taltetix.beitaiyun;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentCallbacks2;

import com.taltetix.beitaiyun.as_model.ModelUpdateInfo;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsCsScaleFat;
import com.belvavex.btlibrary.MyApplication;
import com.belvavex.btlibrary.ble.IBtMessageCallBack;
import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.ble.bean.TimeBean;
import com.belvavex.btlibrary.ble.bean.WeightBean;
import com.belvavex.btlibrary.ble.bluetooth.BlueToothMessageListener;
import com.belvavex.btlibrary.ble.bluetooth.IWeightMessageCallBack;
import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.log.AppExceptionHandler;
import com.belvavex.btlibrary.log.ULog;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyBase extends MyApplication {
    private static final String TAG = MyBase.class.getSimpleName();
    /**
     * Assigned only in onCreate, so it stays null until the platform has created this application
     * object.
     */
    public static MyBase app = null;

    public String code = "";
    public boolean isGetCode = false;
    public boolean isUpdate = true;
    public ModelUpdateInfo updateInfo;
    public Object obj;

    /**
     * Built by either init hook; until one of them runs, getWeightDataHandler returns null.
     */
    private WeightDataHandle weightDataHandler = null;
    /**
     * Obtained from the listener singleton; null until an init hook runs, which is why
     * onTrimMemory checks it before use.
     */
    private BlueToothMessageListener btMsgListener;
    /**
     * The single screen-level receiver of scale events; null until first registered, and every
     * forwarder checks it, so events arriving with no receiver are dropped.
     */
    private IBtMessageCallBack btMessageCallBack = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The font config is installed here, once per process, before app is published.
        setTextStyle();
        app = this;
        // Each process start replaces updateInfo with a fresh, empty model.
        updateInfo = new ModelUpdateInfo();
    }

    @Override
    protected void initProductModel() {
        AppExceptionHandler.create(mContext);
        UtilsCsScaleFat.getInstance().initCsAlgoBuilderEx();
        // btMsgCallBack is an instance field initializer, so it is already non-null here even
        // though it is declared further down the class.
        weightDataHandler = new WeightDataHandle(btMsgCallBack);

        // Needs weightDataHandler from the previous line, so these two steps cannot be swapped.
        btMsgListener = BlueToothMessageListener.getInstance(this, weightDataHandler);
    }

    @Override
    protected void initDebugModel() {
        // Performs exactly the steps of initProductModel, so any change to the setup has to be
        // made in both hooks.
        AppExceptionHandler.create(mContext);
        UtilsCsScaleFat.getInstance().initCsAlgoBuilderEx();
        weightDataHandler = new WeightDataHandle(btMsgCallBack);

        btMsgListener = BlueToothMessageListener.getInstance(this, weightDataHandler);
    }

    @Override
    protected void initUiModel() {

    }

    private void setTextStyle() {
        // The font path is an asset path, and R.attr.fontPath is the attribute layouts can use to
        // pick another font per view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/heiti.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is the level reported when the app moves to the background; the
        // null check covers a trim that arrives before an init hook has built the listener.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && btMsgListener != null) {
            ULog.e(TAG, "application to the background.");
            btMsgListener.delayDisconnectAndStopScan();
        }
    }

    public WeightDataHandle getWeightDataHandler() {
        return weightDataHandler;
    }

    /**
     * Device-side callback handed to WeightDataHandle; writeData sends bytes out, and every other
     * method logs optionally and then forwards to btMessageCallBack.
     */
    IWeightMessageCallBack btMsgCallBack = new IWeightMessageCallBack() {
        @Override
        public void writeData(final byte[] sendData) {
            StringBuilder bytesSb = new StringBuilder();
            for (byte b : sendData) {
                // Masking with 0xFF makes bytes print unsigned without zero padding, e.g. byte -1
                // logs as "ff" and byte 5 as "5".
                bytesSb.append(Integer.toHexString(b & 0xFF)).append(" ");
            }
            ULog.i(TAG, "write data to device : " + bytesSb);
            // Each write gets its own thread that waits 100 ms before writing, so the caller is
            // not blocked; when several writes come close together, their order is left to the
            // thread scheduler.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the write below still happens.
                        e.printStackTrace();
                    }
                    // btMsgListener is read when the thread runs, not when writeData was called.
                    btMsgListener.writeLlsAlertLevel(sendData);
                }
            }.start();
        }

        @Override
        public void onScaleWake() {
            ULog.i(TAG, "receive device.");
            if (btMessageCallBack != null) {
                btMessageCallBack.onScaleWake();
            }
        }

        @Override
        public void onScaleSleep() {
            ULog.i(TAG, "receive device sleep.");
            if (btMessageCallBack != null) {
                btMessageCallBack.onScaleSleep();
            }
        }

        @Override
        public void onDiscovered(BluetoothDevice device) {
            // BluetoothDevice.getName can return null, in which case the log shows "null".
            ULog.i(TAG, "found device, deviceName:" + device.getName() + ", mac is :" + device.getAddress());
            if (btMessageCallBack != null) {
                btMessageCallBack.onDiscovered(device);
            }
        }

        @Override
        public void onDisConnected() {
            ULog.i(TAG, "receive device disconnect.");
            if (btMessageCallBack != null) {
                btMessageCallBack.onDisConnected();
            }
        }

        @Override
        public void onDeviceConnected() {
            ULog.i(TAG, "receive device connected.");
            if (btMessageCallBack != null) {
                btMessageCallBack.onDeviceConnected();
            }
        }

        @Override
        public void onGotScaleVersion(int scaleVer) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onGotScaleVersion(scaleVer);
            }
        }

        @Override
        public void onBleVersionGot(int bleVer) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onBleVersionGot(bleVer);
            }
        }

        @Override
        public void onGotScaleClock(int year, int month, int date, int hour, int minute, int second, int weekOfYear) {
            ULog.i(TAG, "获取到时钟信息：" + year + "-" + month + "-" + date + " :" + hour + ":" + minute + ":" + second + " 周几--=" + weekOfYear);
            if (btMessageCallBack != null) {
                btMessageCallBack.onGotScaleClock(year, month, date, hour, minute, second, weekOfYear);
            }
        }

        @Override
        public void onFatMeasureResult(FatResultBean fatResultBean) {
            // toString is called before the null-checked forward, so the bean must be non-null
            // here.
            ULog.i(TAG, "接收到脂肪测量结果：" + fatResultBean.toString());
            if (btMessageCallBack != null) {
                btMessageCallBack.onFatMeasureResult(fatResultBean);
            }
        }

        @Override
        public void onWeightMeasureResult(WeightBean weightBean) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onWeightMeasureResult(weightBean);
            }
        }

        @Override
        public void onReceiveHistoryRecord(FatResultBean fatResultBean) {
            // Same rule as the fat result: a null bean would fail in this log line, before
            // forwarding.
            ULog.i(TAG, "获取到历史数据：" + fatResultBean.toString());
            if (btMessageCallBack != null) {
                btMessageCallBack.onReceiveHistoryRecord(fatResultBean);
            }
        }

        @Override
        public void onHistoryUploadDone() {
            ULog.i(TAG, "接收到历史完毕信号");
            if (btMessageCallBack != null) {
                btMessageCallBack.onHistoryUploadDone();
            }
        }

        @Override
        public void onWeightOverLoad() {
            ULog.i(TAG, "重量过载");
            if (btMessageCallBack != null) {
                btMessageCallBack.onWeightOverLoad();
            }
        }

        @Override
        public void onLowPower() {
            if (btMessageCallBack != null) {
                btMessageCallBack.onLowPower();
            }
        }

        @Override
        public void onFatMeasureError(int type) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onFatMeasureError(type);
            }
        }

        @Override
        public void onOtaUpgradeReady(boolean result) {
            ULog.i(TAG, "ota 升级已准备OK");
            if (btMessageCallBack != null) {
                btMessageCallBack.onOtaUpgradeReady(result);
            }
        }

        @Override
        public void onUpgradeResponse(int pkgNo, boolean result) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onUpgradeResponse(pkgNo, result);
            }
        }

        @Override
        public void onUpgradeResult(int result, int type) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onUpgradeResult(result, type);
            }
        }

        @Override
        public void onListUpdate() {
            ULog.i(TAG, "onListUpdate");
            if (btMessageCallBack != null) {
                btMessageCallBack.onListUpdate();
            }
        }

        @Override
        public void onUnitSet(WeightDataHandle.WeightUnit unit) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onUnitSet(unit);
            }
        }

        @Override
        public void onTimeSet(TimeBean bean) {
            if (btMessageCallBack != null) {
                btMessageCallBack.onTimeSet(bean);
            }
        }

        @Override
        public void onGotLastRecordEmpty() {
            if (btMessageCallBack != null) {
                btMessageCallBack.onGotLastRecordEmpty();
            }
        }

        @Override
        public void onBluetoothClosed() {
            if (btMessageCallBack != null) {
                btMessageCallBack.onBluetoothClosed();
            }
        }

        @Override
        public void onBluetoothOpened() {
            if (btMessageCallBack != null) {
                btMessageCallBack.onBluetoothOpened();
            }
        }
    };

    public BlueToothMessageListener getBtMsgListener() {
        return btMsgListener;
    }

    /**
     * A null argument is ignored, so a registered callback cannot be cleared; it keeps getting
     * every event until another non-null callback replaces it.
     */
    public void setCurrentCallBack(IBtMessageCallBack callBack) {
        if (callBack != null) {
            this.btMessageCallBack = callBack;
        }
    }

}
