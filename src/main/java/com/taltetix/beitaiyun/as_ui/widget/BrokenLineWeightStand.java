/*
 * Draws a short slanted stroke near the top-left corner and a label from string resources, using
 * paints built once in the constructor from the dp_36 base size.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineWeightStand extends View{
	private static final String TAG = "BoradLineStand";
	private int fineLineColor = Color.WHITE;
	private float paintTextWidth;
	private float paintXWidth;
	private Paint paint_text;
	private float textSize;
	private float tb;
	private float margin_bottom;
	private Paint paint_unit;
	private Paint paint_brokenline_big;

	public BrokenLineWeightStand(Context context) {
		super(context);
		paintTextWidth = getResources().getDimension(R.dimen.dp_2);
		paintXWidth = getResources().getDimension(R.dimen.dp_3);

		//测量统计尺寸基数
		tb = getResources().getDimension(R.dimen.dp_36);

		//底部间距
		margin_bottom = tb * 0.2f * 8;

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
		paint_brokenline_big.setAntiAlias(true);
		paint_brokenline_big.setStrokeWidth(paintXWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ULog.i(TAG, "标准值画布的高度 = " + getHeight());
		ULog.i(TAG, "标准值画布的高度 margin_bottom= " + margin_bottom );

		//绘制单位
		drawBrokenJu(canvas);
		drawUnit(canvas);
	}
	/**
	 * Raw pixel coordinates that are not scaled by density: the stroke runs from (0, 5) to (6,
	 * 23).
	 */
	private void drawBrokenJu(Canvas canvas) {
		float left = 0;
		float right = 6;
		float leftY = 22 - 17;
		canvas.drawLine(left, leftY, right, leftY + 18, paint_brokenline_big);
	}
	/**
	 * 功能：画单位
	 */
	public void drawUnit(Canvas c) {
		// ascent() is negative, so negating it puts the baseline one ascent down and the top of
		// the text at y = 0.
		float unitY = -paint_unit.ascent();
		int unitX = 10;
		// Label reads "<label>: <unit>" from string resources, with its baseline one ascent down.
		c.drawText(getResources().getString(R.string.update_unit_wendu) + ": " + getResources().getString(R.string.update_weight_units), unitX, unitY, paint_unit);
	}
}
