/*
 * Shows weighing results as a line chart. getData forwards the readings, time labels, shown item,
 * unit layout, value type and float to BrokenLineWeight.init, then makes that view the container's
 * only child. initStandData puts the standard chart into its container without setting any value
 * on it.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineWeight;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineWeightStand;

import java.util.List;

/**
 * 体重称重 数据展示到图表中
 *
 */

public class UtilsCharWeight {


    /**
     * 更新数据图
     */
    public static void getData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear,
                               BrokenLineWeight line, int showItem, LinearLayout charTiwenUnit_ll,
                               int type,float cancleSpecification) {
        initCharData(lists, listsTime, mWeightHTLinear, line, showItem,charTiwenUnit_ll,
                type,cancleSpecification);

    }

    /**
     * 绑定真实数据到view中进行展示
     */
    private static void initCharData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineWeight line, int showItem,
                                     LinearLayout charTiwenUnit_ll,int value_type,float cancleLine) {
        // Init comes before attachment, so the chart already holds its data when it is first
        // measured and drawn.
        line.init(lists, listsTime, showItem,charTiwenUnit_ll,value_type,cancleLine);
        // The container is emptied so that each call ends with this single chart. Re-adding the
        // same instance without removing it first would make addView throw.
        mWeightHTLinear.removeAllViews();
        mWeightHTLinear.addView(line);
    }

    /**
     * 将标准图添加到容器中进行展示
     */
    public static void initStandData(BrokenLineWeightStand lineStand, RelativeLayout llStand,
                                     List<String> lists) {
        // Only the container's content is replaced here. The lists argument is not handed to the
        // stand view.
        llStand.removeAllViews();
        llStand.addView(lineStand);
    }
}
