/*
 * Draws a near-vertical axis line with a single arrow stroke at its top along the view's right
 * edge, and a column of integer labels stacked upward from a base line. setUnitType stores the
 * geometry and step values, builds both paints, and picks the label count from valueType through
 * setWhereNum. onDraw then hands the canvas to drawStraightLine, which reads that shared state.
 * setUnitType must run before the first draw, because only it assigns the paints and the list that
 * onDraw reads.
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

public class UnitBloodPressure extends View {
    private Paint paint_unitLine;
    private Paint paint_date;
    private float paintTextWidth;
    private float paintXWidth;
    private List<String> milliliter;
    private int valueType;
    private int whereNum;
    private float unitYHeight;
    private float plotHeight;
    private float textSize;
    private float tb;
    private float firstY;
    private float secondY;
    private int firstValue;
    private float unitMin;
    /**
     * Pixel gap between neighbouring labels, set to firstY minus secondY. For example, 500 and 420
     * give 80 px per step, and a negative result moves successive labels downward.
     */
    private float avgY;
    private float scaloHeight;

    public UnitBloodPressure(Context context) {
        super(context);
    }

    public UnitBloodPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnitType(List<String> milliliter , float unitYHeight, float firstY, float secondY, int firstValue, float plotHeight, int valueType, float unitMin,float scaloHeight){
        this.milliliter=milliliter;
        this.plotHeight=plotHeight;
        this.unitYHeight=unitYHeight;
        this.scaloHeight=scaloHeight;
        this.valueType=valueType;
        this.firstY=firstY;
        this.secondY=secondY;
        this.avgY=firstY-secondY;
        this.firstValue=firstValue;
        this.unitMin=unitMin;
        paintTextWidth= getResources().getDimension(R.dimen.dp_6);
        paintXWidth= getResources().getDimension(R.dimen.dp_3);
        tb = getResources().getDimension(R.dimen.dp_36);
        textSize = tb - 2;
        paint_date =new Paint();
        paint_date.setTextSize(textSize);
        paint_date.setColor(getResources().getColor(R.color.white));
        paint_date.setAntiAlias(true);
        paint_date.setStrokeWidth(paintTextWidth);
        paint_unitLine =new Paint();
        paint_unitLine.setStrokeWidth(paintXWidth);
        paint_unitLine.setColor(getResources().getColor(R.color.white));
        paint_unitLine.setAntiAlias(true);
        setWhereNum();
    }
    private static final String TAG = "FatUnit";
    private void setWhereNum() {
        ULog.i(TAG," 单位类型 valueType="+valueType);
        // Types 1, 2 and 3 all give seven labels. Any other type leaves whereNum at its previous
        // value, which is zero on a view never given one of these types, so no labels are drawn.
        switch (valueType) {
            case 1:
                whereNum=6+1;
                break;
            case 2:
                whereNum=6+1;
                break;
            case 3:
                whereNum=6+1;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStraightLine(canvas);
    }
    public void drawStraightLine(Canvas c) {
        c.drawLine(getWidth()-1, unitYHeight, getWidth(), 4, paint_unitLine);//竖直
        c.drawLine(getWidth()-1, 4,  getWidth()-9, 23, paint_unitLine);//顶部箭头
        if(milliliter.size()>0){
            paint_date.setColor(getResources().getColor(R.color.white));
            paint_date.setColor(getResources().getColor(R.color.white));
            ULog.i(TAG,"总高度 plotHeight= "+plotHeight);
            int unitValue = (int) unitMin;
            ULog.i(TAG,"参与计算的Y轴最小值 unitValue= "+unitValue);
            float  firstValueY=firstY;
            ULog.i(TAG,"参与计算的Y轴值的高度 firstValueY= "+firstValueY);
            float  secondValueY=secondY;
            ULog.i(TAG,"参与计算的Y轴值的高度 secondValueY= "+secondValueY);
            // The first label sits below the plotHeight line by scaloHeight plus dp_12.
            float textY = plotHeight + (scaloHeight+getResources().getDimension(R.dimen.dp_12));
            // Each pass draws one label, then lifts the baseline by avgY and adds firstValue. With
            // unitMin 40, firstValue 20 and seven labels, the column reads 40, 60 and so on up to
            // 160.
            for (int i = 0; i < whereNum; i++) {
                c.drawText(unitValue+"", getTextXPos(unitValue+""), textY, paint_date);
                textY = textY - avgY;
                unitValue += firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+unitValue);
            }
        }
    }


    private int getTextXPos(String val ){
        // Starts at half the width (integer division), moves left half a text size for each digit
        // beyond the first, then adds 10 px. With width 120 and textSize 34, "120" lands at 60 -
        // 34 + 10 = 36 and "5" at 70.
        return (int) (getWidth()/2-(val.length()-1)* this.textSize/2)+10;
    }


}
