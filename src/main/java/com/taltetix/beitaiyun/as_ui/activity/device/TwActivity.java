/*
 * Shows body-temperature readings from a Bluetooth thermometer and the user's temperature history
 * for a week, month or year range. initData registers bleReceiver and sets up the device, and
 * onResume and onPause start and stop the search. Broadcasts carry slash-separated frames into
 * displayData, which decodes them, drops repeats, colours the screen through showLevel and hands
 * each new reading to saveData. On a successful save, mSaveHandler switches back to the week range
 * and calls getHistory. Its reply reaches mListHandler, and historyList builds rows off the UI
 * thread before attaching them to the list. The selectIndex field is shared by the click handlers,
 * the reply handler and the row builder, so it must be set before getHistory runs.
 */
package com.taltetix.beitaiyun.as_ui.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_adapter.TwAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleTiwen;
import com.taltetix.beitaiyun.as_ble.help.BleField;
import com.taltetix.beitaiyun.as_ble.help.BleHelp;
import com.taltetix.beitaiyun.as_ble.new_ble.BleDevice;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.BodyTemperatureCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.taltetix.beitaiyun.as_util.UtilsNumber;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName TwActivity
 * @DES 体温显示界面
 */

public class TwActivity extends BaseFragmentActivity {
    private static final String TAG = "TwActivity";

    /**
     * 体温
     */
    private TextView measureTiwenValue;//测量出的体温值
    private TextView measureTiwenValueUnit;//体温值单位
    private TextView measureTiwenFanweizhi;//体温范围值
    private ProgressBar measureTiwen_bar;
    private ListView tiwenMeasureListView;//历史list
    private TextView tiwenMeasureListView_tishi;//list提示
    private RadioButton meausure_week_btn, meausure_month_btn, meausure_year_btn;
    private RelativeLayout measureTiwenValue_rl_one;//显示体温信息的布局
    private RelativeLayout measureTiwenValue_rl_two;//显示体温信息的布局
    private TextView measureXuetiwen_tishi_tv;//温馨提示
    private ImageView measureTiwen_lanya_connect;//是否连接
    private LineIndicatier measureTiwen_lineInd;//选择指示线
    private ImageView measureTiwen_xuanzhuanyuan;
    private LinearLayout measureTiwen_xia_rl;//底层布局
    private RelativeLayout measureTiwen_shang_rl;//顶层布局
    private TextView measureTiwen_rssi;
    private TextView measureTiwen_rssi_setting;

    /**
     * Starts at -1, which matches no range index, so the first selectView call always moves the
     * indicator.
     */
    private int curdex = -1;

    //静态常量
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private BluetoothAdapter adapter;
    private BleTiwen ble;
    //动态加载
    private Animation operatingAnim;//动画
    private boolean isClose = true;

    //信号值
    private int settingRssi = 60;
    private int selectorRssi = 5;

    /**
     * Holds the last accepted temperature, which displayData uses to drop repeats. The connect
     * broadcast resets it to 0, so the first reading after every connection is accepted.
     */
    private float receivedData = 0.000f;

    /**
     * The latest decoded temperature after the decimal scaling in displayData, in the same degrees
     * that showLevel compares against.
     */
    private float earValue2;
    /**
     * Parsed from the stored "wendu" value in initData, which must be a decimal integer string or
     * parseInt throws during startup.
     */
    private int earUnit = 0;
    /**
     * Unit label added to the displayed value and to every history row built in historyList.
     */
    private String strEarUnit = "";

    //软件数据
    private int selectIndex = 0;

    /**
     * Only what 4 changes the screen: it shows a saved toast and reloads the week history. The
     * runn poller also uses this handler to schedule itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ULog.i(TAG, "收到handler的一条消息");
                    break;
                case 4:
                    //刷新列表
                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.measure_tiwen_save_socued));
                    // Checking the week button, setting the index and reloading together keep the
                    // radio group, the indicator and the list on the same range.
                    meausure_week_btn.setChecked(true);
                    selectIndex = 0;
                    getHistory(selectIndex);
                    selectView(selectIndex);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Matches incoming broadcasts by their full action strings, and the filter it is registered
     * with comes from BleField.getActionFilter in initData. Unmatched actions are ignored.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                //连接成功
                measureTiwen_lanya_connect.setVisibility(View.VISIBLE);
                startAnimation();

                // The reset lets the first reading of the new connection pass the repeat filter in
                // displayData, even when it equals the last value.
                receivedData = 0.000f;
                measureTiwenValue_rl_one.setVisibility(View.GONE);
                measureTiwenValue_rl_two.setVisibility(View.GONE);
                measureXuetiwen_tishi_tv.setVisibility(View.VISIBLE);
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                //连接断开
                measureTiwen_lanya_connect.setVisibility(View.GONE);
                stopAnimation();
                // Closing before searching again releases the old connection, so the device can be
                // found and connected again.
                BleDevice.getInstance().close();
                BleDevice.getInstance().search(true);
            } else if (action.equals("com.example.bluetooth.le.ACTION_ZHIFANG_DATA")) {
                //获取有效数据
                String result = intent.getStringExtra(BleAction.ZHIFANG_DATA);
                ULog.i("TAG", "返回的数据" + result);
                // The extra is a "/"-separated list of decimal fields. displayData ignores it if
                // it is null or has fewer than four fields.
                displayData(result);

            } else if (action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")) {
                ULog.i(TAG, "未找到脂肪 设备  继续搜索");
                // With no device found the search restarts at once, so scanning continues for as
                // long as this receiver is registered.
                BleDevice.getInstance().search(true);
            } else if (action.equals("com.example.bluetooth.le.ACTION_FIND_SERVICE")) {
            }
        }
    };
    /**
     * If ble or its GATT is null, it retries every 1000 ms. Removing a pending copy before posting
     * keeps at most one retry queued. Once a GATT exists it requests a single RSSI read and does
     * not schedule itself again.
     */
    private Runnable runn = new Runnable() {
        @Override
        public void run() {
            if(ble != null && ble.mBluetoothGatt !=null){
                ble.mBluetoothGatt.readRemoteRssi();
            }else {
                mHandler.removeCallbacks(runn);
                mHandler.postDelayed(runn ,1000);
            }
        }
    };

    /**
     * ListView
     */
    private TwAdapter mAdapter;
    /**
     * Handles what 10000 and always hides the progress bar first. arg1 20001 and 20003 show the
     * network message, 20002 shows an empty-range message, and 20004 carries the JSONArray in obj
     * for historyList.
     */
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    measureTiwen_bar.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        case 20001:
                            tiwenMeasureListView.setVisibility(View.GONE);
                            tiwenMeasureListView_tishi.setVisibility(View.VISIBLE);
                            tiwenMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20002:
                            // Chooses the empty text by the current range. Index 1 and 2 both show
                            // the month text, and any other index leaves the hint text unchanged.
                            switch (selectIndex) {
                                case 0:
                                    tiwenMeasureListView.setVisibility(View.GONE);
                                    tiwenMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tiwenMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
                                    break;
                                case 1:
                                    tiwenMeasureListView.setVisibility(View.GONE);
                                    tiwenMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tiwenMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                case 2:
                                    tiwenMeasureListView.setVisibility(View.GONE);
                                    tiwenMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tiwenMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                            }
                            break;
                        case 20003:
                            tiwenMeasureListView.setVisibility(View.GONE);
                            tiwenMeasureListView_tishi.setVisibility(View.VISIBLE);
                            tiwenMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20004:
                            tiwenMeasureListView_tishi.setVisibility(View.GONE);
                            tiwenMeasureListView.setVisibility(View.VISIBLE);
                            // The cast assumes that replies with code 20004 always carry a
                            // JSONArray. Any other object would throw ClassCastException here.
                            JSONArray array = (JSONArray) msg.obj;
                            historyList(array);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 保存数据到服务器
     */
    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1:
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_success));
                            meausure_week_btn.setChecked(true);
                            selectIndex = 0;
                            // Moving the indicator before the request means the progress bar and
                            // the indicator change together while the reply is pending.
                            selectView(selectIndex);
                            getHistory(selectIndex);
                            break;
                        case 2:
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));
                            break;
                        case 3:
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected int initLayout() {
        return R.layout.fragment_measure_tiwen;
    }

    @Override
    protected void initView() {
        //体温
        measureTiwenValue = (TextView) findViewById(R.id.measureTiwenValue);
        measureTiwenValueUnit = (TextView) findViewById(R.id.measureTiwenValueUnit);
        this.measureTiwen_bar = (ProgressBar) findViewById(R.id.measureTiwen_bar);
        tiwenMeasureListView = (ListView) findViewById(R.id.TiwenMeasureListView);
        tiwenMeasureListView_tishi = (TextView) findViewById(R.id.tizhongMeasureListView_tishi);
        meausure_week_btn = (RadioButton) findViewById(R.id.meausureTiwen_week_btn);
        meausure_month_btn = (RadioButton) findViewById(R.id.meausureTiwen_month_btn);
        meausure_year_btn = (RadioButton) findViewById(R.id.meausureTiwen_year_btn);
        measureTiwenValue_rl_one = (RelativeLayout) findViewById(R.id.measureTiwenValue_rl_one);
        measureTiwenFanweizhi = (TextView) findViewById(R.id.measureTiwenFanweizhi);
        measureTiwenValue_rl_two = (RelativeLayout) findViewById(R.id.measureTiwenValue_rl_two);
        measureXuetiwen_tishi_tv = (TextView) findViewById(R.id.measureXuetiwen_tishi_tv);
        measureTiwen_lanya_connect = (ImageView) findViewById(R.id.measureTiwen_lanya_connect);
        measureTiwen_lineInd = (LineIndicatier) findViewById(R.id.measureTiwen_lineInd);
        measureTiwen_xuanzhuanyuan = (ImageView) findViewById(R.id.measureTiwen_xuanzhuanyuan);
        measureTiwen_xia_rl = (LinearLayout) findViewById(R.id.measureTiwen_xia_rl);
        measureTiwen_shang_rl = (RelativeLayout) findViewById(R.id.measureTiwen_shang_rl);
    }

    @Override
    protected void initData() {
        // getDataEditor must return a parseable integer. A null or non-numeric value throws
        // NumberFormatException and the activity stops in initData.
        earUnit = Integer.parseInt(getDataEditor("wendu"));
        strEarUnit = getResources().getString(R.string.measure_tiwen_unit_one);
        measureTiwenValueUnit.setText(strEarUnit);
        setTitleTextView(R.string.title_tiwen_measure);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setRightTextViewBackground(R.drawable.measure_tizhong_quxian);
        // Three sections, one for each of the week, month and year buttons, indexed 0 to 2 as
        // selectIndex is.
        measureTiwen_lineInd.setSectionCount(3);
        mAdapter = new TwAdapter(TwActivity.this);
        tiwenMeasureListView.setDivider(new ColorDrawable(Color.WHITE));
        tiwenMeasureListView.setDividerHeight(1);
        operatingAnim = AnimationUtils.loadAnimation(TwActivity.this, R.anim.round_animation);
        // The receiver is registered before BleHelp.initBleDevice runs. onDestroy must unregister
        // it, or the activity leaks the receiver.
        registerReceiver(bleReceiver, BleField.getActionFilter());
        selectIndex = 0;
        // The first load uses the week range, which matches selectIndex 0 and the indicator
        // position set just before.
        selectView(selectIndex);
        getHistory(selectIndex);

        BleHelp.initBleDevice(TwActivity.this, BleField.UUID_SERVICE
                ,BleField.UUID_READ, BleField.UUID_WRITE, BleField.getTiwDeviceName());
    }

    @Override
    protected void bindEvent() {
        // The left title area closes the screen and the right one opens the temperature chart. The
        // three range buttons share this activity's onClick.
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwActivity.this.finish();
            }
        });
        rightTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TwActivity.this, BodyTemperatureCharActivity.class));
            }
        });
        meausure_week_btn.setOnClickListener(this);
        meausure_month_btn.setOnClickListener(this);
        meausure_year_btn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan flag is raised before the search begins and lowered in onPause, so the device
        // is searched for only while this screen is in the foreground.
        BleDevice.getInstance().isBleStateScanle = true;
        BleHelp.bleCheckSearch(TwActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BleDevice.getInstance().isBleStateScanle = false;
        BleHelp.bleDeviceStopSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData. BleHelp.disBleDevice then disconnects the
        // device this screen set up.
        unregisterReceiver(bleReceiver);
        BleHelp.disBleDevice(TwActivity.this);
    }

    /**
     * Each range button sets selectIndex first, then moves the indicator and requests history,
     * because the reply handler and row builder read selectIndex later.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.meausureTiwen_week_btn:
                selectIndex = 0;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureTiwen_month_btn:
                selectIndex = 1;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureTiwen_year_btn:
                selectIndex = 2;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
        }
    }

    private void startAnimation() {
        // The check skips the spin if the animation resource was not loaded in initData.
        // stopAnimation clears it without a check.
        if (operatingAnim != null) {
            measureTiwen_xuanzhuanyuan.startAnimation(operatingAnim);
        }
    }

    public void stopAnimation() {
        measureTiwen_xuanzhuanyuan.clearAnimation();
    }

    /**
     * Expects at least four decimal fields, and every field read must parse as an int or parseInt
     * throws. Field 0, shown in hex, picks the frame type: ff or fe is a reading, ee is an error,
     * f0 means waiting. Any other value is ignored.
     */
    private void displayData(String data) {
        if (data != null) {
            String[] val = data.split("/");
            //数据长度校验
            if(val.length > 3){
                // The decimal field is turned into lowercase hex for the type check, so "255"
                // becomes "ff", "254" becomes "fe", "238" becomes "ee" and "240" becomes "f0".
                String earFE = Integer.toHexString(Integer.parseInt(val[0]));
                if (earFE.equalsIgnoreCase("ff") || earFE.equalsIgnoreCase("fe")) {
                    measureTiwenValue_rl_one.setVisibility(View.VISIBLE);
                    measureTiwenValue_rl_two.setVisibility(View.VISIBLE);
                    measureXuetiwen_tishi_tv.setVisibility(View.GONE);
                    // Fields 2 and 3 are the high and low parts of the raw value. Each is
                    // converted to hex before being joined by TextUtils.byteHighAndLow.
                    String earGao = Integer.toHexString(Integer.parseInt(val[2]));
                    String earDi = Integer.toHexString(Integer.parseInt(val[3]));
                    String Ge = TextUtils.byteHighAndLow(earGao, earDi);
                    // TextUtils.byteHighAndLow builds one hex string from the high and low parts,
                    // and that string is read here in base 16. A result of "0e74" gives 3700,
                    // which becomes 37.00 when val[1] is 0. A result of "0172" gives 370, which
                    // becomes 37.0 for any other val[1].
                    float earValue = Integer.parseInt(Ge, 16);
                    // Field 1 picks the scale: 0 means the raw value has two decimal places and is
                    // divided by 100, and any other value divides it by 10.
                    if (Integer.parseInt(val[1]) == 0) {
                        earValue2 = earValue / 100;
                    } else {
                        earValue2 = earValue / 10;
                    }
                    // This compares exact floats against the last accepted reading. A repeat of
                    // the same value within one connection is neither shown nor saved. receivedData
                    // is reset to 0 on every GATT connect, so the first reading after a reconnect
                    // always passes.
                    if (receivedData == earValue2) {
                        ULog.i(TAG, "重复数据过滤");
                    } else {
                        receivedData = earValue2;
                        ULog.i(TAG, "体温最终结果" + earValue2);
                        // showLevel and saveData receive the unscaled float, while the text view
                        // shows the value passed through UtilsNumber.saveBottomOneNum.
                        showLevel(earValue2);
                        saveData(earValue2);
                        float helpEarValue2 = UtilsNumber.saveBottomOneNum(earValue2);
                        measureTiwenValue.setText(String.valueOf(helpEarValue2));
                        ULog.i(TAG, "体温温度" + earValue2);
                        // The spin started on connect stops once a new reading is shown, and it is
                        // not restarted until the next connect broadcast.
                        stopAnimation();
                    }
                } else if (earFE.equalsIgnoreCase("ee")) {
                    this.measureTiwenValue_rl_one.setVisibility(View.GONE);
                    this.measureTiwenValue_rl_two.setVisibility(View.GONE);
                    this.measureXuetiwen_tishi_tv.setVisibility(View.VISIBLE);
                    // The error code in field 1 is compared in hex, so only decimal 1 to 6 match.
                    // Those six only log different tags and all show the same error text. Other
                    // codes keep the earlier hint text.
                    String error = Integer.toHexString(Integer.parseInt(val[1]));
                    if (error.equals("1")) {
                        ULog.i(TAG, "体温错误-----L");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    } else if (error.equals("2")) {
                        ULog.i(TAG, "体温错误-----H");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    } else if (error.equals("3")) {
                        ULog.i(TAG, "体温错误-----L");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    } else if (error.equals("4")) {
                        ULog.i(TAG, "体温错误-----H");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    } else if (error.equals("5")) {
                        ULog.i(TAG, "体温错误-----not power");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    } else if (error.equals("6")) {
                        ULog.i(TAG, "体温错误-----Err");
                        this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_error));
                    }
                } else if (earFE.equalsIgnoreCase("f0")) {
                    // Restores the normal-range colours, which may have been changed by an earlier
                    // reading, and shows the waiting-to-measure text.
                    this.measureTiwenValue_rl_one.setVisibility(View.GONE);
                    this.measureTiwenValue_rl_two.setVisibility(View.GONE);
                    this.measureXuetiwen_tishi_tv.setVisibility(View.VISIBLE);
                    this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_liang));
                    this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
                    this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
                    this.measureXuetiwen_tishi_tv.setText(getResources().getString(R.string.measure_tiwen_weat_measure));
                }
            }

        }
    }

    /**
     * Sorts the reading into bands: below 36, 36 to 37.3, up to 38, up to 39, up to 41, and above
     * 41. For example, 37.5 gets the third-band text and the high colours. Every band above 37.3
     * shares the high colour set. NaN matches no band and changes nothing.
     */
    private void showLevel(float num) {
        if (num < 36) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_guodi));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_di));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
        } else if (num >= 36 && num <= 37.3) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_zhengchang));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_liang));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
        } else if (num > 37.3 && num <= 38) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_dire));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_gao));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);

        } else if (num > 38 && num <= 39) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_zhongdengfare));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_gao));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (num > 39 && num <= 41) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_gaore));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_gao));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (num > 41) {
            measureTiwenFanweizhi.setText(getResources().getString(R.string.measure_tiwen_chaogaore));
            this.setTitleBackground(this.getResources().getColor(R.color.measure_tizhong_gao));
            this.measureTiwen_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            this.measureTiwen_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        }
    }

    /**
     * The indicator moves only when the index differs from curdex, so repeated clicks on the same
     * button do not redraw it.
     */
    private void selectView(int index) {
        if (index != curdex) {
            curdex = index;
            measureTiwen_lineInd.setIndex(curdex);

        }
    }

    /**
     * Wraps the temperature and a time from DateUtils.getDate into a ModelMeasureAllData. It
     * passes mSaveHandler, whose what-0 messages report success or failure.
     */
    private void saveData(float temperature) {
        ModelMeasureAllData measureAllData = new ModelMeasureAllData();
        measureAllData.setTiw(temperature);
        measureAllData.setTime(DateUtils.getDate(50));
        MeasureDataUtils.saveData(mSaveHandler, 4, measureAllData);
    }

    /**
     * Shows the progress bar and detaches the adapter before the request, so rows from the
     * previous range are not visible while loading. The reply arrives on mListHandler as a 10000
     * message.
     */
    private void getHistory(int weekOrMonth) {
        measureTiwen_bar.setVisibility(View.VISIBLE);
        tiwenMeasureListView_tishi.setVisibility(View.GONE);
        tiwenMeasureListView.setVisibility(View.GONE);
        tiwenMeasureListView.setAdapter(null);
        HttpUtil.getHistoryList(mListHandler, weekOrMonth, "15", "22", "01");
    }

    /**
     * Parsing runs on the shared thread pool, and the adapter is updated only through
     * runOnUiThread. Each row is "value+unit/time/level text". If any element fails to parse, the
     * loop stops and the rows built before the failure are still shown. The two branches build
     * rows the same way.
     */
    private void historyList(final JSONArray array) {
        final List<String> listData = new ArrayList<String>();
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectIndex == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String temperature = temp.getString("temperature");
                            String time = temp.getString("time");
                            // UtilsLeve.getTwLeveText receives the unrounded server value, while
                            // the row shows the rounded value.
                            String earValue = "" + UtilsNumber.saveBottomOneNum(Float.parseFloat(temperature));
                            listData.add(earValue + strEarUnit + "/" + time + "/" + UtilsLeve.getTwLeveText(Float.parseFloat(temperature)));
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String temperature = temp.getString("temperature");
                            String time = temp.getString("time");
                            Log.i("", " temperature two = " + temperature);
                            String earValue = "" + UtilsNumber.saveBottomOneNum(Float.parseFloat( temperature));
                            listData.add(earValue + strEarUnit + "/" + time + "/" + UtilsLeve.getTwLeveText(Float.parseFloat(temperature)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // selectIndex is read here, when the UI task runs, so a range change made
                        // while parsing was under way is the index the adapter receives.
                        mAdapter.setList(listData);
                        mAdapter.setData(listData,selectIndex);
                        tiwenMeasureListView.setAdapter(mAdapter);
                    }
                });
            }
        });
    }

}
