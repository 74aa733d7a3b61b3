/*
 * Runs a Bluetooth LE blood-oxygen measuring screen. It turns the adapter on, starts a BleXueyang
 * search, and reacts to broadcasts for connect, disconnect, reading data and device-not-found.
 * Each accepted reading is parsed in display, shown with a level colour and saved through
 * MeasureDataUtils. The device is then disconnected and a new search is queued on mHandler. Week,
 * month or year history is fetched through HttpUtil into mListHandler, turned into row strings on
 * a pool thread and handed to XyangAdapter on the UI thread. selectIndex, isScanle and the
 * last-reading fields are shared by the receiver, the handlers and the click listeners.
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
import com.taltetix.beitaiyun.as_adapter.XyangAdapter;
import com.taltetix.beitaiyun.as_base.BaseFragmentActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.BleXueyang;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.BloodOxgenCharActivity;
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
 * The base class supplies the layout id, view lookup, data setup and event binding hooks that this
 * screen overrides, plus the title bar views used in bindEvent.
 */
public class XyangActivity extends BaseFragmentActivity {
	private static final String TAG = "XyangActivity";
	/**
	 * 血氧仪 -- 自定义指示条
	 */
	private LineIndicatier measureXueyang_lineInd;
	/**
	 * Starts at -1 so the first selectView call, with index 0, always differs and pushes the index
	 * to the indicator.
	 */
	private int curdex = -1;
	/** 血氧测量 */
	private RelativeLayout measureXueyang_shang_rl;
	private TextView measureXueyangMBUnit;
	private TextView measureXueyangBaoheduUnit;
	private LinearLayout measureXueyang_xia_rl;
	private RelativeLayout measureXueyang_result_rl;
	private TextView measureXueyang_tishi_tv;
	private ImageView measureTizhong_xuanzhuanyuan;
	private TextView measureXueyangFanweizhi;

	/** 血氧仪 蓝牙连接图标 */
	private ImageView measureXueyang_lanya_connect;
	/** 蓝牙数据 */
	private String xueyangJilu = "";
	private String maiboJilu = "";

	/** 血氧仪 历史 列表 */
	private RadioButton meausure_week_btn;
	private RadioButton meausure_month_btn;
	private RadioButton meausure_year_btn;
	private ListView xueyangMeasureListView;
	private XyangAdapter mAdapter;
	private ProgressBar measureXueyang_bar;
	private TextView xueyangMeasureListView_tishi;

	/** 动画 */
	private Animation operatingAnim;
	/** 蓝牙的连接 */
	private boolean isScanle = true;
	private BleXueyang ble = null;
	private BluetoothAdapter adapter;
	/**
	 * 0 is week, 1 is month, 2 is year; it is read by getHistory callers, mListHandler's
	 * empty-history text and historyList.
	 */
	private int selectIndex = 0;// 当前选择的是哪个
	/**
	 * mHandler codes: SEARCH closes the link and then searches, SEARCH_TIME only searches again;
	 * SEARCH_TIME is posted SEARCH_TIME (1000 ms) after a device-not-found broadcast.
	 */
	private final static int KEY_HANDLER_SEARCH = 1;
	private final static int KEY_HANDLER_SEARCH_TIME = 2;
	private final static int SEARCH_TIME = 1000;

	@Override
	protected int initLayout() {
		return R.layout.fragment_measure_xueyang;
	}

	@Override
	protected void initView() {
		measureXueyang_bar = (ProgressBar) findViewById(R.id.measureXueyang_bar);
		xueyangMeasureListView = (ListView) findViewById(R.id.xueyangMeasureListView);
		xueyangMeasureListView_tishi = (TextView) findViewById(R.id.xueyangMeasureListView_tishi);
		meausure_week_btn = (RadioButton) findViewById(R.id.meausureXueyang_week_btn);
		meausure_month_btn = (RadioButton) findViewById(R.id.meausureXueyang_month_btn);
		meausure_year_btn = (RadioButton) findViewById(R.id.meausureXueyang_year_btn);
		measureXueyang_lanya_connect = (ImageView) findViewById(R.id.measureXueyang_lanya_connect);
		measureXueyang_lineInd = (LineIndicatier) findViewById(R.id.measureXueyang_lineInd);
		measureXueyangBaoheduUnit = (TextView) findViewById(R.id.measureXueyangBaoheduUnit);
		measureXueyangMBUnit = (TextView) findViewById(R.id.measureXueyangMBUnit);
		measureXueyang_result_rl = (RelativeLayout) findViewById(R.id.measureXueyang_result_rl);
		measureXueyang_tishi_tv = (TextView) findViewById(R.id.measureXueyang_tishi_tv);
		measureTizhong_xuanzhuanyuan = (ImageView) findViewById(R.id.measureTizhong_xuanzhuanyuan);
		measureXueyangFanweizhi = (TextView) findViewById(R.id.measureXueyangFanweizhi);

		measureXueyang_shang_rl = (RelativeLayout) findViewById(R.id.measureXueyang_shang_rl);
		measureXueyang_xia_rl = (LinearLayout) findViewById(R.id.measureXueyang_xia_rl);
	}

	@Override
	protected void initData() {
		// 打开蓝牙
		new Thread(new Runnable() {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			public void run() {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
				if (null != mBluetoothAdapter && !mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.enable();
				}
			}
		}).start();

		setTitleTextView(R.string.title_xueyang_measure);
		setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
		setRightTextViewBackground(R.drawable.measure_tizhong_quxian);

		// One section per history tab, moved by selectView with selectIndex 0 to 2.
		measureXueyang_lineInd.setSectionCount(3);
		mAdapter = new XyangAdapter(this);

		xueyangMeasureListView.setDivider(new ColorDrawable(Color.WHITE));
		xueyangMeasureListView.setDividerHeight(1);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.round_animation);

		// The receiver is registered before ble.search so connect and data broadcasts from the
		// search are not missed; on API 33 and above RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.example.bluetooth.le.XUEYANG_DATA");
		filter.addAction("com.example.bluetooth.le.BLE_NOT_SEARCH");
		filter.addAction("com.example.bluetooth.le.ACTION_XUEYANG_WRITE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		selectIndex = 0;
		selectView(selectIndex);
		// 获取历史
		getHistory(selectIndex);
		// 蓝牙部分
		isScanle = true;

		// Blocks the calling thread for 500 ms before BleXueyang is built and the search starts.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		// Search results come back only as the broadcasts handled by receiver.
		ble = new BleXueyang(this);
		ble.init();
		ble.search(true);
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
				startActivity(new Intent(XyangActivity.this, BloodOxgenCharActivity.class));
			}
		});

		meausure_week_btn.setOnClickListener(this);
		meausure_month_btn.setOnClickListener(this);
		meausure_year_btn.setOnClickListener(this);
	}

	/**
	 * Each period button sets selectIndex, moves the indicator and reloads history; other ids go
	 * only to the base handler.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.meausureXueyang_week_btn:
				selectIndex = 0;
				selectView(selectIndex);
				getHistory(selectIndex);
				break;
			case R.id.meausureXueyang_month_btn:
				selectIndex = 1;
				selectView(selectIndex);
				getHistory(selectIndex);
				break;
			case R.id.meausureXueyang_year_btn:
				selectIndex = 2;
				selectView(selectIndex);
				getHistory(selectIndex);
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The receiver is unregistered and both search messages removed so no broadcast or queued
	 * message reaches ble during teardown. The BLE shutdown runs on its own thread because it
	 * waits 2.5 s between disconnect and close, then sets ble to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		stopAnimation();
		isScanle = false;
		mHandler.removeMessages(KEY_HANDLER_SEARCH_TIME);
		mHandler.removeMessages(KEY_HANDLER_SEARCH);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (null != ble) {
					ble.disconnect();
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ble.mHandler.removeCallbacks(ble.runn);
					ble.search(false);
					ble.close();

					ble.dis();
					ble = null;
				}
			}
		}).start();

	}

	private void startAnimation() {
		if (operatingAnim != null) {
			measureTizhong_xuanzhuanyuan.startAnimation(operatingAnim);
		}
	}

	public void stopAnimation() {
		measureTizhong_xuanzhuanyuan.clearAnimation();
	}

	/**
	 * Expects at least six slash-separated fields: field 3 is saturation, 4 is pulse, 5 is checked
	 * against "180", and frames with fewer fields or that value are dropped. Example:
	 * "a/b/c/98/72/0" gives 98 % and 72 beats.
	 */
	private void display(String result) {
		if (result != null) {
			String[] split = result.split("/");
			if (split.length < 6) {
				return;
			}
			String xueyang = split[3];
			String mailv = split[4];
			String xiaoyan = split[5];

			if (xiaoyan.trim().equals(180 + "")) {
				return;
			}
			if (xueyang != null && mailv != null) {
				// 收到记录
				if (xueyangJilu.equals("") && maiboJilu.equals("")) {
					xueyangJilu = xueyang;
					maiboJilu = mailv;
				} else if (xueyangJilu.toString().trim().equals(xueyang) && maiboJilu.toString().trim().equals(mailv)) {
					ULog.i(TAG, "收到重复的数据");
					return;
				}
				ULog.i(TAG, "最终结果   血氧 = " + xueyang);
				ULog.i(TAG, "最终结果   脉搏 = " + mailv);
				saveData(Float.parseFloat(xueyang), Integer.parseInt(mailv));
				showLevel(Integer.parseInt(xueyang));
				measureXueyang_tishi_tv.setVisibility(View.GONE);
				measureXueyang_result_rl.setVisibility(View.VISIBLE);
				measureXueyangBaoheduUnit.setText(xueyang + "%");
				measureXueyangMBUnit.setText(mailv + "次/分");
				// Any pending SEARCH message is removed so only one is queued. isScanle is cleared
				// before disconnect so the resulting disconnect broadcast does not search at once;
				// the search resumes after 13000 ms.
				stopAnimation();// 设备与手机断开后需要把动画关闭
				mHandler.removeMessages(KEY_HANDLER_SEARCH);
				Message msg = new Message();
				msg.what = KEY_HANDLER_SEARCH;
				isScanle = false;
				ble.disconnect();
				mHandler.sendMessageDelayed(msg, 1000 * 13);
			} else {
				ULog.i(TAG, "Ble 接口为空");
			}
		}
	}

	/**
	 * Updates the indicator only when the index changes, so repeated taps on one tab do nothing to
	 * it.
	 */
	private void selectView(int index) {
		if (index != curdex) {
			curdex = index;
			measureXueyang_lineInd.setIndex(curdex);
		}
	}

	/**
	 * 根据数据，更换背景
	 */
	private void showLevel(int num) {

		if (num < 90) {
			// 差
			measureXueyangFanweizhi.setText(getResources().getString(R.string.measure_xueyang_zhongdupiandi));
			setTitleBackground(getResources().getColor(R.color.measure_tizhong_di));
			measureXueyang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
			measureXueyang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
		}
		if (num >= 90 && num <= 94) {
			// 一般
			measureXueyangFanweizhi.setText(getResources().getString(R.string.measure_xueyang_qindupiandi));
			setTitleBackground(getResources().getColor(R.color.measure_tizhong_yi));
			measureXueyang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_yiban_xia);
			measureXueyang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_yiban_shang);
		} else {
			if (num > 94) {
				// 良好
				measureXueyangFanweizhi.setText(getResources().getString(R.string.measure_xueyang_zhengchang));
				setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
				measureXueyang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
				measureXueyang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
			}
		}
	}

	/** 保存数据 */
	private Handler mSaveHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:// 保存
					switch (msg.arg1) {
						case 1:// 成功
							UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_success));
							// 每次数据保存成功后就默认显示周的数据
							meausure_week_btn.setChecked(true);
							selectIndex = 0;

							selectView(selectIndex);

							// 保存成功就获取历史列表数据显示在listView
							getHistory(selectIndex);
							break;
						case 2:// 失败
							UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));

							break;
						case 3:
							UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.sava_fail));
							break;
					}

					break;

				default:
					break;
			}
		};
	};

	// 保存数据到服务器
	private void saveData(float bloodoxygen, int pulse) {
		// 封装数据类
		ModelMeasureAllData measureAllData = new ModelMeasureAllData();
		measureAllData.setXuey(bloodoxygen);
		measureAllData.setPulse(pulse);
		measureAllData.setTime(DateUtils.getDate(50));

		MeasureDataUtils.saveData(mSaveHandler, 6, measureAllData);
	}

	/** 请求历史 */
	private void getHistory(int weekOrMonth) {

		measureXueyang_bar.setVisibility(View.VISIBLE);
		xueyangMeasureListView_tishi.setVisibility(View.GONE);
		xueyangMeasureListView.setVisibility(View.GONE);
		xueyangMeasureListView.setAdapter(null);
		HttpUtil.getHistoryList(mListHandler, weekOrMonth, "15", "18", "01");
	}

	/**
	 * Handles what 10000 and always hides the progress bar. arg1 20004 carries a JSONArray in obj;
	 * 20001 and 20003 show the network message. 20002 shows a no-history text chosen by
	 * selectIndex, with the year tab using the month text.
	 */
	private Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 10000:

					measureXueyang_bar.setVisibility(View.GONE);

					switch (msg.arg1) {
						case 20004://获取数据成功
							xueyangMeasureListView_tishi.setVisibility(View.GONE);
							xueyangMeasureListView.setVisibility(View.VISIBLE);

							JSONArray array = (JSONArray) msg.obj;
							historyList(array);
							break;
						case 20001:
							xueyangMeasureListView_tishi.setVisibility(View.VISIBLE);
							xueyangMeasureListView.setVisibility(View.GONE);
							xueyangMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
							break;
						case 20002:
							xueyangMeasureListView_tishi.setVisibility(View.VISIBLE);
							xueyangMeasureListView.setVisibility(View.GONE);
							// 显示当前没有历史数据
							switch (selectIndex) {
								case 0: // 周
									xueyangMeasureListView_tishi.setText(getResources().getString(R.string.week_no_history));
									break;

								case 1: // 月
									xueyangMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
									break;
								case 2: // 年
									xueyangMeasureListView_tishi.setText(getResources().getString(R.string.month_no_history));
									break;
							}
							break;
						case 20003:
							xueyangMeasureListView_tishi.setVisibility(View.VISIBLE);
							xueyangMeasureListView.setVisibility(View.GONE);
							xueyangMeasureListView_tishi.setText(getResources().getString(R.string.login_net_mang));
							break;
					}
					break;
			}
		};
	};

	/** 展示历史列表 */
	private void historyList(final JSONArray array) {

		final List<String> listData = new ArrayList<String>();
		UtilsThreadPool.addFixedThreadPool(new Runnable() {

			@Override
			public void run() {
				try {
					if (selectIndex == 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = (JSONObject) array.get(i);
							// 保存数据对象
							String bloodoxygen = temp.getString("bloodoxygen");
							String pulse = temp.getString("pulse");
							String time = temp.getString("time");
							listData.add(bloodoxygen + "/" + pulse + "/" + time + "/" + UtilsLeve.xyangLeveText(Float.parseFloat(bloodoxygen)));
						}
					} else {

						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = (JSONObject) array.get(i);
							String bloodoxygen = temp.getString("bloodoxygen");
							String pulse = temp.getString("pulse");
							String time = temp.getString("time");

							listData.add(bloodoxygen + "/" + pulse + "/" + time + "/" + UtilsLeve.xyangLeveText(Float.parseFloat(bloodoxygen)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Adapter and ListView changes must happen on the UI thread, so the list built on
				// the pool thread is handed over here.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.setList(listData);
						mAdapter.setData(listData, selectIndex);
						xueyangMeasureListView.setAdapter(mAdapter);
					}
				});
			}
		});
	}

	/**
	 * 广播接收器 - -血氧蓝牙
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// On connect the last-reading fields are cleared, the measuring prompt and
			// normal-level backgrounds are shown, the spinner starts, and isScanle is set so a
			// later drop restarts the search.
			if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) {

				measureXueyang_lanya_connect.setVisibility(View.VISIBLE);
				// 初始化数据
				xueyangJilu = "";
				maiboJilu = "";

				measureXueyang_result_rl.setVisibility(View.GONE);
				measureXueyang_tishi_tv.setText(R.string.measure_zhong);
				measureXueyang_tishi_tv.setVisibility(View.VISIBLE);
				setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
				measureXueyang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
				measureXueyang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
				startAnimation();
				isScanle = true;
			} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) {

				measureXueyang_lanya_connect.setVisibility(View.GONE);
				stopAnimation();
				measureXueyang_tishi_tv.setText(R.string.measure_zhong_deng);
				// Only an unexpected drop restarts here: it blocks the main thread for 500 ms,
				// cancels ble's pending runnable, stops and closes the link, then searches again.
				if (isScanle) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ble.mHandler.removeCallbacks(ble.runn);
					ble.search(false);
					ble.close();
					ble.search(true);
				}

			} else if (action.equals("com.example.bluetooth.le.XUEYANG_DATA")) {

				// 展示数据
				String data = intent.getStringExtra(BleAction.XUEYANG_DATA);
				display(data);

			} else if (action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")) {
				// Retries the search SEARCH_TIME ms later through mHandler, repeating for as long
				// as the not-found broadcast keeps arriving.
				ULog.i(TAG, "未找到相应的蓝牙设备，继续搜索");
				/** 如果没搜索到设备就继续搜索 */
				mHandler.sendEmptyMessageDelayed(KEY_HANDLER_SEARCH_TIME, SEARCH_TIME);

			} else if (action.equals("com.example.bluetooth.le.ACTION_XUEYANG_WRITE")) {
				ULog.i(TAG, "写入指令");
			}
		}
	};
	/**
	 * Main-thread handler for search restarts and two status codes. KEY_HANDLER_SEARCH is sent
	 * after a reading and closes before searching; KEY_HANDLER_SEARCH_TIME only searches. Code 4
	 * toasts and reloads week history, as a successful save does.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case KEY_HANDLER_SEARCH:
					ble.close();
					ble.search(true);
					break;
				case KEY_HANDLER_SEARCH_TIME:
					ble.search(true);
					break;

				case 3:// 数据没网
					UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.login_net_mang));
					break;
				case 4:
					UToast.ShowShort(MyBase.mContext, getResources().getString(R.string.measure_xueyang_save_socued));
					meausure_week_btn.setChecked(true);
					selectIndex = 0;
					getHistory(selectIndex);
					selectView(selectIndex);
					break;
			}
		}
	};
}
