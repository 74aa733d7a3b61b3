/*
 * Runs a urine test-strip measurement screen. It keeps a BleNiaoye link open from onResume to
 * onPause and listens for its broadcasts. The receiver joins slash-separated reply chunks until a
 * 19-field frame is complete. display packs fields 6 to 17 into six bit strings, and queryJigouti
 * cuts those into 3-character codes, maps each through an eight-entry table, shows the results
 * and, on the last group, uploads them with saveData. The save result on mSaveHandler reloads the
 * week history. getHistory sends history requests whose replies arrive on mListHandler and reach
 * historyList, which builds the adapter rows on a pool thread. The week, month and year tabs share
 * selectIndex, which both the list handler and historyList read when they run.
 */
package com.taltetix.beitaiyun.as_ui.activity.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_adapter.NyAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleNiaoye;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.UrineCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.SystemUtil;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NyActivity extends BaseFragmentActivity {

    private static final String TAG = "NyActivity";
    private boolean isResult = true;

    private ListView NiaoyeMeasureListView;// 历史数据
    private ProgressBar niaoyeMeasure_bar;// 加载进度
    private TextView niaoyeMeasureListView_tishi;// 历史记录有无

    private LineIndicatier measureNiaoye_lineInd; // 线
    private RadioButton meausure_week_btn;// 周
    private RadioButton meausure_month_btn;// 月
    private RadioButton meausure_year_btn;// 年
    private TextView measureNiaoye_read_btn;// 测量
    private TextView measureNiaoye_tishi_tv;// 提示信息
    private RelativeLayout measureNiaoye_result_rl;// 包含 化验数据
    private ImageView measureNiaoye_lanya_connect;// 是否连接

    private TextView mTvLEU;// 白细胞
    private TextView mTvNIT;// 亚硝酸盐
    private TextView mTvUBG;// 尿胆原
    private TextView mTvPRO;// 蛋白质
    private TextView mTvPH;// PH酸碱
    private TextView mTvBLD;// 血红蛋白
    private TextView mTvSG;// 比重
    private TextView mTvKET;// 酮体
    private TextView mTvBIL;// 胆红素
    private TextView mTvGLU;// 葡萄糖
    private TextView mTvVC;// 维C


    private NyAdapter mAdapter;

    /**
     * Created in onResume, and again after a GATT disconnect while isScanle is true; set to null
     * in onPause. The receiver, the measure button and queryJigouti check it for null. onPause and
     * the retry message call it directly, so the retry message must be removed before the field is
     * cleared.
     */
    private BleNiaoye ble;// 低功耗蓝牙机制

    /**
     * Tab index last passed to the line indicator. It starts at -1, so the first selectView call
     * always moves the indicator.
     */
    private int curdex = -1;
    /**
     * Static, so the text queryJigouti appends keeps growing across every decoded frame and every
     * instance of this activity. It is only logged and returned.
     */
    static StringBuffer sb = new StringBuffer();

    /**
     * Each table turns a code read from a 3-character field into display text, so each has exactly
     * eight entries, for codes 0 to 7. A larger or negative code would throw
     * ArrayIndexOutOfBoundsException.
     */
    static String[] LEUs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "  / ", "  / ", "  / "};
    static String[] NITs = {"  - ", " + ", "  / ", "  / ", "  / ", "  / ", "  / ", "  / "};
    static String[] UBGs = {"  - ", "+ 1", "+ 2", "+ 3", "  / ", "  / ", "  / ", "  / "};
    static String[] PROs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "+ 4", "  / ", "  / "};
    static String[] PHs = {"5.0", "6.0", "6.5", "7.0", "7.5", "8.0", "8.5", "0.0"};
    static String[] BLDs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "  / ", "  / ", "  / "};
    static String[] SGs = {"1.000", "1.005", "1.010", "1.015", "1.020", "1.025", "1.030", "0.000"};
    static String[] KETs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "+ 4", "  / ", "  / "};
    static String[] BILs = {"  - ", "+ 1", "+ 2", "+ 3", "  / ", "  / ", "  / ", "  / "};
    static String[] GLUs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "+ 4", "  / ", "  / "};
    static String[] VCs = {"  - ", "+ -", "+ 1", "+ 2", "+ 3", "  / ", "  / ", "  / "};

    /**
     * True while the activity is resumed. onPause clears it before tearing down the link, so the
     * disconnect broadcast this causes does not rebuild the link.
     */
    private boolean isScanle = true;

    /**
     * Codes as decimal strings, written by queryJigouti and parsed as table indexes. They hold
     * "-1" until the first frame has been decoded.
     */
    private String LEU = "-1";
    private String BLD = "-1";
    private String PH = "-1";
    private String PRO = "-1";
    private String UBG = "-1";
    private String NIT = "-1";
    private String VC = "-1";
    private String GLU = "-1";
    private String BIL = "-1";
    private String KET = "-1";
    private String SG = "-1";
    /**
     * Display texts looked up from the tables. Cases 3 and 4 of queryJigouti set them and case 5
     * reads them, so they carry one frame's values across calls.
     */
    String leu, bld, ph, pro, ubg, nit, vc, glu, bil, ket, sg;
    /**
     * Chunks received so far for the current frame, joined with no separator. It is cleared after
     * a complete frame, on an oversized frame, or when a 7-field chunk arrives.
     */
    private String niaoyeResult = "";
    /**
     * Set only by the GATT connect and disconnect broadcasts; the measure button checks it before
     * writing.
     */
    private boolean isConnect = false;

    private static final int KEY_HANDLER_DEVICE_NOT_CONNECT = 1;// 设备没连接
    private static final int KEY_HANDLER_SEARCH_TIME = 2;// 设备重连
    private static final int KEY_SEARCH_TIME = 1000;// 重连周期
    /**
     * Runs on the main thread. Message 1 shows the "no reading" toast; message 2 is the delayed
     * scan retry posted when no device is found.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KEY_HANDLER_DEVICE_NOT_CONNECT:
                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.measure_niaoye_tishi_two));
                    break;
                case KEY_HANDLER_SEARCH_TIME:// 重新连接
                    // The retry can only be pending while resumed, because onPause removes it
                    // before ble becomes null.
                    ble.search(true);
                    break;
            }
        }
    };
    private int selectIndex = 0;
    /**
     * Receives the reply to MeasureDataUtils.saveData: what is 0, and arg1 is 1 for success or 2
     * or 3 for failure.
     */
    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1:// 保存成功
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_success));
                            // Moving back to the week tab and reloading it makes the record just
                            // saved visible. selectIndex must be set before getHistory, because
                            // historyList and mListHandler read it later.
                            meausure_week_btn.setChecked(true);
                            selectIndex = 0;
                            selectView(selectIndex);
                            getHistory(selectIndex);
                            break;
                        case 2:// 保存失败
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));
                            break;
                        case 3:// 保存失败
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Reply channel for HttpUtil.getHistoryList. what 10000 carries a status in arg1: 20001 and
     * 20003 show the network message, 20002 means an empty result, and 20004 carries the records.
     * The progress bar is hidden for every status.
     */
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    niaoyeMeasure_bar.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        case 20001:
                            NiaoyeMeasureListView.setVisibility(View.GONE);
                            niaoyeMeasureListView_tishi.setVisibility(View.VISIBLE);
                            niaoyeMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20002:
                            // The empty-result text depends on the tab active when the reply
                            // arrives; index 2 shows the same text as index 1.
                            switch (selectIndex) {
                                case 0:
                                    NiaoyeMeasureListView.setVisibility(View.GONE);
                                    niaoyeMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    niaoyeMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
                                    break;
                                case 1:
                                    NiaoyeMeasureListView.setVisibility(View.GONE);
                                    niaoyeMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    niaoyeMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                case 2:
                                    NiaoyeMeasureListView.setVisibility(View.GONE);
                                    niaoyeMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    niaoyeMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                            }
                            break;
                        case 20003:
                            NiaoyeMeasureListView.setVisibility(View.GONE);
                            niaoyeMeasureListView_tishi.setVisibility(View.VISIBLE);
                            niaoyeMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20004:
                            niaoyeMeasureListView_tishi.setVisibility(View.GONE);
                            NiaoyeMeasureListView.setVisibility(View.VISIBLE);
                            // For status 20004 the message object is a JSONArray of records.
                            JSONArray array = (JSONArray) msg.obj;
                            historyList(array);
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Registered in initData and unregistered in onDestroy, so it also receives broadcasts while
     * the activity is paused. It tracks the connection, rebuilds the link on drops, and assembles
     * data frames.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                isConnect = true;
                isScanle = true;
                // The link icon mirrors isConnect: shown on connect and hidden on disconnect.
                measureNiaoye_lanya_connect.setVisibility(View.VISIBLE);
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                isConnect = false;
                measureNiaoye_lanya_connect.setVisibility(View.GONE);
                // Only while resumed: the old link is closed and a fresh BleNiaoye is created and
                // initialised. During onPause, isScanle is already false and ble is about to be
                // null, so nothing is rebuilt.
                if (isScanle && ble != null) {
                    ble.disconnect();
                    ble.close();
                    ble = null;
                    ble = new BleNiaoye(NyActivity.this);
                    ble.init();
                }
            } else if (action.equals("com.example.bluetooth.le.ACTION_NIAOYE_DATA")) {
                String result = intent.getStringExtra(BleAction.NIAOYE_DATA);
                // Each chunk is split on "/" after trimming. A chunk that alone splits into
                // exactly 7 fields discards any partial frame instead of being collected.
                String[] results = result.trim().split("/");
                // 不采集
                if (results.length == 7) {
                    niaoyeResult = "";
                } else {
                    ULog.i(TAG, "" + result);
                    // Chunks are joined and re-split each time. For example, a first chunk of 10
                    // fields is kept, and once a second chunk brings the joined text to 19 fields,
                    // display gets the frame and the buffer is reset.
                    niaoyeResult += result;
                    String[] str = niaoyeResult.trim().split("/");
                    ULog.i(TAG, "" + str.length);
                    if (str.length == 19) {
                        display(str);
                        niaoyeResult = "";
                    }
                    // 数据出错
                    if (str.length > 19) {
                        niaoyeResult = "";
                    }
                }
            } else if (action.equals("com.example.bluetooth.le.ACTION_NIAOYE_WRITE")) // 检测结果
            {
            } else if (action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")) // 未找到相应的设备
            {
                // Without a link object the retry would call search on null, so no retry is
                // scheduled.
                if (ble == null)
                    return;
                ULog.i(TAG, "未找到相应的尿液设备 1秒后重新扫描");
                // Retries the scan once per second for as long as the device stays unfound; each
                // miss schedules one new attempt.
                mHandler.sendEmptyMessageDelayed(KEY_HANDLER_SEARCH_TIME, KEY_SEARCH_TIME);
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.fragment_measure_niaoye;
    }

    @Override
    protected void initView() {

        // 加载
        niaoyeMeasure_bar = (ProgressBar) findViewById(R.id.niaoyeMeasure_bar);
        // 列表
        NiaoyeMeasureListView = (ListView) findViewById(R.id.niaoyeMeasureListView);
        // 列表提示信息
        niaoyeMeasureListView_tishi = (TextView) findViewById(R.id.niaoyeMeasureListView_tishi);
        // 线
        measureNiaoye_lineInd = (LineIndicatier) findViewById(R.id.measureNiaoye_lineInd);
        // 周
        meausure_week_btn = (RadioButton) findViewById(R.id.meausureNiaoye_week_btn);
        // 月
        meausure_month_btn = (RadioButton) findViewById(R.id.meausureNiaoye_month_btn);
        // 年
        meausure_year_btn = (RadioButton) findViewById(R.id.meausureNiaoye_year_btn);
        // 测量
        measureNiaoye_read_btn = (TextView) findViewById(R.id.measureNiaoye_read_btn);
        //是否连接
        measureNiaoye_lanya_connect = (ImageView) findViewById(R.id.measureNiaoye_lanya_connect);

        // 白细胞
        mTvLEU = (TextView) findViewById(R.id.measureNiaoye_bxb);
        // 比重
        mTvSG = (TextView) findViewById(R.id.measureNiaoye_bz);
        // 葡萄糖
        mTvGLU = (TextView) findViewById(R.id.measureNiaoye_ptt);
        // 蛋白质
        mTvPRO = (TextView) findViewById(R.id.measureNiaoye_dbz);
        // 亚硝酸盐
        mTvNIT = (TextView) findViewById(R.id.measureNiaoye_yxsy);
        // 酸碱度
        mTvPH = (TextView) findViewById(R.id.measureNiaoye_ph);
        // 酮体
        mTvKET = (TextView) findViewById(R.id.measureNiaoye_dt);
        //维C
        mTvVC = (TextView) findViewById(R.id.measureNiaoye_wss);
        // 尿胆原
        mTvUBG = (TextView) findViewById(R.id.measureNiaoye_ndy);
        // 隐血
        mTvBLD = (TextView) findViewById(R.id.measureNiaoye_qx);
        //胆红素
        mTvBIL = (TextView) findViewById(R.id.measureNiaoye_dhs);
        // 没有 UI 数据展示
        measureNiaoye_tishi_tv = (TextView) findViewById(R.id.measureNiaoye_tishi_tv);
        // 有 UI 数据展示
        measureNiaoye_result_rl = (RelativeLayout) findViewById(R.id.measureNiaoye_result_rl);
    }

    @Override
    protected void initData() {
        // Bluetooth is switched on from a worker thread. getAdapter can return null on a device
        // without Bluetooth, hence the check.
        new Thread(new Runnable() {
            @Override
            @TargetApi(18)
            public void run() {
                // 打开蓝牙
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
                    mBluetoothAdapter.enable();
            }
        }).start();
        setTitleBackground(getResources().getColor(R.color.history_title_liang));
        setTitleTextView(R.string.title_niaoye_measure);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setRightTextViewBackground(R.drawable.measure_tizhong_quxian);
        // Three sections, one for each of the week, month and year tabs.
        measureNiaoye_lineInd.setSectionCount(3);

        mAdapter = new NyAdapter(this);
        NiaoyeMeasureListView.setDivider(new ColorDrawable(Color.WHITE));
        NiaoyeMeasureListView.setDividerHeight(1);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.BLE_NOT_SEARCH");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_NIAOYE_DATA");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_NIAOYE_WRITE");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
        // The first screen always opens on the week tab and loads its history.
        selectIndex = 0;
        selectView(selectIndex);
        getHistory(selectIndex);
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
                startActivity(new Intent(NyActivity.this, UrineCharActivity.class));
            }
        });

        measureNiaoye_read_btn.setOnClickListener(this);
        meausure_week_btn.setOnClickListener(this);// 周
        meausure_month_btn.setOnClickListener(this);// 月
        meausure_year_btn.setOnClickListener(this);// 年
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.measureNiaoye_read_btn:// 测量
                // The write happens off the UI thread. UI changes for the not-connected and
                // no-link cases are posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isConnect)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.measure_niaoye_no_device));
                                    measureNiaoye_tishi_tv.setText(getResources().getString(R.string.measure_niaoye_no_device));
                                    // This return only leaves the posted runnable; the if/else
                                    // already keeps the write from running.
                                    return;
                                }
                            });
                        else if (ble != null) {
                            // The measure request is an empty byte array; queryJigouti sends the
                            // same write after showing a complete result.
                            byte[] sendData = new byte[]{};
                            ble.writeByte(sendData);
                        } else {
                            ULog.i(TAG, "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.measure_niaoye_no_device));
                                    measureNiaoye_tishi_tv.setText(getResources().getString(R.string.measure_niaoye_no_device));
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.meausureNiaoye_week_btn:// 周
                selectIndex = 0;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureNiaoye_month_btn:// 月
                selectIndex = 1;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureNiaoye_year_btn:// 年
                selectIndex = 2;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every label is reset to its bare name without a value, so a result from before a pause
        // does not stay on screen.
        mTvLEU.setText(getResources().getString(R.string.measure_niaoye_bxb));
        mTvBLD.setText(getResources().getString(R.string.measure_niaoye_qx));
        mTvPH.setText(getResources().getString(R.string.measure_niaoye_ph));
        mTvPRO.setText(getResources().getString(R.string.measure_niaoye_dbz));
        mTvUBG.setText(getResources().getString(R.string.measure_niaoye_ndy));
        mTvNIT.setText(getResources().getString(R.string.measure_niaoye_yasy));
        mTvVC.setText(getResources().getString(R.string.measure_niaoye_wss));
        mTvGLU.setText(getResources().getString(R.string.measure_niaoye_ptt));
        mTvBIL.setText(getResources().getString(R.string.measure_niaoye_dhs));
        mTvKET.setText(getResources().getString(R.string.measure_niaoye_dt));
        mTvSG.setText(getResources().getString(R.string.measure_niaoye_bz));
        isScanle = true;
        // A new link is created on each resume, matching the one closed and nulled in onPause.
        ble = new BleNiaoye(NyActivity.this);
        ble.init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Order matters. The pending retry is removed first so it cannot call search on the null
        // ble, and isScanle is cleared before disconnect so the receiver does not rebuild the
        // link.
        mHandler.removeMessages(KEY_HANDLER_SEARCH_TIME);
        isScanle = false;
        ble.search(false);
        ble.disconnect();
        ble.close();
        ble = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in initData. Unregistering here rather than in onPause keeps
        // the receiver alive while paused.
        unregisterReceiver(receiver);
    }

    /**
     * 加载不同的周 月 年
     *
     * @param index
     */
    private void selectView(int index) {
        // Moves the line indicator only when the tab actually changes; a repeated index is
        // ignored.
        if (index != curdex) {
            curdex = index;
            measureNiaoye_lineInd.setIndex(curdex);
        }
    }

    private void display(String[] data) {
        List<String> numList = new ArrayList<String>();
        int nullNum = 0;
        // For a 19-field frame this checks fields 6 to 17, which is 12 fields; the final field is
        // skipped.
        for (int i = 6; i < data.length - 1; i++) {
            if (data[i].equals("255")) {
                nullNum = nullNum + 1;
            }
        }
        ULog.i(TAG, "" + nullNum);
        ULog.i(TAG, "" + data.length);

        if (data != null) {
            // All 12 fields being "255" is treated as no reading. The result panel is hidden, the
            // hint is shown, and a toast is queued through mHandler.
            if (nullNum == 12) {
                ULog.i(TAG, "");
                measureNiaoye_result_rl.setVisibility(View.GONE);
                measureNiaoye_tishi_tv.setVisibility(View.VISIBLE);
                measureNiaoye_tishi_tv.setText(getResources().getString(R.string.measure_niaoye_tishi_two));
                Message msg = new Message();
                msg.what = KEY_HANDLER_DEVICE_NOT_CONNECT;
                mHandler.sendMessage(msg);
            } else {
                // Each of the 12 fields must parse as an int, or Integer.parseInt throws
                // NumberFormatException.
                for (int i = 6; i < data.length - 1; i++) {
                    numList.add(SystemUtil.shiTo(2, Integer.parseInt(data[i])));
                }
                int index = -1;
                ULog.i(TAG, "开始转成16进制");
                // With 12 entries the loop runs i from 0 to 5 and pairs entries (0,1), (2,3) …
                // (10,11). Each pair's getBit results are joined into one string and passed on
                // with its group number i.
                for (int i = 0; i < numList.size() - 6; i++) {
                    index += 1;
                    String str = SystemUtil.getBit(numList.get(index));
                    index += 1;
                    str = str + SystemUtil.getBit(numList.get(index));
                    ULog.i(TAG, "相应的结构体 = " + str);
                    queryJigouti(str, i);
                }
            }
        }
    }

    /**
     * Decodes one group and returns the accumulated text in sb. Cases 3, 4 and 5 set the readings;
     * other groups produce no reading. Group 5 must follow 3 and 4, as display guarantees, because
     * it saves the values they stored.
     */
    private String queryJigouti(String str, int index) {
        switch (index) {
            case 0:
                ULog.i(TAG, "" + str.substring(6));
                String dataString = SystemUtil.eTo10(str.substring(6));
                break;
            case 1:
                String years = SystemUtil.eTo10(str.substring(5));
                break;
            // Group 3 holds the leukocyte code in characters 2 to 4. The converted result must be
            // a number from 0 to 7 to index LEUs.
            case 3:
                String tmMinute = SystemUtil.eTo10(str.substring(6, 12));
                String tmHour = SystemUtil.eTo10(str.substring(11));
                sb.append(tmMinute + "" + ",");
                sb.append(tmHour + "" + ",");


                LEU = SystemUtil.eTo10(str.substring(2, 5));
                leu = LEUs[Integer.parseInt(LEU)];
                runOnUiThread(new Runnable() {
                    public void run() {
                        mTvLEU.setText(getResources().getString(R.string.measure_niaoye_bxb) + " " + leu);
                    }
                });
                sb.append(leu + ",");
                break;
            // Five 3-character codes are cut from characters 1 to 15, so this group's string needs
            // at least 16 characters or substring throws.
            case 4:
                BLD = SystemUtil.eTo10(str.substring(1, 4));
                PH = SystemUtil.eTo10(str.substring(4, 7));
                PRO = SystemUtil.eTo10(str.substring(7, 10));
                UBG = SystemUtil.eTo10(str.substring(10, 13));
                NIT = SystemUtil.eTo10(str.substring(13, 16));
                bld = BLDs[Integer.parseInt(BLD)];
                ph = PHs[Integer.parseInt(PH)];
                pro = PROs[Integer.parseInt(PRO)];
                ubg = UBGs[Integer.parseInt(UBG)];
                nit = NITs[Integer.parseInt(NIT)];
                runOnUiThread(new Runnable() {
                    public void run() {
                        mTvBLD.setText(getResources().getString(R.string.measure_niaoye_qx) + " " + bld);
                        mTvPH.setText(getResources().getString(R.string.measure_niaoye_ph) + " " + ph);
                        mTvPRO.setText(getResources().getString(R.string.measure_niaoye_dbz) + " " + pro);
                        mTvUBG.setText(getResources().getString(R.string.measure_niaoye_ndy) + " " + ubg);
                        mTvNIT.setText(getResources().getString(R.string.measure_niaoye_yasy) + " " + nit);
                    }
                });
                sb.append(bld + ",");
                sb.append(ph + ",");
                sb.append(pro + ",");
                sb.append(ubg + ",");
                sb.append(nit + ",");
                break;
            case 5:
                // Group 5 is laid out like group 4 with five 3-character codes, so it also needs
                // at least 16 characters.
                int danhuasu = Integer.parseInt(SystemUtil.eTo10(str.substring(0, 1)));
                VC = SystemUtil.eTo10(str.substring(1, 4));
                GLU = SystemUtil.eTo10(str.substring(4, 7));
                BIL = SystemUtil.eTo10(str.substring(7, 10));
                KET = SystemUtil.eTo10(str.substring(10, 13));
                SG = SystemUtil.eTo10(str.substring(13, 16));
                vc = VCs[Integer.parseInt(VC)];
                glu = GLUs[Integer.parseInt(GLU)];
                bil = BILs[Integer.parseInt(BIL)];
                ket = KETs[Integer.parseInt(KET)];
                sg = SGs[Integer.parseInt(SG)];
                // After the last group the result panel replaces the hint. An empty byte array is
                // then written again if a link exists.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mTvVC.setText(getResources().getString(R.string.measure_niaoye_wss) + " " + vc);
                        mTvGLU.setText(getResources().getString(R.string.measure_niaoye_ptt) + " " + glu);
                        mTvBIL.setText(getResources().getString(R.string.measure_niaoye_dhs) + " " + bil);
                        mTvKET.setText(getResources().getString(R.string.measure_niaoye_dt) + " " + ket);
                        mTvSG.setText(getResources().getString(R.string.measure_niaoye_bz) + " " + sg);
                        measureNiaoye_result_rl.setVisibility(View.VISIBLE);
                        measureNiaoye_tishi_tv.setVisibility(View.GONE);
                        if (ble != null) {
                            byte[] sendData = new byte[]{};
                            ble.writeByte(sendData);
                        } else {
                            ULog.i(TAG, "");
                        }
                    }
                });
                // Saves the texts of this frame together with those cached from groups 3 and 4.
                // The arguments follow saveData's parameter order, which maps each one to its
                // setter.
                saveData(leu, nit, ubg, pro, ph, bld, sg, ket, bil, glu, vc);
                sb.append(vc + ",");
                sb.append(glu + ",");
                sb.append(bil + ",");
                sb.append(ket + ",");
                sb.append(sg + ",");
                break;
        }
        Log.d("ss", sb.toString());
        return sb.toString();
    }

    /**
     * 保存数据
     */
    private void saveData(String bxb, String yxsy, String ndy, String dbz, String ph,
                          String hsb, String bz, String dt, String dhs, String ptp, String wss) {
        // Builds one record with test type 1 and a time from DateUtils.getDate(50).
        // MeasureDataUtils.saveData reports back on mSaveHandler.
        ModelMeasureAllData measureAllData = new ModelMeasureAllData();

        measureAllData.setTestType(1);
        measureAllData.setLEU(bxb);
        measureAllData.setNIT(yxsy);
        measureAllData.setUBG(ndy);
        measureAllData.setPRO(dbz);
        measureAllData.setPH(ph);
        measureAllData.setBLD(hsb);
        measureAllData.setSG(bz);
        measureAllData.setKET(dt);
        measureAllData.setBIL(dhs);
        measureAllData.setGLU(ptp);
        measureAllData.setVC(wss);
        measureAllData.setTime(DateUtils.getDate(50));
        MeasureDataUtils.saveData(mSaveHandler, 7, measureAllData);
    }

    /**
     * 获得历史记录的数据
     *
     * @param weekOrMonth
     */
    private void getHistory(int weekOrMonth) {
        // Shows only the progress bar and detaches the adapter while the request is in flight;
        // mListHandler restores the list or hint.
        niaoyeMeasure_bar.setVisibility(View.VISIBLE);
        niaoyeMeasureListView_tishi.setVisibility(View.GONE);
        NiaoyeMeasureListView.setVisibility(View.GONE);
        NiaoyeMeasureListView.setAdapter(null);
        // The reply, and its status code, comes back on mListHandler.
        HttpUtil.getHistoryList(mListHandler, weekOrMonth, "15", "20", "01");
    }

    /**
     * 解析历史记录的数据
     *
     * @param array
     */
    private void historyList(final JSONArray array) {
        // Built on a pool thread and handed to the UI thread only after parsing ends, so the
        // adapter never sees a list still being filled.
        final List<String> listData = new ArrayList<String>();
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject temp;
                    // Both branches build the same "PH/SG/time/" row from each record.
                    if (selectIndex == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            temp = (JSONObject) array.get(i);
                            String PH = temp.getString("PH");
                            String SG = temp.getString("SG");
                            String time = temp.getString("time");

                            listData.add(PH + "/" + SG + "/" + time + "/" );
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            temp = (JSONObject) array.get(i);
                            String PH = temp.getString("PH");
                            String SG = temp.getString("SG");
                            String time = temp.getString("time");

                            listData.add(PH + "/" + SG + "/" + time + "/" );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter gets the rows plus the tab index current at this moment, then is
                // reattached to the list that getHistory cleared.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(listData);
                        mAdapter.setData(listData, selectIndex);
                        NiaoyeMeasureListView.setAdapter(mAdapter);
                    }
                });
            }
        });
    }
}
