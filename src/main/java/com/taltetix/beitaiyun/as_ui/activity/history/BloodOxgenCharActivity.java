/*
 * Displays a history chart of blood-oxygen or pulse readings for a chosen week, month or year.
 * initView looks up the views that initData then uses. initData sets the title bar, creates the
 * two chart widgets, works out canvasWidth and sends the first history request. bindEvent routes
 * the five radio buttons to onClick, which updates weekOrMonth, or the jsonText and selectorIndex
 * pair, and re-requests through HttpUtil.getHistory with mHandler as the reply target. mHandler
 * hands a successful ModelCharResult to refreshCharData, which draws both charts through
 * UtilsCharBloodOxygen.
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
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodOxygen;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodOxygenStand;
import com.taltetix.beitaiyun.as_util.history_char.UtilsCharBloodOxygen;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：血氧数据图表
 */
public class BloodOxgenCharActivity extends BaseFragmentActivity {

	/**
	 * Log tag used only by the canvas-width message in initData.
	 */
	private static final String TAG = "FatCharFragment";
	/**
	 * Period buttons; each one only sets weekOrMonth and re-requests with the current jsonText.
	 */
	private RadioButton charZhifang_week_btn,charZhifang_month_btn,charZhifang_year_btn;

    private LinearLayout charZhifangUnit_ll;

	private RadioButton rb_char_xueyang_xy,rb_char_xueyang_mb;

	private RelativeLayout rl_charFat;

	private RelativeLayout rl_charStand;

	/**
	 * oxygenLine is drawn into rl_charFat and oxygenStand into rl_charStand; both are created once
	 * in initData and reused for every reply.
	 */
	private BrokenLineBloodOxygen oxygenLine;
	private BrokenLineBloodOxygenStand oxygenStand;

	/**
	 * Made visible only before the first request in initData and hidden by mHandler on any reply
	 * with what 10000, so requests started by clicks run without it.
	 */
	private ProgressBar pb_his_progress;
	/**
	 * Names the measurement sent to getHistory: "bloodoxygen" or "pulse". It is always set
	 * together with selectorIndex so the request and the chart agree.
	 */
	private String jsonText;

	private int windowWidth;//该屏幕宽度
	/**
	 * Screen width minus the dp_90 dimension, passed to every chart draw; for example a 1080 px
	 * screen with dp_90 resolving to 270 px gives 810.
	 */
	private float canvasWidth;  //画布宽度

	/**
	 * -1 for week, 2 for month, 3 for year, sent unchanged to getHistory; it survives a change of
	 * measurement, so switching to pulse re-requests the same period.
	 */
	private int weekOrMonth = -1;
	/**
	 * 1 selects blood oxygen and 2 pulse; refreshCharData reads it when a reply arrives, not when
	 * the request is sent.
	 */
	private int selectorIndex = 1;

    @Override
    protected int initLayout() {
        return R.layout.char_body_oxygen_layout;
    }

    @Override
    protected void initView() {

        rl_charFat = (RelativeLayout) findViewById(R.id.rl_charFat);
        rl_charStand = (RelativeLayout) findViewById(R.id.rl_charStand);
        charZhifangUnit_ll = (LinearLayout) findViewById(R.id.charZhifangUnit_ll);

        charZhifang_week_btn = (RadioButton) findViewById(R.id.charZhifang_week_btn);
        charZhifang_month_btn = (RadioButton) findViewById(R.id.charZhifang_month_btn);
        charZhifang_year_btn = (RadioButton) findViewById(R.id.charZhifang_year_btn);

        rb_char_xueyang_xy = (RadioButton) findViewById(R.id.rb_char_xueyang_xy);
        rb_char_xueyang_mb  = (RadioButton) findViewById(R.id.rb_char_xueyang_mb);
        pb_his_progress = (ProgressBar) findViewById(R.id.pb_his_progress);
    }

    @Override
    protected void initData() {

        setTitleBackground(getResources().getColor(R.color.history_title_liang));
        setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
        setTitleTextView(R.string.xueyang_char_title);
		// Reset to match the "bloodoxygen" value given to jsonText below.
		selectorIndex = 1;

        oxygenLine = new BrokenLineBloodOxygen(this);
		oxygenStand = new BrokenLineBloodOxygenStand(this);

		windowWidth = BaseStateAttribute.getInstance().getWindowWidth();//原始宽度
		//屏幕宽度减去左右留白
		canvasWidth = windowWidth - getResources().getDimension(R.dimen.dp_90);

		ULog.i(TAG, " 画布的原始宽度 canvasWidth= "+ canvasWidth);

		jsonText = "bloodoxygen";
		if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
			pb_his_progress.setVisibility(View.VISIBLE);
			// The reply comes back as a Message to mHandler; the three string arguments are the
			// same in every request this class sends.
			HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
		} else {
			UToast.ShowShort(this, getResources().getString(R.string.un_work));
			// Offline start: the line chart is drawn from a single "0" value with no times so
			// rl_charFat is not left empty; the stand chart is filled only by refreshCharData, so
			// it stays empty here.
			List<String> measureData = new ArrayList<String>();
			List<String[]> measureTime = new ArrayList<String[]>();
			measureData.add("0");
			UtilsCharBloodOxygen.getWeekData(measureData, measureTime, rl_charFat, oxygenLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		}
    }

    @Override
    protected void bindEvent() {

		// Passing this requires the activity to be a View.OnClickListener; all five buttons end up
		// in onClick below.
		charZhifang_week_btn.setOnClickListener(this);
		charZhifang_month_btn.setOnClickListener(this);
		charZhifang_year_btn.setOnClickListener(this);
		rb_char_xueyang_xy.setOnClickListener(this);
		rb_char_xueyang_mb.setOnClickListener(this);
        leftTextView_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodOxgenCharActivity.this.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each case writes its field before checking the network, so an offline click still
        // changes the state used by the next request while the chart keeps showing the old data.
        switch (v.getId()) {
            case R.id.charZhifang_week_btn: //周
                weekOrMonth = -1;
				if (NetUtils.isNetworkConnected(this)) {
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_month_btn: //月
                weekOrMonth = 2;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
            case R.id.charZhifang_year_btn: //年
                weekOrMonth = 3;
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
                break;
			case R.id.rb_char_xueyang_xy: 	//血氧
				selectorIndex = 1;
				jsonText = "bloodoxygen";
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
				break;
			case R.id.rb_char_xueyang_mb: //脉搏
				selectorIndex = 2;
				jsonText = "pulse";
				if (NetUtils.isNetworkConnected(this)) {//网络是否已连接
					HttpUtil.getHistory(mHandler, weekOrMonth, jsonText, "15", "18", "01");
				} else {
					UToast.ShowShort(this, getResources().getString(R.string.un_work));
				}
				break;
			default:
				break;
        }
    }


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there and can touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			int arg1 = msg.arg1;
			// Only what 10000 is handled; its arg1 is 10001 or 10003 for the same network message,
			// 10002 for no data, or 10004 with a ModelCharResult in obj. The progress bar is
			// hidden for every arg1.
			switch (what) {
				case 10000://历史数据请求结果
					pb_his_progress.setVisibility(View.GONE);
					switch (arg1) {
						case 10001:
							UToast.ShowShort(BloodOxgenCharActivity.this, getResources().getString(R.string.login_net_mang));
							break;
						case 10002:
							UToast.ShowShort(BloodOxgenCharActivity.this, getResources().getString(R.string.char_no_data));
							break;
						case 10003:
							UToast.ShowShort(BloodOxgenCharActivity.this, getResources().getString(R.string.login_net_mang));
							break;
						case 10004:
							// The cast relies on obj being a ModelCharResult whenever arg1 is
							// 10004.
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
		// The fifth argument is the constant -1, not weekOrMonth; the data and time lists are
		// passed straight from the reply together with the current selectorIndex and canvasWidth.
		UtilsCharBloodOxygen.getWeekData(resultData.getMeasureData(), resultData.getMeasureTime(),
				rl_charFat, oxygenLine, -1, charZhifangUnit_ll, selectorIndex, canvasWidth);
		// The stand chart is given the same selectorIndex as the line chart.
		UtilsCharBloodOxygen.initStandData(oxygenStand, rl_charStand,selectorIndex);
	}

}
