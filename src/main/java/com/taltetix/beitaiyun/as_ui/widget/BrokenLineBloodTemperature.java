/*
 * Draws a scrollable temperature trend chart. init sizes the view to the number of readings and
 * builds the paints. Each onDraw recomputes the plot height from the current view height, fixes
 * the range at 35–45 and pushes the scale data into a separate unit view held in the supplied
 * LinearLayout. It then draws the x-axis with a dashed grid, the curve with labelled points, and
 * the date and time under each column. Reading i and time entry i share column i+1, at x =
 * interval·(i+1).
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

public class BrokenLineBloodTemperature extends View {
    private static final String TAG = "BrokenLineBloodTemperature";
    /**
     * 画笔
     */
    private Paint paint_brokenLine, paint_dottedline, paint_date, paint_brokenline_big, mScalePaint;
    /**
     * 画笔的宽度
     */
    private float paintTextWidth, paintScaleWidth, paintXWidth;
    /**
     * 折线路径
     */
    private Path path;

    /**
     * 坐标系x轴文字的大小
     */
    private float textSize;

    /**
     * Base length read from the dp_36 dimension. The column interval (4.5×), bottom margin (2×),
     * text sizes, curve stroke and dash lengths are all scaled from it.
     */
    private float tb;

    /**
     * 圆点图片的高度
     */
    private float bitmapHeight;

    private LinearLayout mCharTiwenUnit_ll;

    private DisplayMetrics dm;

    /**
     * Created once in the constructor and put back into mCharTiwenUnit_ll on every draw.
     */
    private UnitBodyTemperature line;
    /**
     * 数据值
     */
    private List<String> milliliter;

    // 设置底部x轴要多边多少个单位
    private int canWeightNum;

    //设置画布的宽度
    private float canvasWidth;

    /**
     * 画布的高度
     */
    private float plotHeight;
    /**
     * Y轴刻度的高度
     */
    private float scaloHeight;
    /**
     * 画布上面的x轴  背景到长度
     */
    private float haveNumX;
    /**
     * 设置底部距离
     */
    private float margin_bottom;


    /**
     * 底部x轴每个数据之间的距离
     */
    private float interval_left_right;

    /**
     * 绘制折线的图片
     */
    private Bitmap bitmap_point;
    /**
     * y轴单位视图的高度
     */
    private float unitYHeight;

    /**
     * Only creates the unit view. Until init runs with a non-empty list, milliliter stays null and
     * onDraw draws nothing.
     */
    public BrokenLineBloodTemperature(Context context) {
        super(context);
        mContext = context;
        line = new UnitBodyTemperature(mContext);
        dm = new DisplayMetrics();
    }

    /**
     * A null or empty list leaves every field as it was. Both lists are kept by reference and read
     * again on every draw. canvasWidth only decides how much blank space is added on the right.
     */
    public void init(List<String> milliliter, List<String[]> listsTime, int weekOrMonth, LinearLayout charTiwenUnit_ll, int valueType, float canvasWidth) {
        if (milliliter != null && milliliter.size() != 0) {
            mValueType = valueType;
            this.canvasWidth = canvasWidth;
            mCharTiwenUnit_ll = charTiwenUnit_ll;
            this.milliliter = milliliter;
            mListTime = listsTime;
            paintTextWidth = getResources().getDimension(R.dimen.dp_6);
            paintScaleWidth = getResources().getDimension(R.dimen.dp_4);
            paintXWidth = getResources().getDimension(R.dimen.dp_3);
            tb = getResources().getDimension(R.dimen.dp_36);
            //表格x轴之间的距离
            interval_left_right = tb * 4.5f;
            // Equals 2·tb: the x-axis sits this far above the bottom edge, which leaves the band
            // below it for the date and time rows.
            margin_bottom = 10 * tb * 0.2f;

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
            paint_brokenline_big.setAntiAlias(true);//去掉视图上面的锯齿，是视图变得光滑
            paint_brokenline_big.setStrokeWidth(paintXWidth);

            mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mScalePaint.setColor(quxian_blue);
            mScalePaint.setStrokeWidth(paintScaleWidth);
            mScalePaint.setStyle(Paint.Style.STROKE);

            path = new Path();

            bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.char_yuandian);
            paint_dottedline.setStrokeWidth(1);
            scaloHeight = getResources().getDimension(R.dimen.dp_60);

            float canWeight = Math.abs((milliliter.size() - 1)
                    * interval_left_right);
            ULog.i(TAG, "数量 milliliter.size() = " + (milliliter.size() - 1));
            ULog.i(TAG, "数量 canWeight = " + canWeight);
            ULog.i(TAG, "数量 canvasWidth = " + canvasWidth);
            ULog.i(TAG, "数量 interval_left_right = " + interval_left_right);
            canWeightNum = 0;
            // Counts whole extra columns that fit once two intervals are reserved. Example:
            // canvasWidth 1080, interval 162, 3 readings gives span 324, then (1080−324−324)/162 =
            // 2.
            if (canvasWidth - interval_left_right * 2 > canWeight && canWeight < canvasWidth - interval_left_right * 2) {
                canWeightNum = (int) ((canvasWidth - interval_left_right * 2 - canWeight) / interval_left_right);
            }
            ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);

            // Without extra columns the width is size·interval, so the last reading, at x =
            // interval·size, lands on the right edge. With the earlier example (3 readings,
            // interval 162, 2 extra columns) the width is (3+2)·162 + 81 = 891.
            if (canWeightNum == 0) {
                setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size()
                        * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size() + canWeightNum) * interval_left_right + interval_left_right / 2), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    // 画折线
    public void drawBrokenLine(Canvas c) {
        // Reading i is drawn at column i+1 (x = interval·(i+1)), so x = 0 stays clear. The next
        // entry is read only as secondValue for the log; the last entry reads itself.
        // Float.parseFloat throws on a non-numeric entry.
        Point[] points = new Point[milliliter.size() + 1];
        for (int i = 0; i < milliliter.size(); i++) {
            float firstValue = Float.parseFloat(milliliter.get(i));// 第一个值
            float secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));// 第二个值
            ULog.i(TAG, "第一个值 firstValue= " + firstValue);
            ULog.i(TAG, "第一个值 secondValue= " + secondValue);
            float x1 = interval_left_right * i;
            // Maps the 35–45 range onto the plot height. Example: 40 lands at 0.5·plotHeight.
            // Values outside the range fall above or below the plot.
            float y1 = plotHeight - (firstValue - minValue) / (maxValue - minValue) * plotHeight;
            float x2 = interval_left_right * (i + 1);
            float y2 = plotHeight - (secondValue - minValue) / (maxValue - minValue) * plotHeight;
            ULog.i(TAG, "第一个值 y1轴= " + y1);
            ULog.i(TAG, "第二个值 y2轴= " + y2);
            // 画折线的圆点
            c.drawBitmap(bitmap_point, x2 - bitmap_point.getWidth() / 2, y1 - bitmapHeight / 2 + scaloHeight, null);
            // The value label starts left of the point by an estimated width, and its baseline
            // sits 9 dp above the point. A whole number prints with ".0", e.g. 37 as "37.0".
            float x = x2 - getTextWidth(firstValue + "", tb);
            float y = y1 - UtilsNumber.dip2px(mContext, 9) + scaloHeight;
            c.drawText(firstValue + "", x, y, paint_date);

            points[i] = new Point((int) x2, (int) (scaloHeight + y1));

            Point endp = points[i];
            if (i >= 1) {
                Point startp = points[i - 1];

                // 用三次贝塞尔曲线连接相邻两点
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
            // Only the first reading's label is drawn with fineLineColor; later ones use
            // orangeLineColor.
            paint_date.setColor(orangeLineColor);
            path.lineTo(x1, y1);
        }
        // Restores the colour so drawDate, which runs next, writes with fineLineColor. The text
        // size that drawDate then sets (tb − 2) stays on paint_date, so value labels on later
        // draws use it too.
        paint_date.setColor(fineLineColor);
    }

    private int mValueType;
    /**
     * The 100/0 defaults hold only until the first setMaxAndMin, which onDraw calls before any
     * point is placed.
     */
    private float maxValue = 100, minValue = 0;

    /**
     * 设置画布的最大值和最小值
     */
    private void setMaxAndMin() {
        // The range is fixed at 35–45 on every draw. The marks for 2 and 4 map below the plot:
        // (2−35)/10 gives y = 4.3·plotHeight.
        maxValue = 45;
        minValue = 35;
        int y1 = 2;
        float min = plotHeight - (y1 - minValue) / (maxValue - minValue) * plotHeight;
        float y2 = 4;
        float max = plotHeight - (y2 - minValue) / (maxValue - minValue) * plotHeight;
        line.setUnitType(milliliter, unitYHeight, min, max, y1, plotHeight, mValueType, minValue, scaloHeight);
        // Removing first detaches the unit view from this container before it is added again.
        // Adding a view that still has a parent throws IllegalStateException.
        mCharTiwenUnit_ll.removeAllViews();
        mCharTiwenUnit_ll.addView(line);
    }

    private boolean isMeasure = true;

    @Override
    protected void onDraw(Canvas c) {
        // Also guards the paints and bitmap, which init creates only together with a non-empty
        // list.
        if (milliliter == null || milliliter.size() == 0) {
            return;
        }
        bitmapHeight = bitmap_point.getHeight();
        // The plot spans from the bottom of the scaloHeight band down to the axis. It is
        // recomputed from the current height on each draw and must come before setMaxAndMin and
        // drawBrokenLine, which both read it.
        plotHeight = getHeight() - margin_bottom - scaloHeight;
        unitYHeight = getHeight() - margin_bottom;
        ULog.i(TAG, "画布的高度 = " + getHeight());
        ULog.i(TAG, "画布的宽度 = " + getWidth());
        ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);
        setMaxAndMin();
        //画底部x轴的线
        drawStraightLine(c);
        //画折线
        drawBrokenLine(c);
        //画日期
        drawDate(c);
    }

    private int bheight = 0;

    private int canvasHeight;

    //根据view的高度 来划分纵坐标的区域位置
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change is recorded; later resizes leave canvasHeight and bheight
        // unchanged.
        if (isMeasure) {
            canvasHeight = getHeight();
            if (bheight == 0) {
                bheight = canvasHeight - marginBottom;
            }

            isMeasure = false;
        }
    }

    private int marginBottom = 40;

    private int fineLineColor = Color.WHITE;
    private int blueLineColor = Color.WHITE;
    private int orangeLineColor = Color.WHITE;
    private int quxian_blue = Color.WHITE;


    /**
     * 画x轴和虚线网格
     */
    public void drawStraightLine(Canvas c) {
        float lineHeight = getHeight() - margin_bottom;
        c.drawLine(0, lineHeight, getWidth(), lineHeight, paint_brokenline_big);// x轴线
        // 画x轴末端的箭头
        c.drawLine(getWidth(), lineHeight, getWidth() - 23, 7 + (getHeight() - margin_bottom), paint_brokenline_big);
        c.drawLine(getWidth(), lineHeight, getWidth() - 23, getHeight() - margin_bottom - 7, paint_brokenline_big);
        int count_line = 0;
        for (int i = 0; i < milliliter.size(); i++) {
            if (i != 0) {
                // count_line only takes values 0–3, so this test always holds. A vertical dashed
                // line is drawn at every column from 1 to size−1, from 1.5·tb down to the axis.
                if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
                    Path path = new Path();
                    path.moveTo(interval_left_right * i, tb * 1.5f);
                    path.lineTo(interval_left_right * i, lineHeight);
                    /*画点和点之间的距离*/
                    PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
                    paint_dottedline.setPathEffect(effects);
                    c.drawPath(path, paint_dottedline);
                }
                if (i != milliliter.size() - 1) {
                    // count_line is 0 or 2 at odd i, so the top dashed segments alternate. With 5
                    // readings they span columns 1–2 and 3–4, while 2–3 stays open.
                    if (count_line == 0 || count_line == 2) {
                        Path path = new Path();
                        path.moveTo(interval_left_right * i, tb * 1.5f);
                        path.lineTo(interval_left_right * (i + 1), tb * 1.5f);
                        /*画点和点之间的距离*/
                        PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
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

    private List<String[]> mListTime = new ArrayList<String[]>();

    // 画时间
    public void drawDate(Canvas c) {
        int size = mListTime.size();
        float textSize = tb - 2;
        paint_date.setTextSize(tb - 2);
        for (int i = 0; i < size; i++) {
            String[] strTime = mListTime.get(i);
            // Each entry needs at least two strings. The first, split on "-", needs three parts
            // and the second, split on ":", needs two, or an ArrayIndexOutOfBoundsException is
            // thrown.
            String[] oneTime = strTime[0].split("-");
            String[] twoTime = strTime[1].split(":");
            String strText = oneTime[1] + oneTime[2];
            // 画日期
            c.drawText(oneTime[1] + "." + oneTime[2], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);
            // 画时间
            c.drawText(twoTime[0] + ":" + twoTime[1], interval_left_right * (i + 1) - getTextWidth(strText, textSize), getHeight(), paint_date);
        }
    }

    private Context mContext;

    /*
     * 根据要画的内容计算基准值
     */
    public int getTextWidth(String strText, float textSize) {
        // Estimates width instead of measuring glyphs: length × size / 3.5, truncated. Example:
        // "36.5" at size 108 gives 4 × 108 / 3.5 = 123.4, so 123.
        return (int) (strText.length() * textSize / 3.5);
    }
}
