/*
 * Displays a history chart of blood-sugar readings for a chosen week, month or year, with no
 * choice of measurement: jsonText is always "bloodsugar" and selectorIndex always 1. initView
 * finds the views initData needs; initData sets the title bar, builds the line and stand widgets,
 * computes canvasWidth and sends the first request. bindEvent routes the three period buttons to
 * onClick, which sets weekOrMonth and re-requests. mHandler passes a successful ModelCharResult to
 * refreshCharData, which draws through UtilsCharBloodSugar and feeds the stand chart the measured
 * values rather than an index.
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
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodSugar;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodSugarStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharBloodSugar;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 血糖数据图表
 */
public class BloodSugarCharActivity extends BaseFragmentActivity {

	private static final String TAG = "FatCharFragment";
	private RadioButton charZhifang_week_btn,charZhifang_month_btn,charZhifang_year_btn;

    private LinearLayout charZhifangUnit_ll;

	private RelativeLayout rl_charFat;
	private RelativeLayout rl_charStand;

	/**
	 * sugarLine draws into rl_charFat and sugarStand into rl_charStand; both are made once in
	 * initData and reused for every reply.
	 */
	private BrokenLineBloodSugar sugarLine;
	private BrokenLineBloodSugarStand sugarStand;

	/**
	 * Visible only during the first request; hidden by mHandler on any reply whose what is 10000.
	 */
	private ProgressBar pb_his_progress;
	/**
	 * Set once to "bloodsugar" in initData and never changed; every request reuses it.
	 */
	private String jsonText;

	private int windowWidth;//该屏幕宽度
	/**
	 * Screen width less the dp_90 dimension, e.g. 1440 - 360 = 1080 px if dp_90 resolves to 360
	 * px.
	 */
	private float canvasWidth;  //画布宽度

	/**
	 * -1 week, 2 month, 3 year; sent to getHistory as is.
	 */
	private int weekOrMonth = -1;
	/**
	 * Nothing in this class changes it from 1; it is passed to UtilsCharBloodSugar.getData on
	 * every draw.
	 */
	private int selectorIndex = 1;

    @Override
    protected int initLayout() {
        return R.layout.char_body_sugar_layout;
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
        setTitleTextView(R.string.xuetang_char_title);
		selectorIndex = 1;

        sugarLine = new BrokenLineBloodSugar(this);
		sugarStand = new BrokenLineBloodSugarStand(this);

		windowWidth = BaseStateAttribute.getInstance().getWindowWidth();//原始宽度
		//屏幕宽度减去左右留白
		canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);

		ULog.i(TAG, " 画布的原始宽度 canvasWidth= "+ canvasWidth);
		jsonText = "bloodsugar";
		if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
			pb_his_progress.setVisibility(View.VISIBLE);
			// The reply arrives at mHandler; the three string arguments are fixed for this class.
			HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "16", "01");
		} else {
			UToast.ShowShort(this, getResources().getString(R.string.un_work));
			// Offline start: a one-value "0" series with no times keeps rl_charFat from being
			// empty; the stand chart is only drawn from a real reply.
			List<String> measureData = new ArrayList<String>();
			List<String[]> measureTime = new ArrayList<String[]>();
			measureData.add("0");
			UtilsCharBloodSugar.getData(measureData, measureTime, rl_charFat, sugarLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		}
    }

    @Override
    protected void bindEvent() {

		// There are no measurement buttons here, so only these three reach onClick.
		charZhifang_week_btn.setOnClickListener(this);
		charZhifang_month_btn.setOnClickListener(this);
		charZhifang_year_btn.setOnClickListener(this);

        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodSugarCharActivity.this.finish();
            }
        });

    }

	@Override
	protected void onResume() {
		super.onResume();

	}


    @Override
    public void onClick(View v) {

        // weekOrMonth is set before the network check, so an offline tap still changes the period
        // of the next request.
        switch (v.getId()) {
            case R.id.charZhifang_week_btn: //周
                weekOrMonth = -1;
				if (NetUtils.isNetworkConnected(this)) {
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "16", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_month_btn: //月
                weekOrMonth = 2;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "16", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_year_btn: //年
                weekOrMonth = 3;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "16", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
			default:
				break;
        }
    }

	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage may change
	 * views.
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
					// 10001 and 10003 show the same network message, 10002 the no-data message,
					// and 10004 carries a ModelCharResult in obj.
					switch (arg1) {
						case 10001:
							UToast.ShowShort(BloodSugarCharActivity.this, getResources().getString(R.string.login_net_mang));
							break;
						case 10002:
							UToast.ShowShort(BloodSugarCharActivity.this, getResources().getString(R.string.char_no_data));
							break;
						case 10003:
							UToast.ShowShort(BloodSugarCharActivity.this, getResources().getString(R.string.login_net_mang));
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
		// Both calls read the reply's measured values: the line chart with its times, -1,
		// selectorIndex and canvasWidth, and the stand chart with the value list alone.
		UtilsCharBloodSugar.getData(resultData.getMeasureData(), resultData.getMeasureTime(),
				rl_charFat, sugarLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		UtilsCharBloodSugar.initStandData(sugarStand, rl_charStand, resultData.getMeasureData());
	}

}
