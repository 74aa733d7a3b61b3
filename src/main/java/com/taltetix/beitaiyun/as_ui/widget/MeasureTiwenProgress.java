/*
 * Draws a circular progress ring. The constructor picks the stroke width and thumb size from a
 * width bracket and the maximum from the device type, then paints a filled green circle bitmap as
 * the thumb. Each draw paints a full black circle, then a white arc from start_degree sweeping
 * progress / max * 360 degrees, and places the thumb at the arc's end. setProgress uses
 * postInvalidate, so it may be called off the UI thread.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 测温环
 */

public class MeasureTiwenProgress extends View {
	int progress_int;
	int textColor_int;
	float textSize_float;
	float layout_width_float;
	int background_int;
	Drawable thumb_double;
	Drawable thumb_double_two;
	float progress = 0;
	/**
	 * Android measures angles clockwise from three o'clock, so -270 is the same as 90 and the arc
	 * starts at the bottom.
	 */
	int start_degree = -270;
	int radius;
	RectF oval;
	Paint mPaint;
	public boolean isCancl = false;
	int max_int;
	int thumbSize_int;
	int thumbSize_int_two;
	private int deviceType = -1;

	public MeasureTiwenProgress(Context context, int width, int deviceType) {
		super(context);
		this.deviceType = deviceType;
		InitResources(context, width);
	}

	private void InitResources(Context context, int width) {
		background_int = 0xa3e1e200;
		progress_int = 0xa3e1e200;
		textColor_int = 0x00a3e1e2;
		getResources();
		// Brackets: below 1300 gives 4 pixels and a 25-pixel thumb, 1300 to 1999 gives 6 and 40,
		// and anything larger gives 8 and 45.
		if (width < 1300) {
			layout_width_float = 4.0f;
			thumbSize_int = 25;
			thumbSize_int_two = 35;
		} else if (width >= 1300 && width < 2000) {
			layout_width_float = 6.0f;
			thumbSize_int = 40;
			thumbSize_int_two = 50;
		} else {
			layout_width_float = 8.0f;
			thumbSize_int = 45;
			thumbSize_int_two = 55;
		}

		// For any device type other than 1 or 4, max_int stays 0 and drawProgress keeps the sweep
		// at 0.
		switch (deviceType) {
			case 1:
				max_int = 150;
				break;
			case 4:
				max_int = 50;
				break;
			default:
				break;
		}

		if (null == thumb_double) {
			Bitmap bitmap = Bitmap.createBitmap(thumbSize_int, thumbSize_int, Bitmap.Config.ARGB_8888);
			Canvas cas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff68ba32);
			// Example: a thumb size of 25 gives centre 12 and radius 8, leaving a clear edge
			// inside the bitmap.
			int center = thumbSize_int / 2;
			int radius = center - 4;
			cas.drawCircle(center, center, radius, paint);
			thumb_double = new BitmapDrawable(getResources(), bitmap);
		}
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawProgressView(canvas);
	}

	private void drawProgressView(Canvas canvas) {

		InitOval(canvas);

		drawBackground(canvas);

		drawProgress(canvas);

	}

	private void InitOval(Canvas canvas) {
		int center = this.getWidth() / 2;
		// The radius is inset by half the thumb so the thumb stays inside the view. Example: width
		// 300 and thumb 40 give radius 130 and an oval from 20 to 280. The oval is built only on
		// the first draw.
		radius = center - thumbSize_int / 2;
		int left_top = center - radius;
		int right_bottom = center + radius;
		if (null == oval) {
			oval = new RectF(left_top, left_top, right_bottom, right_bottom);
		}
	}

	private void drawProgress(Canvas canvas) {
		LinearGradient lg = new LinearGradient(0, 0, 100, 100, Color.WHITE, Color.WHITE,
				Shader.TileMode.CLAMP);
		new LinearGradient(0, 0, 0, getHeight(),
				new int[]{Color.argb(100, 0, 254, 100),
						Color.argb(50, 0, 254, 100), Color.argb(10, 0, 254, 100)},
				null, Shader.TileMode.CLAMP);
		mPaint.setShader(lg);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(layout_width_float);
		float seek = 0;
		if (max_int > 0) {
			// Example: progress 75 with max 150 sweeps 180 degrees.
			seek = progress / max_int * 360;
		}
		canvas.drawArc(oval, start_degree, seek, false, mPaint); // 圆弧边框

		canvas.save();

		int center = this.getWidth() / 2;
		int radius = center - thumbSize_int / 2;
		// Example: a 180-degree sweep ends at -90 degrees, the top of the ring. Subtracting half
		// the thumb size turns that point into the thumb's top-left corner, so the thumb sits
		// centred on the arc's end.
		double cycle_round = (start_degree + seek) * Math.PI / 180;
		float x = (float) (Math.cos(cycle_round) * radius + center - thumbSize_int / 2);
		float y = (float) (Math.sin(cycle_round) * radius + center - thumbSize_int / 2);

		thumb_double.setBounds(0, 0, thumbSize_int, thumbSize_int);
		canvas.translate(x, y);
		thumb_double.draw(canvas);
		canvas.restore();
	}

	// 背景轮廓
	private void drawBackground(Canvas canvas) {
		// drawBackground runs first and sets the stroke style, which drawProgress relies on
		// because both use the same paint.
		mPaint.setStrokeWidth(layout_width_float);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		canvas.drawArc(oval, start_degree, 360, false, mPaint); // 画圆圈，进度条背景
	}

	public synchronized void setProgress(float progress) {
		// Values above max_int are cut to it. Example: 180 with max 150 stores 150.
		this.progress = progress > this.max_int ? max_int : progress; // 时刻不能超过最大进度
		postInvalidate();
	}

	public float getProgress() {

		return progress;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the callback drops the drawable's reference to this view. The thumb itself is
		// kept, as only the constructor builds it and a view attached again draws it.
		if (null != thumb_double) {
			thumb_double.setCallback(null);
		}
	}

	public void setCancl(boolean cancl) {
		this.isCancl = cancl;
	}

	/**
	 * 绘制进度数字
	 */
	private void drawProgressText(Canvas canvas) {
		mPaint.setTextSize(textSize_float);
		mPaint.setColor(textColor_int);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.FILL);

		// 进度文本
		String progresstext = "" + progress;
		// Centres the number horizontally. The baseline sits at height / 2.7 or height / 2.2 plus
		// half the text height, depending on isCancl.
		float text_left = (getWidth() - mPaint.measureText(progresstext)) / 2;
		float text_top1;
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float text_top;
		if (isCancl) {
			text_top = (float) (getHeight() / 2.7 + Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2);
			canvas.drawText(progresstext, text_left, text_top, mPaint);
		} else {
			isCancl = false;
			text_top1 = (float) (getHeight() / 2.2 + Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2);
			canvas.drawText(progresstext, text_left, text_top1, mPaint);
		}
		mPaint.setTextSize(50);

		// 单位 kg
		String progressKg = "kg";
		float kg_left = (getWidth() - mPaint.measureText(progresstext)) / 2;
		mPaint.getFontMetrics();
		if (isCancl) {
			text_top = (float) (getHeight() / 2.7 + Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2);
			canvas.drawText(progressKg, kg_left, text_top, mPaint);
		} else {
			isCancl = false;
			text_top1 = (float) (getHeight() / 2.2 + Math.ceil(fontMetrics.descent - fontMetrics.ascent) / 2);
			canvas.drawText(progressKg, text_left, text_top1, mPaint);
		}
	}
}
