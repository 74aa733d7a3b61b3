/*
 * Draws the fixed side panel next to the chart: a short slanted stroke at the top left and a unit
 * label picked by the type passed to setStandValue. The constructor builds every paint from
 * dimension resources, so setStandValue is the only call needed before drawing.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineUrineStand extends View {
    

    private static final String TAG = "BrokenLineFatStand" ;
    private int mValueType;
    private int fineLineColor=Color.WHITE;
    private Paint paint_unit;
    private float paintTextWidth;
    private float paintXWidth;
    private Paint paint_brokenline_big;
    private float tb;
    private float margin_bottom;
    private float textSize;
    private Paint paint_text;

    public BrokenLineUrineStand(Context context) {
        super(context);
        this.paintTextWidth = getResources().getDimension(R.dimen.dp_2);
        this.paintXWidth = getResources().getDimension(R.dimen.dp_3);
        //每一小格的距离
        this.tb = getResources().getDimension(R.dimen.dp_36);
        this.margin_bottom = 8*tb*0.2f;
        this.textSize = tb + 3;
        paint_text = new Paint();
        paint_text.setStyle(Paint.Style.STROKE);
        paint_text.setColor(fineLineColor);
        this.textSize = tb + 3;
        paint_text.setTextSize(textSize);

        paint_unit = new Paint();
        paint_unit.setStyle(Paint.Style.STROKE);
        paint_unit.setColor(fineLineColor);
        paint_unit.setTextSize(tb + 2);



        //绘制标线
        paint_brokenline_big=new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);
        paint_brokenline_big.setStrokeWidth(paintXWidth);

    }

    /**
     * 设置标准值显示
     * @param mValueType
     */
	public void setStandValue(int mValueType) {
		// Only stores the type and does not request a redraw, so the label changes from the view's
		// next draw on.
		this.mValueType = mValueType;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ULog.i(TAG, "标准值画布的高度 = " + getHeight());
        ULog.i(TAG, "标准值画布的高度 margin_bottom= " + margin_bottom);

        //绘制折线矩
        drawBrokenJu(canvas);

        drawUnit(canvas);
    }




    private void drawBrokenJu(Canvas canvas) {
        // Raw pixel coordinates, not scaled by density: a dp_3-wide stroke from (0,5) to (6,23).
        canvas.drawLine(0,5, 6, 23,paint_brokenline_big);
    }

    /**
     * 单位
     * paint_unit
     * @param c
     */
    public void drawUnit( Canvas c) {
        // The label baseline sits one ascent of the tb + 2 text down, so its top is not clipped.
        float unitY = -paint_unit.ascent();
        // Raw 10px left inset, not scaled by density.
        int unitX = 10;
        // Types 1 and 2 each pick their own string resource; any other value draws no label.
        switch (mValueType) {
            case 1:
                c.drawText(getResources().getString(R.string.char_niaoye_ph), unitX, unitY, paint_unit);
                break;
            case 2:
                c.drawText(getResources().getString(R.string.char_niaoye_sg), unitX, unitY, paint_unit);
                break;
        }

    }





}
