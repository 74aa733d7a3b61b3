/*
 * Routes the callbacks of a new-protocol BLE scale for the current BaseNewBleActivity to the
 * Bluetooth listener, BleAgent and the stored user and measurement models. A singleton holds the
 * activity last published as BaseNewBleActivity.instant, and each getInstance call refreshes it.
 * The lifecycle methods cancel delayed disconnects, rebind the app callback and scan when not
 * connected, or disconnect on stop. On wake the clock is synced, and the clock reply triggers
 * sending the user profile with out-of-range values replaced; afterwards the stored profile gets
 * its real age back. Measurement results are processed and then turned into an error code and the
 * matching activity prompt.
 */
package com.taltetix.beitaiyun.as_business_help;

import android.bluetooth.BluetoothDevice;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.as_base.BaseNewBleActivity;
import com.taltetix.beitaiyun.as_base.BaseStateAttribute;
import com.taltetix.beitaiyun.as_enum.ScaleInfo;
import com.taltetix.beitaiyun.as_interface.ble.agent_model.BleAgent;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleFilterCustomBean;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHisData_help;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHistoryData;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleUser_help;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsFat;
import com.belvavex.btlibrary.ble.bean.CustomBean;
import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.ble.bluetooth.BlueToothMessageListener;
import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.log.ULog;

/**
 * 新版蓝牙帮助类
 */
public class BaseNewBleActivity_help {
    private static final String TAG = "BaseNewBleActivity_help";
    // ====================  本帮助类的单例 ======================
    private static BaseNewBleActivity_help baseNewBleActivity_help = null;

    private BaseNewBleActivity_help() {
    }

    /**
     * Double-checked creation. baseNewBleActivity is read from BaseNewBleActivity.instant on every
     * call, so it is the screen created last.
     */
    public static BaseNewBleActivity_help getInstance() {
        if (baseNewBleActivity_help == null) {
            synchronized (BaseNewBleActivity_help.class) {
                if (baseNewBleActivity_help == null) {
                    baseNewBleActivity_help = new BaseNewBleActivity_help();
                }
            }
        }
        baseNewBleActivity = BaseNewBleActivity.instant;
        return baseNewBleActivity_help;
    }

    /**
     * Static and shared by all callers, and refreshed on each getInstance call, so it is null
     * whenever BaseNewBleActivity.instant was null at that moment; initOnResume passes it on and
     * dealMeasurePrompt dereferences it.
     */
    private static BaseNewBleActivity baseNewBleActivity;

    //========================  页面控制逻辑  =========================

    /**
     * onRestart 重新回到前台
     */
    public void initOnRestart() {
        /**  取消延迟断开，不需要切换之后一退出就立即断开 */
        BlueToothMessageListener btMsgListener = MyBase.app.getBtMsgListener();
        // The listener may be absent here, so both calls are skipped when it is null; listening to
        // Bluetooth state is switched back on.
        if (btMsgListener != null) {
            btMsgListener.cancelDelayDisConnectAndStopScan();
            btMsgListener.setListenerBluetoothState(true);
        }
    }

    /**
     * onResume 数据初始化
     */
    public void initOnResume(long activityLimitTimes) {

        MyBase.app.getBtMsgListener().cancelBackgroundedNow();
        // 在回到主页面后，重新接受界面的蓝牙数据
        MyBase.app.setCurrentCallBack(baseNewBleActivity);
        BlueToothMessageListener btMsgListener = MyBase.app.getBtMsgListener();
        // Scanning starts only when not connected, so an existing connection is kept across a
        // resume; the listener must already exist here.
        boolean connectState = btMsgListener.getConnectState();

        if (!connectState) {
            // 如果没有连接开始搜索
            btMsgListener.startScanDevice();
        }
    }

    /**
     * onStop 断开连接并停止扫描
     */
    public void initOnStop() {
        // Disconnects and stops scanning at once, in contrast to the delayed disconnect that
        // initOnRestart cancels.
        MyBase.app.getBtMsgListener().disConnectAndStopScan();
    }
    //========================  页面控制逻辑  =========================


    //========================  蓝牙流程控制代码逻辑块  =========================

    /**
     * 筛选出的信息
     * 范围过滤，超出范围的值先修正为可下发的值，并记录原值
     */
    public ModelNewBleFilterCustomBean filterCustomBean(BaseNewBleActivity fragmentActivity, CustomBean beanNow) {

        // Carries the adjusted bean plus the flags and the original age, so that
        // sendUserInfoToScale can restore the stored profile after sending.
        ModelNewBleFilterCustomBean filterCustomBean = new ModelNewBleFilterCustomBean();
        // 年龄值
        int nowAge = beanNow.getAge();
        // nowAge keeps the original value while age is clamped into the SCALE_AGE_MIN to
        // SCALE_AGE_MAX range; a change is recorded through the boolean and int overloads of
        // setUpdateAge.
        int age = beanNow.getAge();
        // 校验年龄取值范围
        if (age < ScaleInfo.SCALE_AGE_MIN.getScaleType()) {
            age = ScaleInfo.SCALE_AGE_MIN.getScaleType();
            // 1.标记年龄被修正过
            filterCustomBean.setUpdateAge(true);
            // 2.这个是老的值
            filterCustomBean.setUpdateAge(nowAge);
        }

        if (age > ScaleInfo.SCALE_AGE_MAX.getScaleType()) {
            age = ScaleInfo.SCALE_AGE_MAX.getScaleType();
            // 1.标记年龄被修正过
            filterCustomBean.setUpdateAge(true);
            // 2.这个是老的值
            filterCustomBean.setUpdateAge(nowAge);
        }

        //  先修改beanNow中的值
        beanNow.setAge(age);

        // Only a weight exactly equal to the minimum is replaced by the normal weight, and any
        // other value passes through unchanged; impedance below follows the same rule.
        if (beanNow.getWeight() == ScaleInfo.SCALE_WEIGHT_MIN.getScaleType()) {
            // 修改体重
            beanNow.setWeight(ScaleInfo.SCALE_WEIGHT_NORMAL.getScaleType());
            filterCustomBean.setUpdateWeight(true);
        }

        if (beanNow.getImpedance() == ScaleInfo.SCALE_IMPEDANCE_MIN.getScaleType()) {
            // 修改阻抗
            beanNow.setImpedance(ScaleInfo.SCALE_IMPEDANCE_NORMAL.getScaleType());
            filterCustomBean.setUpdateImpedance(true);
        }

        // A missing btId is built from TextUtils.generateMac and the uid in lowercase hex, so uid
        // 255 gives the generated value plus ":ff"; an existing btId is kept.
        if (beanNow.getBtId() == null) {
            String btid = TextUtils.generateMac(fragmentActivity) + ":" + Integer.toHexString((int) beanNow.getUid());
            beanNow.setBtId(btid);
        }

        // beanNow was changed in place above, so the caller's object already carries the adjusted
        // values.
        filterCustomBean.setCustomBean(beanNow);
        return filterCustomBean;
    }

    //========================  测量流程代码逻辑块  =========================

    /**
     * 搜索到ble蓝牙设备
     */
    public void getDevice(BluetoothDevice bluetoothDevice) {
        // 添加到ble管理中去
        BleAgent.getInstance().onDiscoveredBle(bluetoothDevice);
    }

    /**
     * 连接蓝牙成功的时候
     */
    public void connectDevice() {
        ULog.i(TAG, "连接成功");
    }

    /**
     * 秤唤醒
     */
    public void onScaleWake(WeightDataHandle mOptionService) {
        // 同步时钟
        mOptionService.sendSyncSystemClock();
    }

    /**
     * 休眠
     */
    public void onScaleSleep() {
        ULog.i(TAG, "称已休眠");
    }

    /**
     * 获得电子秤的硬件版本号
     */
    public void onGotScaleVersion(WeightDataHandle mOptionService, int bleVersion) {
        BleAgent.getInstance().onGotScaleVersion(mOptionService, bleVersion);
    }

    /**
     * 获得蓝牙版本
     */
    public void onBleVersionGot(int bleVersion) {
        BleAgent.getInstance().onGotBleVersion(bleVersion);
    }

    /**
     * 称的单位设置结果
     */
    public void onUnitSet(WeightDataHandle mOptionService, WeightDataHandle.WeightUnit weightUnit) {
        ULog.i(TAG, "接收到体重设置结果：" + weightUnit.toString());
        BleAgent.getInstance().onUnitSet(mOptionService);
    }

    /**
     * 称同步系统时钟结果
     */
    public void onGotScaleClock(BaseNewBleActivity fragmentActivity, WeightDataHandle mWeightDataHandle) {
        // Reached once the clock sync sent on wake is confirmed, so user info is sent only after
        // this step.
        ULog.i(TAG, "同步秤的时钟成功");
        // 时钟同步后下发用户信息
        sendUserInfoToScale(fragmentActivity, mWeightDataHandle);
    }

    /**
     * 下发用户信息到秤，下发后把修正过的值改回真实值
     */
    public void sendUserInfoToScale(BaseNewBleActivity fragmentActivity, WeightDataHandle mWeightDataHandle) {
        // Nothing is sent or changed when the handle is null.
        if (mWeightDataHandle != null) {
            CustomBean beanNow = ModelNewBleUser_help.getInstance().getCustomBean();
            ModelNewBleFilterCustomBean filterCustomBean = filterCustomBean(fragmentActivity, beanNow);
            CustomBean mBean = filterCustomBean.getCustomBean();
            ULog.i(TAG, "下发的用户信息 mBean=" + mBean.toString());
            // The scale receives the adjusted values, and the restoring below runs afterwards so
            // that the stored profile holds the real age again.
            mWeightDataHandle.sendUserInfo(mBean);

            // 改回真实年龄
            if (filterCustomBean.isUpdateAge()) {
                ULog.i(TAG, "下发的年龄大于80或小于18 下发到秤之后开始改回真实年龄");
                mBean.setAge(filterCustomBean.getUpdateAge());
            }
            /* 重置体重 */
            if (filterCustomBean.isUpdateWeight()) {
                ULog.i(TAG, "下发的体重修改过 下发到秤之后开始改回真实体重");
                // A substituted weight is set to 0f, not back to the value it had before; a
                // substituted impedance is handled the same way.
                mBean.setWeight(0f);
            }
            /* 重置阻抗 */
            if (filterCustomBean.isUpdateImpedance()) {
                ULog.i(TAG, "下发的阻抗修改过 下发到秤之后开始改回真实阻抗");
                mBean.setImpedance(0f);
            }
            // 全局更新用户新的信息
            ModelNewBleUser_help.getInstance().setCustomBean(mBean);
        }
    }

    /**
     * 测量完成
     */
    public void getFatMeasureResult(FatResultBean fatResultBean) {
        ULog.i(TAG, " 测量完 返回测量结果");
        // UtilsFat handles the result before the prompt check, which then reads the stored history
        // record and user profile.
        UtilsFat.getUserMeasureFatValue(fatResultBean);
        // 处理提示
        dealMeasurePrompt();
    }

    /**
     * 开始查历史
     */
    public void getScaleToHistory(WeightDataHandle mWeightDataHandle) {
        if (mWeightDataHandle != null) {
            CustomBean beanNow = ModelNewBleUser_help.getInstance().getCustomBean();
            ULog.i(TAG, "开始查历史 BT_ID=" + beanNow.getBtId());
            // Requests records for the stored btId, which filterCustomBean fills in when it was
            // null.
            mWeightDataHandle.sendGetRecord(beanNow.getBtId());


        }
    }


    /**
     * 获得历史数据，回复秤已收到
     */
    public void getFatHistoryResult(WeightDataHandle mWeightDataHandle, FatResultBean fatResultBean) {
        ULog.i(TAG, " 接收到的历史记录");
        if (mWeightDataHandle != null) {
            // Each received record is acknowledged; with a null handle only a log line is written.
            mWeightDataHandle.sendGetRecordAck();

        } else {
            ULog.i(TAG, "  weightDataHandle为null");
        }
    }

    /**
     * 离线数据上传完毕
     */
    public void onHistoryUploadDone() {
        ULog.i(TAG, " 离线记录上传完毕");
    }

    //========================  测量流程代码逻辑块  =========================

    /**
     * 测量完成之后的提示
     */
    public void dealMeasurePrompt() {
        // Both beans come from the shared model helpers and must be non-null, since their getters
        // are called right away.
        ModelNewBleHistoryData historyData = ModelNewBleHisData_help.getInstance().getCustomBean();
        CustomBean customBean = ModelNewBleUser_help.getInstance().getCustomBean();

        ULog.i(TAG, "dealMeasurePrompt 测量完提示对应的 年龄值 = " + customBean.getAge());
        ULog.i(TAG, "dealMeasurePrompt 测量完提示对应的 脂肪值 = " + historyData.getFat());
        ULog.i(TAG, "dealMeasurePrompt 测量完提示对应的 肌肉值 = " + historyData.getMousic());

        // Checks run in order and the first match wins: an age out of range gives 1, then fat of
        // exactly 0 gives 2, then muscle of at most 20 gives 3, and anything else gives 0. For
        // example, a valid age with fat 0 and muscle 15 yields 2, and only fatInvalid is called.
        if (customBean.getAge() < ScaleInfo.SCALE_AGE_MIN.getScaleType() || customBean.getAge() > ScaleInfo.SCALE_AGE_MAX.getScaleType()) {
            BaseStateAttribute.getInstance().measureErrorType = 1;
            // The stored age is the real one restored after sending, so an out-of-range age is
            // caught here even though the scale got a clamped value.
            baseNewBleActivity.ageInvalid();
        } else if (historyData.getFat() == 0.0f) {
            BaseStateAttribute.getInstance().measureErrorType = 2;
            baseNewBleActivity.fatInvalid();
        } else if (historyData.getMousic() <= 20.0f) {
            BaseStateAttribute.getInstance().measureErrorType = 3;
            baseNewBleActivity.mousicInvalid();
        } else {
            BaseStateAttribute.getInstance().measureErrorType = 0;
        }
    }

    //========================  蓝牙流程控制代码逻辑块  =========================
}
