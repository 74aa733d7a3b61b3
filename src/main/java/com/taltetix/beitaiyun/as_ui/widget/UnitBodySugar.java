/*
 * Renders a right-edge vertical axis with an arrow stroke and a fixed column of seven integer
 * labels rising from a base line. setUnitType copies the layout numbers in, derives the label
 * spacing, creates the line and text paints and fixes the label count. onDraw delegates to
 * drawStraightLine, which uses only that stored state. Drawing before setUnitType has been called
 * would reach paints and a list that are still unassigned.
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

public class UnitBodySugar extends View {
    private Paint paint_unitLine;
    private Paint paint_date;
    private float paintTextWidth;
    private float paintXWidth;
    /**
     * Only its size is read: an empty list suppresses the labels, and its entries are not drawn.
     */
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

    public UnitBodySugar(Context context) {
        super(context);
    }

    public UnitBodySugar(Context context, AttributeSet attrs) {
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
            // The label count is seven whatever valueType holds.
            whereNum=6+1;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStraightLine(canvas);
    }
    public void drawStraightLine(Canvas c) {
        // Runs from y = unitYHeight up to y = 4 at the right edge. The next stroke drops 19 px and
        // moves 8 px left from that top point to form one arrow barb. Both lines are drawn even
        // when the list is empty.
        c.drawLine(getWidth()-1, unitYHeight, getWidth(), 4, paint_unitLine);//竖直
        c.drawLine(getWidth()-1, 4,  getWidth()-9, 23, paint_unitLine);//顶部箭头
        if(milliliter.size()>0){
            paint_date.setColor(getResources().getColor(R.color.white));
            paint_date.setColor(getResources().getColor(R.color.white));
            ULog.i(TAG,"总高度 plotHeight= "+plotHeight);
            // The cast truncates toward zero, so a unitMin of 6.9 starts the labels at 6.
            int unitValue = (int) unitMin;
            ULog.i(TAG,"参与计算的Y轴最小值 unitValue= "+unitValue);
            float  firstValueY=firstY;
            ULog.i(TAG,"参与计算的Y轴值的高度 firstValueY= "+firstValueY);
            float  secondValueY=secondY;
            ULog.i(TAG,"参与计算的Y轴值的高度 secondValueY= "+secondValueY);
            // Bottom label position: the plotHeight line plus scaloHeight plus dp_12.
            float textY = plotHeight + (scaloHeight+getResources().getDimension(R.dimen.dp_12));
            for (int i = 0; i < whereNum; i++) {
                c.drawText(unitValue+"", getTextXPos(unitValue+""), textY, paint_date);
                textY = textY - avgY;
                unitValue += firstValue;
                ULog.i(TAG,"参与计算的Y轴值 unitValue= "+unitValue);
            }
        }
    }


    private int getTextXPos(String val ){
        // Centring is approximate: it assumes each extra character is about one text size wide and
        // shifts half of that left per extra digit. A width of 100 with textSize 34 places "10" at
        // 50 - 17 + 10 = 43.
        return (int) (getWidth()/2-(val.length()-1)* this.textSize/2)+10;
    }


}
