/*
 * Displays body-fat history as charts. getWeekData passes the readings, time labels, shown item,
 * unit layout, value type and float to BrokenLineFat.init, then makes that view the container's
 * single child. initStandData sets the shown item on the standard chart before placing it the same
 * way.
 */
package com.taltetix.beitaiyun.as_util.history_char;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltetix.beitaiyun.as_ui.widget.BrokenLineFat;
import com.taltetix.beitaiyun.as_ui.widget.BrokenLineFatStand;

import java.util.List;

public class UtilsCharFat {


    /**
     * 更新数据图
     */
    public static void getWeekData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear,
                                   BrokenLineFat line, int showItem, LinearLayout charTiwenUnit_ll,
                                   int type, float cancle) {
        initData(lists, listsTime, mWeightHTLinear, line, showItem,charTiwenUnit_ll,type,cancle);

    }

    /**
     * 绑定真实数据到view中进行展示
     */
    private static void initData(List<String> lists, List<String[]> listsTime, RelativeLayout mWeightHTLinear, BrokenLineFat line, int showItem,
                                 LinearLayout charTiwenUnit_ll, int value_type, float cancleLine) {
        // The data is handed to the view before it goes into the container, so its first layout
        // already uses these values.
        line.init(lists, listsTime, showItem,charTiwenUnit_ll,value_type,cancleLine);
        // The container's old children are dropped first, so each call leaves exactly one chart.
        // This also avoids the parent-already-set exception when the same view is added again.
        mWeightHTLinear.removeAllViews();
        mWeightHTLinear.addView(line);
    }

    /**
     * 绑定标准图数据到view中进行展示
     */
    public static void initStandData(BrokenLineFatStand lineStand, RelativeLayout llStand, int showItem) {
        // The shown item is configured before attachment, matching the order used for the data
        // chart.
        lineStand.setStandValue(showItem);
        llStand.removeAllViews();
        llStand.addView(lineStand);
    }
}
