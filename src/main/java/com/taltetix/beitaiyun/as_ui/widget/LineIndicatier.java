/*
 * Draws a white bar across one of sectionCount equal slices of the view. The setters store a value
 * and call invalidate, so onDraw repaints with it.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line under the selected tab (week / month / year).
 */
public class LineIndicatier extends View {
    private final Paint paint = new Paint();
    private int sectionCount = 1;
    private int index = 0;

    public LineIndicatier(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300 and sectionCount 3, each slice is 100 px, so index 1 fills x 100 to 200
        // over the full height. The defaults 1 and 0 fill the whole view.
        float sectionWidth = (float) getWidth() / sectionCount;
        canvas.drawRect(sectionWidth * index, 0, sectionWidth * (index + 1), getHeight(), paint);
    }
}
