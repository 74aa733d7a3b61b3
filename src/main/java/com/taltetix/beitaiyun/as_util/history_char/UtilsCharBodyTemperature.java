/*
 * Shows body-temperature records as a line chart. getData forwards the readings, time labels,
 * shown item, history layout, value type and float to BrokenLineBloodTemperature.init, then
 * installs the view as the main container's only child. initStandData swaps the standard chart
 * into its container as it stands, with nothing set on it.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodTemperature;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineBloodTemperatureStand;

import java.util.List;

/**
 *  体温记录--图表
 */

public class UtilsCharBodyTemperature {


	/**
	 * 更新数据图
	 */
	public static void getData(List<String> lists, List<String[]> listsTime, RelativeLayout llMainContainer, BrokenLineBloodTemperature bl_temperature,
							   int showItem, LinearLayout lr_history_data_view,int type, float cancleSpecification) {

		initCharData(lists, listsTime, llMainContainer, bl_temperature,showItem, lr_history_data_view,
				type,cancleSpecification);

	}

	/**
	 * 绑定真实数据到view中进行展示
	 */
	private static void initCharData(List<String> lists, List<String[]> listsTime, RelativeLayout llMainContainer, BrokenLineBloodTemperature bl_temperature,
									 int showItem, LinearLayout lr_history_data_view, int value_type, float cancleLine) {
		// The data is bound before attachment, so the chart is complete when the container lays it
		// out.
		bl_temperature.init(lists, listsTime, showItem, lr_history_data_view,value_type, cancleLine);
		// The container is cleared every time so that refreshing with the same view does not add a
		// second copy. Re-adding a view that is still attached would make addView throw.
		llMainContainer.removeAllViews();
		llMainContainer.addView(bl_temperature);
	}

	/**
	 * 将标准图添加到容器中进行展示
	 */
	public static void initStandData(BrokenLineBloodTemperatureStand bl_temperature_stand, RelativeLayout llMainStandContainer,
									 List<String> lists) {
		// Only replaces the container's content. The lists argument is not passed to the stand
		// view here.
		llMainStandContainer.removeAllViews();
		llMainStandContainer.addView(bl_temperature_stand);
	}

}
