/*
 * Shows a body temperature history line chart and a base line panel, with data fetched from the
 * server for a week, month or year period. initView looks up the views. initData uses those views,
 * so it must run after initView; it sets the title bar, builds both chart widgets, works out the
 * drawing width and starts the first request for the "temperature" field. The period buttons in
 * onClick only change weekOrMonth and resend the request. Results come back as messages to
 * mHandler, which hides the progress bar and, on success, hands the model to refreshCharData to
 * redraw both charts.
 */
package com.taltetix.beitaiyun.as_ui.activity.history;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_base.BaseStateAttribute;
import com.taltetix.beitaiyun.as_model.ModelCharResult;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.NetUtils;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodTemperature;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodTemperatureStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharBodyTemperature;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：体温折线图
 */
public class BodyTemperatureCharActivity extends BaseFragmentActivity {
    /**
     * This activity logs under the same tag as the other history chart activities here, so a tag
     * filter cannot tell them apart.
     */
    private final static String TAG = "FatCharFragment";

    /**
     * Container for the temperature line; both the offline path in initData and refreshCharData
     * hand it to UtilsCharBodyTemperature.
     */
    private RelativeLayout rl_charFat;
    /**
     * Container for the base line chart, filled only by refreshCharData after a successful
     * response.
     */
    private RelativeLayout rl_charStand;
    private RadioButton charZhifang_week_btn;
    private RadioButton charZhifang_month_btn;
    private RadioButton charZhifang_year_btn;
    private LinearLayout charZhifangUnit_ll;
    /**
     * Made visible only when initData starts its request, and hidden by mHandler when a result
     * message arrives.
     */
    private ProgressBar pb_his_progress;

    // 参数数据
    private BrokenLineBloodTemperature temperatureLine;
    /**
     * Base line widget; on this screen it is built from the returned measurements, not from
     * selectorIndex as on the fat and urine screens.
     */
    private BrokenLineBloodTemperatureStand temperatureStand;
    /**
     * Set once in initData and reused by every later redraw.
     */
    private float canvasWidth;
    private int windowWidth;
    // 请求服务的参数
    private int weekOrMonth = -1;   // 类型 -1周；2月；3年
    /**
     * Server field sent by every getHistory call here; set once in initData and never changed on
     * this screen.
     */
    private String jsonText;    // 字段名称
    /**
     * This screen has no measure selector, so the value forwarded to the chart helper is 1
     * throughout.
     */
    private int selectorIndex = 1;  // 字段单位

    @Override
    protected int initLayout() {
        return R.layout.char_body_temperature_layout;
    }

    @Override
    protected void initView() {
        // Every view used later is looked up here, so initData and bindEvent must not run before
        // this method.
        rl_charFat = (RelativeLayout) findViewById(R.id.rl_charFat);//体温曲线
        rl_charStand = (RelativeLayout) findViewById(R.id.rl_charStand);//体温基准线
        charZhifangUnit_ll = (LinearLayout) findViewById(R.id.charZhifangUnit_ll);
        charZhifang_week_btn = (RadioButton) findViewById(R.id.charZhifang_week_btn);
        charZhifang_month_btn = (RadioButton) findViewById(R.id.charZhifang_month_btn);
        charZhifang_year_btn = (RadioButton) findViewById(R.id.charZhifang_year_btn);
        pb_his_progress = (ProgressBar) findViewById(R.id.pb_his_progress);
    }

    @Override
    protected void initData() {
        setTitleBackground(getResources().getColor(R.color.history_title_liang));
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setTitleTextView(R.string.tiwen_char_title);
        selectorIndex = 1;
        // Both chart widgets are created in code once and reused by every redraw.
        temperatureLine = new BrokenLineBloodTemperature(this);
        temperatureStand = new BrokenLineBloodTemperatureStand(this);
        // Read before canvasWidth is derived, because the chart width depends on it.
        windowWidth = BaseStateAttribute.getInstance().getWindowWidth();
        // getDimension returns pixels, so both sides are in pixels; e.g. a 1080 px window with the
        // dimension resolving to 270 px gives canvasWidth 810.0.
        canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);
        ULog.i(TAG, " 画布的原始宽度 canvasWidth= " + canvasWidth);
        jsonText = "temperature";//获取当前UI显示的数据库字段
        // Nothing is drawn in the online branch; the chart appears only when mHandler receives the
        // response.
        if (NetUtils.isNetworkConnected(BodyTemperatureCharActivity.this)) {
            pb_his_progress.setVisibility(View.VISIBLE);
            // 开始加载数据
            HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "22", "01");
        } else {
            UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.un_work));
            // Offline fallback: one "0" value and an empty time list, so the chart draws a
            // placeholder. The base line is drawn only in refreshCharData, so it stays empty offline.
            List<String> measureData = new ArrayList<>();
            List<String[]> measureTime = new ArrayList<>();
            measureData.add("0");

            UtilsCharBodyTemperature.getData(measureData, measureTime, rl_charFat, temperatureLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
        }
    }

    /**
     * The three period buttons use the activity itself as their listener, so their taps arrive in
     * onClick; the title bar's left item just finishes the activity.
     */
    @Override
    protected void bindEvent() {
        // 添加点击事件
        charZhifang_week_btn.setOnClickListener(this);
        charZhifang_month_btn.setOnClickListener(this);
        charZhifang_year_btn.setOnClickListener(this);

        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each case sets weekOrMonth before checking the network and keeps jsonText as it is. When
        // offline, only a toast is shown and the chart already on screen stays unchanged.
        switch (v.getId()) {
            case R.id.charZhifang_week_btn:
                weekOrMonth = -1;
                if (NetUtils.isNetworkConnected(BodyTemperatureCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "22", "01");
                } else {
                    UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.charZhifang_month_btn:
                weekOrMonth = 2;
                if (NetUtils.isNetworkConnected(BodyTemperatureCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "22", "01");
                } else {
                    UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.charZhifang_year_btn:
                weekOrMonth = 3;
                if (NetUtils.isNetworkConnected(BodyTemperatureCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "22", "01");
                } else {
                    UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
        }
    }

    /**
     * Receives the outcome of HttpUtil.getHistory. Only messages whose what is 10000 are handled,
     * and arg1 picks the outcome; an arg1 not listed below only hides the progress bar.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int arg1 = msg.arg1;
            switch (what) {
                case 10000:
                    // Hidden before the outcome is examined, so it disappears on every result,
                    // including failures.
                    pb_his_progress.setVisibility(View.GONE);
                    switch (arg1) {
                        case 10001: // 网络异常
                            UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.login_net_mang));
                            break;
                        case 10002:  // 无数据
                            UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.char_no_data));

                            break;
                        case 10003:  // 未知错误
                            UToast.ShowShort(BodyTemperatureCharActivity.this, getResources().getString(R.string.login_net_mang));
                            break;
                        case 10004:  // 成功获取数据
                            // For a success message, msg.obj must be a ModelCharResult, or this
                            // cast throws.
                            ModelCharResult resultData = (ModelCharResult) msg.obj;
                            refreshCharData(resultData);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 刷新折线图数据
     *
     * @param resultData 数据的model类
     */
    private void refreshCharData(ModelCharResult resultData) {
        // Redraws the line from the model's values and time labels at the stored canvasWidth, then
        // rebuilds the base line from the same values.
        UtilsCharBodyTemperature.getData(resultData.getMeasureData(), resultData.getMeasureTime(), rl_charFat, temperatureLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
        UtilsCharBodyTemperature.initStandData(temperatureStand, rl_charStand, resultData.getMeasureData());
    }

}
