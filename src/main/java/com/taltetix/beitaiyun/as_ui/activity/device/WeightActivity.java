/*
 * Runs a weight-scale screen: it binds BthCommService, turns each reading into a weight and BMI
 * category, saves it, and lists past weights for a chosen week, month or year period.
 * WeightBthCallBack is called off the main thread and posts frames and connection actions to
 * mHandler, which handles them on the main thread. A recorded reading flows through displayData,
 * bmiValue and saveData; a successful save goes back to mSaveHandler, which reloads the history.
 * getHistory sends a request whose reply reaches mListHandler, and historyList parses it on a pool
 * thread before posting the list back. Shared state: WeightResultData suppresses repeated frames,
 * selectIndex chooses the history period, and openService guards binding.
 */
package com.taltetix.beitaiyun.as_ui.activity.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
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
import com.taltetix.beitaiyun.as_adapter.WeightAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_btble.BthCommService;
import com.taltetix.beitaiyun.as_btble.IBleCommThread;
import com.taltetix.beitaiyun.as_btble.IBthMsgCallback;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.WeightCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: 体重测量界面
 */
public class WeightActivity extends BaseFragmentActivity {
    private static final String TAG = "WeightActivity";
    /**
     * Index last shown on the line indicator; -1 means nothing is shown yet, so the first
     * selectView call always moves the indicator.
     */
    private int curdex = -1;
    /**
     * This is true while the spinner is idle, so startAnimation restarts it only once per
     * measurement, not on every frame.
     */
    private boolean isStartAnim = true;

    private LineIndicatier measureTizhong_lineInd;

    private RadioButton meausureTizhong_week_btn;
    private RadioButton meausureTizhong_month_btn;
    private RadioButton meausureTizhong_year_btn;
    private ProgressBar measureTizhong_bar;
    private ListView tizhongMeasureListView;
    private TextView tizhongMeasureListView_tishi;
    /**
     * Made visible on a GATT connect and hidden on a finished search or a disconnect, so it shows
     * whether a scale is linked.
     */
    private ImageView measureTizhong_lanya_connect;

    private ImageView measureTizhong_xuanzhuanyuan;


    private TextView measureTizhongFanweizhi;
    private TextView measureTizhongBMI;
    Locale l = Locale.getDefault();
    private TextView measureTizhongValue;
    /**
     * Last frame accepted as a new reading. It is compared against incoming frames to drop repeats
     * and is cleared on each new connection, so the first reading of a session is never treated as
     * a repeat.
     */
    private String WeightResultData = "";
    private WeightAdapter mAdapter;
    private RelativeLayout measureTizhong_shang_rl;
    private LinearLayout measureTizhong_xia_rl;
    //用于蓝牙接收回来的数据
    private WeightBthCallBack weightBthCallBack = null;


    private ImageView ly_status;

    /**
     * Set when the service connects; null until then, which is why sendCloseCommd and onDestroy
     * check it.
     */
    private IBleCommThread bthThread;

    /**
     * What codes understood by mHandler; PLAY_SOUND and RESTART_SERVICE are only posted from
     * inside mHandler itself.
     */
    private static final int RECEIVE_WEIGHT_DATA = 0;
    private static final int INIT_BTH_FAIL = 1;
    private static final int RECEIVE_WEIGHT_MESSAGE = 2;
    private static final int RESTART_SERVICE = 3;
    private static final int PLAY_SOUND = 4;
    /**
     * Weight in kg decoded from the latest frame; mSaveHandler reads it again after a save
     * succeeds.
     */
    private float weightValue2;
    private SoundPool soundPool;
    /**
     * True only while a bind is active; it keeps startService from binding twice and stopService
     * from unbinding a connection that does not exist.
     */
    private boolean openService = false;


    private String success;
    private String methodName;
    private String authkey;
    private String paramsWeight;
    private String heightVal;

    private boolean bRoundAnim = false;

    private Animation operatingAnim;

    /**
     * History period: 0 week, 1 month, 2 year. historyList and mListHandler read it when the reply
     * arrives, not when the request is sent.
     */
    private int selectIndex = 0;

    @Override
    protected int initLayout() {

        return R.layout.fragment_measure_tizhong;
    }


    @Override
    protected void initView() {
        measureTizhong_xuanzhuanyuan = (ImageView) findViewById(R.id.measureTizhong_progress);
        measureTizhong_bar = (ProgressBar) findViewById(R.id.measureTizhong_bar);
        tizhongMeasureListView = (ListView) findViewById(R.id.tizhongMeasureListView);
        tizhongMeasureListView_tishi = (TextView) findViewById(R.id.tizhongMeasureListView_tishi);

        measureTizhongFanweizhi = (TextView) findViewById(R.id.measureTizhongFanweizhi);
        measureTizhongValue = (TextView) findViewById(R.id.measureTizhongValue);
        measureTizhongBMI = (TextView) findViewById(R.id.measureTizhongBMI);
        measureTizhong_lanya_connect = (ImageView) findViewById(R.id.measureTizhong_lanya_connect);

        measureTizhong_lineInd = (LineIndicatier) findViewById(R.id.measureTizhong_lineInd);


        meausureTizhong_week_btn = (RadioButton) findViewById(R.id.meausureTizhong_week_btn);
        meausureTizhong_month_btn = (RadioButton) findViewById(R.id.meausureTizhong_month_btn);
        meausureTizhong_year_btn = (RadioButton) findViewById(R.id.meausureTizhong_year_btn);
        measureTizhong_xia_rl = (LinearLayout) findViewById(R.id.measureTizhong_xia_rl);
        measureTizhong_shang_rl = (RelativeLayout) findViewById(R.id.measureTizhong_shang_rl);
    }

    @Override
    protected void initData() {
        // The callback has to exist before startService below, since the bind may complete and
        // register it right away.
        weightBthCallBack = new WeightActivity.WeightBthCallBack();
        setTitleTextView(R.string.title_tizhong_measure);
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setRightTextViewBackground(R.drawable.measure_tizhong_quxian);


        // Three sections, one for each of the week, month and year buttons.
        measureTizhong_lineInd.setSectionCount(3);
        mAdapter = new WeightAdapter(WeightActivity.this);
        tizhongMeasureListView.setDivider(new ColorDrawable(Color.WHITE));
        tizhongMeasureListView.setDividerHeight(1);
        //旋转动画
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.round_animation);
        // Height is captured once here; historyList uses this string to grade every history entry,
        // so later height changes are not picked up until the activity is recreated.
        heightVal = ModelUserInfoHelp.getInstance().getModelUserInfo().getHeight() + "";
        selectIndex = 0;
        // Opens on the week period, both for the indicator and for the first history request.
        selectView(selectIndex);
        getHistory(selectIndex);
        startService();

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
                startActivity(new Intent(WeightActivity.this, WeightCharActivity.class));
            }
        });
        // Clicks from the three period buttons are sent to onClick below.
        meausureTizhong_week_btn.setOnClickListener(this);
        meausureTizhong_month_btn.setOnClickListener(this);
        meausureTizhong_year_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each period button sets selectIndex before getHistory, because the reply handlers read
        // selectIndex to pick their text and list mode.
        switch (v.getId()) {
            case R.id.meausureTizhong_week_btn:
                selectIndex = 0;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureTizhong_month_btn:
                selectIndex = 1;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            case R.id.meausureTizhong_year_btn:
                selectIndex = 2;
                selectView(selectIndex);
                getHistory(selectIndex);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding first ends the service connection; clearing isRegist then marks the thread as
        // no longer registered, and the SoundPool is released last.
        super.onDestroy();
        stopService();
        if (bthThread != null) {
            bthThread.isRegist = false;
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_WEIGHT_DATA:
                    // A message with what 0 and no obj, as sent by onServiceConnected, reaches
                    // here with a null string, which displayData ignores.
                    String data = (String) msg.obj;
                    displayData(data);
                    break;
                case RECEIVE_WEIGHT_MESSAGE:
                    String message = (String) msg.obj;
                    if (message != null) {
                        // A finished search and a disconnect both hide the link icon, unbind, and
                        // queue RESTART_SERVICE, so the activity keeps rebinding until a scale
                        // connects.
                        if (message.equals("com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH")) { //连接失败
                            measureTizhong_lanya_connect.setVisibility(View.GONE);
                            stopService();
                            mHandler.sendEmptyMessage(RESTART_SERVICE);
                        } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_BEGIN_CONNECT")) { //开始连接

                        } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) { //连接成功
                            // On connect the sound is queued, the last saved frame is forgotten,
                            // and the link icon is shown.
                            mHandler.sendEmptyMessage(PLAY_SOUND);
                            WeightResultData = "";
                            measureTizhong_lanya_connect.setVisibility(View.VISIBLE);
                        } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) { //断开连接
                            measureTizhong_lanya_connect.setVisibility(View.GONE);   //断开蓝牙
                            stopService(); //停止同步数据
                            mHandler.sendEmptyMessage(RESTART_SERVICE);
                        } else if (message.equals("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) { //扫描BLE特征

                        } else if (message.equals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")) { //读取数据

                        }
                    }
                    break;
                case RESTART_SERVICE:
                    try {
                        // This sleep runs on the main thread, so the screen does not respond for
                        // 300 ms before the rebind.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startService();
                    break;
                case PLAY_SOUND:
                    // Any earlier pool is released before a new one is made, so each connection
                    // holds at most one SoundPool.
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
                    // The listener plays sample ID 1 at full volume, once and at normal rate, when
                    // a load completes.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            soundPool.play(1, 1, 1, 0, 0, 1);//第一个参数为播放哪首歌
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes one space-separated frame, keeps the spinner running while readings are incomplete,
     * and records a reading only when it is positive, the frame is longer than 12 characters, and
     * it differs from the last recorded frame.
     */
    private void displayData(String data) {
        if (data != null) {
            measureTizhongBMI.setVisibility(View.GONE);
            measureTizhongFanweizhi.setVisibility(View.GONE);
            // Fields 1 and 2 hold decimal byte values that together give the weight in tenths of a
            // kilogram.
            String[] val = data.split(" ");

            // Both bytes are turned into hex text so their digits can be joined.
            String weightGao = Integer.toHexString(Integer.parseInt(val[1]));
            String weightDi = Integer.toHexString(Integer.parseInt(val[2]));
            // 低字节只有一位十六进制数时补0
            if (Integer.parseInt(weightDi, 16) < 16) {
                System.out.println("数据进行了加0处理。");
                weightDi = 0 + weightDi;
            }

            // Takes the second hex digit of the high byte and joins it to the low byte. Example:
            // fields "17" and "244" give "11" and "f4", so the result is "1f4" = 500, which makes
            // 50.0 kg.
            weightValue2 = Integer.parseInt(weightGao.substring(1, 2) + weightDi, 16) / 10.0f;
            // Starts the spinner; isStartAnim keeps later frames from restarting it.
            startAnimation();
            // Frames that fail this test only keep the spinner running and then reach
            // sendCloseCommd below.
            if (weightValue2 > 0 && data.length() > 12) {
                stopAnimation();
                StringBuffer databuffer = new StringBuffer();
                StringBuffer WeightResultDataBuffer = new StringBuffer();
                if (WeightResultData.equals("")) {
                    WeightResultData = data;
                } else {
                    // Only fields 0 to 2 and 8 onward are compared; fields 3 to 7 are skipped, so
                    // frames that differ only there count as repeats.
                    String[] val1 = WeightResultData.split(" ");
                    for (int i = 0; i < val1.length; i++) {
                        if (i < 3 || i > 7) {
                            databuffer.append(val[i]);
                            WeightResultDataBuffer.append(val1[i]);
                        }
                    }

                    // A repeat returns at once, so no save is made and no close command is sent
                    // for it.
                    if (databuffer.toString().trim().equals(WeightResultDataBuffer.toString().trim())) {
                        ULog.i(TAG, "收到重复上传");
                        return;
                    }
                }
                ULog.i(TAG, "正常上传数据");

                measureTizhongValue.setText(weightValue2 + "");
                ULog.i(TAG, "体重" + weightValue2);


                ModelUserInfo info = ModelUserInfoHelp.getInstance().getModelUserInfo();
                // BMI comes from UtilsLeve as a string and is parsed below; a string that is not a
                // number would make parseFloat throw.
                String bmivalue = UtilsLeve.getWeightBmi(weightValue2 + "", info.getHeight() + "");

                info.setWeight(weightValue2);
                ModelUserInfoHelp.getInstance().setModelUserInfo(info);

                float result = Float.parseFloat(bmivalue);
                ULog.i(TAG, "BMI" + result);
                bmiValue(result);
                // The cached user weight is updated here and again in saveData and in
                // mSaveHandler, so each of them holds the new value.
                saveData(weightValue2);


                // The trimmed frame becomes the reference for the next repeat check.
                WeightResultData = data.toString().trim();

            }

            // Runs for every non-null frame that was not dropped as a repeat, including frames
            // that were too short to record.
            sendCloseCommd();
        }
    }

    /**
     * Shows the BMI and picks a category text plus colours; ranges are below 18.5, 18.5 to 22.9,
     * then upper bounds 24.9, 29.9, 39.9 and above. Example: 23.5 falls in the third branch. All
     * ranges above 22.9 use the same colours and differ only in text.
     */
    private void bmiValue(float bmi) {
        measureTizhongBMI.setVisibility(View.VISIBLE);
        measureTizhongBMI.setText(String.valueOf("BMI " + bmi));
        measureTizhongFanweizhi.setVisibility(View.VISIBLE);
        // The float is widened to double for these comparisons against double literals.
        if (bmi < 18.5) {
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_guodi);
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_di));
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
        } else if (18.5 <= bmi && bmi <= 22.9) {
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_zhengchang);
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
        } else if (22.9 < bmi && bmi <= 24.9) {
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_chaozhong);
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (24.9 < bmi && bmi <= 29.9) {
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_qingdufeipang);
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (29.9 < bmi && bmi <= 39.9) {
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_zhongdufeipang_s);
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        } else if (39.9 < bmi) {
            measureTizhongFanweizhi.setText(R.string.measure_tizhong_zhongdufeipang_ss);
            setTitleBackground(getResources().getColor(R.color.measure_tizhong_gao));
            measureTizhong_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
            measureTizhong_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
        }
    }

    /**
     * Connects the bound service's thread to this screen; nothing is done when the service
     * disconnects, so bthThread keeps its last value.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be a BthCommService.MyBinder, otherwise this cast throws.
            bthThread = ((BthCommService.MyBinder) service).getThread();
            bthThread.setBthCallBack(weightBthCallBack);
            int res = bthThread.init();
            // Here msg.what stays at 0, so the message reaches the RECEIVE_WEIGHT_DATA branch with
            // a null obj, and displayData ignores it. The thread is started only when init returns
            // 0 and it is not already running.
            if (res != 0 || bthThread.isAlive()) {
                Message msg = Message.obtain();
                msg.arg1 = res;
                mHandler.sendMessage(msg);
            } else {
                bthThread.start();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    /*************
     * start 体重共用代码段
     **************/
    public void startService() {
        // Intent extras BizCode and Models are passed unchanged to the service; the callback later
        // receives values with the same names.
        if (!openService) {
            Intent BthServiceIntent = new Intent(this, BthCommService.class);
            BthServiceIntent.putExtra("BizCode", 2);
            BthServiceIntent.putExtra("Models", 1);
            // Binds through the application context; stopService unbinds through the application
            // context as well, so the two calls match. A failed bind leaves openService false, so
            // the next call tries again.
            openService = getApplication().bindService(BthServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopService() {
        if (openService) {
            // Unbinding does not clear bthThread; it keeps pointing to the last thread.
            getApplicationContext().unbindService(mServiceConnection);
            openService = false;
        }
    }


    /***
     * 向设备发送关闭命令
     */
    public void sendCloseCommd() {
        // Two-byte command written unchanged to the device.
        final byte[] closeCommd1 = new byte[]{-3, 0x30};
        if (bthThread != null) {
            // Runs on its own thread so the one-second waits do not block the UI; it writes twice,
            // each write after a one-second pause, and stops early if interrupted.
            new Thread() {
                public void run() {
                    for (int i = 0; i < 2; i++) {
                        try {
                            sleep(1000);
                            bthThread.writeLlsAlertLevel(3, closeCommd1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 开始旋转
     */
    public void startAnimation() {
        // Starts the spinner only if it is idle, so frames arriving during a measurement do not
        // restart the rotation.
        if (isStartAnim) {
            isStartAnim = false;
            if (operatingAnim != null) {
                measureTizhong_xuanzhuanyuan.startAnimation(operatingAnim);
            }
        }
    }

    /**
     * 停止旋转
     */
    public void stopAnimation() {
        // Clearing the animation and setting the flag back lets the next measurement start the
        // spinner again.
        measureTizhong_xuanzhuanyuan.clearAnimation();
        isStartAnim = true;
    }

    /*************
     * END 体重共用代码段
     **************/

    /*************
     * 用于将接收到的数据缓存到本地和服务器上。
     **************/

    private void saveData(float weightValue) {

        // Updates the cached user weight before the record is built, so the local profile changes
        // even if the upload fails.
        ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
        modelUserInfo.setWeight(weightValue);
        ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);

        ModelMeasureAllData measureAllData = new ModelMeasureAllData();
        measureAllData.setTime(DateUtils.getDate(50));
        measureAllData.setWeight(weightValue);
        // The result is reported asynchronously to mSaveHandler.
        MeasureDataUtils.saveData(mSaveHandler, 1, measureAllData);
    }

    private Handler mSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; arg1 1 means saved, while 2 and 3 both show the failure
            // toast.
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 1://上传成功
                            UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_success));
                            ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
                            modelUserInfo.setWeight(weightValue2);
                            ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);
                            // After a successful save the view returns to the week period and
                            // reloads, so the new reading appears in the list.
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
                        default:
                            break;
                    }
                    break;
            }
        }
    };


    /*************
     * START 查询历史记录
     **************/

    private void historyList(final JSONArray array) {
        // Filled on a pool thread and handed to the adapter on the UI thread only after the loop
        // ends.
        final List<String> listData = new ArrayList<String>();
        UtilsThreadPool.addFixedThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each entry is built as weight/time/level text, with the level taken from the
                // weight and the height saved in initData. Example: {"weight":"60","time":"t"}
                // becomes "60/t/" followed by the level text. Both branches build the same string.
                try {
                    if (WeightActivity.this.selectIndex == 0) {//本周
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String weight = temp.getString("weight");
                            String time = temp.getString("time");
                            listData.add(weight + "/" + time + "/" + UtilsLeve.getWeightLeveText(MyBase.mContext, weight.toString(), heightVal));
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = (JSONObject) array.get(i);
                            String weight = temp.getString("weight");
                            String time = temp.getString("time");
                            listData.add(weight + "/" + time + "/" + UtilsLeve.getWeightLeveText(MyBase.mContext, weight.toString(), heightVal));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Adapter and ListView changes must run on the UI thread; selectIndex is read at
                // this point and tells the adapter the period.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(listData);
                        mAdapter.setData(listData, selectIndex);
                        tizhongMeasureListView.setAdapter(mAdapter);
                    }
                });
            }
        });
    }

    /**
     * Shows the progress bar, hides the list and hint, and detaches the old adapter until
     * mListHandler gets the reply.
     */
    private void getHistory(final int weekOrMonth) {
        measureTizhong_bar.setVisibility(View.VISIBLE);
        tizhongMeasureListView_tishi.setVisibility(View.GONE);
        tizhongMeasureListView.setVisibility(View.GONE);
        tizhongMeasureListView.setAdapter(null);
        // The last three string arguments are passed to HttpUtil unchanged.
        HttpUtil.getHistoryList(mListHandler, weekOrMonth, "15", "09", "01");
    }

    private Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply code for a history request; the progress bar is hidden whatever the result
                // is.
                case 10000://请求历史记录条目数据返回
                    measureTizhong_bar.setVisibility(View.GONE);
                    switch (msg.arg1) {
                        // A failed request and a missing network (20003) both show the same
                        // network message.
                        case 20001: //请求失败
                            tizhongMeasureListView.setVisibility(View.GONE);
                            tizhongMeasureListView_tishi.setVisibility(View.VISIBLE);
                            tizhongMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;
                        case 20002: //没有数据
                            // The empty message depends on the current period; month and year both
                            // use the month text.
                            switch (selectIndex) {
                                case 0:
                                    tizhongMeasureListView.setVisibility(View.GONE);
                                    tizhongMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tizhongMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
                                    break;
                                case 1:
                                    tizhongMeasureListView.setVisibility(View.GONE);
                                    tizhongMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tizhongMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                                case 2:
                                    tizhongMeasureListView.setVisibility(View.GONE);
                                    tizhongMeasureListView_tishi.setVisibility(View.VISIBLE);
                                    tizhongMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
                                    break;
                            }


                            break;
                        case 20003: //没有网络
                            tizhongMeasureListView.setVisibility(View.GONE);
                            tizhongMeasureListView_tishi.setVisibility(View.VISIBLE);
                            tizhongMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
                            break;

                        case 20004: //请求成功
                            tizhongMeasureListView_tishi.setVisibility(View.GONE);
                            tizhongMeasureListView.setVisibility(View.VISIBLE);
                            // On success obj carries the JSON array, which historyList parses off
                            // the UI thread.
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


    /*************
     * END 查询历史记录
     **************/

    //自定义获取蓝牙接收到的数据消息的类
    public class WeightBthCallBack implements IBthMsgCallback {

        @Override
        public void OnReceive(String data, int BizCode, int Models) {
            // BizCode and Models are ignored; every frame is treated as a weight frame.
            Message msg = Message.obtain();
            msg.what = RECEIVE_WEIGHT_DATA;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }

        @Override
        public void OnMessage(String Action) {
            // The action string is compared against the GATT action names in mHandler.
            Message msg = Message.obtain();
            msg.what = RECEIVE_WEIGHT_MESSAGE;
            msg.obj = Action;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Moves the indicator only when the index changes, so clicking the same period again does not
     * redraw it.
     */
    private void selectView(int index) {
        if (index != curdex) {
            curdex = index;
            measureTizhong_lineInd.setIndex(curdex);
        }
    }


}
