/*
 * Runs a blood-pressure measuring screen: it takes readings from a Bluetooth device, shows and
 * grades them, uploads each finished reading and lists past readings for a week, month or year
 * tab. initData and every handler use the widgets bound in initView, so those lookups must have
 * run first. Device frames arrive as slash-separated strings in bleReceiver broadcasts and go to
 * displayData, which updates the numbers, calls showLevel to grade a complete reading and saveData
 * to upload it once. Network replies come back as messages to mSaveHandler and mListHandler.
 * selectIndex is shared by the tabs, the list handler and historyList, and it names the period
 * being shown.
 */
package com.taltetix.beitaiyun.as_ui.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_adapter.XyAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.help.BleField;
import com.taltetix.beitaiyun.as_ble.help.BleHelp;
import com.taltetix.beitaiyun.as_ble.new_ble.BleDevice;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.BloodPressureCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.ShiToUtils;
import com.taltetix.beitaiyun.as_util.TextUtils;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测量血压的界面
 */
public class XyActivity extends BaseFragmentActivity {
    private static final String TAG = "XyActivity";
    /**
     * These text views hold systolic, diastolic, pulse, the live value (bianhuazhi), the hint
     * shown in place of the list, and the grade or error text. displayData, xueYaError and
     * showLevel write to them.
     */
    private TextView measureXueya_ssy,//上述页
            measureXueya_szy,//舒张页
            measureXueya_mo,//脉搏页
            measureXueya_bianhuazhi_tv,//bianhuazhi
            xueyaMeasureListView_tishi,
            measureXueya_fanweizhi_tv;//血压范围值

    private ImageView measureXueya_lanya_connect;
    private ListView XueyaMeasureListView;//列表
    /**
     * Created in initData, but attached to the list only after historyList has filled it.
     */
    private XyAdapter mAdapter;
    private LineIndicatier measureXueya_lineInd;//下划线
    private ProgressBar measureXueya_bar;
    private RadioButton meausure_week_btn,meausure_month_btn,meausure_year_btn;//周月年
    private LinearLayout measureXueya_shang_rl,measureXueya_xia_rl;
    /**
     * Tab index last passed to the indicator. It starts at -1, so the first selectView call always
     * moves the indicator.
     */
    private int curdex = -1;
    /**
     * Hex strings of the last complete reading. Only the long-frame branch of displayData fills
     * them, and they are parsed with radix 16 before use.
     */
    private String sys,pulse,dia2;
    /**
     * Gate that uploads a finished reading once. displayData clears it after saveData and sets it
     * again only when a measuring frame carries a nonzero value. A repeated result frame with no
     * new measurement in between is therefore not saved twice.
     */
    private boolean isSave =true;


    /**
     * Period shown in the history list: 0 week, 1 month, 2 year. The list handler and historyList
     * read it when results arrive, so it reflects the tab at that moment, not the tab at request
     * time.
     */
    private int selectIndex = 0;
    @Override
    protected int initLayout() {
        return R.layout.fragment_measure_xueya;
    }

    @Override
    protected void initView() {
        measureXueya_bar = (ProgressBar) findViewById(R.id.measureXueya_bar);
        measureXueya_ssy = (TextView) findViewById(R.id.measureXueya_value_ssy);
        measureXueya_szy = (TextView) findViewById(R.id.measureXueya_value_szy);
        measureXueya_mo = (TextView) findViewById(R.id.measureXueya_value_mb);
        measureXueya_lanya_connect = (ImageView) findViewById(R.id.measureXueya_lanya_connect);
        measureXueya_bianhuazhi_tv = (TextView) findViewById(R.id.measureXueya_bianhuazhi_tv);
        measureXueya_fanweizhi_tv = (TextView) findViewById(R.id.measureXueya_fanweizhi_tv);
        XueyaMeasureListView = (ListView) findViewById(R.id.XueyaMeasureListView);
        xueyaMeasureListView_tishi = (TextView) findViewById(R.id.xueyaMeasureListView_tishi);
        measureXueya_lineInd = (LineIndicatier) findViewById(R.id.measureXueya_lineInd);
        meausure_week_btn = (RadioButton)findViewById(R.id.meausureXueya_week_btn);
        meausure_month_btn = (RadioButton)findViewById(R.id.meausureXueya_month_btn);
        meausure_year_btn = (RadioButton)findViewById(R.id.meausureXueya_year_btn);
        measureXueya_xia_rl = (LinearLayout) findViewById(R.id.measureXueya_xia_rl);
        measureXueya_shang_rl = (LinearLayout) findViewById(R.id.measureXueya_shang_rl);
    }

    @Override
    protected void initData() {
        setTitleTextView(R.string.title_xueya_measure);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setRightTextViewBackground(R.drawable.measure_tizhong_quxian);
        // Three sections, one each for the week, month and year tabs, which selectView moves
        // between.
        measureXueya_lineInd.setSectionCount(3);
        mAdapter = new XyAdapter(this);
        XueyaMeasureListView.setDivider(new ColorDrawable(0xFFFFFFFF));
        XueyaMeasureListView.setDividerHeight(1);
        // Registered here and unregistered in onDestroy. The BleField filter decides which of the
        // actions handled in bleReceiver are actually delivered.
        registerReceiver(bleReceiver, BleField.getActionFilter());
        // The screen opens on the week tab and fetches its history before any device data arrives.
        selectIndex = 0;
        selectView(selectIndex);
        getHistory(selectIndex);
        // Sets up the device with the service, read and write UUIDs and the blood-pressure device
        // name. onDestroy releases it through BleHelp.disBleDevice.
        BleHelp.initBleDevice(this,BleField.UUID_SERVICE,BleField.UUID_READ,BleField.UUID_WRITE,BleField.getXueyDeviceName());
    }

    @Override
    protected void bindEvent() {
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入图线界面
                startActivity(new Intent(XyActivity.this,BloodPressureCharActivity.class));
            }
        });
        // setOnClickListener(this) compiles only because BaseFragmentActivity is a
        // View.OnClickListener. The tabs therefore reach the onClick override below.
        meausure_week_btn.setOnClickListener(this);
        meausure_month_btn.setOnClickListener(this);
        meausure_year_btn.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Scanning is tied to the foreground. The flag is raised and the search started here, and
        // onPause lowers the flag and stops the search.
        BleDevice.getInstance().isBleStateScanle = true;
        BleHelp.bleCheckSearch(this);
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
        // Pairs with registerReceiver in initData. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(bleReceiver);
        BleHelp.disBleDevice(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab sets selectIndex, moves the indicator and reloads its history. Clicking the
        // current tab again still reloads, because selectView skips only the indicator move.
        switch (v.getId()){
            case R.id.meausureXueya_week_btn://周
                selectIndex = 0;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureXueya_month_btn://月
                selectIndex = 1;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureXueya_year_btn://年
                selectIndex = 2;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 血压数据保存
     */
    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies to MeasureDataUtils.saveData. Only what 0 is handled. arg1 1 is success; 2
            // and 3 both show the same failure toast.
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1://保存成功
                            UToast.ShowShort(MyBase.mContext,getResources().getString(R.string.sava_success));
                            //默认刷新下
                            meausure_week_btn.setChecked(true);
                            // After a save the radio button and selectIndex are both forced back
                            // to the week tab, so the list reloads from the server for the week
                            // period.
                            selectIndex = 0;
                            selectView(selectIndex);
                            getHistory(selectIndex);
                            break;
                        case 2://保存失败
                            UToast.ShowShort(MyBase.mContext,getResources().getString(R.string.sava_fail));
                            break;
                        case 3://异常
                            UToast.ShowShort(MyBase.mContext,getResources().getString(R.string.sava_fail));
                            break;
                    }
                    break;
            }
        };
    };

    /**
     * 血压历史数据
     */
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies to getHistory. what 10000 always hides the progress bar first, and arg1 then
            // chooses between the hint text and the list.
            switch (msg.what) {
                case 10000:
                   measureXueya_bar.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        case 20001://显示网络异常  列表不可见
                            XueyaMeasureListView.setVisibility(View.GONE);
                            xueyaMeasureListView_tishi.setVisibility(View.VISIBLE);
                            xueyaMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20002://无历史数据  列表不可见
                            /**
                             * 0周  1月 2年
                             */
                            switch (selectIndex){
                                case 0:
                                    XueyaMeasureListView.setVisibility(View.GONE);
                                    xueyaMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xueyaMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
                                    break;
                                case 1:
                                    XueyaMeasureListView.setVisibility(View.GONE);
                                    xueyaMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xueyaMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                case 2:
                                    XueyaMeasureListView.setVisibility(View.GONE);
                                    xueyaMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xueyaMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                            }
                            break;
                        case 20003://列表不可见  显示网络异常
                            XueyaMeasureListView.setVisibility(View.GONE);
                            xueyaMeasureListView_tishi.setVisibility(View.VISIBLE);
                            xueyaMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));

                            break;
                        case 20004://数据成功
                            xueyaMeasureListView_tishi.setVisibility(View.GONE);
                            XueyaMeasureListView.setVisibility(View.VISIBLE);
                            // On success obj carries the JSONArray of records. historyList formats
                            // it on a pool thread.
                            JSONArray array = (JSONArray) msg.obj;
                            historyList(array);
                            break;
                    }
                    break;
            }
        };
    };


    /**
     * 返回数据
     * @param data
     */
    private void displayData(String data){
        // Frames are slash-separated decimal fields. A frame whose first field is 32 is a
        // measurement in progress. With three fields the live value is built from fields 1 and 2;
        // with two fields, field 1 is taken directly. A nonzero live value rearms isSave, and
        // values above 700 are not displayed. Any other frame with exactly four fields carries an
        // error code. Separately, any frame with more than ten fields is a finished reading.
        if(data!=null){
            // A null frame is ignored. An empty string still splits into one field, which matches
            // neither 32 nor any length check below, so nothing changes.
            String[] val = data.split("/");
            int dia =0;
            String firstByte = val[0];
            if(firstByte.equals("32")){//测量血压
                // Each in-progress frame restores the normal colour scheme, undoing a grade colour
                // that showLevel left from the previous reading.
                setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
                measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
                measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
                if(val.length==3){//正常数值
                    // Each live frame clears the previous result, so a finished reading stays on
                    // screen only until the next measurement begins.
                    clearShowResultView();
                    String high = ShiToUtils.shiTo(16,Integer.parseInt(val[1]));
                    String low =  ShiToUtils.shiTo(16,Integer.parseInt(val[2]));
                    String bianhuaValue = TextUtils.byteHighAndLow(high,low);
                    // The two fields pass through ShiToUtils.shiTo and are combined by
                    // TextUtils.byteHighAndLow. The combined string is then read as hexadecimal,
                    // not decimal.
                    dia = Integer.parseInt(bianhuaValue, 16);
                    //有值才进行保存
                    if (dia != 0) {
                        isSave = true;
                    }
                    // A value above 700 leaves the display at the 0 just set by
                    // clearShowResultView.
                    if(dia<=700){
                        measureXueya_bianhuazhi_tv.setText(String.valueOf(dia));
                    }
                }else if(val.length==2){//只显示数值
                    clearShowResultView();
                    // Here field 1 is read as plain decimal, unlike the three-field form. For
                    // 32/150, dia is 150 and the display shows 150.
                    dia = Integer.parseInt(val[1]);
                    measureXueya_ssy.setText("0");
                    measureXueya_szy.setText("0");
                    measureXueya_mo.setText("0");
                    //有值才进行保存
                    if (dia != 0) {
                        isSave = true;
                    }
                    if(dia<=700){
                        measureXueya_bianhuazhi_tv.setText(String.valueOf(dia));
                    }

                }
            }else{
                // Only non-32 frames with exactly four fields are treated as errors. Field 3 is
                // the code, so a frame ending in /5 shows the fifth error text.
                if(val.length==4){
                    int fourByte = Integer.parseInt(val[3]);
                    xueYaError(fourByte);
                }
            }
            ULog.i(TAG,"血压测量  dia = "+dia);
            // More than ten fields marks a finished reading whatever field 0 holds. Systolic comes
            // from fields 1 and 2, diastolic from 3 and 4, and pulse from 7 and 8, each pair
            // combined as above and parsed as hex. Fields 5, 6 and those after 8 are not read.
            if(val.length>10){
                String sysGao = ShiToUtils.shiTo(16,Integer.parseInt(val[1]));
                String sysDi = ShiToUtils.shiTo(16,Integer.parseInt(val[2]));
                sys = TextUtils.byteHighAndLow(sysGao, sysDi);
                String  dia2Gao = ShiToUtils.shiTo(16,Integer.parseInt(val[3]));
                String  dia2Di = ShiToUtils.shiTo(16,Integer.parseInt(val[4]));
                dia2 = TextUtils.byteHighAndLow(dia2Gao, dia2Di);
                String  pulseGao = ShiToUtils.shiTo(16,Integer.parseInt(val[7]));
                String  pulseDi = ShiToUtils.shiTo(16,Integer.parseInt(val[8]));
                pulse = TextUtils.byteHighAndLow(pulseGao, pulseDi);
                // Grading runs first and replaces the in-progress text and colours set by earlier
                // frames. The three numbers are written afterwards.
                showLevel(Integer.parseInt(sys, 16),Integer.parseInt(dia2, 16));
                measureXueya_ssy.setText(String.valueOf(Integer.parseInt(sys, 16)));
                measureXueya_szy.setText(String.valueOf(Integer.parseInt(dia2, 16)));
                measureXueya_mo.setText(String.valueOf(Integer.parseInt(pulse, 16)));
                // Only the first finished frame after a nonzero live value is uploaded. isSave is
                // cleared before the upload, so a repeated result frame is shown but not sent
                // again.
                if(isSave==true){
                    isSave = false;
                    saveData(Integer.parseInt(sys, 16),Integer.parseInt(dia2, 16),Integer.parseInt(pulse, 16));
                }
            }
        }
    }

    /**
     * 血压异常解析
     * @param byteValue
     */
    private void xueYaError(int byteValue) {
        // Writes the text for device error codes 1 to 6 into the grade field. Any other code
        // leaves that field as it was, but the live value is reset to 0 in every case.
        switch (byteValue) {
            case 1:
                ULog.i(TAG, "传感器震荡异常,设备LCD显示ERR1 ");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_one);
                break;
            case 2:
                ULog.i(TAG, "检测不到足够的心跳或算不出血压，设备LCD显示ERR2 ");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_two);
                break;
            case 3:
                ULog.i(TAG, "测量结果异常，设备LCD显示ERR3 ");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_three);
                break;
            case 4://测量结果异常或压力超过上限，设备LCD显示ERR H
                ULog.i(TAG, "测量结果异常或压力超过上限，设备LCD显示ERR H");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_four);
                break;
            case 5://5:漏气错误(10秒内加压不到30mmHg)，设备LCD 显示ERR U ；
                ULog.i(TAG, "袖带过松或漏气(10秒内加压不到30mmHg)，设备LCD 显示ERR U ");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_five);
                break;
            case 6://LCD显示电池电量过低，提示用户更换电池
                ULog.i(TAG, "电池电量过低，提示用户更换电池, LCD显示 ");
                measureXueya_fanweizhi_tv.setText(R.string.measure_xueya_error_six);
                break;
        }
        measureXueya_bianhuazhi_tv.setText("0");
    }

    private void clearShowResultView() {
        // Puts every number back to 0 and shows the in-progress string in the grade field.
        // displayData calls it on each live frame.
        measureXueya_bianhuazhi_tv.setText("0");
        measureXueya_ssy.setText("0");
        measureXueya_szy.setText("0");
        measureXueya_mo.setText("0");
        measureXueya_fanweizhi_tv.setText("");
        measureXueya_fanweizhi_tv.setText(R.string.measure_zhong);
    }

    // The higher band of the two readings wins: a band applies when neither reading lies above it.
    private void showLevel(float num1, float num2) {
        // Tests run top down and the first match wins. Either value at or under its low limit
        // grades low even if the other is high, so 85/100 is low. 150/95 fails normal (150 is not
        // under 130) and high-normal (150 is over 139), then lands in the yiji band. 120/95 lands
        // there too, because 95 exceeds 89.
        if (num1 <= 90  || num2 <=60 ) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_dixueya));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_di));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);

        } else if (num1 < 130 && num2 < 85) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_zhengchang));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
        } else if (num1 <= 139 && num2 <= 89) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_zhengchanggao));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
        } else if (num1 <= 159 && num2 <= 99) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_yiji));
            // The yiji, erji and top bands share the high colour scheme; only their text differs.
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (num1 <= 179 && num2 <= 109) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_erji));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (num1 >= 180 || num2 >= 110) {
            measureXueya_fanweizhi_tv.setText(getResources().getString(R.string.measure_xueya_snaji));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureXueya_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureXueya_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        }
    }

    /**
     * 底下线
     * @param index
     *      0 周
     *      1 月
     *      2 年
     */
    private void selectView(int index) {
        // Skips the indicator update when the index is unchanged. Because curdex starts at -1, the
        // first call from initData always moves it.
        if(index!=curdex){
            curdex = index;
            measureXueya_lineInd.setIndex(curdex);
        }
    }
    /**
     * 数据保存
     */
    private void saveData(int systolic, int diastolic, int pulse){
        // Packs one finished reading into a ModelMeasureAllData, stamped by DateUtils.getDate, and
        // uploads it. The outcome comes back to mSaveHandler.
        ModelMeasureAllData measureAllData = new ModelMeasureAllData();
        measureAllData.setSys(systolic);
        measureAllData.setSzy(diastolic);
        measureAllData.setPulse(pulse);
        measureAllData.setTime(DateUtils.getDate(50));
        MeasureDataUtils.saveData(mSaveHandler, 3, measureAllData);
    }

    /**
     * 血压历史数据
     */
    private void getHistory(int weekOrMonth){
        // Puts the list into its loading state: progress bar shown, hint and list hidden, and
        // adapter detached so stale rows disappear. It then requests records for the period index
        // (0 week, 1 month, 2 year). The reply arrives on mListHandler, which hides the bar again.
        measureXueya_bar.setVisibility(View.VISIBLE);
        xueyaMeasureListView_tishi.setVisibility(View.GONE);
        XueyaMeasureListView.setVisibility(View.GONE);
        XueyaMeasureListView.setAdapter(null);
        HttpUtil.getHistoryList(mListHandler,weekOrMonth,"15","14","01");
    }


    /**
     * Turns each JSON record, on a pool thread, into a slash-joined row of systolic, diastolic,
     * pulse, time and the grade text from UtilsLeve.xyLeveText. Every add is posted to the main
     * thread, and the adapter update is posted after them. runOnUiThread runs posts in order, so
     * the adapter gets the list only once all parsed rows are in.
     */
    private void historyList(final JSONArray array) {
        final List<String> listData = new ArrayList<>();

        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                // A missing key stops parsing at that record. The catch sits inside run, so the
                // adapter update below still runs and shows the rows already posted.
                try {
                        //周
                    if (selectIndex == 0) {
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject temp = (JSONObject) array.get(i);
                            final String systolic = temp.getString("systolic");
                            final String diastolic = temp.getString("diastolic");
                            final String pulse = temp.getString("pulse");
                            final String timelist = temp.getString("time");

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    listData.add(systolic + "/" + diastolic + "/" + pulse+"/" + timelist +
                                                    "/" +UtilsLeve.xyLeveText(Float.parseFloat(systolic),Float.parseFloat(diastolic)));
                                }
                            });

                        }
                    } else {
                         //其他
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject temp = (JSONObject) array.get(i);
                            final String systolic = temp.getString("systolic");
                            final String diastolic = temp.getString("diastolic");
                            final String pulse = temp.getString("pulse");
                            final String timelist = temp.getString("time");
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    listData.add(systolic + "/" + diastolic + "/" + pulse+"/" + timelist +
                                                    "/" +UtilsLeve.xyLeveText(Float.parseFloat(systolic),Float.parseFloat(diastolic)));
                                }
                            });
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both adapter calls receive the same list and the value selectIndex holds
                        // at this moment, not at request time.
                        mAdapter.setList(listData);
                        mAdapter.setData(listData,selectIndex);
                        XueyaMeasureListView.setAdapter(mAdapter);
                    }
                });
            }
        });

    }


    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to device broadcasts by action string. Connect shows the Bluetooth icon.
            // Disconnect hides it, closes the device and searches again. A not-found report
            // restarts the search, data frames go to displayData, and the find-service action is
            // ignored.
            final String action = intent.getAction();
            if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")){//连接上设备
                measureXueya_lanya_connect.setVisibility(View.VISIBLE);
            }else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")){//断开设备
                measureXueya_lanya_connect.setVisibility(View.GONE);
                // After a drop the device is closed and a new search starts at once, so the screen
                // keeps reconnecting while it is open.
                BleDevice.getInstance().close();
                BleDevice.getInstance().search(true);
            }else if(action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")){
                ULog.i(TAG,"未找到血压设备  继续搜索");
                BleDevice.getInstance().search(true);
            }else if(action.equals("com.example.bluetooth.le.ACTION_ZHIFANG_DATA")){//血压测量结果数据返回
                // The frame comes from the BleAction.ZHIFANG_DATA extra. A missing extra gives
                // null, which displayData ignores.
                String result = intent.getStringExtra(BleAction.ZHIFANG_DATA);
                ULog.i("TAG","返回的数据"+result);
                displayData(result);
            }else if(action.equals("com.example.bluetooth.le.ACTION_FIND_SERVICE")){

            }

        }
    };

}
