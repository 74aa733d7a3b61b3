/*
 * Draws a trend chart of body-composition readings. init stores the string values and the
 * date/time pairs, builds the paints, and sets the view's width from the number of points. onDraw
 * then recomputes the plot heights, refills the unit column through UnitFat, and draws the axis,
 * the dashed grid, a smoothed curve with value labels, and the dates. Values are parsed from
 * strings only at draw time and mapped linearly between the minValue and maxValue chosen by the
 * value type. Point i and date i both sit at x = interval_left_right * (i + 1), so the two lists
 * are read index by index.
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
 * Function:  控制画图表的View和Y轴的数值控制器
 */
public class BrokenLineFat extends View {
    private static final String TAG = "BrokenLineFat";
    private Paint paint_brokenLine, paint_dottedline, paint_date, paint_brokenline_big, mScalePaint;
    private Bitmap bitmap_point;
    private float bitmapHeight;//圆点的高度
    private int bheight = 0;// 获取自定义View的
    /**
     * Lets onSizeChanged capture canvasHeight and bheight only on the first size change.
     */
    private boolean isMeasure = true;
    private float maxValue = 100, minValue = 0;//最大值和最小值
    private int marginBottom = 40;// 画布向下
    private float paintTextWidth, paintScaleWidth, paintXWidth;// 画笔
    private LinearLayout mCharTiwenUnit_ll;
    private List<String> milliliter;//数据集合
    private List<String[]> mListTime = new ArrayList<>();//时间
    /**
     * Set in onDraw. plotHeight is the band that values map into, unitYHeight is the y of the x
     * axis, and scaloHeight shifts band-relative points down into view coordinates.
     */
    private float scaloHeight, plotHeight, unitYHeight;
    /**
     * The unit column view, created once and re-added to the caller's layout on each draw.
     */
    private UnitFat line;
    private float interval_left_right;//点和点之间的距离
    private float tb;
    private Context mContext;
    private Path path;
    private int canvasHeight;
    private float margin_bottom;
    private DisplayMetrics dm;
    private int fineLineColor = Color.WHITE;//日期的颜色
    private int blueLineColor = Color.WHITE;//蓝色的线
    private int orangeLineColor = Color.WHITE;//橙色的线
    private int quxian_blue = Color.WHITE;//曲线背景色
    private int mValueType;//1是脂肪率，2是肌肉量，3是水份量，4是骨骼肌
    private float canvasWidth;
    private int canWeightNum;//要多画的天数

    public BrokenLineFat(Context context) {
        super(context);
        mContext = context;
        line = new UnitFat(mContext);
        dm = new DisplayMetrics();
    }

    /**
     * 初始化的数据
     */
    public void init(List<String> milliliter, List<String[]> listsTime, int weekOrMonth,
                     LinearLayout charTiwenUnit_ll, int valueType, float canvasWidth) {
        // Returning here leaves the paints, the bitmap and milliliter unset, so onDraw's own null
        // and empty check is what stops drawing until a successful init.
        if (milliliter == null || milliliter.size() == 0 ) {
            return;
        }
        this.mValueType = valueType;
        this.canvasWidth = canvasWidth;
        this.mCharTiwenUnit_ll = charTiwenUnit_ll;
        this.milliliter = milliliter;
        mListTime = listsTime;

        paintTextWidth = getResources().getDimension(R.dimen.dp_6);
        paintScaleWidth = getResources().getDimension(R.dimen.dp_4);
        paintXWidth = getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        // Spacing is 4.5 text heights and the bottom margin is 2 text heights; with tb 72px that
        // gives 324px between points and 144px of margin.
        interval_left_right = tb * 4.5f;//点和点之间的距离
        margin_bottom = tb * 10 * 0.2f;//Y轴下面留白的距离

        paint_date = new Paint();
        // paint_date is shared by the value labels and the dates; drawDate sets its text size to
        // tb - 2 on every draw and does not restore it.
        paint_date.setTextSize(tb);
        paint_date.setColor(fineLineColor);
        paint_date.setStrokeWidth(paintTextWidth);
        paint_date.setAntiAlias(true);

        //画笔：画线
        paint_brokenLine = new Paint();
        paint_brokenLine.setStrokeWidth(tb * 0.1f);
        paint_brokenLine.setColor(blueLineColor);
        paint_brokenLine.setAntiAlias(true);
        //画笔：
        paint_dottedline = new Paint();
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(fineLineColor);
        //画笔：
        paint_brokenline_big = new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);
        paint_brokenline_big.setStrokeWidth(paintXWidth);//线的粗细
        //画笔：画线
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setColor(quxian_blue);
        mScalePaint.setStrokeWidth(paintScaleWidth);
        mScalePaint.setStyle(Paint.Style.STROKE);


        //画笔：
        path = new Path();

        //圆点
        bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.char_yuandian);
        paint_dottedline.setStrokeWidth(1);

        scaloHeight = getResources().getDimension(R.dimen.dp_60);//刻度和下面文本之间的高度
        //数量代表X轴能放下的数值个数，点和点的距离为 interval_left_right
        float canWeight = Math.abs((milliliter.size() - 1) * interval_left_right);
        ULog.i(TAG, "数量 milliliter.size() = " + (milliliter.size() - 1));
        ULog.i(TAG, "数量 canWeight = " + canWeight);
        ULog.i(TAG, "数量 canvasWidth = " + canvasWidth);
        ULog.i(TAG, "数量 interval_left_right = " + interval_left_right);
        canWeightNum = 0;
        // canWeightNum counts the extra empty columns needed to fill canvasWidth, less two columns
        // of slack. For example, canvasWidth 2000, canWeight 648 and interval 324 give (2000 - 648
        // - 648) / 324 = 2.17, truncated to 2.
        if (canvasWidth - interval_left_right * 2 > canWeight) {
            if (canWeight < canvasWidth - interval_left_right * 2) {
                canWeightNum = (int) ((canvasWidth - interval_left_right * 2 - canWeight) / interval_left_right);
            }
        }
        ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);
        if (canWeightNum == 0) {
            // Without padding columns the width is one interval per value, e.g. 10 values at 324px
            // give 3240px, and the last point at x = size * interval lands on the right edge.
            setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // With padding, the empty columns plus half an interval are added so the chart reaches
            // canvasWidth; e.g. 3 values with 2 extra columns at 324px give 5 * 324 + 162 =
            // 1782px.
            setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size() + canWeightNum) * interval_left_right + interval_left_right / 2), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    //单位适配
    private void setMaxAndMin() {
        // This maps a value v to y = plotHeight - (v - min) / (max - min) * plotHeight. For
        // example, type 1 with plotHeight 600 puts 10 at y 500 and 20 at y 400. Any other type
        // keeps the previous max/min (100/0 at start) and leaves line unchanged.
        switch (mValueType) {
            case 1:
                //脂肪率
                maxValue = 60;
                minValue = 0;
                int yValue1 = 10;
                float yAxis1 = plotHeight - ((yValue1 - minValue) / (maxValue - minValue) * plotHeight);
                int yValue2 = 20;
                float yAxis2 = plotHeight - ((yValue2 - minValue) / (maxValue - minValue) * plotHeight);

                // Hands the unit view the data, both heights, both reference y positions, the
                // lower reference value, the type, the floor and the label gap.
                line.setUnitType(milliliter, unitYHeight, yAxis1, yAxis2, yValue1, plotHeight, mValueType, minValue, scaloHeight);
                break;
            case 2:
                //肌肉量
                maxValue = 8;
                minValue = 0;
                int yValue12 = 2;
                // The range here is 0 to 8, so 2 and 4 fall at a quarter and a half of the band;
                // with plotHeight 600 they are y 450 and 300.
                float yAxis12 = plotHeight - ((yValue12 - minValue) / (maxValue - minValue) * plotHeight);
                int yValue22 = 4;
                float yAxis22 = plotHeight - ((yValue22 - minValue) / (maxValue - minValue) * plotHeight);

                line.setUnitType(milliliter, unitYHeight, yAxis12, yAxis22, yValue12, plotHeight, mValueType, minValue, scaloHeight);
                break;
            case 3:
                //水份量
                maxValue = 80;
                // This is the only type with a nonzero floor, so a reading of 55 lands mid-band
                // and readings under 30 are placed below the band.
                minValue =  30;
                int yValue13 = 10;
                float yAxis13 = plotHeight - ((yValue13 - minValue) / (maxValue - minValue) * plotHeight);
                int yValue23 = 20;
                float yAxis23 = plotHeight - ((yValue23 - minValue) / (maxValue - minValue) * plotHeight);

                line.setUnitType(milliliter, unitYHeight, yAxis13, yAxis23, yValue13, plotHeight, mValueType, minValue, scaloHeight);
                break;
            case 4:
                //骨骼肌
                maxValue = 50;
                minValue = 0;
                int yValue14 = 10;
                float yAxis14 = plotHeight - ((yValue14 - minValue) / (maxValue - minValue) * plotHeight);
                int yValue24 = 20;
                float yAxis24 = plotHeight - ((yValue24 - minValue) / (maxValue - minValue) * plotHeight);
                line.setUnitType(milliliter, unitYHeight, yAxis14, yAxis24, yValue14, plotHeight, mValueType, minValue, scaloHeight);
                break;
        }
        // The container is emptied before line is added again, because adding a view that still
        // has a parent throws IllegalStateException.
        mCharTiwenUnit_ll.removeAllViews();
        mCharTiwenUnit_ll.addView(line);//单位
    }

    /**
     * 画折线
     */
    @Override
    protected void onDraw(Canvas c) {

        if (milliliter == null || milliliter.size() == 0) {
            return;
        }
        // The heights are recomputed from the current size on every draw, and setMaxAndMin must
        // run after this because it reads plotHeight and unitYHeight.
        bitmapHeight = bitmap_point.getHeight();//圆点的高度
        // E.g. height 1000, margin 144 and scaloHeight 120 leave a 736px value band with the x
        // axis at y 856.
        plotHeight = getHeight() - margin_bottom - scaloHeight;//画布的实际高度
        unitYHeight = getHeight() - margin_bottom;//刻度的高度

        ULog.i(TAG, "画布的高度 = " + getHeight());
        ULog.i(TAG, "画布的宽度 = " + getWidth());
        ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);

        setMaxAndMin();//单位
        drawStraightLine(c);//画直线
        drawBrokenLine(c);//画折线
        drawDate(c);//日期

    }

    //画折线
    public void drawBrokenLine(Canvas c) {
        // Every value gets a point; the next value is read only for the logged stopY1, the last
        // value reading itself.
        Point[] pts = new Point[milliliter.size() + 1];
        for (int i = 0; i < milliliter.size(); i++) {
            float firstValue, secondValue;
            firstValue = Float.parseFloat(milliliter.get(i));
            secondValue = Float.parseFloat(milliliter.get(Math.min(i + 1, milliliter.size() - 1)));

            ULog.i(TAG, "第一个值 firstValue= " + firstValue);
            ULog.i(TAG, "第一个值 secondValue= " + secondValue);

            float startX1 = interval_left_right * (i);
            float startY1 = plotHeight - ((firstValue - minValue) / (maxValue - minValue) * plotHeight);//画布实际高度减去目前数据换算出的y轴坐标

            // Value i is drawn one interval to the right of its index, so the first point is at x
            // = interval, not at 0.
            float stopX1 = interval_left_right * (i + 1);
            float stopY1 = plotHeight - ((secondValue - minValue) / (maxValue - minValue) * plotHeight);
            ULog.i(TAG, "第一个值 y1轴= " + startY1);
            ULog.i(TAG, "第二个值 y2轴= " + stopY1);

            // Centres the marker on (stopX1, startY1 + scaloHeight).
            c.drawBitmap(bitmap_point, stopX1 - bitmap_point.getWidth() / 2, startY1 - bitmapHeight / 2 + scaloHeight, null);//圆点

            //标记点
            float pointPositionX = stopX1 - getTextWidth("" + firstValue, tb);
            float pointPositionY = startY1 - UtilsNumber.dip2px(mContext, 9) + scaloHeight;
            c.drawText("" + firstValue, pointPositionX, pointPositionY, paint_date);//数值

            //从左向右画曲线
            pts[i] = new Point((int) (stopX1), (int) (scaloHeight + startY1));
            Point endp = pts[i];
            if (i >= 1 && (i - 1) >= 0) {
                Point startp = pts[i - 1];
                // Both control points sit at the midway x, each level with its own end, so the
                // curve leaves and enters every point horizontally. E.g. points (324,500) and
                // (648,400) use controls (486,500) and (486,400).
                int wt = (startp.x + endp.x) / 2;
                Point p3 = new Point();
                Point p4 = new Point();
                p3.y = startp.y;
                p3.x = wt;
                p4.y = endp.y;
                p4.x = wt;

                Path path1 = new Path();
                path1.moveTo(startp.x, startp.y);
                path1.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);//画曲线
                c.drawPath(path1, mScalePaint);
            }

            // As initialised, orangeLineColor and fineLineColor are both white, so these colour
            // swaps change nothing visible unless those fields differ.
            paint_date.setColor(orangeLineColor);
            path.lineTo(startX1, startY1);
        }

        paint_date.setColor(fineLineColor);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // canvasHeight and bheight keep the first measured height, and later resizes leave them
        // unchanged; onDraw reads getHeight directly instead.
        if (isMeasure) {
            canvasHeight = getHeight();
            if (bheight == 0)
                bheight = canvasHeight - marginBottom;
            isMeasure = false;
        }
    }

    /**
     * 画格式表格,
     */
    public void drawStraightLine(Canvas c) {
        //直线
        float height = getHeight() - margin_bottom;
        // The axis spans the full width at the same y as unitYHeight.
        c.drawLine(0, height, getWidth(), height, paint_brokenline_big);//x轴
        // Two 23px strokes, ending 7px below and 7px above the axis, meet it at the right edge to
        // form an arrowhead.
        c.drawLine(getWidth(), height, getWidth() - 23, 7 + (getHeight() - margin_bottom), paint_brokenline_big);//变向三角形的角度
        c.drawLine(getWidth(), height, getWidth() - 23, getHeight() - margin_bottom - 7, paint_brokenline_big);//变向三角形的角度

        // count_line cycles 0 to 3 from column 1 on. Every column gets a vertical dashed line, and
        // a top dashed segment to the next column is added only when the counter is 0 or 2, that
        // is, every other column.
        int count_line = 0;
        //虚线
        for (int i = 0; i < milliliter.size(); i++) {
            // Skipping index 0 leaves no vertical line at x = 0 and starts the counter at column
            // 1.
            if (i == 0)
                continue;
            if (count_line == 0 || count_line == 1 || count_line == 3 || count_line == 2) {
                Path path = new Path();
                // Vertical dashes run from tb * 1.5 below the top down to the x axis.
                path.moveTo(interval_left_right * (i), tb * 1.5f);//起点坐标
                path.lineTo(interval_left_right * (i), height);//结束坐标
                // Dashes and gaps are 0.3 tb each with a phase of 0.1 tb; with tb 72 that is about
                // 21.6px on and 21.6px off.
                PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
                paint_dottedline.setPathEffect(effects);
                c.drawPath(path, paint_dottedline);

            }

            // The last column has no neighbour to the right, so no top segment leaves it.
            if (i != milliliter.size() - 1) {
                if (count_line == 0) {
                    Path path = new Path();
                    path.moveTo(interval_left_right * (i), tb * 1.5f);//起点坐标
                    path.lineTo(interval_left_right * (i + 1), tb * 1.5f);//结束坐标
                    PathEffect effects = new DashPathEffect(new float[]{tb * 0.3f, tb * 0.3f, tb * 0.3f, tb * 0.3f}, tb * 0.1f);
                    paint_dottedline.setPathEffect(effects);
                    c.drawPath(path, paint_dottedline);

                }
                if (count_line == 2) {
                    Path path = new Path();
                    path.moveTo(interval_left_right * (i), tb * 1.5f);//起点坐标
                    path.lineTo(interval_left_right * (i + 1), tb * 1.5f);//结束坐标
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



    /**
     * 画日期
     *
     * @param c
     */
    public void drawDate(Canvas c) {
        // Each entry needs at least three '-'-separated parts in [0] and at least two
        // ':'-separated parts in [1]; fewer parts throw ArrayIndexOutOfBoundsException.
        int size = mListTime.size();
        float textSize = tb - 2;
        paint_date.setTextSize(tb - 2);
        for (int i = 0; i < size; i++) {
            String[] strTime = mListTime.get(i);
            String[] oneTime = strTime[0].split("-");
            String[] twoTime = strTime[1].split(":");

            // strText, the second and third date parts joined, is used only to estimate the width,
            // so the date and the time get the same left shift.
            String strText = "" + oneTime[1] + oneTime[2];

            // The date row sits dp_36 above the bottom and the time row has its baseline on the
            // bottom edge, both at interval * (i + 1) so they line up with point i.
            c.drawText("" + oneTime[1] + "." + oneTime[2], interval_left_right * (i + 1) - getTextWidth(strText, textSize),
                    getHeight() - getResources().getDimension(R.dimen.dp_36), paint_date);//日期
            c.drawText("" + twoTime[0] + ":" + twoTime[1], interval_left_right * (i + 1) - getTextWidth(strText, textSize),
                    getHeight(), paint_date);
        }
    }

    /**
     * Function:  按字符数估算文本的偏移宽度：字符数 * textSize / 3.5
     */
    public int getTextWidth(String strText, float textSize) {
        // E.g. 4 characters at text size 70 give (int)(280 / 3.5) = 80; the estimate ignores the
        // actual glyph widths.
        return (int) (strText.length() * textSize / 3.5);
    }


}
