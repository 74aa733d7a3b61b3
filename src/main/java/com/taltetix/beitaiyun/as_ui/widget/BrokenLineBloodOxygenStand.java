/*
 * Draws the fixed left-hand legend for the blood-oxygen chart: a short slanted tick and a unit
 * label, "%" for blood oxygen or "bpm" for pulse, picked by the type given to setStandValue. All
 * paints are built in the constructor, so drawing needs only the type. Any type other than 1 or 2
 * leaves just the tick.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

public class BrokenLineBloodOxygenStand extends View {
	private static final String UNIT_MB = "bpm";
	private static final String UNIT_XUEY ="%";
	/** 单位画笔 **/
	private Paint paint_unit;
	/** 向下的距离 **/
	private float margin_bottom;
	private int mValueType;
	/** 精细线颜色 **/
	private int fineLineColor = Color.WHITE;
	/** 坐标轴画笔 **/
	private Paint paint_brokenline_big;
	private Paint paint_text;
	private float paintXWidth;
	private float paintTextWidth;
	private float tb;

	private static final String TAG = "BrokenLineFatStand";

	/**
	 * Only stores the type and does not request a redraw, so it must be set before the view is
	 * drawn or followed by an invalidate from the caller.
	 */
	public void setStandValue(int mValueType) {
		this.mValueType = mValueType;
	}

	/** 文字大小 **/
	private float textSize ;
	public BrokenLineBloodOxygenStand(Context context) {
		super(context);
		paintTextWidth = getResources().getDimension(R.dimen.dp_2);
		paintXWidth = getResources().getDimension(R.dimen.dp_3);

		tb = getResources().getDimension(R.dimen.dp_36);
		margin_bottom = tb * 8f * 0.2f;

		paint_text = new Paint();
		paint_text.setStyle(Paint.Style.STROKE);
		paint_text.setColor(fineLineColor);
		// Sizes are in pixels, a few pixels above dp_36.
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
		ULog.i(TAG, "标准值画布的高度 margin_bottom= " + margin_bottom);
		drawBrokenJu(canvas);
		drawUnit(canvas);
	}

	private void drawBrokenJu(Canvas canvas) {
		// A short diagonal tick in raw pixel coordinates, from (0, 5) to (6, 23), at dp_3 stroke
		// width.
		canvas.drawLine(0, 5, 6, 23, paint_brokenline_big);
	}

	public void drawUnit(Canvas c) {
		// The baseline sits one ascent of paint_unit down, so the dp_36-sized label's top stays in
		// the view; the x offset is in raw pixels.
		float unitY = -paint_unit.ascent();
		int unitX = 10;

		// The label joins the localized name and the unit with ": "; type 0, the default, draws
		// nothing here.
		switch (mValueType) {
		case 1:// 血氧
			c.drawText(getResources().getString(R.string.char_xueyang_bdh)+": "+UNIT_XUEY, unitX, unitY, paint_unit);
			break;
		case 2:// 脉搏
			c.drawText(getResources().getString(R.string.char_xueyang_mb)+": "+UNIT_MB, unitX, unitY, paint_unit);
			break;

		default:
			break;
		}

	}

}
