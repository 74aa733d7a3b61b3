/*
 * Draws the fixed header shown beside the scrolling chart. It paints a short diagonal stroke at
 * the top-left and a label naming the measured quantity with its unit, chosen by the value type
 * passed to setStandValue.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineBloodPressureStand extends View {

    private static final String TAG = "BrokenLineFatStand";

    /**
     * mValueType  代表那种数据的类型
     */
    private int mValueType;

    private static final String UNIT_SZY = "mmHg";
    private static final String UNIT_MB = "bpm";

    /**
     * 设置数据坐标的文字颜色
     */
    private int fineLineColor = Color.WHITE;
    /**
     * 设置文字大小
     */
    private float paintTextWidth = getResources().getDimension(R.dimen.dp_2);
    /**
     * 设置最上面那根线的大小
     */
    private float paintXWidth = getResources().getDimension(R.dimen.dp_3);

    /**
     * These field initializers call getResources(), which works because they run after
     * super(context) has stored the context; text sizes are derived from tb.
     */
    private float tb = getResources().getDimension(R.dimen.dp_36);
    private float margin_bottom = tb * 8 * 0.2f;

    private float textSize = tb + 3;

    /**
     * 画笔
     */
    private Paint paint_text = new Paint();
    private Paint paint_unit;
    private Paint paint_brokenline_big;


    public BrokenLineBloodPressureStand(Context context) {
        super(context);

        paint_text.setStyle(Style.STROKE);
        paint_text.setColor(fineLineColor);
        textSize = tb + 3;
        paint_text.setTextSize(textSize);

        paint_unit = new Paint();
        paint_unit.setStyle(Style.STROKE);
        paint_unit.setColor(fineLineColor);
        paint_unit.setTextSize(tb + 2);

        paint_brokenline_big = new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);//设置抗锯齿
        paint_brokenline_big.setStrokeWidth(paintXWidth);
    }

    /**
     * The view does not redraw on its own here; the type is read at the next onDraw. Types 1 and 2
     * give mmHg labels, type 3 gives a bpm label, and any other value, including the default 0,
     * draws no label.
     */
    public void setStandValue(int valueType) {
        this.mValueType = valueType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ULog.i(TAG, "标准值画布的高度 = " + getHeight());
        ULog.i(TAG, "标准值画布的高度 margin_bottom= " + margin_bottom);

        drawBrokenJu(canvas);
        drawUnit(canvas);
    }


    private void drawBrokenJu(Canvas canvas) {
        // A fixed-pixel stroke from (0, 5) to (6, 23), not scaled by density.
        canvas.drawLine(0, 5, 6, 23, paint_brokenline_big);
    }

    public void drawUnit(Canvas c) {
        // The baseline sits one ascent of paint_unit down, so the label's top stays in the view;
        // the x offset is in fixed pixels, not scaled by density like the dimen-based sizes.
        float startY = -paint_unit.ascent();
        int startX = 10;

        switch (mValueType) {
            case 1:
                c.drawText(getResources().getString(R.string.char_xueya_ssy) + ": " + UNIT_SZY, startX, startY, paint_unit);
                break;

            case 2:
                c.drawText(getResources().getString(R.string.char_xueya_szy) + ": " + UNIT_SZY, startX, startY, paint_unit);
                break;
            case 3:
                c.drawText(getResources().getString(R.string.char_xueya_mb) + ": " + UNIT_MB, startX, startY, paint_unit);
                break;


        }
    }


}
