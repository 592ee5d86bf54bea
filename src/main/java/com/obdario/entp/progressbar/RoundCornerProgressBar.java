/*
 * Draws a track and a fill over it, both as rounded rectangles inside the padding, with the fill's
 * width proportional to mProgress out of MAX. setProgress stores a clamped value and invalidates,
 * and onDraw reads it on the next frame.
 */
package com.obdario.entp.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with rounded ends, progress out of 100.
 */
public class RoundCornerProgressBar extends View {

    private static final float MAX = 100f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call, so drawing allocates no rectangle.
     */
    private final RectF mRect = new RectF();
    private float mProgress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the progress, clamped to 0..100, and redraws.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 8dp. resolveSize keeps it unless the parent gives an exact size or
        // a smaller limit.
        int height = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the content height makes each short end a full semicircle.
        float radius = h / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        mPaint.setColor(Color.parseColor("#e0e0e0"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Only the right edge moves. For a 200px track at progress 30, the fill ends 60px past the
        // left padding.
        mRect.right = getPaddingLeft() + w * mProgress / MAX;
        mPaint.setColor(Color.parseColor("#ea413c"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
