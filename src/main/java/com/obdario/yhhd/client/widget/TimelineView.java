/*
 * Draws a filled dot centred in the view's bounds, indicatorSize across, with thin vertical lines
 * from the dot to the top and/or bottom edge, chosen by the type. Each setter redraws at once.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The marker column of a route row: a dot with line segments to the rows above and below.
 * Type 0 = first row (line below only), 1 = middle row, 3 = last row (line above only).
 */
public class TimelineView extends View {

    private static final int LINE_COLOR = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;

    /**
     * The default of 1 draws both lines; any other value, such as 2, draws the dot alone.
     */
    private int timelineType = 1;
    private int indicatorColor = Color.GRAY;
    private int indicatorSize;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // One dp thick.
        lineWidth = density;
        // A 10 dp dot unless setIndicatorSize replaces it with a size in pixels.
        indicatorSize = (int) (10 * density);
    }

    public void setTimelineType(int type) {
        timelineType = type;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int px) {
        indicatorSize = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = indicatorSize / 2f;
        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(lineWidth);
        // Lines stop at the dot's edge instead of its centre: at height 60 and radius 5, the upper
        // line runs from 0 to 25 and the lower from 35 to 60.
        if (timelineType == 1 || timelineType == 3) {
            canvas.drawLine(cx, 0, cx, cy - radius, paint);
        }
        if (timelineType == 0 || timelineType == 1) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), paint);
        }
        // The dot is drawn last with the same paint; the stroke width doesn't affect it because
        // the paint keeps its default fill style.
        paint.setColor(indicatorColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
