/*
 * Shows urine values as charts. getWeekData gives the readings, time labels, shown item, unit
 * layout, value type and float to BrokenLineUrine.init, then installs that view as the container's
 * only child. initStandData sets the shown item on the standard chart and attaches it the same
 * way.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineUrine;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineUrineStand;

import java.util.List;

/**
 * 尿液数值图表
 *
 */

public class UtilsCharUrine {


    /**
     * 更新数据图
     */
    public static void getWeekData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear,
                                   BrokenLineUrine line, int showItem, LinearLayout charTiwenUnit_ll,
                                   int type,float cancle) {
        initData(lists, listsTime, mWeightHTLinear, line, showItem,charTiwenUnit_ll,type,cancle);

    }

    /**
     * 绑定真实数据到view中进行展示
     */
    private static void initData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineUrine line, int showItem,
                                 LinearLayout charTiwenUnit_ll,int value_type,float cancleSpecification) {
        // The value type and the last float are forwarded unchanged, so the view alone decides how
        // they affect the chart.
        line.init(lists, listsTime, showItem,charTiwenUnit_ll,value_type,cancleSpecification);
        // Clearing before adding keeps one chart per container across refreshes. It also prevents
        // addView from throwing when this view instance is already attached here.
        mWeightHTLinear.removeAllViews();
        mWeightHTLinear.addView(line);
    }

    /**
     * 绑定标准图数据到view中进行展示
     */
    public static void initStandData(BrokenLineUrineStand lineStand, RelativeLayout llStand, int showItem) {
        // The standard chart's shown item is set before it is attached to llStand.
        lineStand.setStandValue(showItem);
        llStand.removeAllViews();
        llStand.addView(lineStand);
    }

}
