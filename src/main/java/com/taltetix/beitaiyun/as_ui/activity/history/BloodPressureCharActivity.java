/*
 * Displays a history chart of systolic, diastolic or pulse readings for a chosen week, month or
 * year. initView finds the views, which initData then needs: it sets the title bar, creates the
 * line and stand chart widgets, computes canvasWidth and sends the first request for "systolic".
 * bindEvent sends three period buttons and three measurement buttons to onClick, which updates
 * weekOrMonth or the jsonText and selectorIndex pair and re-requests through HttpUtil.getHistory.
 * mHandler passes a successful ModelCharResult to refreshCharData, which draws both charts through
 * UtilsCharBloodPressure using the current selectorIndex.
 */
package com.taltetix.beitaiyun.as_ui.activity.history;

import android.os.Handler;
import android.os.Message;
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
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodPressure;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodPressureStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharBloodPressure;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：血压数据图表
 */
public class BloodPressureCharActivity extends BaseFragmentActivity {

	/**
	 * Log tag used only by the canvas-width message in initData.
	 */
	private static final String TAG = "FatCharFragment";
	private RadioButton charZhifang_week_btn,charZhifang_month_btn,charZhifang_year_btn;

    private LinearLayout charZhifangUnit_ll;

	/**
	 * Measurement buttons; each sets selectorIndex and jsonText together before requesting.
	 */
	private RadioButton rb_char_xy_ssy,rb_char_xy_szy,rb_char_xy_mb;

	private RelativeLayout rl_charFat;
	private RelativeLayout rl_charStand;

	/**
	 * pressureLine draws into rl_charFat and pressureStand into rl_charStand; both are built once
	 * in initData and redrawn on each successful reply.
	 */
	private BrokenLineBloodPressure pressureLine;
	private BrokenLineBloodPressureStand pressureStand;

	/**
	 * Shown only for the first request in initData; mHandler hides it on any reply whose what is
	 * 10000.
	 */
	private ProgressBar pb_his_progress;
	/**
	 * Names the measurement sent to getHistory: "systolic", "diastolic" or "pulse". It is always
	 * set together with selectorIndex.
	 */
	private String jsonText;

	private int windowWidth;//该屏幕宽度
	/**
	 * windowWidth less the dp_90 dimension; with a 720 px screen and dp_90 at 180 px it is 540.
	 * Every draw call receives it.
	 */
	private float canvasWidth;  //画布宽度

	/**
	 * -1 week, 2 month, 3 year; kept when the measurement changes, so picking diastolic
	 * re-requests the period already chosen.
	 */
	private int weekOrMonth = -1;
	/**
	 * 1 systolic, 2 diastolic, 3 pulse; refreshCharData reads it when a reply arrives, not when
	 * the request goes out.
	 */
	private int selectorIndex = 1;

    @Override
    protected int initLayout() {
        return R.layout.char_blood_pressure_layout;
    }

    @Override
    protected void initView() {

        rl_charFat = (RelativeLayout) findViewById(R.id.rl_charFat);
        rl_charStand = (RelativeLayout) findViewById(R.id.rl_charStand);
        charZhifangUnit_ll = (LinearLayout) findViewById(R.id.charZhifangUnit_ll);

        charZhifang_week_btn = (RadioButton) findViewById(R.id.charZhifang_week_btn);
        charZhifang_month_btn = (RadioButton) findViewById(R.id.charZhifang_month_btn);
        charZhifang_year_btn = (RadioButton) findViewById(R.id.charZhifang_year_btn);

        rb_char_xy_ssy = (RadioButton) findViewById(R.id.rb_char_xy_ssy);
        rb_char_xy_szy  = (RadioButton) findViewById(R.id.rb_char_xy_szy);
        rb_char_xy_mb  = (RadioButton) findViewById(R.id.rb_char_xy_mb);
        pb_his_progress = (ProgressBar) findViewById(R.id.pb_his_progress);
    }

    @Override
    protected void initData() {

        setTitleBackground(getResources().getColor(R.color.history_title_liang));
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setTitleTextView(R.string.xueya_char_title);
		// Matches the "systolic" value given to jsonText below.
		selectorIndex = 1;

        pressureLine = new BrokenLineBloodPressure(this);
		pressureStand = new BrokenLineBloodPressureStand(this);

		windowWidth = BaseStateAttribute.getInstance().getWindowWidth();//原始宽度
		//屏幕宽度减去左右留白
		canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);

		ULog.i(TAG, " 画布的原始宽度 canvasWidth= "+ canvasWidth);

		jsonText = "systolic"; //收缩压
		if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
			pb_his_progress.setVisibility(View.VISIBLE);
			// The three string arguments never change in this class; the reply arrives at
			// mHandler.
			HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
		} else {
			UToast.ShowShort(this, getResources().getString(R.string.un_work));
			// No network at start: the line chart is drawn from one "0" value and an empty time
			// list so rl_charFat still shows a chart; rl_charStand stays unfilled until a reply
			// reaches refreshCharData.
			List<String> measureData = new ArrayList<String>();
			List<String[]> measureTime = new ArrayList<String[]>();
			measureData.add("0");
			UtilsCharBloodPressure.getWeekData(measureData, measureTime, rl_charFat, pressureLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		}
    }

    @Override
    protected void bindEvent() {

		charZhifang_week_btn.setOnClickListener(this);
		charZhifang_month_btn.setOnClickListener(this);
		charZhifang_year_btn.setOnClickListener(this);
		rb_char_xy_ssy.setOnClickListener(this);
		rb_char_xy_szy.setOnClickListener(this);
		rb_char_xy_mb.setOnClickListener(this);
        // leftTextView_rl comes from the base activity; tapping it closes this screen.
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodPressureCharActivity.this.finish();
            }
        });

    }

	@Override
	protected void onResume() {
		super.onResume();

	}


    @Override
    public void onClick(View v) {

        // Every case updates its field first and then checks the network, so an offline tap still
        // changes what the next request asks for while the chart keeps its old data.
        switch (v.getId()) {
            case R.id.charZhifang_week_btn: //周
                weekOrMonth = -1;
				if (NetUtils.isNetworkConnected(this)) {
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_month_btn: //月
                weekOrMonth = 2;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_year_btn: //年
                weekOrMonth = 3;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
			case R.id.rb_char_xy_ssy: 	//收缩压
				selectorIndex = 1;
				jsonText = "systolic";
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
				break;
			case R.id.rb_char_xy_szy: //舒张压
				selectorIndex = 2;
				jsonText = "diastolic";
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
				break;
			case R.id.rb_char_xy_mb: //脉搏
				selectorIndex = 3;
				jsonText = "pulse";
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "14", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
				break;
			default:
				break;
        }
    }


	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity
	 * and handleMessage may update views from there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			int arg1 = msg.arg1;
			switch (what) {
				case 10000://历史数据请求结果
					pb_his_progress.setVisibility(View.GONE);
					// arg1 10001 and 10003 share the network message, 10002 means no data, and
					// 10004 carries the chart data in obj; any other code only hides the progress
					// bar.
					switch (arg1) {
						case 10001:
							UToast.ShowShort(BloodPressureCharActivity.this, getResources().getString(R.string.login_net_mang));
							break;
						case 10002:
							UToast.ShowShort(BloodPressureCharActivity.this, getResources().getString(R.string.char_no_data));
							break;
						case 10003:
							UToast.ShowShort(BloodPressureCharActivity.this, getResources().getString(R.string.login_net_mang));
							break;
						case 10004:
							ModelCharResult resultData = (ModelCharResult) msg.obj;
							refreshCharData(resultData);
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
	 * 显示图表
	 * @param resultData
	 */
	private void refreshCharData(ModelCharResult resultData) {
		// Passes the reply's data and time lists with the constant -1 rather than weekOrMonth,
		// plus the current selectorIndex and canvasWidth.
		UtilsCharBloodPressure.getWeekData(resultData.getMeasureData(), resultData.getMeasureTime(),
				rl_charFat, pressureLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		// The stand chart follows the same selectorIndex as the line chart.
		UtilsCharBloodPressure.initStandData(pressureStand, rl_charStand,selectorIndex);
	}

}
