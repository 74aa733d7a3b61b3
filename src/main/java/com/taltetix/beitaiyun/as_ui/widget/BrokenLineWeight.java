/*
 * Draws a horizontally scrolling weight chart from value strings and date/time pairs. init stores
 * the data, builds the paints and sizes from the dp_36 base unit, and sets the view's own layout
 * width from the value count and a fixed column interval. Each onDraw derives the plot height from
 * the current view height, then setMaxAndMin fixes the range at 0 to 150 and refreshes a
 * UnitWeight axis view inside the supplied LinearLayout. It then draws the grid, the curve with
 * its value labels, and the date labels, in that order. onDraw returns while the value list is
 * null or empty, so nothing is drawn until init has received values.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltetix.beitaiyun.R;
import com.taltetix.beitaiyun.as_util.UtilsNumber;
import com.belvavex.btlibrary.log.ULog;

import java.util.ArrayList;
import java.util.List;

public class BrokenLineWeight extends View{
	private static final String TAG = "BrokenLineWeight";
	
	/** 日期及数值文字画笔  **/
	private Paint paint_date;
	/**
	 * Base size in pixels. The text size, column interval, bottom margin, line widths and dash
	 * pattern are all scaled from it.
	 */
	private float tb;
	
	private int bheight = 0;
	// 临时变量，标记测量时调用一次
	private boolean isMeasure = true;
	// 纵轴最大值
	private float maxValue = 100;
	// 纵轴最小值
	private float minValue = 0;
	private Context mContext;
	// 自定义view的底部距离父容器底部的距离
	private int marginBottom = 40;
	/**
	 * drawDate needs at least two strings in each entry: a date split on "-" (parts 1 and 2 are
	 * used) and a time split on ":" (parts 0 and 1 are used).
	 */
	private List<String[]> mListTime = new ArrayList<>();
	private int canvasHeight;
	private Paint paint_brokenLine;
	/**
	 * Values as decimal strings. drawBrokenLine parses them with Float.parseFloat, so a
	 * non-numeric entry throws NumberFormatException while drawing.
	 */
	private List<String> milliliter;

	private int fineLineColor = Color.WHITE;
	private int blueLineColor = Color.WHITE;
	private int orangeLineColor = Color.WHITE;
	private int quxian_blue = Color.WHITE;
	private Path path;
	private Paint mScalePaint;
	private float paintScaleWidth;
	private float interval_left_right;
	private LinearLayout mCharTiwenUnit_ll;
	/**
	 * Axis view that setMaxAndMin puts back into mCharTiwenUnit_ll on every draw.
	 */
	private UnitWeight line;
	private float margin_bottom;
	private float bitmapHeight;
	private Bitmap bitmap_point;
	private float paintTextWidth;
	private float paintXWidth;
	private Paint paint_brokenline_big;
	private float canvasWidth;
	private int canWeightNum;
	private int mValueType;
	/**
	 * Top offset added to every curve y value, so the curve lies between scaloHeight and the
	 * bottom axis.
	 */
	private float scaloHeight;
	private DisplayMetrics dm;
	private Paint paint_dottedline;
	/**
	 * plotHeight and unitYHeight are recomputed in each onDraw from the current height, before
	 * setMaxAndMin reads them.
	 */
	private float plotHeight;
	private float unitYHeight;

	public BrokenLineWeight(Context context) {
		super(context);
		mContext = context;
		line = new UnitWeight(mContext);
		dm = new DisplayMetrics();
	}

	/**
	 * Returns with no change to the stored state when milliliter is null or empty. When the
	 * content is narrow, extra empty columns are added so the chart still spans canvasWidth.
	 */
	public void init(List<String> milliliter, List<String[]> listsTime, int weekOrMonth, LinearLayout charTiwenUnit_ll, int valueType, float canvasWidth) {
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}
		mValueType = valueType;
		this.canvasWidth = canvasWidth;
		mCharTiwenUnit_ll = charTiwenUnit_ll;
		this.milliliter = milliliter;
		this.mListTime = listsTime;

		//获取自适应宽度画笔
		paintTextWidth = getResources().getDimension(R.dimen.dp_6);
		paintScaleWidth = getResources().getDimension(R.dimen.dp_4);
		paintXWidth = getResources().getDimension(R.dimen.dp_3);

		//测量统计尺寸基数
		tb = getResources().getDimension(R.dimen.dp_36);

		//曲线间隔
		interval_left_right = tb * 4.5f;

		//底部间距
		margin_bottom = tb * 0.2f * 10;

		paint_date = new Paint();
		paint_date.setTextSize(tb);
		paint_date.setColor(fineLineColor);
		paint_date.setStrokeWidth(paintTextWidth);
		paint_date.setAntiAlias(true);

		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(tb * 0.1f);
		paint_brokenLine.setColor(blueLineColor);
		paint_brokenLine.setAntiAlias(true);
		paint_dottedline = new Paint();//带点的横向坐标线
		paint_dottedline.setStyle(Paint.Style.STROKE);
		paint_dottedline.setColor(fineLineColor);
		paint_brokenline_big = new Paint();
		paint_brokenline_big.setColor(fineLineColor);
		paint_brokenline_big.setAntiAlias(true);
		paint_brokenline_big.setStrokeWidth(paintXWidth);

		mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScalePaint.setColor(quxian_blue);
		mScalePaint.setStrokeWidth(paintScaleWidth);
		mScalePaint.setStyle(Paint.Style.STROKE);
		path = new Path();

		bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.char_yuandian);

		paint_dottedline.setStrokeWidth(1);
		scaloHeight = getResources().getDimension(R.dimen.dp_60);

		float canWeight = Math.abs((milliliter.size() - 1) * interval_left_right);

		ULog.i(TAG, "数量 milliliter.size() = " + (milliliter.size() - 1));
		ULog.i(TAG, "数量 canWeight = " + canWeight);
		ULog.i(TAG, "数量 canvasWidth = " + canvasWidth);
		ULog.i(TAG, "数量 interval_left_right = " + interval_left_right );

		canWeightNum = 0;
		// Empty columns are added only when the content plus two spare intervals is narrower than
		// canvasWidth. Example: canvasWidth 1500, interval 162, canWeight 648 gives (1500 - 324 -
		// 648) / 162 = 3.26, so 3 columns.
		if (canvasWidth - interval_left_right * 2 > canWeight) {
			if (canWeight < canvasWidth - interval_left_right * 2) {
				canWeightNum = (int) ((canvasWidth - interval_left_right * 2 - canWeight) / interval_left_right);
			}
		}
		ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);
		// Worked example: with no spare columns, 4 values at interval 162 give a width of 648.
		// With 3 spare columns and 5 values, the width is (5 + 3) * 162 + 81 = 1377.
		if (canWeightNum == 0) {
			setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size() + canWeightNum) * interval_left_right + interval_left_right / 2), ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 功能：设置最大最小值
	 */
	private void setMaxAndMin() {
		// The range is fixed and ignores the data, so values above 150 or below 0 plot outside the
		// area between the top offset and the axis.
		maxValue = 150;
		minValue = 00;

		int firstValue = 30;

		// Y grows downward, so larger values get smaller y. Example: plotHeight 600 puts 30 at
		// 600 - 0.2*600 = 480 and 60 at 360.
		float y1 = plotHeight - ((firstValue - minValue) / (maxValue - minValue)) * (plotHeight);
		float y2 = plotHeight - ((60 - minValue) / (maxValue - minValue)) * (plotHeight);

		line.setUnitType(milliliter, unitYHeight, y1, y2, firstValue, plotHeight, mValueType, minValue, scaloHeight);
		// Removing first keeps a single copy of line in the container. Android throws
		// IllegalStateException when a view that still has a parent is added again.
		mCharTiwenUnit_ll.removeAllViews();
		mCharTiwenUnit_ll.addView(line);
	}

	@Override
	protected void onDraw(Canvas c) {
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}
		bitmapHeight = bitmap_point.getHeight();
		// Example: height 900, margin 72 and offset 120 leave 708 pixels for the value range.
		plotHeight = (getHeight() - margin_bottom - scaloHeight);
		unitYHeight = (getHeight() - margin_bottom);

		ULog.i(TAG, "画布的高度 = " + getHeight());
		ULog.i(TAG, "画布的宽度 = " + getWidth());
		ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom );
		//最大最小值设置
		setMaxAndMin();
		//绘制横向坐标线
		drawStraightLine(c);
		//绘制直线
		drawBrokenLine(c);
		//绘制日期
		drawDate(c);
	}

	/**
	 * 功能：画已经连接起来的直线
	 */
	public void drawBrokenLine(Canvas c) {
		// Value i is drawn at x = (i + 1) * interval, lining up with the date labels in drawDate.
		// Each pair of neighbours is joined by a cubic curve whose two control points share the
		// midpoint x, so the curve leaves and enters every point flat.
		Point[] points = new Point[milliliter.size() + 1];
		for (int i = 0; i < milliliter.size(); i++) {
			float firstValue = Float.parseFloat(milliliter.get(i));
			// For the last index the read is clamped to the same value, so it never goes past the
			// end of the list.
			float secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));
			//第一个值
			ULog.i(TAG, "第一个值 firstValue= " + firstValue);
			ULog.i(TAG, "第一个值 secondValue= " + secondValue);
			float x1 = interval_left_right * i;
			float y1 = plotHeight - ((firstValue - minValue) / (maxValue - minValue)) * (plotHeight);
			float x2 = interval_left_right * (i + 1);
			float y2 = plotHeight - ((secondValue - minValue) / (maxValue - minValue)) * (plotHeight);

			ULog.i(TAG, "第一个值 y1轴= " + y1);
			ULog.i(TAG, "第二个值 y2轴= " + y2);

			// Centres the marker bitmap on (x2, y1 + scaloHeight).
			c.drawBitmap(bitmap_point, x2 - bitmap_point.getWidth() / 2, y1 - bitmapHeight / 2f + scaloHeight, null);

			float textX = x2 - getTextWidth(String.valueOf(firstValue), tb);
			float textY = y1 - UtilsNumber.dip2px(mContext, 9f) + scaloHeight;
			c.drawText(firstValue + "", textX, textY, paint_date);
			//连接平滑曲线代码
			points[i] = new Point((int) x2, (int) (scaloHeight + y1));
			Point endp = points[i];
			if (i >= 1) {
				Point startp = points[i - 1];
				// Example: start (162, 300) and end (324, 200) give control points (243, 300) and
				// (243, 200).
				int wt = (startp.x + endp.x) / 2;
				Point p3;
				Point p4;
				p3 = new Point();
				p4 = new Point();
				p3.y = startp.y;
				p3.x = wt;
				p4.y = endp.y;
				p4.x = wt;
				Path path = new Path();
				path.moveTo(startp.x, startp.y);
				path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
				c.drawPath(path, mScalePaint);
			}
			// The first label uses fineLineColor and later labels use orangeLineColor. The colour
			// is reset after the loop so drawDate draws in fineLineColor.
			paint_date.setColor(orangeLineColor);
			path.lineTo(x1, y1);
		}
		paint_date.setColor(fineLineColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		//只在第一次测量时使用

		if (isMeasure) {
			canvasHeight = getHeight();
			if (bheight == 0) {
				bheight = canvasHeight - marginBottom;
			}//只在第一次测量后使用
			isMeasure = false;
		}
	}

	/**
	 * 功能：绘制底部轴线和虚线网格
	 */
	public void drawStraightLine(Canvas c) {
		//底部轴线
		float bottom_line_y = getHeight() - margin_bottom;
		c.drawLine(0f, bottom_line_y, getWidth(), bottom_line_y, paint_brokenline_big);
		//三角
		c.drawLine(getWidth(), bottom_line_y, getWidth() - 23, 7f + (getHeight() - margin_bottom), paint_brokenline_big);
		c.drawLine(getWidth(), bottom_line_y, getWidth() - 23, getHeight() - margin_bottom - 7f, paint_brokenline_big);

		int count_line = 0;
		for (int i = 0; i < milliliter.size(); i++) {
			if (i == 0) {

			} else {
				if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
					Path path = new Path();
					path.moveTo(interval_left_right * i, tb * 1.5f);
					path.lineTo(interval_left_right * i, bottom_line_y);
					PathEffect effects = new DashPathEffect(new float[]{tb * .3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
					paint_dottedline.setPathEffect(effects);
					c.drawPath(path, paint_dottedline);
				}
				if (i != milliliter.size() - 1) {
					if (count_line == 0 || count_line == 2) {
						Path path = new Path();
						path.moveTo(interval_left_right * (i), tb * 1.5f);
						path.lineTo(interval_left_right * (i + 1), tb * 1.5f);
						PathEffect effects = new DashPathEffect(new float[]{tb * .3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
						paint_dottedline.setPathEffect(effects);
						c.drawPath(path, paint_dottedline);
					}
				}
				// count_line cycles 0, 1, 2, 3, 0, so top segments start at columns 1, 3, 5 and so
				// on.
				count_line = count_line + 1 >= 4 ? 0 : count_line + 1;
			}
		}
	}

	/**
	 * 功能：绘制日期
	 */
	public void drawDate(Canvas c) {
		int size = mListTime.size();

		float textSize = tb - 2;
		paint_date.setTextSize(tb - 2);
		for (int i = 0; i < size; i++) {
			String[] strTime = mListTime.get(i);
			String[] oneTime = strTime[0].split("-");
			String[] twoTime = strTime[1].split(":");
			String strText = oneTime[1] + oneTime[2];
			// Both lines are offset by the estimated width of month plus day without the dot.
			c.drawText(oneTime[1] + "." + oneTime[2], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);
			c.drawText(twoTime[0] + ":" + twoTime[1], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight(), paint_date);
		}
	}

	/**
	 * Estimates rather than measures the width. Example: "72.5" at size 36 gives 4 * 36 / 3.5 =
	 * 41.1, truncated to 41.
	 */
	public int getTextWidth(String strText, float textSize) {
		return (int) (strText.length() * textSize / 3.5);
	}
}
