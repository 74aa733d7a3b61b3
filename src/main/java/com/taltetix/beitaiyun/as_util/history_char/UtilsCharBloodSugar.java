/*
 * Shows blood-sugar records as a line chart. getData hands the readings, time labels, shown item,
 * history layout, value type and float to the chart view's init, then makes that view the main
 * container's only child. initStandData places the standard chart in its own container without
 * setting anything on it.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodSugar;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodSugarStand;

import java.util.List;

/**
 * 血糖记录--图表
 *
 */

public class UtilsCharBloodSugar {


	/**
	 * 更新数据图
	 */
	public static void getData(List<String> lists, List<String[]> listsTime, RelativeLayout llMainContainer, BrokenLineBloodSugar bl_blood_sugar,
							   int showItem, LinearLayout lr_history_data_view, int type, float cancleSpecification) {

		initCharData(lists, listsTime, llMainContainer, bl_blood_sugar, showItem, lr_history_data_view,
				type, cancleSpecification);

	}

	/**
	 * 绑定真实数据到view中进行展示
	 */
	private static void initCharData(List<String> lists, List<String[]> listsTime, RelativeLayout llMainContainer, BrokenLineBloodSugar bl_blood_sugar,
									 int showItem, LinearLayout lr_history_data_view, int value_type,
									 float cancleLine) {
		// The view is initialised with the data before it is attached, so it already has its
		// values when it is first laid out.
		bl_blood_sugar.init(lists, listsTime, showItem, lr_history_data_view,value_type, cancleLine);
		// Emptying the container keeps exactly one chart inside it on every refresh. This also
		// stops addView from throwing when the same view instance is re-added to this container.
		llMainContainer.removeAllViews();
		llMainContainer.addView(bl_blood_sugar);
	}

	/**
	 * 将标准图添加到容器中进行展示
	 */
	public static void initStandData(BrokenLineBloodSugarStand bl_blood_sugar_stand, RelativeLayout llMainStandContainer,
									 List<String> lists) {
		// Unlike the data chart, the standard chart is only swapped in. No values are set on it
		// here.
		llMainStandContainer.removeAllViews();
		llMainStandContainer.addView(bl_blood_sugar_stand);
	}

}
