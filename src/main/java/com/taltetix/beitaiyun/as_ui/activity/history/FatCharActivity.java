/*
 * Shows a body composition history line chart with a base line panel; the user picks a period
 * (week, month or year) and one of four measures. weekOrMonth, jsonText and selectorIndex hold the
 * current selection. Each button in onClick updates part of that selection and resends
 * HttpUtil.getHistory with all of it. initView must run before initData and bindEvent, which use
 * the views it finds. Results arrive on mHandler, which hides the progress bar and, on success,
 * calls refreshCharData to redraw the line and the measure's base line. When offline, initData
 * draws a single zero point instead.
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
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineFat;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineFatStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharFat;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：脂肪曲线折线图
 */
public class FatCharActivity extends BaseFragmentActivity {

    /**
     * This activity logs under the same tag as the other history chart activities here, so a tag
     * filter cannot tell them apart.
     */
    private final static String TAG = "FatCharFragment";

    private RelativeLayout rl_charFat;
    private RelativeLayout rl_charStand;
    private RadioButton charZhifang_week_btn;
    private RadioButton charZhifang_month_btn;
    private RadioButton charZhifang_year_btn;
    /**
     * Bound to R.id.rb_char_fat_fat; this button and the three below each select one measure in
     * onClick.
     */
    private RadioButton rb_char_fat_selector;
    private RadioButton rb_char_bone_selector;
    private RadioButton rb_char_water_selector;
    private RadioButton rb_char_rzzf_selector;
    private LinearLayout charZhifangUnit_ll;
    private ProgressBar pb_his_progress;


    /**
     * One line widget serves all four measures; each redraw passes it to UtilsCharFat together
     * with the current selectorIndex.
     */
    private BrokenLineFat fatLine;
    /**
     * Base line widget, rebuilt from selectorIndex alone, so it changes with the chosen measure
     * but not with the returned values.
     */
    private BrokenLineFatStand fatStand;
    /**
     * Pixel width available to the chart, derived once in initData and reused by every redraw.
     */
    private float canvasWidth;
    private int windowWidth;
    // 请求服务的参数
    private int weekOrMonth = -1;   // 类型 -1周；2月；3年
    /**
     * Always changed together with selectorIndex in onClick: 1 is "adiposerate", 2 "bone", 3
     * "moisture", 4 "visceralfat". Keep the two in step when adding a measure.
     */
    private String jsonText;    // 字段名称
    private int selectorIndex = 1;  // 字段单位

    @Override
    protected int initLayout() {
        return R.layout.char_fat_layout;
    }

    @Override
    protected void initView() {
        // Every view used later is looked up here, so initData and bindEvent must not run before
        // this method.
        rl_charFat = (RelativeLayout) findViewById(R.id.rl_charFat);//脂肪曲线
        rl_charStand = (RelativeLayout) findViewById(R.id.rl_charStand);//脂肪基准线
        charZhifangUnit_ll = (LinearLayout) findViewById(R.id.charZhifangUnit_ll);
        charZhifang_week_btn = (RadioButton) findViewById(R.id.charZhifang_week_btn);
        charZhifang_month_btn = (RadioButton) findViewById(R.id.charZhifang_month_btn);
        charZhifang_year_btn = (RadioButton) findViewById(R.id.charZhifang_year_btn);
        rb_char_fat_selector = (RadioButton) findViewById(R.id.rb_char_fat_fat);
        rb_char_bone_selector = (RadioButton) findViewById(R.id.rb_char_fat_bone);
        rb_char_water_selector = (RadioButton) findViewById(R.id.rb_char_fat_water);
        rb_char_rzzf_selector = (RadioButton) findViewById(R.id.rb_char_fat_rzzf);
        pb_his_progress = (ProgressBar) findViewById(R.id.pb_his_progress);
    }

    @Override
    protected void initData() {
        setTitleBackground(getResources().getColor(R.color.history_title_liang));
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setTitleTextView(R.string.zhifang_char_title);
        // Reset to the first measure so that it matches the default jsonText set below.
        selectorIndex = 1;
        fatLine = new BrokenLineFat(this);
        fatStand = new BrokenLineFatStand(this);
        windowWidth = BaseStateAttribute.getInstance().getWindowWidth();
        // getDimension returns pixels; e.g. a 1080 px window with the dimension resolving to 270
        // px gives canvasWidth 810.0.
        canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);
        ULog.i(TAG, " 画布的原始宽度 canvasWidth= " + canvasWidth);

        // The default field must correspond to selectorIndex 1, or the chart would label one
        // measure with another's data.
        jsonText = "adiposerate"; // 默认脂肪率

        // Nothing is drawn in the online branch; the chart appears only when mHandler receives the
        // response.
        if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
            pb_his_progress.setVisibility(View.VISIBLE);
            // 开始加载数据
            HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
        } else {
            UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
            // 这里需要一个整数默认数据
            List<String> measureData = new ArrayList<>();
            List<String[]> measureTime = new ArrayList<>();
            measureData.add("0");

            // Only the line is drawn offline; the base line panel stays empty because
            // initStandData runs only in refreshCharData.
            UtilsCharFat.getWeekData(measureData, measureTime, rl_charFat, fatLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
        }
    }

    // 点击事件
    @Override
    protected void bindEvent() {
        // 添加点击事件
        charZhifang_week_btn.setOnClickListener(this);
        charZhifang_month_btn.setOnClickListener(this);
        charZhifang_year_btn.setOnClickListener(this);
        // Seven buttons in all, three periods and four measures, route their taps to onClick
        // below.
        rb_char_fat_selector.setOnClickListener(this);
        rb_char_water_selector.setOnClickListener(this);
        rb_char_bone_selector.setOnClickListener(this);
        rb_char_rzzf_selector.setOnClickListener(this);

        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Period cases change only weekOrMonth, and measure cases change selectorIndex and
        // jsonText but keep the period. For example, tapping bone while month is chosen requests
        // "bone" with weekOrMonth 2. Each case updates its fields before the network check, so
        // even after an offline toast the next successful request uses the new selection.
        switch (v.getId()) {
            case R.id.charZhifang_week_btn:
                // The measure selection in jsonText and selectorIndex is left unchanged, so
                // switching period reloads the same measure.
                weekOrMonth = -1;
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.charZhifang_month_btn:
                weekOrMonth = 2;
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.charZhifang_year_btn:
                weekOrMonth = 3;
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            // The measure cases below all follow the same pattern: set the index, set the matching
            // field name, then request with the current period.
            case R.id.rb_char_fat_fat:
                selectorIndex = 1;
                jsonText = "adiposerate";
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.rb_char_fat_bone:
                selectorIndex = 2;
                jsonText = "bone";
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.rb_char_fat_water:
                selectorIndex = 3;
                jsonText = "moisture";
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
                }
                break;
            case R.id.rb_char_fat_rzzf:
                selectorIndex = 4;
                jsonText = "visceralfat";
                if (NetUtils.isNetworkConnected(FatCharActivity.this)) {
                    // 开始加载数据
                    HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "12", "01");
                } else {
                    UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.un_work));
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
            // 获取消息
            int what = msg.what;
            int arg1 = msg.arg1;
            switch (what) {
                case 10000:
                    // Hidden before the outcome is examined, so it disappears on every result,
                    // including failures.
                    pb_his_progress.setVisibility(View.GONE);
                    switch (arg1) {
                        case 10001: // 网络异常
                            UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.login_net_mang));
                            break;
                        case 10002:  // 无数据
                            UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.char_no_data));
                            break;
                        case 10003:  // 未知错误
                            UToast.ShowShort(FatCharActivity.this, getResources().getString(R.string.login_net_mang));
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
        // selectorIndex is read when the response is handled, not when the request was sent, and
        // both helpers receive it. The line also takes the model's values, time labels and
        // canvasWidth.
        UtilsCharFat.getWeekData(resultData.getMeasureData(), resultData.getMeasureTime(), rl_charFat, fatLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
        // The base line depends only on the measure index, so it is the same for every period and
        // result.
        UtilsCharFat.initStandData(fatStand, rl_charStand, selectorIndex);
    }
}
