/*
 * Paints a vertical axis line near the right edge with an arrow stroke on top, plus six integer
 * labels climbing from a base line. setUnitType takes the layout values, computes the step between
 * labels, creates both paints and sets the fixed label count. onDraw passes the canvas to
 * drawStraightLine, which reads those fields. Because only setUnitType assigns the paints and
 * list, it has to be called before the view draws.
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

public class UnitBodyTemperature extends View {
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
    private float avgY;
    private float scaloHeight;

    public UnitBodyTemperature(Context context) {
        super(context);
    }

    public UnitBodyTemperature(Context context, AttributeSet attrs) {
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
        // Computed once here, so later changes to firstY or secondY need another setUnitType call.
        // Values of 300 and 260 space the labels 40 px apart.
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
            // Six labels are drawn for every valueType.
            whereNum=7-1;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStraightLine(canvas);
    }
    public void drawStraightLine(Canvas c) {
        c.drawLine(getWidth()-1, unitYHeight, getWidth(), 4, paint_unitLine);//竖直
        c.drawLine(getWidth()-1, 4,  getWidth()-9, 23, paint_unitLine);//顶部箭头
        // The axis line is already drawn at this point, so an empty list hides only the labels,
        // never the line.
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
            // The lowest label is placed scaloHeight plus dp_12 below the plotHeight line.
            float textY = plotHeight + (scaloHeight+getResources().getDimension(R.dimen.dp_12));
            // Label values grow by firstValue while the baseline rises by avgY. With unitMin 35,
            // firstValue 1 and avgY 40, the labels read 35 through 40, each 40 px above the last.
            for (int i = 0; i < whereNum; i++) {
                c.drawText(unitValue+"", getTextXPos(unitValue+""), textY, paint_date);
                textY = textY - avgY;
                unitValue += firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+unitValue);
            }
        }
    }


    private int getTextXPos(String val ){
        // The result depends on getWidth(), so positions change with the view's laid-out width. A
        // width of 80 and textSize 34 put "36" at 40 - 17 + 10 = 33.
        return (int) (getWidth()/2-(val.length()-1)* this.textSize/2)+10;
    }


}
