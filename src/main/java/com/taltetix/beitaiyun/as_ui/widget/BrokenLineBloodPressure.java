/*
 * Draws a horizontally scrolling blood-pressure or pulse chart. init stores the value strings and
 * their date/time pairs, builds the paints and sets the view's width from the number of values.
 * Each onDraw then sizes the plot from the current height, refreshes the companion
 * UnitBloodPressure axis through setMaxAndMin, and paints the baseline and dashed grid, then the
 * curve with its point markers and value labels, then the date labels. Values and labels share
 * columns spaced interval_left_right apart, the first one interval from the left edge. init must
 * run before drawing, because onDraw returns early while no values are set.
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

public class BrokenLineBloodPressure extends View {

    private static final String TAG = BrokenLineBloodPressure.class.getSimpleName();
    private int bheight = 0;// 获取当前控件的高
    private boolean isMeasure = true;//只在首次尺寸变化时记录控件高度
    // 你所设置的最大值，即你想让坐标轴上面所显示的值
    private float maxValue = 100;
    // 你所设置的最小值，即你想让坐标轴下面所显示的值
    private float minValue = 0;
    // 设置的文字离线或横线的距离
    private int marginBottom = 40;

    private Bitmap bitmap_point;//点的图片


    private Context mContext;//上下文
    private DisplayMetrics dm;
    private List<String[]> mListTime = new ArrayList<String[]>();

    private Paint paint_date;//日期坐标的画笔，包括设置圆点时间的画笔，纵坐标那的画笔

    private Paint paint_brokenLine;//曲线的画笔

    private Paint paint_dottedline;//虚线的画笔


    private Paint paint_brokenline_big;//横坐标轴的画笔

    private Paint mScalePaint;//刻度线的画笔

    private float bitmapHeight;
    private List<String> milliliter;
    private Path path;
    private LinearLayout mCharTiwenUnit_ll;
    private float plotHeight;//除去标准值和底部距离的画布高度
    private float unitYHeight;//除去标准值并且距离底部加上画布的高度
    private int canvasHeight;
    private UnitBloodPressure line;

    /**
     * 日期画笔的线宽
     */
    private float paintTextWidth;
    /**
     * 设置刻度大小
     */
    private float paintScaleWidth;
    /**
     * 横坐标轴的线宽
     */
    private float paintXWidth;
    /**
     * 设置数据坐标的文字颜色
     */
    private int fineLineColor = Color.WHITE;
    private int blueLineColor = Color.WHITE;
    private int orangeLineColor = Color.WHITE;
    private int quxian_blue = Color.WHITE;
    private float tb;

    /**
     * Column spacing, set in init to tb * 4.5; with tb at 36 px it is 162 px.
     */
    private float interval_left_right;
    /**
     * Space under the axis line for the date labels, set to tb * 2, which is 72 px when tb is 36
     * px.
     */
    private float margin_bottom;
    /**
     * Height of the band kept at the top of the view above the highest plotted value; onDraw
     * subtracts it from plotHeight and drawBrokenLine adds it back to every y.
     */
    private float scaloHeight;
    /**
     * Selects the value range in setMaxAndMin: types 1 and 2 use 0 to 300, and type 3 uses 50 to
     * 140.
     */
    private int mValueType;
    /**
     * Number of empty columns added after the data so that a short series still fills canvasWidth;
     * set in init.
     */
    private int canWeightNum;
    private float canvasWidth;//控件的宽度

    /**
     * Only a code constructor is provided. The UnitBloodPressure axis view is created once here
     * and reconfigured on every draw.
     */
    public BrokenLineBloodPressure(Context context) {
        super(context);
        mContext = context;
        line = new UnitBloodPressure(mContext);
        dm = new DisplayMetrics();
    }

    /**
     * init数据,初始化view
     *
     * @param milliliter  data set, used to fitting curve
     *                    拟合曲线的数据集合
     * @param listsTime   date and time of the collected  data points
     *                    收集的数据点的日期和时间
     * @param weekOrMonth 未使用
     */
    public void init(List<String> milliliter, List<String[]> listsTime,
                     int weekOrMonth, LinearLayout char_tiwen_unit_ll, int valueType, float canvasWidth) {
        // Null or empty data leaves every field unset and the width unchanged, so onDraw keeps
        // returning early.
        if (milliliter == null || milliliter.size() == 0)
            return;
        this.mValueType = valueType;
        this.canvasWidth = canvasWidth;
        this.mCharTiwenUnit_ll = char_tiwen_unit_ll;
        this.milliliter = milliliter;//设置曲线的集合
        this.mListTime = listsTime;

        // These sizes come from dimension resources, so they scale with screen density; the
        // spacing and margins below are all derived from tb.
        paintTextWidth = getResources().getDimension(R.dimen.dp_6);//日期画笔的线宽
        paintScaleWidth = getResources().getDimension(R.dimen.dp_4);//设置刻度大小
        paintXWidth = getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        interval_left_right = tb * 4.5f;//点与左右的间隔
        margin_bottom = tb * 10 * 0.2f;

        paint_date = new Paint();
        paint_date.setTextSize(tb);
        paint_date.setColor(fineLineColor);
        paint_date.setStrokeWidth(paintTextWidth);
        paint_date.setAntiAlias(true);//设置抗锯齿


        paint_brokenLine = new Paint();
        paint_brokenLine.setStrokeWidth(tb * .1f);
        paint_brokenLine.setColor(blueLineColor);
        paint_brokenLine.setAntiAlias(true);//设置抗锯齿

        paint_dottedline = new Paint();
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(fineLineColor);

        paint_brokenline_big = new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);//设置抗锯齿
        paint_brokenline_big.setStrokeWidth(paintXWidth);

        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setColor(quxian_blue);
        mScalePaint.setStrokeWidth(paintScaleWidth);
        mScalePaint.setStyle(Paint.Style.STROKE);

        path = new Path();

        bitmap_point = BitmapFactory.decodeResource(getResources(),
                R.drawable.char_yuandian);//设置点的图片
        paint_dottedline.setStrokeWidth(1f);


        scaloHeight = getResources().getDimension(R.dimen.dp_60);
        // Width between the first and last point: three values at a 162 px interval span 324 px.
        float mCanWeight = Math.abs((milliliter.size() - 1) * interval_left_right);//数据点所占的宽度
        ULog.i(TAG, "数量 milliliter.size() = " + (milliliter.size() - 1));
        ULog.i(TAG, "数量 canWeight = " + mCanWeight);
        ULog.i(TAG, "数量 canvasWidth = " + canvasWidth);
        ULog.i(TAG, "数量 interval_left_right = " + interval_left_right);

        canWeightNum = 0;

        // Counts empty columns when the points plus one interval on each side fit within
        // canvasWidth; e.g. canvasWidth 1000, interval 100 and 3 values give 200 of data, (1000 -
        // 200 - 200) / 100 = 6 extra columns and a width of 9 * 100 + 50 = 950.
        if (canvasWidth - interval_left_right * 2 > mCanWeight) {
            if (mCanWeight < (canvasWidth - interval_left_right * 2)) {
                canWeightNum = (int) ((canvasWidth - interval_left_right * 2 - mCanWeight) / interval_left_right);
            } else {
                canWeightNum = 0;
            }
        }

        ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);

        // Without spare columns the width is one interval per value, which can exceed canvasWidth.
        if (canWeightNum == 0) {
            //设置ViewGroup的宽和高
            setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            //数据不足以填满控件时，补足空余的宽度
            setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size() + canWeightNum) * interval_left_right + interval_left_right / 2), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Values map to y as plotHeight - (v - min) / (max - min) * plotHeight; with plotHeight
     * 300 and range 0 to 300, 50 gives 250 and 100 gives 200. Runs on every draw, so the unit view
     * is removed and re-added each time, and mCharTiwenUnit_ll must already be set by init.
     */
    private void setMaxAndMin() {
        // Types 1 and 2 compute the same range and reference values and differ only in the type
        // passed on. Any other type keeps the previous range (100 and 0 at first) and does not
        // reconfigure line, though line is still re-added.
        switch (mValueType) {
            case 1:
                maxValue = 300;
                minValue = 0;
                int unitYSsy = 50;
                float max_yS = plotHeight - (unitYSsy - minValue) / (maxValue - minValue) * plotHeight;
                float min_yS = plotHeight - (100 - minValue) / (maxValue - minValue) * plotHeight;
                line.setUnitType(milliliter, unitYHeight, max_yS, min_yS, unitYSsy, plotHeight, mValueType, minValue, scaloHeight);
                break;

            case 2:
                maxValue = 300;
                minValue = 0;
                int unitYSzy = 50;
                float max_yS1 = plotHeight - (unitYSzy - minValue) / (maxValue - minValue) * plotHeight;
                float min_yS1 = plotHeight - (100 - minValue) / (maxValue - minValue) * plotHeight;
                line.setUnitType(milliliter, unitYHeight, max_yS1, min_yS1, unitYSzy, plotHeight, mValueType, minValue, scaloHeight);
                break;
            case 3:
                maxValue = 140;
                minValue = 50;
                int unitYMB = 15;
                // With a range of 50 to 140, both reference values lie below minValue and map
                // under the plot: for plotHeight 90, 15 gives 90 + 35 = 125 and 30 gives 110.
                float max_mb = plotHeight - (unitYMB - minValue) / (maxValue - minValue) * plotHeight;
                float min_mb = plotHeight - (30 - minValue) / (maxValue - minValue) * plotHeight;
                line.setUnitType(milliliter, unitYHeight, max_mb, min_mb, unitYMB, plotHeight, mValueType, minValue, scaloHeight);
                break;
        }
        mCharTiwenUnit_ll.removeAllViews();
        mCharTiwenUnit_ll.addView(line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (milliliter == null || milliliter.size() == 0)
            return;
        bitmapHeight = bitmap_point.getHeight();
        // The heights are recomputed on every draw because the MATCH_PARENT height is known only
        // after layout. Once scaloHeight is added back, minValue lands on the axis at getHeight()
        // - margin_bottom and maxValue lands scaloHeight below the top.
        plotHeight = getHeight() - margin_bottom - scaloHeight;
        unitYHeight = getHeight() - margin_bottom;
        ULog.i(TAG, "画布的高度 = " + getHeight());
        ULog.i(TAG, "画布的宽度 = " + getWidth());
        ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);
        // Order matters: the range must be set before drawBrokenLine maps values, and the grid is
        // drawn first so the curve and labels paint over it.
        setMaxAndMin();
        drawStraightLine(canvas);
        drawBrokenLine(canvas);
        drawDate(canvas);
    }

    /**
     * 画折线 画圆点和圆点的数值
     *
     * @param canvas draw curve
     *               画布
     */
    public void drawBrokenLine(Canvas canvas) {
        // Each pass plots value i at column x = (i + 1) * interval_left_right, so points line up
        // with the dashed verticals and date labels, which also start at column 1; the next value
        // is read only for the logged y1, the last value reading itself.
        Point[] points = new Point[milliliter.size() + 1];
        for (int i = 0; i < milliliter.size(); ++i) {
            // Each entry must parse as a float; a non-numeric string throws NumberFormatException
            // and aborts the draw.
            float firstValue = Float.parseFloat(milliliter.get(i));
            float secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));
            ULog.i(TAG, "第一个值 firstValue= " + firstValue);
            ULog.i(TAG, "第一个值 secondValue= " + secondValue);
            float x = interval_left_right * i;
            float y = (plotHeight - ((firstValue - minValue) / (maxValue - minValue)) * (plotHeight));

            float x1 = interval_left_right * (i + 1);
            float y1 = (plotHeight - ((secondValue - minValue) / (maxValue - minValue)) * (plotHeight));


            ULog.i(TAG, "第一个值 y1轴= " + y);
            ULog.i(TAG, "第二个值 y2轴= " + y1);
            // The marker bitmap is centred on the point, which is shifted down by scaloHeight like
            // every plotted y.
            canvas.drawBitmap(bitmap_point, x1 - bitmap_point.getWidth() / 2,
                    y - bitmapHeight / 2 + scaloHeight, null);//加载圆点的图片
            // The value text is shifted left by the estimated width from getTextWidth and raised 9
            // dp above the point.
            float ZPOSX = x1 - getTextWidth(String.valueOf(firstValue), tb);
            float ZPOSY = y - UtilsNumber.dip2px(mContext, 9f) + scaloHeight;
            canvas.drawText("" + firstValue, ZPOSX, ZPOSY, paint_date);
            points[i] = new Point((int) x1, (int) (y + scaloHeight));
            Point endp = points[i];
            if (i >= 1) {
                // 用三次贝塞尔曲线连接上一个点和当前点
                Point startp = points[i - 1];
                // Both control points sit at the horizontal midpoint, one at each end's height, so
                // each segment leaves and enters level. For example, from (162, 200) to (324, 100)
                // the control points are (243, 200) and (243, 100).
                int wt = (startp.x + endp.x) / 2;
                Point p3 = new Point();
                Point p4 = new Point();
                p3.y = startp.y;
                p3.x = wt;
                p4.y = endp.y;
                p4.x = wt;

                Path path1 = new Path();
                path1.moveTo(startp.x, startp.y);
                path1.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
                canvas.drawPath(path1, mScalePaint);
            }


            paint_date.setColor(orangeLineColor);
            path.lineTo(x, y);
        }
        // The orange colour is set inside the loop and the default is restored after it, so later
        // text drawn with paint_date uses fineLineColor.
        paint_date.setColor(fineLineColor);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change is recorded; later resizes leave canvasHeight and bheight as
        // they were.
        if (isMeasure) {
            canvasHeight = getHeight();//获取控件的高度
            if (bheight == 0) {
                bheight = canvasHeight - marginBottom;// Define required height 自定义
            }
            isMeasure = false;
        }

    }

    /**
     * draw base data Straight line 画基础数据直线
     *
     * @param canvas 画布
     */
    public void drawStraightLine(Canvas canvas) {
        // The axis spans the full view width at the same height onto which minValue is plotted.
        // The two short strokes after it form an arrowhead reaching 23 px back from the right end
        // and 7 px to either side.
        float height = getHeight() - margin_bottom;
        //横实线
        canvas.drawLine(0, height, getWidth(), height, paint_brokenline_big);
        canvas.drawLine(getWidth(), height, getWidth() - 23, 7 + (getHeight() - margin_bottom), paint_brokenline_big);
        canvas.drawLine(getWidth(), height, getWidth() - 23, (getHeight() - margin_bottom) - 7, paint_brokenline_big);
        int count_line = 0;
        //画虚线
        for (int i = 0; i < milliliter.size(); ++i) {
            //x,y轴确定线的坐标
            if (i != 0) {
                // count_line cycles from 0 to 3, so every column from 1 to size - 1 gets a dashed
                // vertical from tb * 1.5 down to the axis. The dashed top line is drawn only from
                // columns where count_line is 0 or 2, giving alternate segments, and never from
                // the last column.
                if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
                    Path path = new Path();
                    path.moveTo(interval_left_right * i, tb * 1.5f);
                    path.lineTo(interval_left_right * i, height);
                    // Dashes and gaps are both tb * 0.3 long, starting at a phase of tb * 0.1.
                    PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * .1f);
                    paint_dottedline.setPathEffect(effects);
                    canvas.drawPath(path, paint_dottedline);

                }
                //画横虚线
                if (i != milliliter.size() - 1) {
                    if (count_line == 0 || count_line == 2) {
                        Path path = new Path();
                        path.moveTo(interval_left_right * i, tb * 1.5f);
                        path.lineTo(interval_left_right * (i + 1), tb * 1.5f);
                        PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * .1f);
                        paint_dottedline.setPathEffect(effects);
                        canvas.drawPath(path, paint_dottedline);
                    }
                }


                ++count_line;
                if (count_line >= 4) {
                    count_line = 0;
                }


            }


        }
    }

    public void drawDate(Canvas canvas) {
        // Each entry needs a first string with at least three '-'-separated parts and a second
        // string with at least two ':'-separated parts, or the indexing throws. The second and
        // third parts of the first string form the upper label, joined by a dot. The first two
        // parts of the second string form the lower label, joined by a colon.
        int len = mListTime.size();
        float tw = tb - 2;
        // This smaller text size stays set on paint_date after the method returns.
        paint_date.setTextSize(tw);

        for (int i = 0; i < len; i++) {
            String[] strTime = mListTime.get(i);
            String[] oneTimes = strTime[0].split("-");
            String[] twoTimes = strTime[1].split(":");
            String strText = oneTimes[1] + oneTimes[2];
            // The upper label's baseline sits dp_36 above the bottom and the lower one on the
            // bottom edge. Both are shifted left by the estimated width of the text without its
            // separator, so they sit under the value at the same column.
            canvas.drawText(oneTimes[1] + "." + oneTimes[2], interval_left_right * (i + 1) - getTextWidth(strText, tw), getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);
            canvas.drawText(twoTimes[0] + ":" + twoTimes[1], interval_left_right * (i + 1) - getTextWidth(strText, tw), getHeight(), paint_date);
        }
    }


    /**
     * Estimates text width as length * size / 3.5 without measuring the font: 4 characters at size
     * 34 give 38.
     */
    public int getTextWidth(String strText, float tb) {
        return (int) ((strText.length() * tb) / 3.5);
    }


}
