/*
 * Draws a fixed side panel with a short slanted stroke in the top-left corner and a unit label
 * ending in ": mmol/L". Sizes come from dimension resources and all paints are built in the
 * constructor; margin_bottom is only logged.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineBloodSugarStand extends View {
	private static final String TAG = "BoradLineStand";

	private int fineLineColor = Color.WHITE;// 线条颜色

	private Paint paint_text;

	/**
	 * Field initializers run after the View superconstructor, so getResources() is available here
	 * before the constructor body.
	 */
	private float paintTextWidth = getResources().getDimension(R.dimen.dp_2);
	private float paintXWidth = getResources().getDimension(R.dimen.dp_3);
	private float tb = getResources().getDimension(R.dimen.dp_36);
	private float margin_bottom = tb * 8 * 0.2f;
	private Paint paint_brokenline_big;
	private Paint paint_unit;

	/**
	 * The constructor assigns the same tb + 3 value again before applying it to paint_text.
	 */
	private float textSize = tb + 3;

	public BrokenLineBloodSugarStand(Context context) {
		super(context);
		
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
		ULog.i(TAG, "标准值画布的高度 = "+ getHeight());
		ULog.i(TAG, "标准值画布的高度 margin_bottom= "+ margin_bottom);
		drawBrokenJu(canvas);
		drawUnit(canvas);
	}

	private void drawBrokenJu(Canvas canvas) {
		// Coordinates are raw pixels, from (0,5) to (6,23), and do not scale with density.
		canvas.drawLine(0, 5, 6, 23, paint_brokenline_big);
	}

	public void drawUnit(Canvas c) {
		float unitY = -paint_unit.ascent();
		int unitX = 10;
		// The label is the resource string followed by ": mmol/L". Its baseline is one ascent
		// down, so its top stays in the view, at x = 10 px.
		c.drawText(getResources().getString(R.string.update_unit_wendu)
				+ ": mmol/L", unitX, unitY, paint_unit);
	}
}
