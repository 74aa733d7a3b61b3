/*
 * Puts a blood-oxygen chart into layout containers. getWeekData passes the readings, their time
 * labels, the item to show, a unit layout, a value type and a float to the chart view's init, then
 * makes that view the container's only child. initStandData sets the shown item on the standard
 * chart and places it the same way.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodOxygen;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodOxygenStand;

import java.util.List;

public class UtilsCharBloodOxygen {


	/**
	 * 更新数据图
	 */
	public static void getWeekData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineBloodOxygen line, int showItem, LinearLayout charTiwenUnit_ll, int type, float cancle) {
		initData(lists, listsTime, mWeightHTLinear, line, showItem,charTiwenUnit_ll,type,cancle);
	}

	/**
	 * 绑定真实数据到view中进行展示
	 */
	private static void initData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineBloodOxygen line, int showItem, LinearLayout charTiwenUnit_ll, int value_type, float cancleLine) {
		line.init(lists, listsTime, showItem,charTiwenUnit_ll,value_type,cancleLine);
		// Clearing first leaves only this chart in the container. If the same view was already its
		// child, this also avoids the exception Android's addView throws for a child that already
		// has a parent.
		mWeightHTLinear.removeAllViews();
		mWeightHTLinear.addView(line);
	}

	/**
	 * 绑定标准图数据到view中进行展示
	 */
	public static void initStandData(BrokenLineBloodOxygenStand lineStand, RelativeLayout llStand, int showItem) {
		// The stand chart gets its shown item before it is attached, so it is configured by the
		// time it is laid out.
		lineStand.setStandValue(showItem);
		llStand.removeAllViews();
		llStand.addView(lineStand);
	}

}
