/*
 * A view that draws a vertical axis at its right edge and a column of integer labels beside it.
 * The label count depends on which of eight valueType codes the caller passes. setUnitType has to
 * be called before the view is drawn: it stores pixel geometry, creates both paints and fixes the
 * label count. onDraw draws the axis and an arrow stroke. When the list is non-empty, it walks
 * upward from unitMin, adding firstValue per label and moving up by firstY - secondY pixels.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taltetix.beitaiyun.R;
import com.belvavex.btlibrary.log.ULog;

import java.util.List;

public class UnitWeight extends View {

    private static final String TAG = "FatUnit";

    /**
     * Number of labels drawn; set only by setWhereNum from valueType.
     */
    private int whereNum;
    /**
     * Pixel spacing between labels; firstY 300 and secondY 260 give 40.
     */
    private float avgY;
    private float unitYHeight;
    private float scaloHeight;
    private float plotHeight;
    private Paint paint_date;
    private Paint paint_unitLine;
    private float paintTextWidth;
    private float tb;
    private float paintXWidth;
    private int valueType;//标记体重测量方式
    private float firstY;
    private float secondY;
    /**
     * Value step between consecutive labels.
     */
    private int firstValue;
    private float textSize;
    /**
     * Lowest label value, truncated to int before drawing.
     */
    private float unitMin;
    /**
     * Only its size matters: when empty, only the axis lines are drawn.
     */
    private List<String> milliliter;

    public UnitWeight(Context context) { super(context); }

    public UnitWeight(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dimensions resolve to pixels here, and both paints are rebuilt on every call.
     */
    public void setUnitType(List<String> _milliliter,float _unitYHeight,float _firstY,float _secondY,int _firstValue,float _plotHeight,int _valueType,float unitMins, float _scaloHeight){
        milliliter = _milliliter;
        plotHeight = _plotHeight;
        unitYHeight = _unitYHeight;
        scaloHeight = _scaloHeight;
        valueType = _valueType;
        firstY = _firstY;
        secondY = _secondY;
        avgY = firstY-secondY;
        firstValue = _firstValue;
        unitMin = unitMins;
        paintTextWidth = getResources().getDimension(R.dimen.dp_6);
        paintXWidth = getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        // Text is two pixels smaller than the dp_36 dimension.
        textSize = tb -2;
        paint_date = new Paint();
        paint_date.setTextSize(textSize);
        paint_date.setColor(getResources().getColor(R.color.white));
        paint_date.setAntiAlias(true);
        paint_date.setStrokeWidth(paintTextWidth);

        paint_unitLine =  new Paint();
        paint_unitLine.setStrokeWidth(paintXWidth);
        paint_unitLine.setColor(getResources().getColor(R.color.white));
        paint_unitLine.setAntiAlias(true);
        // Must follow the valueType assignment, which it reads.
        setWhereNum();// 设置刻度数量
    }

    /**
     * 根据测量方式设置刻度数量
     */
    private void setWhereNum() {
        // Type 2 gives seven labels, types 3, 5 and 6 give five, and types 1, 4, 7 and 8 give six.
        // Other values keep the previous count, zero on a fresh view, so no labels appear.
        switch (valueType){
            case 1:
                whereNum = 6;
                break;
            case 2:
                whereNum = 7;
                break;
            case 3:
                whereNum = 5;
                break;
            case 4:
                whereNum = 6;
                break;
            case 5:
                whereNum = 5;
                break;
            case 6:
                whereNum = 5;
                break;
            case 7:
                whereNum = 6;
                break;
            case 8:
                whereNum = 6;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStraightLine(canvas);//画线
    }

    /**
     * 画刻度线和相应的值
     * @param c
     */
    public void drawStraightLine(Canvas c){
        // Axis runs from unitYHeight up to y 4, hugging the right edge.
        c.drawLine(getWidth()-1, unitYHeight, getWidth(), 4, paint_unitLine);
        // Diagonal from the axis top to (width-9, 23), drawn as an arrowhead stroke.
        c.drawLine(getWidth()-1, 4, getWidth()-9, 23, paint_unitLine);
        if(milliliter.size()>0) {
            //Y轴标记
            paint_date.setColor(getResources().getColor(R.color.white));
            paint_date.setColor(getResources().getColor(R.color.white));
            ULog.i(TAG,"总高度 plotHeight= "+ plotHeight);
            // Truncation: a unitMin of 40.9 starts the labels at 40.
            int unitValue = (int)(unitMin);
            ULog.i(TAG,"参与计算的Y轴最小值 unitValue= "+ unitValue);
            float firstValueY = firstY;
            ULog.i(TAG,"参与计算的Y轴值的高度 firstValueY= "+ firstValueY);
            float secondValueY = secondY;
            ULog.i(TAG,"参与计算的Y轴值的高度 secondValueY= "+ secondValueY);
            // The lowest label's baseline sits dp_12 below plotHeight + scaloHeight. Each later
            // label moves up by avgY.
            float textY = plotHeight + scaloHeight+getResources().getDimension(R.dimen.dp_12);
            for (int i=0;i<whereNum;i++){
                //画Y轴标注的刻度值
                c.drawText(""+unitValue, getTextXPos(""+unitValue), textY, paint_date);
                textY -= avgY;
                // Example: valueType 2, unitMin 40 and firstValue 10 draw seven labels, 40 through
                // 100, each avgY pixels higher than the previous one.
                unitValue +=firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+ unitValue);
            }
        }
    }

    /**
     * 根据数字位数计算画笔的开始X轴坐标
     * @param val
     * @return
     */
    private int getTextXPos(String val){
        // getWidth()/2 is integer division; each digit past the first moves the start left by half
        // the text size. Width 120, textSize 34 and "100" give 60 - 34 + 10 = 36.
        int tempX = (int) (getWidth()/2 - (val.length()-1)*textSize/2);
        return tempX + 10;
    }
}
