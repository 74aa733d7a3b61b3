/*
 * Draws an axis line with a top arrow stroke along the view's right edge, and a column of integer
 * labels sized by valueType. setUnitType loads the layout numbers, derives the label spacing,
 * creates the paints and chooses the label count. onDraw forwards to drawStraightLine, which
 * depends on all of that, so setUnitType must be called before the view draws.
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

public class UnitOxygen extends View {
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

    public UnitOxygen(Context context) {
        super(context);
    }

    public UnitOxygen(Context context, AttributeSet attrs) {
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
        // No redraw is requested here, so new settings appear only when the view next draws.
        setWhereNum();
    }
    private static final String TAG = "FatUnit";
    private void setWhereNum() {
        // Type 1 gives six labels and type 2 gives seven. Other types leave the count unchanged,
        // which is zero on a fresh view, so no labels appear.
        switch (valueType) {
            case 1:
                whereNum=5+1;
                break;
            case 2:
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
        // The axis spans from unitYHeight up to y = 4. The following stroke is a single barb
        // ending 8 px left and 19 px below that top point.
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
            // The first label is offset scaloHeight plus dp_12 below the plotHeight line.
            float textY = plotHeight + (scaloHeight+getResources().getDimension(R.dimen.dp_12));
            // With valueType 2, unitMin 70 and firstValue 5, the seven labels read 70 to 100,
            // rising avgY pixels each step.
            for (int i = 0; i < whereNum; i++) {
                c.drawText(unitValue+"", getTextXPos(unitValue+""), textY, paint_date);
                textY = textY - avgY;
                unitValue += firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+unitValue);
            }
        }
    }


    private int getTextXPos(String val ){
        // With width 100 and textSize 34, the three-digit "100" lands at 50 - 34 + 10 = 26.
        return (int) (getWidth()/2-(val.length()-1)* this.textSize/2)+10;
    }


}
