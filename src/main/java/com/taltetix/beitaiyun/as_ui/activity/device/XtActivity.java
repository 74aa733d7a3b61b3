/*
 * Activity screen for a Bluetooth blood-glucose meter that also lists past readings. A BleXuetang
 * helper is built in onResume, released in onPause and rebuilt after errors or disconnects. Its
 * status and data reach the screen as four broadcast actions handled by receiver. Glucose data
 * comes in as a slash-separated string that display() parses, shows, rates through showLevel and
 * saves once per connection through MeasureDataUtils. A successful save reloads the week history.
 * History requests go through HttpUtil; mListHandler turns the reply codes into a hint text or
 * passes the JSONArray to historyList, which formats rows off the UI thread.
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.taltetix.beitaiyun.as_adapter.XtAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleXuetang;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.BloodSugarCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 血糖页面
 */
public class XtActivity extends BaseFragmentActivity {
    private static final String TAG = "XtActivity";
    private ProgressBar measureXuetang_bar;
    private ListView XuetangMeasureListView;
    private TextView xuetangMeasureListView_tishi;
    private ImageView measureXuetang_lanya_connect;
    private TextView measureXuetangValue;//血糖的数值
    private TextView measureXuetangFanweizhi;//反馈范围
    private TextView measureXuetang_deng;
    private RadioButton meausure_week_btn;
    private RadioButton meausure_month_btn;
    private RadioButton meausure_year_btn;
    private LineIndicatier measureXuetang_lineInd;
    private RelativeLayout measureXuetang_value_rl;
    private ImageView measureXuetang_xuanzhuanyuan;
    private Animation operatingAnim;  //旋转动画
    /**
     * Starts at -1 so the first selectView(0) in initData always moves the indicator.
     */
    private int curdex = -1;
    /**
     * Set true on each connect and cleared after the first saved reading, so repeated data
     * broadcasts within one connection store only one record.
     */
    private boolean isSave = true;
    private RelativeLayout measureXuetang_shang_rl;
    private LinearLayout measureXuetang_xia_rl;
    private XtAdapter mAdapter;
    /**
     * Shared by the lifecycle methods, receiver and mHandler; it is set to null in onPause and
     * replaced whenever a fresh helper is needed.
     */
    private BleXuetang ble = null;
    /**
     * When true, a disconnect broadcast rebuilds the BLE helper at once. display() sets it false
     * when it has already scheduled its own rebuild, so the disconnect caused by that teardown
     * does not build a second helper.
     */
    private boolean isScanle = true;
    /**
     * 0, 1 and 2 select week, month and year. The history handlers read it when the reply arrives,
     * not when the request was made.
     */
    private int selectIndex = 0;//周月年
    @Override
    protected int initLayout() {
        return R.layout.fragment_measure_xuetang;
    }
    @Override
    protected void initView() {
        // Every widget used later is looked up here; each field stays null until this method has
        // run.
        measureXuetang_bar = (ProgressBar) findViewById(R.id.measureXuetang_bar);
        XuetangMeasureListView = (ListView) findViewById(R.id.XuetangMeasureListView);
        xuetangMeasureListView_tishi = (TextView) findViewById(R.id.xuetangMeasureListView_tishi);
        measureXuetang_lanya_connect = (ImageView) findViewById(R.id.measureXuetang_lanya_connect);
        measureXuetangValue = (TextView) findViewById(R.id.measureXuetangValue);
        measureXuetangFanweizhi = (TextView) findViewById(R.id.measureXuetangFanweizhi);
        measureXuetang_deng = (TextView) findViewById(R.id.measureXuetang_deng);
        meausure_week_btn = (RadioButton) findViewById(R.id.meausureXuetang_week_btn);
        meausure_month_btn = (RadioButton) findViewById(R.id.meausureXuetang_month_btn);
        meausure_year_btn = (RadioButton) findViewById(R.id.meausureXuetang_year_btn);
        measureXuetang_lineInd = (LineIndicatier) findViewById(R.id.measureXuetang_lineInd);
        measureXuetang_value_rl = (RelativeLayout) findViewById(R.id.measureXuetang_value_rl);
        measureXuetang_xuanzhuanyuan = (ImageView) findViewById(R.id.measureXuetang_xuanzhuanyuan);
        measureXuetang_shang_rl = (RelativeLayout) findViewById(R.id.measureXuetang_shang_rl);
        measureXuetang_xia_rl = (LinearLayout) findViewById(R.id.measureXuetang_xia_rl);
    }
    @Override
    protected void initData() {
        // 开启蓝牙
        // 首先要调用getSystemService(BLUETOOTH_SERVICE)获取BluetoothManager对象，
        // 再通过BluetoothManager来获取BluetoothAdapter对象
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                // Runs off the UI thread. The adapter is enabled only when one exists and is off;
                // enable() only starts switching the radio on and returns at once.
                BluetoothManager bluetoothManager = (BluetoothManager) XtActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                }
            }
        }).start();
        setTitleTextView(R.string.title_xuetang_measure);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setRightTextViewBackground(R.drawable.measure_tizhong_quxian);
        // Three sections, one for each of the week, month and year buttons at indexes 0 to 2.
        measureXuetang_lineInd.setSectionCount(3);
        // Created once and reused; historyList refills it and reattaches it after every load.
        mAdapter = new XtAdapter(this);
        // 设置分割线
        XuetangMeasureListView.setDivider(new ColorDrawable(Color.WHITE));
        XuetangMeasureListView.setDividerHeight(1);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.round_animation);
        // 设置默认展示
        selectIndex = 0;
        // Week is the default view, so its history is fetched as soon as the screen opens.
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
                //	跳转血糖到数据统计图
                Intent intent = new Intent(XtActivity.this, BloodSugarCharActivity.class);
                startActivity(intent);
            }
        });
        // The three buttons share this activity's onClick, which calls super.onClick first and
        // then switches on the view id.
        meausure_week_btn.setOnClickListener(this);
        meausure_month_btn.setOnClickListener(this);
        meausure_year_btn.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms automatic rebuild on disconnect, which display() may have switched off before
        // the last pause.
        isScanle = true;
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED"); //连接
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");// 断开
        filter.addAction("com.example.bluetooth.le.BLE_NOT_SEARCH");// 没有搜索到设备
        filter.addAction("com.example.bluetooth.le.ACTION_XUETANG_DATA");// 血糖回调
        // From API 33, a receiver for app-defined actions must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // A new helper is built on every resume because onPause closes the old one and sets it to
        // null.
        ble = new BleXuetang(XtActivity.this);
        ble.init();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // ble is null after this method, and the KEY_HANDLER_SEARCH_TIME case calls ble.search. So
        // pending search retries are dropped before ble is released, and so is a delayed rebuild
        // (KEY_HANDLER_SEARCH), as onResume builds a new BleXuetang anyway.
        mHandler.removeMessages(KEY_HANDLER_SEARCH_TIME);
        mHandler.removeMessages(KEY_HANDLER_SEARCH);
        // Scanning is stopped before disconnect and close, and the field is cleared only after all
        // three calls have run on the helper.
        ble.search(false);
        ble.disconnect();
        ble.close();
        ble = null;
        // Unregistering here means no broadcast reaches the receiver while ble is null.
        unregisterReceiver(receiver);
        // 隐藏连接图标
        measureXuetang_lanya_connect.setVisibility(View.GONE);
    }
    // 蓝牙连接状态与血糖数据广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // On connect: show the link icon and the measuring text, start the spinner, reset the
            // colours to the liang set, and re-arm both saving and automatic rebuild.
            if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {
                // 显示连接图标
                measureXuetang_lanya_connect.setVisibility(View.VISIBLE);
                measureXuetang_deng.setText(R.string.measure_zhong);
                measureXuetang_value_rl.setVisibility(View.GONE);
                measureXuetang_deng.setVisibility(View.VISIBLE);
                startAnimation();
                setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
                measureXuetang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
                measureXuetang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
                isSave = true;
                isScanle = true;
            } else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                stopAnimation();
                measureXuetang_deng.setText(R.string.measure_zhong_deng);
                measureXuetang_lanya_connect.setVisibility(View.GONE);
                if (isScanle){
                    ble.disconnect();
                    ble.close();
                    ble = null;
                    ble = new BleXuetang(XtActivity.this);
                    ble.init();
                }
            } else if (action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")) {
                ULog.i(TAG, "没有找到血糖设备   继续搜索");
                mHandler.sendEmptyMessageDelayed(KEY_HANDLER_SEARCH_TIME, KEY_SEARCH_TIME);
            } else if (action.equals("com.example.bluetooth.le.ACTION_XUETANG_DATA")) {
                String result = intent.getStringExtra(BleAction.XUETANG_DATA);
                display(result);
            }
        }
    };
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button runs the same three steps with its own index. selectView skips an unchanged
        // indicator, but getHistory always fetches again.
        switch (v.getId()) {
            case R.id.meausureXuetang_week_btn:// 周
                selectIndex = 0;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureXuetang_month_btn:// 月
                selectIndex = 1;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureXuetang_year_btn:// 年
                selectIndex = 2;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            default:
                break;
        }
    }
    // 启动旋转动画
    private void startAnimation() {
        // Guarded because the animation is loaded in initData, and a connect broadcast could
        // otherwise reach a null animation.
        if (operatingAnim != null)
            measureXuetang_xuanzhuanyuan.startAnimation(operatingAnim);
    }
    // 停止动画
    public void stopAnimation() {
        measureXuetang_xuanzhuanyuan.clearAnimation();
    }
    private void display(String data) {
        if (data != null) {
            // Fields are split on "/". A nine-field string carries a status code in field 5, and a
            // string with fourteen or more fields carries a reading, so one string never matches
            // both checks.
            String[] val = data.split("/");
            if (val.length == 9) {
                // Code 0x02 shows the error text and 0x0B shows the waiting text. Both tear down
                // the connection and schedule a rebuild 2000 ms later; any other code leaves the
                // screen unchanged.
                if (Integer.parseInt(val[5]) == 0x02) {// 血糖错误
                    stopAnimation();
                    measureXuetang_deng.setText(R.string.measure_error);
                    // Any rebuild that is already pending is dropped first, so only one
                    // KEY_HANDLER_SEARCH message is queued at a time.
                    mHandler.removeMessages(KEY_HANDLER_SEARCH);
                    ble.disconnect();
                    ble.close();
                    Message msg = new Message();
                    msg.what = KEY_HANDLER_SEARCH;
                    mHandler.sendMessageDelayed(msg, 2000);
                    // Disables the immediate rebuild in the disconnect branch, because the delayed
                    // message will create the new helper.
                    isScanle = false;
                } else if (Integer.parseInt(val[5]) == 0x0B) {
                    stopAnimation();
                    measureXuetang_deng.setText(R.string.measure_zhong_deng);
                    mHandler.removeMessages(KEY_HANDLER_SEARCH);
                    Message msg = new Message();
                    ble.disconnect();
                    ble.close();
                    msg.what = KEY_HANDLER_SEARCH;
                    mHandler.sendMessageDelayed(msg, 2000);
                    isScanle = false;
                } else if (Integer.parseInt(val[5]) == 0x03) {
                }
            }
            if (val.length >= 14) {
                measureXuetang_value_rl.setVisibility(View.VISIBLE);
                measureXuetang_deng.setVisibility(View.GONE);
                // Field 12 holds the value in tenths. For example, "56" becomes 56 / 10.0 = 5.6,
                // which is then rated, shown and possibly saved.
                float result = Float.parseFloat(val[12]) / 10.0F;
                ULog.i(TAG, "血糖最终结果 result = " + result);
                showLevel(result);
                measureXuetangValue.setText(String.valueOf(result));
                // Only the first reading after a connect is stored; the flag stays false until the
                // next connect broadcast.
                if (isSave) {
                    saveData(result);
                    isSave = false;
                }
                stopAnimation();
            }
        }
    }
    // 根据数值判断当前值属于什么范围
    private void showLevel(float num) {
        // Ranges are tested in order. Above 7.0 shows the buliang text, 2.8 to 3.9 shows piandi,
        // 6.2 to 7.0 shows yiban, and above 3.9 up to 6.1 shows lianghao. For example, 5.6 gets
        // lianghao with the liang colours. A value that matches no range, such as 2.0, leaves the
        // previous text and colours in place.
        if (num > 7.0) {
            measureXuetangFanweizhi.setText(getResources().getString(R.string.measure_xuetang_buliang));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_di));
            measureXuetang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
            measureXuetang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
        } else if (num >= 2.8f && num <= 3.9f) {
            measureXuetangFanweizhi.setText(getResources().getString(R.string.measure_xuetang_piandi));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_di));
            measureXuetang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
            measureXuetang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
        } else if (num >= 6.2f && num <= 7.0) {
            measureXuetangFanweizhi.setText(getResources().getString(R.string.measure_xuetang_yiban));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_yi));
            measureXuetang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_yiban_xia);
            measureXuetang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_yiban_shang);
        } else if (num > 3.9f && num <= 6.1f) {
            measureXuetangFanweizhi.setText(getResources().getString(R.string.measure_xuetang_lianghao));
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
            measureXuetang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
            measureXuetang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
        }
    }
    private void selectView(int index) {
        // The indicator is redrawn only when the index actually changes, so a repeated tap on the
        // same button just reloads the history.
        if (index != curdex) {
            curdex = index;
            measureXuetang_lineInd.setIndex(curdex);
        }
    }
    /**
     * 保存类型 5为血糖
     */
    private void saveData(float bloodsugar) {
        // The record carries only the glucose value and a time from DateUtils.getDate(50). Type 5
        // tells MeasureDataUtils which kind of measurement it is, and the result comes back on
        // mSaveHandler.
        ModelMeasureAllData measureAllData = new ModelMeasureAllData();
        measureAllData.setXuet(bloodsugar);
        measureAllData.setTime(DateUtils.getDate(50));
        MeasureDataUtils.saveData(mSaveHandler, 5, measureAllData);
    }
    private static final int KEY_HANDLER_SEARCH = 1;
    private static final int KEY_HANDLER_SEARCH_TIME = 2;
    /**
     * Delay in milliseconds before a scan retry after BLE_NOT_SEARCH.
     */
    private static final int KEY_SEARCH_TIME = 1000;
    /**
     * Created with the activity on the main thread, so both of its cases touch ble on the UI
     * thread, just like the receiver and the lifecycle methods.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Replaces the helper that display() has already disconnected and closed with a
                // fresh, initialised one.
                case KEY_HANDLER_SEARCH:
                    ULog.i(TAG, "收到handler的一条消息");
                    ble = null;
                    ble = new BleXuetang(XtActivity.this);
                    ble.init();
                    break;
                case KEY_HANDLER_SEARCH_TIME:
                    // Restarts scanning on the current helper; onPause removes this message before
                    // ble becomes null.
                    ble.search(true);
                    break;
                default:
                    break;
            }
        }
    };
    private void getHistory(int weekOrMonth) {
        // Shows the progress bar, hides both the list and the hint, and detaches the adapter, so
        // no rows from the previous period stay visible while loading. The reply arrives on
        // mListHandler.
        measureXuetang_bar.setVisibility(View.VISIBLE);
        xuetangMeasureListView_tishi.setVisibility(View.GONE);
        XuetangMeasureListView.setVisibility(View.GONE);
        XuetangMeasureListView.setAdapter(null);
        HttpUtil.getHistoryList(mListHandler, weekOrMonth, "15", "16", "01");
    }
    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 10000 is handled. In it, arg1 20001 and 20003 show the network text, 20002
            // shows a no-history text, and 20004 delivers the rows as a JSONArray in obj.
            switch (msg.what) {
                case 10000:
                    measureXuetang_bar.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        case 20001:
                            XuetangMeasureListView.setVisibility(View.GONE);
                            xuetangMeasureListView_tishi.setVisibility(View.VISIBLE);
                            xuetangMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20002:
                            // The no-history text follows the currently selected period. Both
                            // month (1) and year (2) use the month_no_history string.
                            switch (selectIndex) {
                                case 0:// 一周
                                    XuetangMeasureListView.setVisibility(View.GONE);
                                    xuetangMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xuetangMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
                                    break;
                                case 1:// 一月
                                    XuetangMeasureListView.setVisibility(View.GONE);
                                    xuetangMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xuetangMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                case 2:// 一年
                                    XuetangMeasureListView.setVisibility(View.GONE);
                                    xuetangMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    xuetangMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 20003:
                            XuetangMeasureListView.setVisibility(View.GONE);
                            xuetangMeasureListView_tishi.setVisibility(View.VISIBLE);
                            xuetangMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20004://成功 获取列表
                            xuetangMeasureListView_tishi.setVisibility(View.GONE);
                            XuetangMeasureListView.setVisibility(View.VISIBLE);
                            // The cast assumes that a 20004 reply always carries a JSONArray in
                            // obj.
                            JSONArray array = (JSONArray) msg.obj;
                            historyList(array);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * @Description: 历史数据
     */
    private void historyList(final JSONArray array) {
        // Each row is "bloodsugar/time/level text", for example "5.6/<time>/<UtilsLeve text for
        // 5.6>". The week branch and the month/year branch build the same format.
        final List<String> listData = new ArrayList<String>();
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectIndex == 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String bloodsugar = temp.getString("bloodsugar");
                            String time = temp.getString("time");// 上传日期
                            listData.add(bloodsugar + "/" + time + "/" + UtilsLeve.getXtLeveText(Float.parseFloat(bloodsugar)));
                        }
                    } else {//月和年
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String bloodsugar = temp.getString("bloodsugar");
                            String time = temp.getString("time");// 上传日期
                            listData.add(bloodsugar + "/" + time + "/" + UtilsLeve.getXtLeveText(Float.parseFloat(bloodsugar)));
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop at the bad entry. The rows built before it are
                    // still shown, because the UI update runs after the catch.
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is refilled and then reattached on the UI thread, because
                        // getHistory detached it before the request.
                        mAdapter.setList(listData);
                        mAdapter.setData(listData, selectIndex);
                        XuetangMeasureListView.setAdapter(mAdapter);
                    }
                });
            }
        });
    }
    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled. arg1 1 means the save succeeded; 2 and 3 both show the
            // failure toast.
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1:
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_success));
                            //默认跳转到周
                            meausure_week_btn.setChecked(true);
                            selectIndex = 0;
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
            }
        }
    };
}
