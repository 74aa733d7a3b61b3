/*
 * Shows blood-pressure records as charts. getWeekData forwards the readings, time labels, shown
 * item, unit layout, value type and float to BrokenLineBloodPressure.init, then swaps that view in
 * as the container's sole child. initStandData sets the shown item on the standard chart and
 * attaches it the same way.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodPressure;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodPressureStand;

import java.util.List;

/**
 * 血压记录--图表
 *
 */

public class UtilsCharBloodPressure {


	/**
	 * 更新数据图
	 */
	public static void getWeekData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineBloodPressure line, int showItem, LinearLayout charTiwenUnit_ll, int type, float cancle) {
		initData(lists, listsTime, mWeightHTLinear, line, showItem,charTiwenUnit_ll,type,cancle);
	}

	/**
	 * 绑定真实数据到view中进行展示
	 */
	private static void initData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineBloodPressure line, int showItem, LinearLayout charTiwenUnit_ll, int value_type, float cancleLine) {
		line.init(lists, listsTime, showItem,charTiwenUnit_ll,value_type,cancleLine);
		// Removing the old children first means repeated refreshes replace the chart instead of
		// stacking copies. It also keeps addView from failing when this same view is already
		// attached here.
		mWeightHTLinear.removeAllViews();
		mWeightHTLinear.addView(line);
	}

	/**
	 * 绑定标准图数据到view中进行展示
	 */
	public static void initStandData(BrokenLineBloodPressureStand lineStand, RelativeLayout llStand, int showItem) {
		// The shown item is set before the stand view is attached, so it is in place on the view's
		// first draw.
		lineStand.setStandValue(showItem);
		llStand.removeAllViews();
		llStand.addView(lineStand);
	}

}
