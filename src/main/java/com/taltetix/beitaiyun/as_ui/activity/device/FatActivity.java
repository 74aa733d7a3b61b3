/*
 * Runs the body-fat scale screen for two kinds of scale. Older scales are driven through BleDevice
 * and BleHelp, and their results arrive as slash-separated byte strings in bleReceiver, which
 * displayData parses. Newer scales report through the base-class callbacks at the end of the
 * class. Either path saves a weight record and a fat record through MeasureDataUtils, and shows
 * the values through mMeasureHandler. A successful fat save reloads the week history through
 * HttpUtil into mListHandler, which builds the rows on a pool thread. onResume starts scanning and
 * onPause stops it, and the shared connect and search flags decide which scanner restarts after a
 * disconnect.
 */
package com.taltetix.beitaiyun.as_ui.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetix.beitaiyun.MyBase;
import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_adapter.FatAdapter;
import com.taltetix.beitaiyun.as_base.BaseNewBleActivity;
import com.taltetix.beitaiyun.as_ble.BleAction;
import com.taltetix.beitaiyun.as_ble.help.BleField;
import com.taltetix.beitaiyun.as_ble.help.BleHelp;
import com.taltetix.beitaiyun.as_ble.new_ble.BleDevice;
import com.taltetix.beitaiyun.as_business_help.BaseNewBleActivity_help;
import com.taltetix.beitaiyun.as_business_help.activity_model_help.ModelUserInfoHelp;
import com.taltetix.beitaiyun.as_interface.observer.ConcreteSubject;
import com.taltetix.beitaiyun.as_model.ModelMeasureAllData;
import com.taltetix.beitaiyun.as_model.ModelMeasureFat;
import com.taltetix.beitaiyun.as_model.ModelUserInfo;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHisData_help;
import com.taltetix.beitaiyun.as_model.new_ble.ModelNewBleHistoryData;
import com.taltetix.beitaiyun.as_net.HttpUtil;
import com.taltetix.beitaiyun.as_net.MeasureDataUtils;
import com.taltetix.beitaiyun.as_ui.activity.history.FatCharActivity;
import com.taltetix.beitaiyun.as_ui.widget.LineIndicatier;
import com.taltetix.beitaiyun.as_util.DateUtils;
import com.taltetix.beitaiyun.as_util.SystemUtil;
import com.taltetix.beitaiyun.as_util.UtilsNumber;
import com.taltetix.beitaiyun.as_util.scale_device.UtilsLeve;
import com.belvavex.btlibrary.ble.bluetooth.BlueToothMessageListener;
import com.belvavex.btlibrary.ble.common.ScaleUnit;
import com.belvavex.btlibrary.ble.help.ModelUnit_help;
import com.belvavex.btlibrary.log.ULog;
import com.belvavex.btlibrary.utils.UToast;
import com.belvavex.btlibrary.utils.UtilsThreadPool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作用:体脂称测量界面
 */
public class FatActivity extends BaseNewBleActivity {
	/**体脂称消息类型*/
	private static final int KEY_WHAT = 100;
	/**
	 * 返回个人信息的不同
	 */
	private static final int KEY_OS_USER_INFO_ERROR = 101;
	/**
	 * 测量出错
	 */
	private static final int KEY_OS_MEASURE_ERROR = 102;
	/**
	 * 保存体脂数据成功
	 */
	private static final int KEY_OS_SAVE_FAT_DATA_SUCCESS = 103;
	/**
	 * 保存体重数据后刷新显示
	 */
	private static final int KEY_OS_SAVE_WEIGHT_DATA_SUCCESS = 104;

	private static final String TAG = "FatActivity";
	/**
	 * 体重
	 */
	private String weight;

	private ProgressBar measureZhifang_bar;

	private ListView zhiFangMeasureListView;

	private TextView zhifangMeasureListView_tishi;

	private LineIndicatier measureZhifang_lineInd;

	private RadioButton meausureZhifang_week_btn;
	private RadioButton meausureZhifang_month_btn;
	private RadioButton meausureZhifang_year_btn;

	private TextView measureZhifang_bianhuazhi_tv;// 体重

	private TextView measureZhifang_value_zfl; // 脂肪率

	private TextView measureZhifang_value_jrl;// 肌肉量

	private TextView measureZhifang_value_sf;// 水分

	private TextView measureZhifang_value_nzzf;// 内脏脂肪

	private TextView measureZhifang_value_jcdx;// 基础代谢

	private TextView measureZhifang_value_bmi;// 身体质量指数BMI

	private TextView measureZhifang_value_gl;// 骨量

	private ImageView measureZhifang_lanya_connect;

	private TextView tv_measureZhifang_bianhuazhi_unit;
	private TextView tv_measureZhifang_value_mousic_unit;
	private TextView tv_measureZhifang_value_gl_unit;

	private FatAdapter mAdapter;

	private LinearLayout measureZhifang_shang_rl;

	private LinearLayout measureZhifang_xia_rl;

	int sex;// 性别

	int birthday;// 年龄的成员变量

	private String userHeight;// 身高

	private ModelMeasureFat modelMeasureFat;
	/**
	 * Values from the latest measurement, written by displayData or saveDataWeight and read later
	 * by the handlers. weightValue2 holds the weight before any LB conversion, which is applied
	 * only to what is displayed.
	 */
	private float weightValue2;
	private float zhifangValue2;
	private int neizhangValue2;//内脏脂肪
	private float waterValue2;//水分
	private float boneValue2;//骨量
	private int kaclValue2;//基础代谢
	private float bmiValue2;
	int userWork;// 工作性质
	private float jirouValue2;//肌肉量
	/**
	 * Set true by the wake message and false by the age, fat and muscle validation messages in
	 * mMeasureHandler.
	 */
	private boolean isNewScaleFatError;//新版秤体脂测量数据异常

	/**
	 * isOldBleConnect follows the GATT connect and disconnect broadcasts. It chooses the LB
	 * conversion method in mMeasureHandler and stops onResume from starting scans. isNewBleConnect
	 * follows the new-scale callbacks.
	 */
	private boolean isOldBleConnect;
	private boolean isNewBleConnect;
	/**
	 * True only between onResume and onPause. The receiver and onDisConnected restart a scanner
	 * only while these are set, so no scan starts while the screen is paused.
	 */
	private boolean isOldScaleSearch;
	private boolean isNewScaleSearch;

	/**
	 * The left title button closes the screen and the right one opens the fat chart screen. The
	 * three period buttons are routed to onClick.
	 */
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
				startActivity(new Intent(FatActivity.this, FatCharActivity.class));
			}
		});
		meausureZhifang_week_btn.setOnClickListener(this);
		meausureZhifang_month_btn.setOnClickListener(this);
		meausureZhifang_year_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first, and this switch only reacts to the period
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		// Each period button sets selectIndex to 0, 1 or 2 for week, month or year, moves the
		// indicator, and requests that period's history.
		case R.id.meausureZhifang_week_btn:
			selectIndex = 0;
			selectView(selectIndex);
			getHistory(selectIndex);
			break;
		case R.id.meausureZhifang_month_btn:
			selectIndex = 1;
			selectView(selectIndex);
			getHistory(selectIndex);
			break;
		case R.id.meausureZhifang_year_btn:
			selectIndex = 2;
			selectView(selectIndex);
			getHistory(selectIndex);
			break;
		default:
			break;
		}
	}

	@Override
	protected int initLayout() {
		return R.layout.fragment_measure_zhifang;
	}

	@Override
	protected void initView() {

		measureZhifang_bar = (ProgressBar) findViewById(R.id.measureZhifang_bar);

		zhiFangMeasureListView = (ListView) findViewById(R.id.zhifangMeasureListView);

		zhifangMeasureListView_tishi = (TextView) findViewById(R.id.zhifangMeasureListView_tishi);

		measureZhifang_lineInd = (LineIndicatier) findViewById(R.id.measureZhifang_lineInd);

		meausureZhifang_week_btn = (RadioButton) findViewById(R.id.meausureZhifang_week_btn);
		meausureZhifang_month_btn = (RadioButton) findViewById(R.id.meausureZhifang_month_btn);
		meausureZhifang_year_btn = (RadioButton) findViewById(R.id.meausureZhifang_year_btn);

		measureZhifang_bianhuazhi_tv = (TextView) findViewById(R.id.measureZhifang_bianhuazhi_tv);

		measureZhifang_lanya_connect = (ImageView) findViewById(R.id.measureZhifang_lanya_connect);
		// 脂肪率
		measureZhifang_value_zfl = (TextView) findViewById(R.id.measureZhifang_value_zfl);
		// 肌肉量
		measureZhifang_value_jrl = (TextView) findViewById(R.id.measureZhifang_value_jrl);

		measureZhifang_value_sf = (TextView) findViewById(R.id.measureZhifang_value_sf);
		// 内脏脂肪
		measureZhifang_value_nzzf = (TextView) findViewById(R.id.measureZhifang_value_nzzf);
		// 基础代谢
		measureZhifang_value_jcdx = (TextView) findViewById(R.id.measureZhifang_value_jcdx);

		measureZhifang_value_bmi = (TextView) findViewById(R.id.measureZhifang_value_bmi);

		measureZhifang_value_gl = (TextView) findViewById(R.id.measureZhifang_value_gl);

		tv_measureZhifang_bianhuazhi_unit = (TextView) findViewById(R.id.tv_measureZhifang_bianhuazhi_unit);
		tv_measureZhifang_value_mousic_unit = (TextView) findViewById(R.id.tv_measureZhifang_value_mousic_unit);
		tv_measureZhifang_value_gl_unit = (TextView) findViewById(R.id.tv_measureZhifang_value_gl_unit);

		measureZhifang_shang_rl = (LinearLayout) findViewById(R.id.measureZhifang_shang_rl);
		measureZhifang_xia_rl = (LinearLayout) findViewById(R.id.measureZhifang_xia_rl);
	}

	@Override
	protected void initData() {
		// Sets the title bar, creates the list adapter, registers this screen as scale observer
		// and bleReceiver for BLE broadcasts, prepares the older scale, and loads the week
		// history.
		setTitleTextView(R.string.title_zhifang_measure);
		setLeftTextViewBackground(R.drawable.measure_tizhong_fanhui);
		setRightTextViewBackground(R.drawable.measure_tizhong_quxian);//图标

		mAdapter = new FatAdapter(this);
		// White one-pixel dividers between history rows.
		zhiFangMeasureListView.setDivider(new ColorDrawable(0xFFFFFFFF));
		zhiFangMeasureListView.setDividerHeight(1);

		// Three sections, one for each of the week, month and year buttons.
		measureZhifang_lineInd.setSectionCount(3);// 默认3个按钮

		// 注册秤状态观察者
		ConcreteSubject.getInstance().addObs(this);

		//注册蓝牙广播
		this.registerReceiver(bleReceiver, BleField.getActionFilter());
		// Prepares the older scale with the service, read and write UUIDs and the fat-scale device
		// name from BleField.
		BleHelp.initBleDevice(this, BleField.UUID_SERVICE, BleField.UUID_READ, BleField.UUID_WRITE,
				BleField.getFatDeviceName());

		BlueToothMessageListener btListener = MyBase.app.getBtMsgListener();
		// Bluetooth-state listening is enabled only when the app holds a message listener.
		if (btListener != null) {
			btListener.setListenerBluetoothState(true);
		}

		selectIndex = 0;
		selectView(selectIndex);
		getHistory(selectIndex);
	}

	/**
	 * Time of the last onPause, passed to initOnResume when new-scale scanning starts. It stays 0
	 * until the first pause.
	 */
	private long activityLimitTimes = 0;
	@Override
	public void onResume() {
		// Marks both searches active and cancels any pending background or delayed disconnect from
		// the new-scale listener. Scanning starts only when neither scale is connected: the older
		// scanner starts first, then the new-scale scan.
		super.onResume();
		isNewScaleSearch = true;
		isOldScaleSearch = true;
		com.belvavex.btlibrary.ble.common.BleField.isBluetoothOpenSearch = true;
		MyBase.app.getBtMsgListener().cancelBackgrounded();
		MyBase.app.getBtMsgListener().cancelDelayDisConnectAndStopScan();

		if (!isOldBleConnect) {
			if (!MyBase.app.getBtMsgListener().getConnectState()) {
				ULog.i(TAG, "旧版秤开始扫描");
				BleDevice.getInstance().isBleStateScanle = true;
				BleHelp.bleCheckSearch(this);

				ULog.i(TAG, "旧版秤未连接，新版秤开始扫描");
				BaseNewBleActivity_help.getInstance().initOnResume(activityLimitTimes);
			}
		}
	}

	@Override
	protected void onPause() {
		// The search flags are cleared before the scanners stop, so a broadcast arriving meanwhile
		// does not restart a scan. The new scale is then disconnected, the older scale's search is
		// stopped and it is sent the close command, and observers are told the scale is
		// disconnected.
		super.onPause();
		isNewScaleSearch = false;
		isOldScaleSearch = false;
		com.belvavex.btlibrary.ble.common.BleField.isBluetoothOpenSearch = false;
		activityLimitTimes = System.currentTimeMillis();
		MyBase.app.getBtMsgListener().disConnectAndStopScan();
		//旧版秤蓝牙停止扫描
		BleDevice.getInstance().isBleStateScanle = false;

		BleHelp.bleDeviceStopSearch();
		BleHelp.sendCloseBleDevice();

		ConcreteSubject.getInstance().scaleDisConnect();
	}

	@Override
	protected void onDestroy() {
		// Releases the older device and undoes the receiver and observer registrations made in
		// initData.
		super.onDestroy();
		BleHelp.disBleDevice(this);
		unregisterReceiver(bleReceiver);
		ConcreteSubject.getInstance().removeObs(this);
	}

	private boolean isScanle = true;
	/**
	 * Set when the service-discovered broadcast arrives. The next data broadcast clears it and
	 * writes the user parameters to the scale.
	 */
	private boolean isSendUserInfo = false;

	private void scaleNoConnectView() {
		// Hides the Bluetooth icon. The values shown are left unchanged.
		ULog.i(TAG, "隐藏图标");
		measureZhifang_lanya_connect.setVisibility(View.GONE);

	}

	private void scaleIsConnectView() {
		ULog.i(TAG, "显示图标");
		// Shows the Bluetooth icon, zeroes every result field except weight, and resets the
		// colours to the standard level.
		measureZhifang_lanya_connect.setVisibility(View.VISIBLE);

		measureZhifang_value_zfl.setText("0.0");
		measureZhifang_value_jrl.setText("0.0");
		measureZhifang_value_sf.setText("0.0");
		measureZhifang_value_nzzf.setText("0.0");
		measureZhifang_value_jcdx.setText("0.0");
		measureZhifang_value_bmi.setText("0.0");
		measureZhifang_value_gl.setText("0.0");

		setTitleBackground(getResources().getColor(R.color.measure_tizhong_liang));
		measureZhifang_xia_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
		measureZhifang_shang_rl.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
		// Clearing the last frame lets the next result be processed even when it matches the one
		// from before the reconnect.
		BodyFatResult = "";
	}

	/**
	 * Trimmed raw text of the last frame that was fully parsed and saved. An empty value means no
	 * frame has been processed yet.
	 */
	private String BodyFatResult = "";//上一次体脂测量数据

	/**
	 * Parses one frame of decimal byte values separated by "/". A leading 0 marks weight bytes. A
	 * 252 in either of the first two items ends parsing with an error. A frame longer than eight
	 * items carries the body-composition results, which are decoded, checked for repeats and
	 * saved.
	 */
	private void displayData(String data) {
		if (data != null) {
			// 与上次测量数据相同就不上传
			if (data.toString().trim().equals(BodyFatResult)) {
				ULog.i(TAG, "重复数据，不上传");
				return;
			}
			// A bad number or a frame too short for an index being read throws here, and the frame
			// is dropped with only a stack trace.
			try {
				String[] val = data.split("/");
				if (val.length >= 3) {
					// 首项为0时为体重数据
					if (Integer.parseInt(val[0]) == 0) {
						int firstByte = Integer.parseInt(val[1]);
						// 低5位为体重高位
						int weightHigh = (firstByte&0x1f);
						int weightLow = Integer.parseInt(val[2]);
						// Weight is in tenths. For val[1]=2 and val[2]=154: 2&0x1f=2,
						// (2<<8)|154=666, so weightValue2 is 66.6.
						float weightValue = ((weightHigh << 8) | (weightLow));
						weightValue2 = weightValue / 10;
						float nowWeight = weightValue2;
						String weightUnit = "kg";
						// The first two characters of the SystemUtil result pick the unit. "10"
						// means LB, and anything else keeps kg. The unit type is set back to 0
						// first, so a later kg frame does not keep LB from an earlier one.
						String unit = SystemUtil.getBit(SystemUtil.shiTo(2, firstByte)).substring(0, 2);
						ULog.i(TAG, "体重单位 = " + unit);
						ModelUnit_help.getInstance().setScaleUnitType(0);
						if (unit.equals("10")) {
							weightUnit = "LB";
							nowWeight = UtilsNumber.kgTolb(nowWeight);
							ModelUnit_help.getInstance().setScaleUnitType(1);
						}

						// Only the displayed text uses the converted number. weightValue2 keeps
						// the value as parsed.
						measureZhifang_bianhuazhi_tv.setText(nowWeight+"");
						tv_measureZhifang_bianhuazhi_unit.setText(weightUnit);
						ULog.i(TAG, "体重 = " + weightValue2);
					}

					// 252 表示测量出错
					if (val[1].equals("252") || val[0].equals("252")) {
						ULog.i(TAG, "测量出错,请重新测量");
						// The handler shows the error toast and sends the close command to the
						// scale.
						goToHandler(mMeasureHandler, KEY_WHAT, KEY_OS_MEASURE_ERROR, null);
						return;
					}

					if (val.length >= 9) {
						// A 255 at index 11 ends parsing with the user-info mismatch message. Any
						// other value means results are present, so the scale is told to shut down
						// before the values are read.
						if (val[11].equals("255")) {
							ULog.i(TAG, "个人信息不相符,请检查后重新测量");
							goToHandler(mMeasureHandler, KEY_WHAT, KEY_OS_USER_INFO_ERROR, null);
							return;
						} else {
							ULog.i(TAG, "得出结果开始关机");
							BleHelp.sendCloseBleDevice();
						}

						// 10位(0-1023)的换算 公式： 值 = （高位字节*256 + 低位字节）*0.1

						String heightStr = Integer.toHexString(Integer.parseInt(val[10]));// 身高
						// Converting to hex and parsing back with radix 16 gives val[10]
						// unchanged.
						float height = Integer.parseInt(heightStr, 16);

						// BMI is weight over height squared, times 10000, rounded half up to one
						// decimal. For 66.6 and 170: 66.6/28900*10000 = 23.045, stored as 23.0.
						bmiValue2 = (weightValue2 / (height * height)) * 10000;
						BigDecimal bmiBd = new BigDecimal(bmiValue2);
						bmiValue2 = bmiBd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
						ULog.i(TAG, "BMI值 = " + bmiValue2);

						/**********************脂肪率**********************/
						int fatHigh = Integer.parseInt(val[12]);
						int fatLow = Integer.parseInt(val[11]);

						// 脂肪
						zhifangValue2 = (float) (((fatHigh >> 4) * 256 + fatLow) * 0.1);
						ULog.i(TAG, "脂肪值 = " + zhifangValue2);

						// Values above 75 or below 5 show that bound here. zhifangValue2 itself is
						// not clamped, and it is the value that gets saved.
						if (zhifangValue2 > 75) {
							measureZhifang_value_zfl.setText(String.valueOf("75"));
						} else if (zhifangValue2 < 5) {
							measureZhifang_value_zfl.setText(String.valueOf("5"));
						}

						/**********************内脏脂肪**********************/
						String neizhangGao = Integer.toHexString(Integer.parseInt(val[17]));
						// Visceral fat is val[17] unchanged, because of the same hex round trip.
						neizhangValue2 = Integer.parseInt(neizhangGao, 16);
						ULog.i(TAG, "内脏脂肪值 = " + neizhangValue2);

						/**********************水分率**********************/
						String waterGao = Integer.toHexString(Integer.parseInt(val[12]));
						String waterDi = Integer.toHexString(Integer.parseInt(val[13]));

						// Both parts are padded to two hex digits, so substring(1, 2) below takes
						// the low nibble of val[12].
						if (Integer.parseInt(waterGao, 16) < 16) {
							waterGao = "0" + waterGao;
						}

						if (Integer.parseInt(waterDi, 16) < 16) {
							waterDi = "0" + waterDi;
						}

						// Water uses the low nibble of val[12] followed by val[13], in tenths. For
						// val[12]=0x12 and val[13]=0x2c: "2"+"2c" = 0x22c = 556, so water is 55.6.
						String water = waterGao.substring(1, 2) + waterDi;//水分
						float waterValue = Integer.parseInt(water, 16);
						waterValue2 = waterValue / 10;

						if (waterValue2 >= 100) {
							ULog.i(TAG, "水分率值 = " + waterValue2);
						} else {
							ULog.i(TAG, "水分率值 = " + waterValue2);
						}

						/**********************肌肉量**********************/
						String jirouGao = Integer.toHexString(Integer.parseInt(val[14]));
						String jirouDi = String.format("%02x", Integer.parseInt(val[15]));
						// Muscle is the first hex digit of val[14] followed by val[15] as two hex
						// digits, in tenths. For val[14]=1 and val[15]=0xF4 it is "1f4" = 500, or
						// 50.0.
						String jirou = jirouGao.substring(0, 1) + jirouDi;//肌肉
						float jirouValue = Integer.parseInt(jirou, 16);
						jirouValue2 = jirouValue / 10;
						Log.d("TAG", "肌肉量值 = " + jirouValue2);

						/**********************骨量**********************/
						float boneValue = Integer.parseInt(Integer.toHexString(Integer.parseInt(val[16])), 16);
						// Bone is val[16] in tenths, so 28 gives 2.8.
						boneValue2 = boneValue / 10;
						ULog.i(TAG, "骨量值 = " + boneValue2);
						/**********************基础代谢**********************/
						String kaclGao = Integer.toHexString(Integer.parseInt(val[18]));
						String kaclDi = Integer.toHexString(Integer.parseInt(val[19]));
						// The low byte is padded to two hex digits, so the joined hex string
						// equals val[18]*256+val[19]. For 5 and 120: "5"+"78" = 0x578 = 1400.
						if (Integer.parseInt(kaclDi, 16) < 16) {
							kaclDi = "0" + kaclDi;
						}
						String kacl = kaclGao + kaclDi;
						kaclValue2 = Integer.parseInt(kacl, 16);// 基础代谢
						ULog.i(TAG, "基础代谢值 = " + kaclValue2);

						/***************对脂肪结果进行判断*****************/// 忽略第3至7项后判断是否重复
						StringBuffer databuffer = new StringBuffer();
						StringBuffer BodyFatResultBuffer = new StringBuffer();
						if (!BodyFatResult.equals("")) {
							String[] val1 = BodyFatResult.split("/");
							for (int i = 0; i < val1.length; i++) {
								if (i < 3 || i > 7) {
									databuffer.append(val[i]);
									BodyFatResultBuffer.append(val1[i]);
								}
							}
							if (databuffer.toString().trim().equals(BodyFatResultBuffer.toString().trim())) {
								return;
							}
						}

						/** 上次测量的数据 */
						BodyFatResult = data.toString().trim();
						String time = DateUtils.getDate(50);// 当前的日期

						// Weight is saved first as its own record, then the fat fields. Type 101
						// marks this older-scale path, and 102 marks the new-scale path in
						// dataChangeUpdateSqlite.
						saveDataWeight(time, weightValue2);
						saveFatData(101, time, weightValue2, jirouValue2, zhifangValue2, neizhangValue2,
								waterValue2, boneValue2, kaclValue2, bmiValue2);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private int selectIndex = 0;// 0-周    1-月    2-年

	/**
	 * Starts at -1 so the first selectView call always moves the indicator. A repeated index
	 * returns early.
	 */
	private int curdex = -1;
	private void selectView(int index) {
		if (index != curdex) {
			curdex = index;
		} else {
			return;
		}
		measureZhifang_lineInd.setIndex(curdex);
	}

	//保存体重
	private void saveDataWeight(String time, float weightValue) {
		weightValue2 = weightValue;

		ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
		modelUserInfo.setWeight(weightValue);
		ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);

		ModelMeasureAllData measureAllData = new ModelMeasureAllData();
		measureAllData.setTime(time);
		measureAllData.setWeight(weightValue);
		MeasureDataUtils.saveData(mSaveWeightHandler, 1, measureAllData);
	}

	/**
	 * Builds modelMeasureFat for display. When fat is 0, every other fat field is zeroed too, but
	 * weight is kept. The display message is posted before the network save, so the values appear
	 * whatever the save result is.
	 */
	private void saveFatData(int scaleType, String time, float weight, float mousic, float fat, float nzzf, float water, float bone, int bmr, float bmi) {
		modelMeasureFat = new ModelMeasureFat();
		modelMeasureFat.setMeasureWeight(weight);
		modelMeasureFat.setMeasureFat(fat);
		modelMeasureFat.setMeasureMousic(mousic);
		modelMeasureFat.setMeasureBone(bone);
		modelMeasureFat.setMeasureBmr(bmr);
		modelMeasureFat.setMeasureRzzf(nzzf);
		modelMeasureFat.setMeasureBmi(bmi);
		modelMeasureFat.setMeasureWater(water);

		if (fat == 0) {
			modelMeasureFat.setMeasureFat(0);
			modelMeasureFat.setMeasureMousic(0);
			modelMeasureFat.setMeasureBone(0);
			modelMeasureFat.setMeasureBmr(0);
			modelMeasureFat.setMeasureRzzf(0);
			modelMeasureFat.setMeasureBmi(0);
			modelMeasureFat.setMeasureWater(0);
		}

		goToHandler(mMeasureHandler, KEY_WHAT, KEY_OS_SAVE_FAT_DATA_SUCCESS, null);

		// 显示等级图对应的等级数据
		UtilsLeve.fatMethoLeveView(mViewHandler, scaleType, fat);

		ModelMeasureAllData measureAllData = new ModelMeasureAllData();
		//体重不单独保存，统一保存在保存体重方法里面
		measureAllData.setFar(fat);
		measureAllData.setWater(water);
		measureAllData.setMuscle(mousic);
		measureAllData.setBone(bone);
		measureAllData.setBmr(bmr);
		measureAllData.setNzzr(nzzf);
		measureAllData.setBmi(bmi);
		measureAllData.setTime(time);

		MeasureDataUtils.saveData(mSaveFatHandler, 2, measureAllData);
	}

	private void getHistory(int weekOrMonth) {
		// Shows the spinner, hides the list and hint, and clears the adapter so the previous
		// period's rows do not stay visible. The result goes to mListHandler.
		measureZhifang_bar.setVisibility(View.VISIBLE);
		zhifangMeasureListView_tishi.setVisibility(View.GONE);
		zhiFangMeasureListView.setVisibility(View.GONE);
		zhiFangMeasureListView.setAdapter(null);

		HttpUtil.getHistoryList(mListHandler, weekOrMonth,"15","12","01");
	}

	/**
	 * 把历史数据拼成列表项并显示
	 */
	private void historyList(JSONArray array) {
		List<String> listData = new ArrayList<>();
		UtilsThreadPool.addFixedThreadPool(new Runnable() {

			@Override
			public void run() {
				try {
					String fat = "";// 脂肪率
					String mousic = "";// 肌肉量
					String water = "";// 水分率
					String nzzr = "";// 内脏脂肪
					String bmr = "";// 基础代谢
					String bmi = "";// 体质指数
					String bone = "";// 骨量
					String time = "";// 时间

					if (selectIndex == 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = (JSONObject) array.get(i);
							fat = temp.getString("adiposerate");
							mousic = temp.getString("muscle");
							water = temp.getString("moisture");
							nzzr = temp.getString("visceralfat");
							bmr = temp.getString("metabolism");
							bmi = temp.getString("bmi");
							bone = temp.getString("bone");
							time = temp.getString("time");

							listData.add(fat + "/" + mousic + "/" + water + "/" + nzzr + "/" + bmr + "/" + bmi + "/"
									+ bone + "/" + time);
						}
					} else {
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = (JSONObject) array.get(i);
							fat = temp.getString("adiposerate");
							mousic = temp.getString("muscle");
							water = temp.getString("moisture");
							nzzr = temp.getString("visceralfat");
							bmr = temp.getString("metabolism");
							bmi = temp.getString("bmi");
							bone = temp.getString("bone");
							time = temp.getString("time");
							listData.add(fat + "/" + mousic + "/" + water + "/" + nzzr + "/" + bmr + "/" + bmi + "/"
									+ bone + "/" + time);
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
				// Adapter changes run on the UI thread, after the loop whether or not it finished.
				// selectIndex is read at this point, not when the request was made.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setList(listData);
						mAdapter.setData(listData, selectIndex);
						zhiFangMeasureListView.setAdapter(mAdapter);
					}
				});
			}
		});
	}
	/**
	 * For what 0: arg1 1 writes weightValue2 to the user model again and shows the saved toast.
	 * arg1 2 and 3 both show the failure toast.
	 */
	private Handler mSaveWeightHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					switch (msg.arg1) {
						case 1:// 成功
							ULog.i(TAG, "开始保存体重数据至用户model");
							ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
							modelUserInfo.setWeight(weightValue2);
							ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);

							UToast.ShowShort(MyBase.mContext,
									getResources().getString(R.string.sava_success));
							break;
						case 2:// 失败
							UToast.ShowShort(MyBase.mContext, 
									getResources().getString(R.string.sava_fail));
							break;
						case 3:
							UToast.ShowShort(MyBase.mContext,
									getResources().getString(R.string.sava_fail));
							break;
					}
					break;
			}
		}
	};

	/**
	 * A successful fat save switches back to the week tab and reloads the history so the new
	 * record appears.
	 */
	private Handler mSaveFatHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					switch (msg.arg1) {
						case 1:// 成功
							meausureZhifang_week_btn.setChecked(true);
							selectIndex = 0;
							ULog.i(TAG, "开始查历史");
							selectView(selectIndex);
							getHistory(selectIndex);
							break;
					}
					break;
			}
		}
	};

	/**体脂称参数传递*/
	private Handler mMeasureHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case KEY_WHAT:
					switch (msg.arg1) {
						case KEY_OS_USER_INFO_ERROR:
							UToast.ShowShort(FatActivity.this,
									getResources().getString(R.string.measure_zhifang_fangshi_error));
							// Both error cases show a toast and send the close command to the
							// scale.
							BleHelp.sendCloseBleDevice();
							break;

						case KEY_OS_MEASURE_ERROR:
							UToast.ShowShort(FatActivity.this, getResources().getString(R.string.measure_zhifang_info_no_wanshan));
							BleHelp.sendCloseBleDevice();
							break;

						case KEY_OS_SAVE_FAT_DATA_SUCCESS:
							// Reads the model saved by saveFatData. When the scale unit is LB,
							// weight, muscle and bone are converted, with kgTolb for the older
							// scale and originalKgTolbOneNum for the new one. The other values are
							// shown as stored.
							float fatWeight = modelMeasureFat.getMeasureWeight();
							float mousic = modelMeasureFat.getMeasureMousic();
							float bone = modelMeasureFat.getMeasureBone();

							String fatWeightUnit = getResources().getString(R.string.measure_zhifang_weight_kg);
							String mousicUnit = getResources().getString(R.string.measure_zhifang_jrl_kg);
							String boneUnit = getResources().getString(R.string.measure_zhifang_gl_kg);

							if (isOldBleConnect) {
								if (ModelUnit_help.getInstance().getScaleUnitType() == ScaleUnit.LB.getUnit()) {
									fatWeight = UtilsNumber.kgTolb(fatWeight);
									mousic = UtilsNumber.kgTolb(mousic);
									bone = UtilsNumber.kgTolb(bone);

									fatWeightUnit = getResources().getString(R.string.measure_zhifang_weight_lb);
									mousicUnit = getResources().getString(R.string.measure_zhifang_jrl_lb);
									boneUnit = getResources().getString(R.string.measure_zhifang_gl_lb);
								}
							} else {
								if (ModelUnit_help.getInstance().getScaleUnitType() == ScaleUnit.LB.getUnit()) {
									fatWeight = UtilsNumber.originalKgTolbOneNum(fatWeight);
									mousic = UtilsNumber.originalKgTolbOneNum(mousic);
									bone = UtilsNumber.originalKgTolbOneNum(bone);

									fatWeightUnit = getResources().getString(R.string.measure_zhifang_weight_lb);
									mousicUnit = getResources().getString(R.string.measure_zhifang_jrl_lb);
									boneUnit = getResources().getString(R.string.measure_zhifang_gl_lb);
								}
							}

							tv_measureZhifang_bianhuazhi_unit.setText(fatWeightUnit);
							tv_measureZhifang_value_mousic_unit.setText(mousicUnit);
							tv_measureZhifang_value_gl_unit.setText(boneUnit);

							measureZhifang_bianhuazhi_tv.setText(fatWeight  + "");
							measureZhifang_value_jrl.setText(mousic + "");
							measureZhifang_value_gl.setText(bone  + "");
							measureZhifang_value_zfl.setText(modelMeasureFat.getMeasureFat() + "");
							measureZhifang_value_sf.setText(modelMeasureFat.getMeasureWater() + "");
							measureZhifang_value_nzzf.setText(modelMeasureFat.getMeasureRzzf() + "");
							measureZhifang_value_jcdx.setText(modelMeasureFat.getMeasureBmr() + "");
							measureZhifang_value_bmi.setText(modelMeasureFat.getMeasureBmi() + "");
							break;

						case KEY_OS_SAVE_WEIGHT_DATA_SUCCESS:
							// Weight-only version of the case above, reached when a new-scale
							// reading fails validation.
							float weight = weightValue2;
							String weightUnit = getResources().getString(R.string.measure_zhifang_weight_kg);

							if (isOldBleConnect) {
								if (ModelUnit_help.getInstance().getScaleUnitType() == ScaleUnit.LB.getUnit()) {
									weight = UtilsNumber.kgTolb(weight);
									weightUnit = getResources().getString(R.string.measure_zhifang_weight_lb);
								}
							} else {
								if (ModelUnit_help.getInstance().getScaleUnitType() == ScaleUnit.LB.getUnit()) {
									weight = UtilsNumber.originalKgTolbOneNum(weight);
									weightUnit = getResources().getString(R.string.measure_zhifang_weight_lb);
								}
							}

							tv_measureZhifang_bianhuazhi_unit.setText(weightUnit);
							measureZhifang_bianhuazhi_tv.setText(weight + "");
							break;

						// Posted by scaleSleep and onDeviceConnected. It shows the connected view
						// and zeroes the results.
						case KEY_SCALE_WAKE:
							isNewScaleFatError = true;
							scaleIsConnectView();
							break;

						case KEY_SCALE_SLEEP:
							scaleNoConnectView();
							break;

						case KEY_WHAT_MEASURE_AGE_ERROR:
						case KEY_WHAT_MEASURE_FAT_ERROR:
						case KEY_WHAT_MEASURE_MOUSIC_ERROR:
							isNewScaleFatError = false;
							break;

						default:
							break;
					}
					break;
			}
		}
	};

	/**
	 * These arg1 codes share the switch with 101 to 104 in mMeasureHandler.
	 */
	private static final int KEY_SCALE_WAKE = 0x12d;        //体脂称唤醒
	private static final int KEY_SCALE_SLEEP = 0x12e;       //体脂称断开连接

	/**体脂数据检验不通过*/
	private static final int KEY_WHAT_MEASURE_AGE_ERROR = 0xcc;

	private static final int KEY_WHAT_MEASURE_FAT_ERROR = 0xcd;

	private static final int KEY_WHAT_MEASURE_MOUSIC_ERROR = 0xce;

	/**
	 * Maps the fat level from UtilsLeve to colours with a toast. arg1 1 and 2 use the high
	 * colours, 3 the standard colours, and 4 the low colours.
	 */
	private Handler mViewHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					switch (msg.arg1) {
						case 1:// 脂肪高
							Toast.makeText(FatActivity.this, "脂肪高", Toast.LENGTH_LONG).show();
							setTitleBackground(getResources().getColor(
									R.color.measure_tizhong_gao));
							measureZhifang_xia_rl
									.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
							measureZhifang_shang_rl
									.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
							break;
						case 2://  脂肪偏高
							Toast.makeText(FatActivity.this, "脂肪偏高", Toast.LENGTH_LONG).show();
							setTitleBackground(getResources().getColor(
									R.color.measure_tizhong_gao));
							measureZhifang_xia_rl
									.setBackgroundResource(R.drawable.measure_tizhong_gao_xia);
							measureZhifang_shang_rl
									.setBackgroundResource(R.drawable.measure_tizhong_gao_shang);
							break;
						case 3:// 标准
							Toast.makeText(FatActivity.this, "脂肪标准", Toast.LENGTH_LONG).show();
							setTitleBackground(getResources().getColor(
									R.color.measure_tizhong_liang));
							measureZhifang_xia_rl
									.setBackgroundResource(R.drawable.measure_tizhong_liang_xia);
							measureZhifang_shang_rl
									.setBackgroundResource(R.drawable.measure_tizhong_liang_shang);
							break;

						case 4:
							Toast.makeText(FatActivity.this, "脂肪低", Toast.LENGTH_LONG).show();
							setTitleBackground(getResources().getColor(
									R.color.measure_tizhong_di));
							measureZhifang_xia_rl
									.setBackgroundResource(R.drawable.measure_tizhong_di_xia);
							measureZhifang_shang_rl
									.setBackgroundResource(R.drawable.measure_tizhong_di_shang);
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
	 * 网络列表请求
	 */
	private Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10000:
					// The spinner is hidden for any list result before the outcome is shown.
					measureZhifang_bar.setVisibility(View.GONE);

					switch (msg.arg1) {
						case 20001:// 网络连接失败
							zhiFangMeasureListView.setVisibility(View.GONE);
							zhifangMeasureListView_tishi.setVisibility(View.VISIBLE);
							zhifangMeasureListView_tishi
									.setText(getResources().getString(R.string.login_net_mang));
							break;

						case 20002:// 无历史数据
							// The no-history text is chosen by the period selected when the reply
							// arrives.
							switch (selectIndex) {
								case 0:
									zhiFangMeasureListView.setVisibility(View.GONE);
									zhifangMeasureListView_tishi.setVisibility(View.VISIBLE);
									zhifangMeasureListView_tishi
											.setText(getResources().getString(R.string.week_no_history));
									break;

								case 1:
									zhiFangMeasureListView.setVisibility(View.GONE);
									zhifangMeasureListView_tishi.setVisibility(View.VISIBLE);
									zhifangMeasureListView_tishi
											.setText(getResources().getString(R.string.month_no_history));
									break;
								case 2:
									zhiFangMeasureListView.setVisibility(View.GONE);
									zhifangMeasureListView_tishi.setVisibility(View.VISIBLE);
									zhifangMeasureListView_tishi
											.setText(getResources().getString(R.string.month_no_history));
									break;
								default:
									break;
							}
							break;

						case 20003:// 请求失败
							zhiFangMeasureListView.setVisibility(View.GONE);
							zhifangMeasureListView_tishi.setVisibility(View.VISIBLE);
							zhifangMeasureListView_tishi
									.setText(getResources().getString(R.string.login_net_mang));
							break;

						case 20004:// 请求成功
							zhifangMeasureListView_tishi.setVisibility(View.GONE);
							zhiFangMeasureListView.setVisibility(View.VISIBLE);
							// A successful reply carries the JSONArray of records in msg.obj.
							JSONArray array = (JSONArray) msg.obj;
							historyList(array);
							break;
					}
					break;
			}
		}
	};

	private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.example.bluetooth.action_search_ble")) { //扫描到设备
				// When an older scale is found while the new-scale search is active, the new-scale
				// scan is stopped.
				if (isNewScaleSearch) {
					ULog.i(TAG, "扫描到旧版秤，新版秤开始停止扫描");
					MyBase.app.getBtMsgListener().stopScanDevice();
				}
			} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_CONNECTED")) { //蓝牙连接
				// On connect of the older scale, its flag is set and the connected view is shown.
				isOldBleConnect = true;
				scaleIsConnectView();
			} else if (action.equals("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")) { //蓝牙断开连接
				// Marks the older scale disconnected and closes it. While the screen is active,
				// both the older and the new scanners restart.
				isOldBleConnect = false;
				scaleNoConnectView();
				BleDevice.getInstance().close();

				if (isOldScaleSearch) {
					BleDevice.getInstance().isBleStateScanle = true;
					BleDevice.getInstance().search(true);
					ULog.i(TAG, "旧版秤断开连接，新版秤开始扫描");
					BaseNewBleActivity_help.getInstance().initOnResume(activityLimitTimes);
				}
			} else if (action.equals("com.example.bluetooth.le.BLE_NOT_SEARCH")) { //未搜到设备
				ULog.i(TAG, "未找到脂肪 设备  继续搜索");
				// When no older scale is found, the search simply restarts.
				BleDevice.getInstance().search(true);
			}  else if (action.equals("com.example.bluetooth.le.ACTION_ZHIFANG_DATA")) { //体脂数据
				String result = intent.getStringExtra(BleAction.ZHIFANG_DATA);
				ULog.i(TAG, "返回的数据" + result);
				// The frame is parsed first. The user-info write then happens only once after each
				// service discovery.
				displayData(result);

				if (isSendUserInfo) { //用户信息
					isSendUserInfo = false;
					UtilsThreadPool.addFixedThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								// The write runs on a pool thread after a 200 ms sleep, so the
								// main thread is not blocked.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (BleDevice.getInstance() !=null ) {
								BleDevice.getInstance().writeByte(BleHelp.sendDeviceparam(), 1);
							}
						}
					});
				}
			} else if (action.equals("com.example.bluetooth.le.ACTION_FIND_SERVICE")) { //发现服务后需发送用户信息
				// The flag is read at the next data broadcast, where the user parameters are
				// written.
				isSendUserInfo = true;
			}
		}
	};

	@Override
	public void dataChangeUpdateSqlite() {
		super.dataChangeUpdateSqlite();
		ModelNewBleHistoryData historyData = ModelNewBleHisData_help.getInstance().getCustomBean();
		//年龄18岁以上、脂肪率>0且肌肉量>20才保存体脂数据
		ModelUserInfo modelUserInfo = ModelUserInfoHelp.getInstance().getModelUserInfo();
		ModelUserInfoHelp.getInstance().setModelUserInfo(modelUserInfo);
		if (historyData.getFat() > 0 && historyData.getMousic() > 20 && modelUserInfo.getAge() >= 18) {
			ULog.i(TAG, "测量信息有效，保存体重与脂肪相关信息 modelUserInfo的值为 = " + modelUserInfo.toString());
			saveDataWeight(historyData.getOrganizationTime(), historyData.getWeight());
			saveFatData(102, historyData.getOrganizationTime(), historyData.getWeight(), historyData.getMousic(),
					historyData.getFat(), historyData.getRzzf(), historyData.getWater(), historyData.getBone(), historyData.getBmr(), historyData.getBmi());
		} else {
			ULog.i(TAG, "测量信息无效，保存体重信息 modelUserInfo的值为 = " + modelUserInfo.toString());
			saveDataWeight(historyData.getOrganizationTime(), historyData.getWeight());
			goToHandler(mMeasureHandler, KEY_WHAT, KEY_OS_SAVE_WEIGHT_DATA_SUCCESS, null);
		}
	}

	@Override
	public void scaleSleep() {
		// Posts the wake code, which shows the connected view.
		super.scaleSleep();
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_SCALE_WAKE, null);
	}

	@Override
	public void scaleDisconnect() {
		// Posts the sleep code, which hides the Bluetooth icon.
		super.scaleDisconnect();
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_SCALE_SLEEP, null);
	}

	@Override
	public void ageInvalid() {
		// Each validation failure shows its toast, then clears isNewScaleFatError through
		// mMeasureHandler.
		super.ageInvalid();
		UToast.ShowLong(this, getResources().getString(R.string.measure_age_error));
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_WHAT_MEASURE_AGE_ERROR, null);
	}

	@Override
	public void fatInvalid() {
		super.fatInvalid();
		UToast.ShowLong(this, getResources().getString(R.string.measure_fat_or_mousic_error));
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_WHAT_MEASURE_FAT_ERROR, null);
	}

	@Override
	public void mousicInvalid() {
		super.mousicInvalid();
		UToast.ShowLong(this, getResources().getString(R.string.measure_fat_or_mousic_error));
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_WHAT_MEASURE_MOUSIC_ERROR, null);
	}

	@Override
	public void onDeviceConnected() {
		// Shows the connected view and notifies the observers. It marks the new scale connected
		// and clears the older scale's scan state.
		super.onDeviceConnected();
		goToHandler(mMeasureHandler, KEY_WHAT, KEY_SCALE_WAKE, null);
		ConcreteSubject.getInstance().scaleSleep();
		isNewBleConnect = true;
		BleDevice.getInstance().isBleStateScanle = false;
	}

	@Override
	public void onDisConnected() {
		// Notifies the observers and clears the flag. While the screen is active, the older
		// scanner restarts.
		super.onDisConnected();
		ConcreteSubject.getInstance().scaleDisConnect();
		isNewBleConnect = false;

		if (isOldScaleSearch) {
			ULog.i(TAG, "新版秤断开连接了，旧版秤开始扫描");
			BleDevice.getInstance().isBleStateScanle = true;
			BleHelp.bleCheckSearch(this);
		}
	}

	@Override
	public void onScaleWake() {
		// Marks the new scale connected and notifies the observers, without changing the view.
		super.onScaleWake();
		isNewBleConnect = true;
		ConcreteSubject.getInstance().scaleSleep();
	}
}
