/*
 * Shows the weight history as a line chart plus a companion standard-value panel, with week, month
 * and year buttons. Each load goes through HttpUtil.getHistory with mHandler and the current
 * weekOrMonth; the reply comes back as a Message with what 10000 and a status in arg1, and only
 * status 10004 carries a ModelCharResult. refreshCharData then hands its values and times to
 * UtilsCharWeight, which fills rl_charFat and charZhifangUnit_ll with weightLine and rl_charStand
 * with weightStand. initData reads views found in initView, so it must run after it. Offline, no
 * request is made and the chart gets a single "0" value with no times.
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
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineWeight;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineWeightStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharWeight;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重
 */
public class WeightCharActivity extends BaseFragmentActivity {

	private static final String TAG = "FatCharFragment";

	private RelativeLayout rl_charFat, rl_charStand;
	private BrokenLineWeight weightLine;
	private LinearLayout charZhifangUnit_ll;
	private RadioButton charZhifang_week_btn, charZhifang_month_btn, charZhifang_year_btn;
	/**
	 * weekOrMonth is -1 for week, 2 for month and 3 for year, as set in onClick. selectorIndex
	 * stays 1 on this screen.
	 */
	private int weekOrMonth = -1, selectorIndex = 1;
	/**
	 * Set to "weight" in initData and sent as the data-type argument of every history request.
	 */
	private String jsonText;
	private int windowWidth;
	/**
	 * Visible chart width in pixels, computed once in initData and passed to every chart build so
	 * short series can be padded to fill it.
	 */
	private float canvasWidth;
	private ProgressBar pb_his_progress;
	private BrokenLineWeightStand weightStand;

	@Override
	protected int initLayout() {
		return R.layout.char_weight_layout;
	}

	@Override
	protected void initView() {
		rl_charFat = (RelativeLayout) findViewById(R.id.rl_charFat);
		rl_charStand = (RelativeLayout) findViewById(R.id.rl_charStand);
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
		setTitleTextView(R.string.tizhong_char_title);
		selectorIndex = 1;
		weightLine = new BrokenLineWeight(this);
		weightStand = new BrokenLineWeightStand(this);

		windowWidth =      BaseStateAttribute.getInstance().getWindowWidth();
		// For example, a window width of 1080 px and dp_90 of 270 px give a canvasWidth of 810.
		canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);
		ULog.i(TAG, " 画布的原始宽度 canvasWidth= " + canvasWidth);
		jsonText = "weight";

		if (NetUtils.isNetworkConnected(WeightCharActivity.this)) {
			// The progress bar is hidden only when mHandler receives a message with what 10000.
			pb_his_progress.setVisibility(View.VISIBLE);
			HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "09", "01");
		} else {
			UToast.ShowShort(this, getResources().getString(R.string.un_work));
			// One "0" value with an empty time list lets the chart still be built and sized while
			// offline.
			List<String> measureData = new ArrayList<String>();
			List<String[]> measureTime = new ArrayList<String[]>();
			measureData.add("0");
			UtilsCharWeight.getData(measureData, measureTime, rl_charFat, weightLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		}

	}

	@Override
	protected void bindEvent() {
		charZhifang_week_btn.setOnClickListener(this);
		charZhifang_month_btn.setOnClickListener(this);
		charZhifang_year_btn.setOnClickListener(this);
		// The title bar's left area closes the screen.
		leftTextView_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();                             
			}
		});
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each button stores its period in weekOrMonth and requests again. Unlike initData, these
		// requests do not show the progress bar.
		switch (v.getId()) {
		case R.id.charZhifang_week_btn:
			weekOrMonth = -1;
			if (NetUtils.isNetworkConnected(WeightCharActivity.this)) {
				HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "09", "01");
			} else {
				UToast.ShowShort(this, getResources().getString(R.string.un_work));
			}

			break;
		case R.id.charZhifang_month_btn:
			weekOrMonth = 2;
			if (NetUtils.isNetworkConnected(WeightCharActivity.this)) {
				HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "09", "01");
			} else {
				UToast.ShowShort(this, getResources().getString(R.string.un_work));
			}

			break;
		case R.id.charZhifang_year_btn:
			weekOrMonth = 3;
			if (NetUtils.isNetworkConnected(WeightCharActivity.this)) {
				HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "09", "01");
			} else {
				UToast.ShowShort(this, getResources().getString(R.string.un_work));
			}
			break;
		}
	}

	/**
	 * A Handler built with no Looper argument uses the Looper of the thread that creates it, so
	 * replies are handled on that thread and can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			int arg1 = msg.arg1;

			switch (what) {
			case 10000:

				// The progress bar is hidden for every arg1, including unknown ones, before the
				// status is examined.
				pb_his_progress.setVisibility(View.GONE);
				switch (arg1) {

				case 10001:// 网络请求出错
					UToast.ShowShort(WeightCharActivity.this, getResources().getString(R.string.login_net_mang));
					break;
				case 10002:// 网络请求成功但是数据表无数据
					UToast.ShowShort(WeightCharActivity.this, getResources().getString(R.string.char_no_data));
					break;
				case 10003:
					// Status 10003 shows the same network message as 10001.
					UToast.ShowShort(WeightCharActivity.this, getResources().getString(R.string.login_net_mang));
					break;
				case 10004:// 网络请求成功,并有数据
					// Only this status treats msg.obj as a ModelCharResult.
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
	 * Redraws both charts from one result. The period passed to the line chart is always -1, not
	 * weekOrMonth, and the standard panel gets only the measured values.
	 */
	private void refreshCharData(ModelCharResult resultData) {
		UtilsCharWeight.getData(resultData.getMeasureData(), resultData.getMeasureTime(), rl_charFat, weightLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);

		UtilsCharWeight.initStandData(weightStand, rl_charStand, resultData.getMeasureData());
	}
}
