/*
 * Draws a short slanted stroke and a unit caption at the top of a small view beside the chart.
 * Sizes and paints are fixed at construction, and setStandValue selects the caption: types 1 to 3
 * draw a label, type 4 draws an empty string, and any other type draws no text. setStandValue does
 * not invalidate, so a new type appears only on the next redraw.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

/**
 * Function:  展示标准值的View
 */
public class BrokenLineFatStand extends View {
    private static final String TAG = "BrokenLineFatStand";
    private Paint paint_text;
    private Paint paint_brokenline_big;

    private int fineLineColor = Color.WHITE;
    /**
     * These initialisers can call getResources because Java runs field initialisers after
     * super(context) returns.
     */
    private float paintTextWidth = getResources().getDimension(R.dimen.dp_2);
    private float paintXWidth = getResources().getDimension(R.dimen.dp_3);
    private float tb = getResources().getDimension(R.dimen.dp_36);
    /**
     * 1.6 text heights, e.g. 115.2px for tb 72; onDraw only logs it.
     */
    private float margin_bottom = tb * 8 * 0.2f;//Y轴下面留白的距离
    private Paint paint_unit;
    private float textSize = tb + 3;
    private int mValueType;

    public BrokenLineFatStand(Context context) {
        super(context);

        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.STROKE);
        paint_text .setColor(fineLineColor);
        textSize = tb + 3;
        paint_text.setTextSize(textSize);

        paint_unit = new Paint();
        paint_unit.setStyle(Paint.Style.STROKE);
        paint_unit .setColor(fineLineColor);
        paint_unit.setTextSize(tb + 2);

        //画笔：
        paint_brokenline_big = new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);
        paint_brokenline_big.setStrokeWidth(paintXWidth);//线的粗细

    }

    public void setStandValue(int mValueType) {
        this.mValueType = mValueType;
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
        //倾斜直线
        canvas.drawLine(0, 5, 6, 23, paint_brokenline_big);

    }

    /**
     * 绘制的单位
     *
     * @param c
     */
    public void drawUnit(Canvas c) {
        int unitX = 10;
        // Using minus the ascent as the baseline puts the top of the text at y 0, so the caption
        // starts at the view's top edge.
        float unitY = -paint_unit.ascent();
        switch (mValueType){
            case 1:
                c.drawText(getResources().getString(R.string.char_zhifang_zfl) + ": %", unitX, unitY, paint_unit);
                break;
            case 2:
                // Type 2 joins its label with the weight unit string, while types 1 and 3 append a
                // percent sign.
                c.drawText(getResources().getString(R.string.char_zhifang_gl) + ": " + getResources().getString(R.string.update_weight_units), unitX, unitY, paint_unit);
                break;
            case 3:
                c.drawText(getResources().getString(R.string.char_zhifang_sf) + ": %", unitX, unitY, paint_unit);
                break;
            case 4:
                c.drawText("", unitX, unitY, paint_unit);
                break;
        }

    }

}
