/*
 * Draws a blood-oxygen or pulse history as a horizontally laid-out line chart: a marker, a value
 * label and a smooth curve for each value, dashed guide lines and date/time labels under each
 * point. init must be called first; it stores the values, times and target layout, builds the
 * paints and sets this view's width from the number of values, padded to fill canvasWidth. Each
 * onDraw recomputes plotHeight from the current height, calls setMaxAndMin to choose the value
 * range for mValueType and rebuild the UnitOxygen side panel, then draws the axis, the curve and
 * the dates in that order. With no values, init and onDraw do nothing.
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

public class BrokenLineBloodOxygen extends View {
	/**
	 * Recorded once, on the first size change, as that height minus marginBottom.
	 */
	private int bheight = 0;
	private float margin_bottom;

	/** 是否赋值 **/
	private boolean isMeasure = true;
	private Bitmap bitmap_point;
	private float bitmapHeight;
	/**
	 * Height in pixels of a band above the plot; marker, label and curve y values are shifted down
	 * by it.
	 */
	private float scaloHeight;

	/** 坐标间隔字号大小 **/
	private float tb;
	/** 坐标间隔 左右间隔参数 **/
	private float interval_left_right;
	/**
	 * y of the x axis, recomputed on each draw and passed to UnitOxygen.
	 */
	private float unitYHeight;
	/** 坐标曲线最大值 **/
	private float maxValue = 100;
	/** 坐标曲线最小值 **/
	private float minValue = 0;
	private int marginBottom = 40;

	private float paintXWidth;
	private float paintTextWidth;
	private float paintScaleWidth;
	private float textSize;
	private List<String[]> mListTime = new ArrayList<String[]>();
	/** 曲线区域高度 **/
	private float plotHeight;
	/** 坐标系线颜色 **/
	private int fineLineColor = Color.WHITE;
	/** 血氧曲线 颜色 **/
	private int blueLineColor = Color.WHITE;
	/** 数值文字颜色 **/
	private int orangeLineColor = Color.WHITE;

	private int quxian_blue = Color.WHITE;

	/** 画布 矩形高度 **/
	private int canvasHeight;
	/** 文字画笔 **/
	private Paint paint_date;
	/** 坐标直线画笔 **/
	private Paint paint_brokenLine;
	private Paint paint_dottedline;
	/** 坐标轴画笔 **/
	private Paint paint_brokenline_big;
	/** 曲线画笔 **/
	private Paint mScalePaint;
	private Path path;
	/** 传上来的 数值 **/
	private List<String> milliliter;
	/** 坐标系类型 血氧 脉搏 **/
	private int mValueType;
	/**
	 * Built once in the constructor and placed into mCharTiwenUnit_ll again on every draw.
	 */
	private UnitOxygen line;
	private Context mContext;
	private LinearLayout mCharTiwenUnit_ll;

	public BrokenLineBloodOxygen(Context context) {
		super(context);
		mContext = context;
		line = new UnitOxygen(mContext);
		dm = new DisplayMetrics();
	}

	/** 画布可画的宽度 **/
	private float canvasWidth;

	/** 为填满画布补充的空位数量 **/
	private int canWeightNum;

	/**
	 * 
	 * @param milliliter
	 *            圆点上面的 数值 集合
	 * @param listsTime
	 *            X轴底下的 时间
	 */
	public void init(List<String> milliliter, List<String[]> listsTime, int weekOrMonth, LinearLayout charTiwenUnit_ll, int valueType, float canvasWidth) {
		// Empty or null input keeps the previous state; on a first call this leaves the paints
		// unset, which onDraw tolerates because it also returns early with no values.
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}
		mValueType = valueType;
		this.canvasWidth = canvasWidth;
		mCharTiwenUnit_ll = charTiwenUnit_ll;
		this.milliliter = milliliter;
		mListTime = listsTime;
		
		paintTextWidth = getResources().getDimension(R.dimen.dp_6);
		paintScaleWidth = getResources().getDimension(R.dimen.dp_4);
		paintXWidth = getResources().getDimension(R.dimen.dp_3);

		tb = getResources().getDimension(R.dimen.dp_36);
		// For example, a dp_36 of 36 px gives an interval of 162 px between points and a bottom
		// margin of 72 px.
		interval_left_right = tb * 4.5f;
		margin_bottom = tb * 10f * 0.2f;
		paint_date = new Paint();
		paint_date.setTextSize(tb);
		paint_date.setColor(fineLineColor);
		paint_date.setStrokeWidth(paintTextWidth);
		paint_date.setAntiAlias(true);

		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(tb * 0.1f);
		paint_brokenLine.setColor(blueLineColor);
		paint_brokenLine.setAntiAlias(true);

		paint_dottedline = new Paint();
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
		ULog.i(TAG, "数量 interval_left_right = " + interval_left_right);

		// Filler slots pad a short series so the view is at least as wide as the visible area
		// minus two intervals. For example, interval 100, canvasWidth 810 and 4 values give
		// canWeight 300, so (810 - 200 - 300) / 100 gives 3 slots and a width of 7 × 100 + 50 =
		// 750.
		canWeightNum = 0;
		if ((canvasWidth - interval_left_right * 2) > canWeight) {
			if (canWeight < (canvasWidth - interval_left_right * 2)) {
				canWeightNum = (int) ((canvasWidth - interval_left_right * 2 - canWeight) / interval_left_right);
			}
		}
		ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);

		if (canWeightNum == 0) {
			// Without filler, width is one interval per value, for example 5 values × 162 = 810
			// px.
			setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size() + canWeightNum) * interval_left_right + interval_left_right / 2), ViewGroup.LayoutParams.MATCH_PARENT));
		}

	}

	private DisplayMetrics dm;
	/**
	 * 最大值 最小值 标准值 的设置
	 */
	private void setMaxAndMin() {
		
		// Must run after plotHeight is set in onDraw, since the reference y values cy and ty are
		// derived from it.
		int standValue = 0;
		float cy, ty;
		switch (mValueType) {
		case 1:// 血氧值
			maxValue = 100;
			minValue = 0;
			// 标准血氧值
			standValue = 20;
			// This uses the same mapping as the points, where minValue sits at plotHeight and
			// maxValue at 0. For example, type 1 with plotHeight 500 gives cy = 500 - 20/100 ×
			// 500 = 400.
			cy = plotHeight - (standValue - minValue) / (maxValue - minValue) * plotHeight;
			// ty maps the fixed value 40 the same way; for type 1 with plotHeight 500 it is 500 -
			// 0.4 × 500 = 300.
			ty = plotHeight - (40 - minValue) / (maxValue - minValue) * plotHeight;
			
			line.setUnitType(milliliter, unitYHeight, cy, ty, standValue, plotHeight, mValueType, minValue, scaloHeight);
			
			break;
		case 2:// 脉搏值值
			maxValue = 140;
			minValue = 50;
			// 标准脉搏值
			standValue = 15;
			// For type 2 the range is 50 to 140, so with plotHeight 450 cy = 450 - (15 - 50) / 90
			// × 450 = 625 and ty = 450 - (30 - 50) / 90 × 450 = 550.
			cy = plotHeight - (standValue - minValue) / (maxValue - minValue) * plotHeight;
			ty = plotHeight - (30 - minValue) / (maxValue - minValue) * plotHeight;
			
		  	line.setUnitType(milliliter, unitYHeight, cy, ty, standValue, plotHeight, mValueType, minValue, scaloHeight);
		  	
		 	break; 
		// Other types keep the last range and do not call setUnitType, yet the panel is still
		// re-added below.
		default:
			break;
		}
		// Removing first keeps the single UnitOxygen instance from being added to a second parent,
		// which addView rejects.
		mCharTiwenUnit_ll.removeAllViews();
		mCharTiwenUnit_ll.addView(line);
	}

	private static final String TAG = "BrokenLineBloodOxygen";

	@Override
	protected void onDraw(Canvas c) {
		if (milliliter == null || milliliter.size() == 0) {
			return;
		}
		bitmapHeight = bitmap_point.getHeight();

		// For example, height 600, margin_bottom 72 and scaloHeight 180 leave a plotHeight of 348.
		plotHeight = getHeight() - margin_bottom - scaloHeight;

		unitYHeight = getHeight() - margin_bottom;
		ULog.i(TAG, "画布的高度 = " + getHeight());
		ULog.i(TAG, "画布的宽度 = " + (getWidth()));
		ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);
		// The range must be set before drawBrokenLine, which maps each value with maxValue and
		// minValue.
		setMaxAndMin();
		drawStraightLine(c);
		drawBrokenLine(c);		
		drawDate(c);
	}

	public void drawBrokenLine(Canvas c) {
		float firstValue;
		float secondValue;

		// Value i is drawn at the x of slot i + 1, which lines it up with the date label of index i.
		// The next value is read only for the logged y2; the last value reads itself.
		Point[] points = new Point[milliliter.size() + 1];
		for (int i = 0; i < milliliter.size(); i++) {
			firstValue = Float.parseFloat(milliliter.get(i));
			secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));
			ULog.i(TAG, "第一个值 firstValue= " + firstValue);
			ULog.i(TAG, "第一个值 secondValue= " + secondValue);
			float x1 = interval_left_right * i;
			// For type 1, value 98 and plotHeight 348, y1 = 348 - 0.98 × 348 ≈ 6.96, drawn at 6.96
			// + scaloHeight.
			float y1 = plotHeight - (firstValue - minValue) / (maxValue - minValue) * plotHeight;
			float x2 = interval_left_right * (i + 1);
			float y2 = plotHeight - (secondValue - minValue) / (maxValue - minValue) * plotHeight;
			ULog.i(TAG, "第一个值 y1轴= " + y1);
			ULog.i(TAG, "第二个值 y2轴= " + y2);
			c.drawBitmap(bitmap_point, x2 - bitmap_point.getWidth() / 2, y1 - bitmapHeight / 2 + scaloHeight, null);

			// The label's x is moved left by an estimated text width so it sits roughly over the
			// marker.
			float textX = x2 - getTextWidth(String.valueOf(firstValue), tb);
			float textY = y1 - UtilsNumber.dip2px(mContext, 9) + scaloHeight;
			c.drawText("" + firstValue, textX, textY, paint_date);

			// Points are truncated to whole pixels; the array has one slot more than the values,
			// and that slot is never filled.
			points[i] = new Point((int) x2, (int) (scaloHeight + y1));
			Point endp = points[i];
			if (i >= 1) {
				Point startp = points[i - 1];
				// Both control points sit at the horizontal midpoint, one at each end's height, so
				// each segment is an S-curve that leaves and enters its points level.
				int wt = (startp.x + endp.x) / 2;
				Point p3 = new Point();
				Point p4 = new Point();
				p3.y = startp.y;
				p3.x = wt;
				p4.y = endp.y;
				p4.x = wt;
				Path path = new Path();
				path.moveTo(startp.x, startp.y);
				path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
				c.drawPath(path, mScalePaint);
			}
			paint_date.setColor(orangeLineColor);
			path.lineTo(x1, y1);

		}
		// Restores the colour for the date labels drawn next.
		paint_date.setColor(fineLineColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change is recorded; later layout changes leave canvasHeight and
		// bheight as they were.
		if (isMeasure) {
			canvasHeight = getHeight();
			if (bheight == 0) {
				bheight = canvasHeight - marginBottom;
			}
			isMeasure = false;
		}
	}

	public void drawStraightLine(Canvas c) {

		float lineHeight = getHeight() - margin_bottom;

		c.drawLine(0, lineHeight, getWidth(), lineHeight, paint_brokenline_big);
		// These two short lines form an arrowhead at the right end of the axis, 23 px back and 7
		// px above and below it.
		c.drawLine(getWidth(), lineHeight, getWidth() - 23, 7 + (getHeight() - margin_bottom), paint_brokenline_big);
		c.drawLine(getWidth(), lineHeight, getWidth() - 23, getHeight() - margin_bottom - 7, paint_brokenline_big);

		// count_line cycles 0 to 3 from i = 1, so every slot from 1 on gets a vertical dashed
		// line, while the top horizontal segment to the next slot is drawn only for odd i (1, 3, 5
		// …) and never from the last slot.
		int count_line = 0;
		for (int i = 0; i < milliliter.size(); i++) {

			if (i != 0) {
				if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
					Path path = new Path();
					path.moveTo(interval_left_right * i, tb * 1.5f);
					path.lineTo(interval_left_right * i, lineHeight);// 垂直线

					// Dashes and gaps are each 0.3 × tb long, starting 0.1 × tb into the pattern.
					PathEffect effects = new DashPathEffect(new float[] { tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f }, tb * 0.1f);
					paint_dottedline.setPathEffect(effects);
					c.drawPath(path, paint_dottedline);
				}
				// 水平线面
				if (i != milliliter.size() - 1) {
					if (count_line == 0 || count_line == 2) {
						Path path = new Path();
						path.moveTo(interval_left_right * i, tb * 1.5f);
						path.lineTo(interval_left_right * (i + 1), tb * 1.5f);
						PathEffect effects = new DashPathEffect(new float[] { tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f }, tb * 0.1f);
						paint_dottedline.setPathEffect(effects);
						c.drawPath(path, paint_dottedline);
					}
				}
				count_line++;
				if (count_line >= 4) {
					count_line = 0;
				}
			}
		}
	}

	public void drawDate(Canvas c) {
		// Each entry needs a first string with at least three "-" parts and a second with at least
		// two ":" parts. From "a-b-c" and "h:m" it draws "b.c" above "h:m".
		int size = mListTime.size();
		String strText = null;
		float textSize = tb - 2;
		// The smaller size stays on paint_date, so value labels on later draws use it too.
		paint_date.setTextSize(tb - 2);
		for (int i = 0; i < size; i++) {
			String[] strTime = mListTime.get(i);
			String[] oneTime = strTime[0].split("-");
			String[] twoTime = strTime[1].split(":");
			strText = oneTime[1] + oneTime[2];
			// Labels line up with the points at slot i + 1; the date baseline is dp_36 above the
			// bottom and the time baseline is the bottom edge.
			c.drawText(oneTime[1] + "." + oneTime[2], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);

			c.drawText(twoTime[0] + ":" + twoTime[1], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight(), paint_date);
		}
	}

	/**
	 * Estimates, rather than measures, the width used as an offset: the character count × size /
	 * 3.5, truncated. For example, 4 characters at 34 px give 38.
	 */
	public int getTextWidth(String strText, float textSize) {
		return (int) (strText.length() * textSize / 3.5);
	}

}
