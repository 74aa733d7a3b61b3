/*
 * Draws a fixed legend beside the chart: a short diagonal stroke near the top-left corner and a
 * unit label built from two string resources. The constructor makes all paints white and sizes
 * them from the dp_36 dimension, so onDraw only places the two items.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineBloodTemperatureStand extends View {
    private static final String TAG = "BoradLineStand";
    private Paint paint_text, paint_unit, paint_brokenline_big;
    /**
     * 文字的大小
     */
    private float textSize;

    /**
     * 文字画笔的宽度
     */
    private float paintTextWidth;
    private float paintXWidth;
    private float margin_bottom;
    private float tb;

    public BrokenLineBloodTemperatureStand(Context context) {
        super(context);
        paintTextWidth = getResources().getDimension(R.dimen.dp_2);
        paintXWidth = getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        // Used only in the log output of onDraw; the drawing positions are fixed pixel values.
        margin_bottom = 8 * tb * 0.2f;
        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.STROKE);
        paint_text.setColor(fineLineColor);
        textSize = tb + 3;
        paint_text.setTextSize(textSize);
        paint_unit = new Paint();
        paint_unit.setStyle(Paint.Style.STROKE);
        paint_unit.setColor(fineLineColor);
        paint_unit.setTextSize(tb + 2);

        paint_brokenline_big = new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);//去掉视图上面的锯齿，是视图变得光滑
        paint_brokenline_big.setStrokeWidth(paintXWidth);
    }

    private int fineLineColor = Color.WHITE;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ULog.i(TAG, "标准值画布的高度 = " + getHeight());
        ULog.i(TAG, "标准值画布的高度 margin_bottom= " + margin_bottom);
        drawBrokenJu(canvas);
        drawUnit(canvas);


    }

    private void drawBrokenJu(Canvas canvas) {
        // The endpoints are raw pixels, unlike the stroke width, which comes from a dp dimension.
        canvas.drawLine(0, 5, 6, 23, paint_brokenline_big);
    }

    // 画单位
    public void drawUnit(Canvas c) {
        // The baseline sits one ascent of the text size (tb+2) down, so the label's top stays in
        // the view; x is a fixed pixel position.
        float unitY = -paint_unit.ascent();
        int unitX = 10;
        // The label is the first string, a colon and a space, then the second string, e.g. "A: B"
        // for resources "A" and "B".
        c.drawText(getResources().getString(R.string.update_unit_wendu) + ": " + getResources().getString(R.string.measure_tiwen_unit_one), unitX, unitY, paint_unit);
    }
}
