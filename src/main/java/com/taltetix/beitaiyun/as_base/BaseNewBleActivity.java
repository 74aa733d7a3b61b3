/*
 * Receives scale events from the Bluetooth library through IBtMessageCallBack and passes most of
 * them to the BaseNewBleActivity_help singleton. Many calls also pass weightDataHandle, which
 * onCreate reads from the application object. onCreate must therefore run before any callback that
 * forwards the handle. The static instant points at the most recently created subclass instance.
 * Several callbacks only log, and the validity and CharInterface methods are empty or log-only,
 * left for subclasses to override.
 */
package com.taltetix.beitaiyun.as_base;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.as_ble.help.BleHelp;
import com.taltetix.beitaiyun.as_business_help.BaseNewBleActivity_help;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_interface.ble.BleInvalidInterface;
import com.taltetix.beitaiyun.as_interface.observer.CharInterface;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleUser_help;
import com.belvavex.btlibrary.ble.IBtMessageCallBack;
import com.belvavex.btlibrary.ble.bean.FatResultBean;
import com.belvavex.btlibrary.ble.bean.TimeBean;
import com.belvavex.btlibrary.ble.bean.WeightBean;
import com.belvavex.btlibrary.ble.bluetooth.device.WeightDataHandle;
import com.belvavex.btlibrary.log.ULog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 基类 新版本：handle
 * 统一管理    上称      称状态
 * 称  返回的状态   称状态   称返回的数据
 */

public abstract class BaseNewBleActivity extends BaseFragmentActivity implements IBtMessageCallBack,
        BleInvalidInterface, CharInterface {
    // 新版体称设备句柄
    public WeightDataHandle weightDataHandle;
    /**
     * Tag used by every ULog call in this class.
     */
    private static final String TAG="BaseNewBleActivity";

    /**
     * Each new subclass instance overwrites this in onCreate.
     */
    public static BaseNewBleActivity instant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is read before instant is published. The wake, version, unit, time, clock and
        // history callbacks forward whatever this field holds.
        weightDataHandle = MyBase.app.getWeightDataHandler();
        instant =this;
    }

    //****************  秤唤醒   特殊处理 单独提取出来  *********************//
    @Override
    public void onScaleWake() {
        ULog.i(TAG,"秤已唤醒");
        BaseNewBleActivity_help.getInstance().onScaleWake(weightDataHandle);
    }

    //******************  秤休眠 ****************************//
    @Override
    public void onScaleSleep() {
        ULog.i(TAG,"秤已休眠");
        BaseNewBleActivity_help.getInstance().onScaleSleep();
    }

    //********************  扫描 ****************************//
    @Override
    public void onDiscovered(BluetoothDevice device) {
        // The older search run through BleHelp is stopped first, so only the new library's
        // discovery path goes on to hand the device to the helper.
        BleHelp.bleDeviceStopSearch();
        ULog.i(TAG,"扫描到新版秤，旧版秤开始停止扫描");
        BaseNewBleActivity_help.getInstance().getDevice(device);
    }

    //********************  断开连接  ***********************//
    @Override
    public void onDisConnected() {
        ULog.i(TAG,"断开连接");
    }

    //   连接成功
    @Override
    public void onDeviceConnected() {
        ULog.i(TAG,"连接成功");
    }

    //    获取 秤的版本号
    @Override
    public void onGotScaleVersion(int scaleVer) {
        BaseNewBleActivity_help.getInstance().onGotScaleVersion(weightDataHandle,scaleVer);
    }

    //    获取蓝牙版本号
    @Override
    public void onBleVersionGot(int bleVer) {
        BaseNewBleActivity_help.getInstance().onBleVersionGot(bleVer);
    }

    //    获取 秤单位号
    @Override
    public void onUnitSet(WeightDataHandle.WeightUnit weightUnit) {
        //    秤 回应单位号  并发送  更新用户信息
        BaseNewBleActivity_help.getInstance().onUnitSet(weightDataHandle, weightUnit);
    }

    //     更新秤时间
    @Override
    public void onTimeSet(TimeBean bean) {
        // Calendar.set takes a zero-based month and the scale's is one-based, so 1 is taken off.
        // The milliseconds stay those of the current time.
        Calendar cal = Calendar.getInstance();
        cal.set(bean.getScaleYear(), bean.getScaleMonth() - 1, bean.getScaleDay(), bean.getScaleHour(), bean.getScaleMinute(), bean.getScaleSecond());
        // The formatted string is used only for the log line below and uses 24-hour time. For
        // example, scale month 3 becomes Calendar month 2, which prints as "03".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = simpleDateFormat.format(cal.getTime());
        ULog.i(TAG,"onTimeSet 秤返回当前时间 date=  "+date);

        //       更新用户信息 并跳转界面
        ModelNewBleUser_help.getInstance().setCustomBean(ModelUserInfoHelp.getInstance()
                .getModelUserInfo());
        // User info has just been stored in ModelNewBleUser_help. This then runs the same helper
        // step that onGotScaleClock below runs, so both time callbacks end in one place.
        BaseNewBleActivity_help.getInstance().onGotScaleClock(this, weightDataHandle);
    }

    //     更新秤时钟
    @Override
    public void onGotScaleClock(int year, int month, int date, int hour, int minute, int second, int weekOfYear) {
        ULog.i(TAG,"更新时钟成功");
        BaseNewBleActivity_help.getInstance().onGotScaleClock(this, weightDataHandle);
    }

    //    获取 秤测量数据结果
    @Override
    public void onFatMeasureResult(FatResultBean fatResultBean) {
        // The final measurement goes to the helper without the handle, unlike history records,
        // which also pass it.
        BaseNewBleActivity_help.getInstance().getFatMeasureResult(fatResultBean);
    }

    // 秤测量实时体重数据
    @Override
    public void onWeightMeasureResult(WeightBean weightBean) {
        // Live weight readings are only logged. The finished result arrives through
        // onFatMeasureResult.
        ULog.i(TAG,"秤返回当前实时体重测量数据："+weightBean.toString());
    }

    // 体重超重
    @Override
    public void onWeightOverLoad() {
        ULog.i(TAG,"体重超重");

    }

    // 历史记录上传  有值
    @Override
    public void onReceiveHistoryRecord(FatResultBean fatResultBean) {
        // Called once per stored record. onHistoryUploadDone then marks the end of the upload.
        BaseNewBleActivity_help.getInstance().getFatHistoryResult(weightDataHandle,fatResultBean);
    }

    // 历史记录会去 完成    没有值
    @Override
    public void onHistoryUploadDone() {
        BaseNewBleActivity_help.getInstance().onHistoryUploadDone();
    }

    //  秤固件更新  包 更新返回
    @Override
    public void onUpgradeResponse(int pkgNo, boolean result) {
        // Only the package number is logged, and the result flag is not read here.
        ULog.i(TAG,"当前固件版本包更新返回："+pkgNo);
    }

    //      秤  更新固件包  最后更新结果返回
    @Override
    public void onUpgradeResult(int result, int type) {
        ULog.i(TAG,"当前秤返回更新结果："+result);
    }

    // 电量低
    @Override
    public void onLowPower() {
        ULog.i(TAG,"当前秤返回电量低");
    }

    // 暂时  用不到
    @Override
    public void onFatMeasureError(int type) {

    }

    /**
     * Like onFatMeasureError above, this and the next two callbacks do nothing in this base class,
     * so a subclass that needs them must override them.
     */
    @Override
    public void onOtaUpgradeReady(boolean result) {

    }

    @Override
    public void onListUpdate() {

    }

    @Override
    public void onGotLastRecordEmpty() {

    }

    @Override
    public void onBluetoothClosed() {
        // When Bluetooth is switched off, the app-wide listener disconnects and stops scanning.
        MyBase.app.getBtMsgListener().disConnectAndStopScan();
    }

    @Override
    public void onBluetoothOpened() {

    }

    //********************   测量 错误  信息处理   ********************//

    @Override
    public void ageInvalid() {
        // These three validity callbacks only write to the log.
        ULog.i(TAG," 测量完毕 年龄小于18  或大于80");
    }

    @Override
    public void fatInvalid() {
        ULog.i(TAG," 测量完毕 脂肪无效");
    }

    @Override
    public void mousicInvalid() {
        ULog.i(TAG," 测量完毕 肌肉量无效");
    }

    //=============================接口 char  实现 =============================//

    //数据 同步更新     以及体重 测量完成 关闭界面
    @Override
    public void dataChangeUpdateSqlite() {

    }

    // 秤唤醒
    @Override
    public void scaleWake() {

    }

    //    秤休眠
    @Override
    public void scaleSleep() {

    }

    ///    判断 断开连接
    @Override
    public void scaleDisconnect() {

    }

    //    关闭蓝牙
    @Override
    public void scaleCloseBluetooth() {

    }
}
