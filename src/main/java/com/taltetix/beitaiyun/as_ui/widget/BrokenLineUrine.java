/*
 * Draws a line chart of numeric strings. init stores the values and time pairs, builds the paints,
 * and sets the view's width from the value count and the available canvasWidth. onDraw then
 * derives the plot height from the laid-out height. Next, setMaxAndMin picks the value range and
 * puts a configured UnitUrine view into the supplied LinearLayout. Last come the dashed grid, the
 * smoothed curve with markers and value labels, and the date and time row. init must succeed
 * before the first draw, because onDraw reads the paints, spacing and marker bitmap that init
 * creates.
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

public class BrokenLineUrine extends View {
    private static final String TAG = "BrokenLineUrine";
    /**
     * Values are parsed with Float.parseFloat only at draw time, so a non-numeric entry throws
     * NumberFormatException from inside onDraw.
     */
    private List<String> milliliter;//数据源
    private Context mContext;
    private int canvasHeight;
    private int bheight=0;
    private boolean isMeasure=true;
    private float maxValue = 100;//最大值
    private float minValue = 0;//最小值
    private float unitYHeight;

    /**
     * Column step of 4.5 × tb. Point i is drawn at x = (i + 1) × step, while vertical grid line i
     * sits at x = i × step.
     */
    private float interval_left_right;
    private Paint paint_date;
    private Paint paint_dottedline;
    private Paint paint_brokenline_big;
    private Paint paint_brokenLine;
    private Paint mScalePaint;
    private float tb;
    private int marginBottom=40;
    /**
     * Each entry needs two strings: a '-'-separated date part and a ':'-separated time part.
     * drawDate reads both.
     */
    private List<String[]> mListTime=new ArrayList<>();
    private int fineLineColor=Color.WHITE;
    private int blueLineColor=Color.WHITE;
    private int orangeLineColor=Color.WHITE;
    /**
     * 曲线的颜色
     */
    private int quxian_blue=Color.WHITE;

    /**
     * Height of the value band, recomputed on every draw. Points are shifted down by scaloHeight,
     * so the band runs from scaloHeight to scaloHeight + plotHeight.
     */
    private float plotHeight;
    private float bitmapHeight;
    private float paintTextWidth;
    private float paintScaleWidth;
    private float paintXWidth;
    private float margin_bottom;
    /**
     * Top offset (dp_60) added to every point and label y; it is also handed to the unit view.
     */
    private float scaloHeight;
    private float textSize;
    private Path path;
    private int canWeightNum;

    private float haveNumX;
    private float canvasWidth;
    private int mValueType;
    private LinearLayout mCharTiwenUnit_ll;
    private UnitUrine line;
    private DisplayMetrics dm;

    public BrokenLineUrine(Context context) {
        super(context);
        mContext=context;
        line = new UnitUrine(mContext);
        dm = new DisplayMetrics();
    }

    /**
     x轴上的数据
     * @param milliliter  数据
     */
    public void init(List<String> milliliter,List<String[]> listsTime,int weekOrMonth,LinearLayout charTiwenUnit_ll,int valueType,float canvasWidth){
        // A null or empty list leaves every field as it was. If no earlier call succeeded, onDraw
        // returns early as well.
        if (milliliter==null||milliliter.size()==0) return;
        mValueType=valueType;
        this.canvasWidth=canvasWidth;
        mCharTiwenUnit_ll=charTiwenUnit_ll;
        this.milliliter=milliliter;

        mListTime=listsTime;
        paintTextWidth=getResources().getDimension(R.dimen.dp_6);
        paintScaleWidth=getResources().getDimension(R.dimen.dp_4);
        paintXWidth=getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        // If dp_36 resolves to 36px, the step is 162px and margin_bottom is 10 × 36 × 0.2 = 72px.
        interval_left_right=4.5f*tb;
        margin_bottom=10*tb*0.2f;

        paint_date=new Paint();
        paint_date.setTextSize(tb);
        paint_date.setColor(fineLineColor);
        paint_date.setStrokeWidth(paintTextWidth);
        paint_date.setAntiAlias(true);

        paint_brokenLine = new Paint();
        paint_brokenLine.setStrokeWidth(tb*0.1f);
        paint_brokenLine.setColor(blueLineColor);
        paint_brokenLine.setAntiAlias(true);
        //虚线画笔
        paint_dottedline = new Paint();
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(fineLineColor);
        //绘制标线
        paint_brokenline_big=new Paint();
        paint_brokenline_big.setColor(fineLineColor);
        paint_brokenline_big.setAntiAlias(true);
        paint_brokenline_big.setStrokeWidth(paintXWidth);

        mScalePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setColor(quxian_blue);
        mScalePaint.setStrokeWidth(paintScaleWidth);
        mScalePaint.setStyle(Paint.Style.STROKE);
        path = new Path();
        bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.char_yuandian);
        paint_dottedline.setStrokeWidth(1);
        scaloHeight=getResources().getDimension(R.dimen.dp_60);

        // Span covered by the gaps between n points: for 5 values at 162px that is 4 × 162 =
        // 648px.
        float canWeight= Math.abs((milliliter.size()-1) *interval_left_right);
        ULog.i(TAG, "数量 milliliter.size() = " + (milliliter.size()-1));
        ULog.i(TAG, "数量 canWeight = " + canWeight);
        ULog.i(TAG, "数量 canvasWidth = " + canvasWidth);
        ULog.i(TAG, "数量 interval_left_right = " + interval_left_right);


        // Reset on each call so a second init does not reuse an earlier spare-slot count.
        canWeightNum=0;
        // Counts the whole spare slots left in canvasWidth after two slots are reserved. With
        // 1500px: (1500 − 324 − 648) / 162 = 3.26, truncated to 3.
        if ((canvasWidth-interval_left_right*2)>canWeight&&(canWeight<(canvasWidth-interval_left_right*2))){
            canWeightNum= (int) ((canvasWidth-interval_left_right*2-canWeight)/interval_left_right);
        }

        ULog.i(TAG, "数量 canWeightNum=" + canWeightNum);
        if (canWeightNum==0){
            // Without spare room the width is n slots; otherwise it adds the spare slots plus half
            // a slot so the chart fills canvasWidth.
            setLayoutParams(new ViewGroup.LayoutParams((int) (this.milliliter.size()*interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
        }else {
            // For 5 values, 3 spare slots and a 162px step: 8 × 162 + 81 = 1377px wide.
            setLayoutParams(new ViewGroup.LayoutParams((int) ((this.milliliter.size()+canWeightNum)*interval_left_right+interval_left_right/2), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Marker drawn centred on each point. onDraw reads its height, so it must already be decoded
     * by init.
     */
    private Bitmap bitmap_point;
    /**
     * Types 1 and 2 both use a fixed 0..10 scale. The values 2 and 4 become y positions for the
     * unit view: 2 gives 0.2, so y = 0.8 × plotHeight. Other types keep the previous range and
     * leave line unconfigured.
     */
    private void setMaxAndMin() {

        float minCount=0;
        int max2;
        int max1;
        switch (mValueType) {
            case 1://PH值
                maxValue=10;//最大值
                minValue = 0;//最小值
                max1=2;
                max2= 4;
                minCount = (max1-minValue)/(maxValue-minValue);
                float minCountMax2=(max2-minValue)/(maxValue-minValue);
                line.setUnitType(milliliter,unitYHeight,plotHeight -minCount*plotHeight,plotHeight -minCountMax2*plotHeight, max1,plotHeight, mValueType,minValue,scaloHeight);
                break;
            case 2://比重
                maxValue=10;//最大值
                minValue = 0;//最小值
                max1=2;
                max2= 4;
                minCount = (max1-minValue)/(maxValue-minValue);
                minCountMax2=(max2-minValue)/(maxValue-minValue);
                line.setUnitType(milliliter,unitYHeight,plotHeight -minCount*plotHeight,plotHeight -minCountMax2*plotHeight, max1,plotHeight, mValueType,minValue,scaloHeight);
                break;
        }
        // Runs on every onDraw, so the container always ends up holding just this one unit view.
        mCharTiwenUnit_ll.removeAllViews();
        mCharTiwenUnit_ll.addView(line);

    }

    @Override
    protected void onDraw(Canvas c) {
        // Guards draws that happen before any successful init, while the paints and bitmap are
        // still unset.
        if (milliliter==null||milliliter.size()==0) return;

        bitmapHeight=bitmap_point.getHeight();
        // With an 800px view, 72px margin_bottom and 60px scaloHeight: 800 − 72 − 60 = 668px.
        plotHeight=getHeight()-margin_bottom-scaloHeight;

        // Same y as the baseline drawn in drawStraightLine; it is passed to the unit view as its
        // bottom.
        unitYHeight=getHeight()-margin_bottom;
        ULog.i(TAG, "画布的高度 = " + getHeight());
        ULog.i(TAG, "画布的宽度 = " + getWidth());
        ULog.i(TAG, "画布向下移动的高度 margin_bottom= " + margin_bottom);

        // Must come before the drawing calls, because it sets the minValue and maxValue that
        // drawBrokenLine maps values with.
        setMaxAndMin();
        //虚线标准线
        drawStraightLine(c);
        //折线
        drawBrokenLine(c);
        //日期
        drawDate(c);
    }

    public void drawBrokenLine(Canvas c){
        // Each point is kept so the next iteration can join it to its predecessor.
        Point[] points = new Point[milliliter.size()+1];
        int startX=0;
        //绘制折线
        for(int i=0;i<milliliter.size();i++){

            //第一个数值
            float numberOne =   Float.parseFloat(milliliter.get(i));
            // The index is clamped so the last value pairs with itself instead of reading past the
            // end.
            float numberTwo =   Float.parseFloat(milliliter.get(Math.min(i+1, milliliter.size()-1)));
            ULog.i(TAG, "第一个值 firstValue= " + numberOne);
            ULog.i(TAG, "第一个值 secondValue= " + numberTwo);

            //第一个点的X轴坐标=每一个平均的纵向宽度乘count
            float one_longitudinalAxis  = interval_left_right*(i)+startX;
            //第一个点的Y轴坐标=画布的高度-（当前点值-最小值）/（最大值-最小值）*画布的高度
            float one_horizontalAxis  = plotHeight -(numberOne -minValue)/(maxValue-minValue)*plotHeight;
            //第二次的
            float two_longitudinalAxis  = interval_left_right*(i + 1)+startX;
            // Example: plotHeight 668, range 0..10, value 5 gives 668 − 0.5 × 668 = 334. Values
            // outside the range are not clamped and land outside the band.
            float two_horizontalAxis  = plotHeight -(numberTwo -minValue)/(maxValue-minValue)*plotHeight;

            ULog.i(TAG,"第一个值 y1轴= "+ one_horizontalAxis);
            ULog.i(TAG,"第二个值 y2轴= "+ two_horizontalAxis);

            //画点
            c.drawBitmap(bitmap_point, two_longitudinalAxis - bitmap_point.getWidth()/2, one_horizontalAxis-bitmapHeight/2f+scaloHeight, null);
            //画字
            float textWidthSearch = two_longitudinalAxis - getTextWidth(String.valueOf(numberOne), tb);
            // The label is shifted left of the marker x by the estimated text width, with its
            // baseline 9dp above the point.
            float one_Y=one_horizontalAxis- UtilsNumber.dip2px(mContext,9)+scaloHeight;
            c.drawText(numberOne+"", textWidthSearch, one_Y, paint_date);

            // The stored position matches where the marker bitmap is centred: column i + 1, y
            // shifted down by scaloHeight.
            points[i] = new Point((int)two_longitudinalAxis,(int)(scaloHeight+one_horizontalAxis));


            Point startp = null;
            Point endp = points[i];
            // From the second value on, the previous point is joined by a cubic Bézier. Both
            // control points sit at the midpoint x, each at one endpoint's y, so the curve is flat
            // at every point. From (162,400) to (324,300), the controls are (243,400) and
            // (243,300).
            if(i>= 1){
                startp = points[i - 1];
                int wt = (startp.x + endp.x) / 2;
                Point p3 = new Point();
                Point p4 = new Point();
                p3.y = startp.y;
                p3.x = wt;
                p4.y = endp.y;
                p4.x = wt;
                Path path = new Path();
                path.moveTo(startp.x, startp.y);
                //3次贝塞尔绘制
                path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
                c.drawPath(path, mScalePaint);
            }

            paint_date.setColor(orangeLineColor);
            path.lineTo(one_longitudinalAxis, one_horizontalAxis);
        }
        paint_date.setColor(fineLineColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change is recorded; later resizes leave canvasHeight and bheight
        // untouched, and a non-zero bheight is never overwritten.
        if (isMeasure) {
            canvasHeight = getHeight();
            if (bheight==0)
                bheight = canvasHeight - this.marginBottom;
            isMeasure = false;
        }
    }

    /**
     * 绘制底线、箭头和虚线网格
     * @param c
     */
    public void drawStraightLine(Canvas c) {
        // Baseline y: for an 800px view with a 72px margin it is 728.
        float lineHeight=getHeight()-margin_bottom;

        //绘制底线
        c.drawLine(0, lineHeight,getWidth() , lineHeight,paint_brokenline_big);
        //绘制坐标系
        c.drawLine(getWidth(), lineHeight,getWidth()-23 , 7+(getHeight() - margin_bottom),paint_brokenline_big);
        // Together with the stroke above, this forms an arrowhead: two 23px strokes from the
        // baseline's right end, ending 7px below and 7px above it.
        c.drawLine(getWidth(),lineHeight, getWidth() - 23, getHeight() - margin_bottom-7, paint_brokenline_big);
        int count_line=0;
        // Column 0 gets no grid. count_line starts at 0 for i = 1 and cycles through 0..3.
        for(int i=0;i<milliliter.size();i++)
        {
            if (i==0){
            }else {
                // All four counts qualify, so every column from 1 on gets a vertical dashed line
                // from 1.5 × tb down to the baseline.
                if (count_line==0||count_line==1||count_line==3||count_line==2) {//0 1 2 3
                    Path path = new Path();
                    path.moveTo(interval_left_right * i, tb*1.5f);
                    path.lineTo(interval_left_right * i, lineHeight);

                    // Dashes and gaps are each 0.3 × tb with a 0.1 × tb phase; at tb = 36 that is
                    // 10.8px on and 10.8px off.
                    PathEffect effects = new DashPathEffect(new float[]{tb*0.3f, tb*0.3f, tb*0.3f, tb*0.3f}, tb*0.1f);
                    paint_dottedline.setPathEffect(effects);
                    c.drawPath(path, paint_dottedline);
                }

                if (i!=milliliter.size()-1){
                    //画横向虚线
                    if (count_line==0||count_line==2){//0 2
                        Path path = new Path();
                        path.moveTo(interval_left_right * (i), tb*1.5f);
                        path.lineTo(interval_left_right * (i+1), tb*1.5f);
                        //虚线横向
                        PathEffect effects = new DashPathEffect(new float[]{tb*0.3f, tb*0.3f, tb*0.3f, tb*0.3f}, tb*0.1f);
                        paint_dottedline.setPathEffect(effects);
                        c.drawPath(path, paint_dottedline);
                    }
                }
                count_line++;
                if (count_line>=4){
                    count_line=0;
                }

            }

        }

    }


    /**
     * 绘制时间
     * @param c
     */
    public void drawDate(Canvas c) {
        // The loop follows mListTime, not the value list. Label i shares column (i + 1) × step
        // with point i.
        int size = mListTime.size();
        float numberTextSize = tb - 2;
        // paint_date stays at tb − 2 afterwards, so value labels drawn with it on the next onDraw
        // use this size.
        paint_date.setTextSize(tb-2);
        for(int i=0;i<size;i++){

            String[] strTime = mListTime.get(i);
                // The date part needs at least three '-' pieces and the time part at least two ':'
                // pieces; fewer throws ArrayIndexOutOfBoundsException. The second and third date
                // pieces are joined with '.'.
                String[] oneTime = strTime[0].split("-");
                String[] twoTime = strTime[1].split(":");
                String strText=oneTime[1]+oneTime[2];
                // The date baseline sits dp_36 above the bottom edge, and the time line's baseline
                // is the bottom edge itself.
                c.drawText(oneTime[1]+"."+oneTime[2],interval_left_right*(i+1)-getTextWidth(strText,numberTextSize),getHeight()-getResources().getDimension(R.dimen.dp_36),paint_date);
                c.drawText(twoTime[0]+":"+twoTime[1], interval_left_right * (i + 1)-getTextWidth(strText, numberTextSize), getHeight(), paint_date);


        }
    }



    /**
     * The estimate is characters × size / 3.5, truncated: "1.5" at 36px gives 3 × 36 / 3.5 =
     * 30.86, which becomes 30.
     */
    public int getTextWidth(String strText,float textSize) {
        return (int) (strText.length()*textSize/3.5);
    }
}
