/*
 * Draws a line chart of numeric strings as a dotted grid, a smooth curve with a dot and value
 * label at each point, and date and time labels under each column. The caller must call init
 * first: it stores the values, builds the paints and sets the view's width from the value count,
 * and until then onDraw draws nothing. Each onDraw derives plotHeight from the current height, and
 * setMaxAndMin fixes the scale and rebuilds the y-axis view inside the supplied LinearLayout. The
 * drawing methods then share tb, interval_left_right, scaloHeight and plotHeight.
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

/**
 * 血糖折线图
 */
public class BrokenLineBloodSugar extends View {
	
	private int bheight = 0;

	/**
	 * Stays true until the first onSizeChanged, so canvasHeight and bheight keep the first
	 * measured size only.
	 */
	private boolean isMeasure = true;

	private float maxValue = 100;// 折线的最大值
	private float minValue = 0;// 折线的最小值
	private int marginBottom = 40;// 底部画的时间行的高度
	private static final String TAG = "BrokenLineBloodSugar";

	private List<String[]> mListTime = new ArrayList<String[]>();
	private Context mContext;
	private LinearLayout mCharTiwenUnit_ll;
	private Paint paint_date;
	/** 曲线画笔 */
	private Paint mScalePaint;
	/** 虚线画笔 */
	private Paint paint_dottedline;
	/** 折线的颜色 */
	private Paint paint_brokenLine;
	/** 轴线的画笔 */
	private Paint paint_brokenline_big;

	/** Y轴上显示的数据 */
	private List<String> milliliter;
	/** X轴距离 */
	private float interval_left_right;
	/**
	 * Base size in pixels taken from dp_36 in init; text size, column spacing (4.5 × tb) and
	 * bottom margin (2 × tb) all derive from it.
	 */
	private float tb;

	/** 字体宽度 */
	private float paintTextWidth;
	/** 曲线宽度 */
	private float paintScaleWidth;
	/** 轴线宽度 */
	private float paintXWidth;

	/** y轴向下的数据备注描述 文字的高度 */
	private float margin_bottom;
	/** 时间字体的大小 */
	private float textSize;

	private float unitYHeight;// y轴单位的高度控制
	/** 图表顶部空间 高度 */
	private float scaloHeight;
	
	private float plotHeight;// X轴线条的高度

	private float haveNumX;
	private Path path;

	/** 圆点图片 */
	private Bitmap bitmap_point;
	private float bitmapHeight;// 圆点图片的高度

	private DisplayMetrics dm;// 屏幕密度

	private int fineLineColor = Color.WHITE;// 细线的颜色
	private int blueLineColor = Color.WHITE;// 中线的颜色
	private int orangeLineColor = Color.WHITE;// 数值文字的颜色
	private UnitBodySugar line;// y轴上的画笔和刻度文字
	private int quxian_blue = Color.WHITE;// 曲线的颜色
	private int canvasHeight;// 画布的高度

	private int mValueType;//值的类型

	private int canWeightNum;//画布不够填充额外所需要增加的数量
	private float canvasWidth;

	public BrokenLineBloodSugar(Context context) {
		super(context);
		mContext = context;
		line = new UnitBodySugar(mContext);
		dm = new DisplayMetrics();
	}

	/**
	 * Does nothing when milliliter is null or empty, so fields from any earlier call stay in
	 * place; charTiwenUnit_ll must be non-null because every onDraw writes into it.
	 */
	public void init(List<String> milliliter, List<String[]> listsTime, int weekOrMonth, LinearLayout charTiwenUnit_ll, int valueType,float canvasWidth) {
		if (milliliter != null && milliliter.size() != 0) {
			mValueType = valueType ;
			this.canvasWidth = canvasWidth;
			mCharTiwenUnit_ll = charTiwenUnit_ll;
			this.milliliter = milliliter;
			mListTime = listsTime;
			this.paintTextWidth = getResources().getDimension(R.dimen.dp_6);
			this.paintScaleWidth = getResources().getDimension(R.dimen.dp_4);
			this.paintXWidth = getResources().getDimension(R.dimen.dp_3);
			this.tb = getResources().getDimension(R.dimen.dp_36);
			// With tb = 36 px this gives a column step of 162 px and a bottom band of 72 px.
			this.interval_left_right = tb * 4.5f;
			this.margin_bottom = tb * 10 * 0.2f;

			// 日期文字画笔
			paint_date = new Paint();
			paint_date.setTextSize(tb);
			paint_date.setColor(fineLineColor);
			paint_date.setStrokeWidth(paintTextWidth);
			paint_date.setAntiAlias(true);

			// 折线的画笔
			paint_brokenLine = new Paint();
			paint_brokenLine.setStrokeWidth(tb * 0.1f);
			paint_brokenLine.setColor(blueLineColor);
			paint_brokenLine.setAntiAlias(true);

			// 虚线图线颜色画笔
			paint_dottedline = new Paint();
			paint_dottedline.setStyle(Paint.Style.STROKE);
			paint_dottedline.setColor(fineLineColor);

			// X轴线的画笔
			paint_brokenline_big = new Paint();
			paint_brokenline_big.setColor(fineLineColor);
			paint_brokenline_big.setAntiAlias(true);
			paint_brokenline_big.setStrokeWidth(paintXWidth);

			// 曲线画笔
			mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mScalePaint.setColor(quxian_blue);
			mScalePaint.setStrokeWidth(paintScaleWidth);
			mScalePaint.setStyle(Paint.Style.STROKE);

			path = new Path();
			bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.char_yuandian);

			// 设置虚线宽度
			paint_dottedline.setStrokeWidth(1);

			// 图表顶部空间的高度
			scaloHeight = getResources().getDimension(R.dimen.dp_60);

			// Example with tb = 36 px, so interval_left_right = 162: 3 values give canWeight =
			// 324. With canvasWidth = 1000, (1000 - 324 - 324) / 162 rounds down to 2 extra
			// columns.
			float canWeight = Math.abs((milliliter.size() - 1) * interval_left_right);
			ULog.i(TAG,"数量 milliliter.size() = "+ (milliliter.size()-1));
			ULog.i(TAG,"数量 canWeight = "+canWeight);
			ULog.i(TAG,"数量 canvasWidth = "+canvasWidth);
			ULog.i(TAG,"数量 interval_left_right = "+interval_left_right);

			canWeightNum = 0;
			// Padding columns are added only when the data span plus two column widths is narrower
			// than canvasWidth; the int cast drops any partial column.
			if(canvasWidth - interval_left_right*2 > canWeight){
				if(canWeight < (canvasWidth - interval_left_right*2)){
					canWeightNum = (int)((canvasWidth - interval_left_right*2 - canWeight)/interval_left_right);
				}
			}
			ULog.i(TAG,"数量 canWeightNum="+canWeightNum);
			// Without padding, the width is one column per value (3 values at 162 px give 486 px);
			// with the 2 padding columns from the example above it is (3 + 2) × 162 + 81 = 891 px.
			if(canWeightNum == 0){
				setLayoutParams(new ViewGroup.LayoutParams((int)(milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
			}else{
				setLayoutParams(new ViewGroup.LayoutParams((int)((milliliter.size() + canWeightNum) * interval_left_right + (interval_left_right/2)), ViewGroup.LayoutParams.MATCH_PARENT));
			}

		}
	}

	/**
	 * 设置最大值和最小值
	 */
	private void setMaxAndMin() {

		// The scale is fixed at 0 to 30 whatever the data, so values outside that range map
		// outside the plot band.
		this.maxValue = 30;// 折线的最大值
		this.minValue = 0;// 折线的最小值

		int minY = 5;
		int maxY = 10;

		// Maps a value to a y position inside the chart area, with top at 0. With plotHeight =
		// 300, value 5 gives 250 and value 10 gives 200. Adding scaloHeight shifts it into view
		// coordinates.
		float y1 = plotHeight - (minY - minValue) / (maxValue - minValue) * plotHeight;
		float y2 = plotHeight - (maxY - minValue) / (maxValue - minValue) * plotHeight;

		// The reference values 5 and 10 go to the axis view both as raw values and as their mapped
		// y positions.
		line.setUnitType(milliliter, unitYHeight, y1, y2, minY, plotHeight, mValueType, minValue, scaloHeight);
		// Runs on every draw, so previous children are removed and the container holds only this
		// axis view.
		mCharTiwenUnit_ll.removeAllViews();
		mCharTiwenUnit_ll.addView(line);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (milliliter != null && milliliter.size() != 0) {

			bitmapHeight = bitmap_point.getHeight();
			// Example: height 800, margin_bottom 72 and scaloHeight 120 give plotHeight 608 and
			// unitYHeight 728.
			plotHeight = getHeight() - margin_bottom - scaloHeight;// 线条的高度
			unitYHeight = getHeight() - margin_bottom;

			ULog.i(TAG, "画布的高度 = "+ getHeight());
			ULog.i(TAG, "画布的宽度 = "+ getWidth());
			ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);

			// Must run before drawBrokenLine, which reads maxValue and minValue to place every
			// point.
			setMaxAndMin();

			drawStraightLine(canvas);
			drawBrokenLine(canvas);
			drawDate(canvas);
		}
	}

	/**
	 * 折线图
	 * 
	 * @param canvas
	 */
	public void drawBrokenLine(Canvas canvas) {
		// Each value i is placed at x = interval * (i + 1). The next value is read only for the
		// logged y2; the last value reads itself. Float.parseFloat throws
		// NumberFormatException on entries that are not numbers.
		Point[] points = new Point[milliliter.size() + 1];
		float x1, y1, x2, y2;
		for (int i = 0; i < milliliter.size(); i++) {
			// 获取点的Y轴数值
			float firstValue = Float.parseFloat(milliliter.get(i));
			float secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));

			ULog.i(TAG, "第一个值 firstValue= "+ firstValue);
			ULog.i(TAG, "第一个值 secondValue= "+ secondValue);

			x1 = interval_left_right * i;
			y1 = plotHeight - (firstValue - minValue) / (maxValue - minValue) * plotHeight;
			x2 = interval_left_right * (i + 1);
			y2 = plotHeight - (secondValue - minValue) / (maxValue - minValue) * plotHeight;

			ULog.i(TAG, "第一个值 y1轴= "+ y1);
			ULog.i(TAG, "第二个值 y2轴= "+ y2);

			// 圆点的绘制
			canvas.drawBitmap(bitmap_point, x2 - bitmap_point.getWidth() / 2, y1 - bitmapHeight / 2 + scaloHeight, null);

			// The label is shifted left by an estimated width: "5.6" at tb = 36 gives 3 × 36 / 3.5
			// = 30 px.
			float textX = x2 - getTextWidth(firstValue + "", tb);
			float textY = y1 - UtilsNumber.dip2px(mContext, 9) + scaloHeight;

			// 文字显示在上面
			canvas.drawText(firstValue + "", textX, textY, paint_date);

			// Stored points are in view coordinates; each one after the first is joined to the
			// previous one by its own segment.
			points[i] = new Point((int) x2, (int) (scaloHeight + y1));
			Point endp = points[i];
			if (i >= 1) {
				Point startp = points[i - 1];
				// Both control points sit at the horizontal midpoint, each at the height of its
				// own end, so the curve leaves and enters each point flat: (162,400) to (324,300)
				// uses controls (243,400) and (243,300).
				int wt = (startp.x + endp.x) / 2;
				Point p3 = new Point();
				Point p4 = new Point();
				p3.y = startp.y;
				p3.x = wt;
				p4.y = endp.y;
				p4.x = wt;
				// This local Path shadows the field of the same name.
				Path path = new Path();
				path.moveTo(startp.x, startp.y);
				// 三次贝塞尔曲线
				path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
				canvas.drawPath(path, mScalePaint);
			}
			// 后续文字的颜色
			paint_date.setColor(orangeLineColor);

			path.lineTo(x1, y1);
		}
		// 恢复成原来的颜色
		paint_date.setColor(fineLineColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isMeasure) {
			canvasHeight = getHeight();
			if (bheight == 0) {
				bheight = canvasHeight - marginBottom;
			}
			isMeasure = false;
		}
	}

	/**
	 * 绘制直线
	 * 
	 * @param canvas
	 */
	public void drawStraightLine(Canvas canvas) {
		float lineHeight = getHeight() - margin_bottom;
		// Baseline axis with an arrowhead made of two 23 px strokes reaching 7 px above and below
		// the right end.
		canvas.drawLine(0, lineHeight, getWidth(), lineHeight, paint_brokenline_big);
		canvas.drawLine(getWidth(), lineHeight, getWidth() - 23, 7 + (getHeight() - margin_bottom), paint_brokenline_big);
		canvas.drawLine(getWidth(), lineHeight, getWidth() - 23, getHeight() - margin_bottom - 7, paint_brokenline_big);

		// 控制从0开始开始画线
		int count_line = 0;
		for (int i = 0; i < milliliter.size(); i++) {
			if (i != 0) {
				if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
					Path path = new Path();
					path.moveTo(interval_left_right * i, tb * 1.5f);
					path.lineTo(interval_left_right * i, lineHeight);
					// Dashes and gaps are each 0.3 × tb long, with the pattern started 0.1 × tb
					// in.
					PathEffect effects = new DashPathEffect(new float[] { tb * .3f, tb * .3f, tb * .3f, tb * .3f }, tb * .1f);
					paint_dottedline.setPathEffect(effects);
					canvas.drawPath(path, paint_dottedline);
				}

				if (i != milliliter.size() - 1) {
					if (count_line == 0 || count_line == 2) {
						Path path = new Path();
						path.moveTo(interval_left_right * i, tb * 1.5f);
						path.lineTo(interval_left_right * (i + 1), tb * 1.5f);
						PathEffect effects = new DashPathEffect(new float[] { tb * .3f, tb * .3f, tb * .3f, tb * .3f },
								tb * .1f);
						paint_dottedline.setPathEffect(effects);
						canvas.drawPath(path, paint_dottedline);
					}
				}
				count_line++;
				if (count_line >= 4) {
					count_line = 0;
				}
			}
		}
	}

	/**
	 * 绘制日期
	 * 
	 * @param canvas
	 */
	public void drawDate(Canvas canvas) {

		// Each entry needs a first string with at least three "-" parts and a second with at least
		// two ":" parts, or indexing throws ArrayIndexOutOfBoundsException.
		int size = mListTime.size();
		float textSize = tb - 2;
		// This changes paint_date for later frames as well, so value labels drawn after the first
		// frame use tb - 2 rather than tb.
		paint_date.setTextSize(tb - 2);
		for (int i = 0; i < size; i++) {
			String[] strTime = mListTime.get(i);

			String[] oneTime = strTime[0].split("-");
			String[] twoTime = strTime[1].split(":");

			String strText = oneTime[1] + oneTime[2];

			// The date line sits 36 dp above the bottom and the time line uses the view's bottom
			// edge as its baseline; both are shifted by the width estimated from the two date
			// parts.
			canvas.drawText(oneTime[1] + "." + oneTime[2], interval_left_right * (i + 1) - getTextWidth(strText, textSize),
					getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);

			canvas.drawText(twoTime[0] + ":" + twoTime[1], interval_left_right * (i + 1) - getTextWidth(strText, textSize),
					getHeight(), paint_date);
		}

	}

	public int getTextWidth(String strText, float textSize) {
		// Estimates width from the character count only, without measuring with a Paint, and
		// truncates: 4 characters at 34 px give 38.
		return (int) ((strText.length() * textSize / 3.5));
	}
}
