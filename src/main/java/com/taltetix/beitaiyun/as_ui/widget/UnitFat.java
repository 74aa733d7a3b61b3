/*
 * Draws a vertical axis line at the right edge topped by one arrow stroke, and a column of integer
 * labels whose count depends on valueType. setUnitType stores geometry and step values, constructs
 * both paints, then calls setWhereNum to fix the label count. onDraw draws through
 * drawStraightLine using that stored state, so setUnitType must come first. Each call to
 * setUnitType rebuilds the paints from resources.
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

public class UnitFat extends View {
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

    public UnitFat(Context context) {
        super(context);
    }

    public UnitFat(Context context, AttributeSet attrs) {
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
        // Dimensions are read in pixels. Label text is two pixels smaller than dp_36, and axis
        // lines use the dp_3 stroke.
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
        // Type 1 gives seven labels, type 2 five, and types 3 and 4 six each. Any other type keeps
        // the earlier count, which is zero if none was ever matched.
        switch (valueType) {
            case 1:
                whereNum=6+1;
                break;
            case 2:
                whereNum=4+1;
                break;
            case 3:
                whereNum=5+1;
                break;
            case 4:
                whereNum=5+1;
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
        // With an empty list the loop is skipped and only the axis with its arrow appears.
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
            // The starting label sits scaloHeight plus dp_12 below the plotHeight line.
            float textY = plotHeight + (scaloHeight+getResources().getDimension(R.dimen.dp_12));
            // For valueType 2, unitMin 10 and firstValue 5, the five labels read 10, 15, 20, 25
            // and 30, each placed avgY pixels above the one before.
            for (int i = 0; i < whereNum; i++) {
                c.drawText(unitValue+"", getTextXPos(unitValue+""), textY, paint_date);
                textY = textY - avgY;
                unitValue += firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+unitValue);
            }
        }
    }


    private int getTextXPos(String val ){
        // Because of integer division, an odd width loses half a pixel. Width 121 and textSize 34
        // place "25" at 60 - 17 + 10 = 53.
        return (int) (getWidth()/2-(val.length()-1)* this.textSize/2)+10;
    }


}
