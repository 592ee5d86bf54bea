/*
 * Draws five star paths side by side and fills each from the left in proportion to the rating, so
 * 2.5 shows two full stars and half of the third. The rating is clamped to 0 to 5, and each change
 * notifies the listener with a flag telling whether touch caused it. Setting the same value again
 * is silent. Touch maps the x position to a half-star step and keeps the parent from taking the
 * gesture until the finger lifts.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in half-star steps. Touch sets the rating unless the bar is an indicator.
 */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private static final int FILL_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float starSize;
    private final float gap;

    private float rating;
    private boolean indicator;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 18 dp stars with 4 dp gaps; at density 2 that is 36 px and 8 px.
        starSize = 18 * density;
        gap = 4 * density;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public float getRating() {
        return rating;
    }

    /**
     * An indicator only shows the rating and ignores touch.
     */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void setRating(float value, boolean fromUser) {
        // Clamping comes before the equality check, so setting 7 when the rating is already 5 is
        // silent.
        value = Math.max(0, Math.min(STARS, value));
        // An unchanged value neither redraws nor notifies, so MOVE events within the same half
        // star don't call the listener again.
        if (value == rating) {
            return;
        }
        rating = value;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is five stars, four gaps and the padding. At density 2 that is 5 * 36 +
        // 4 * 8 = 212 px wide and 36 px high before padding, and resolveSize lets an exact or
        // smaller parent spec override it.
        int width = (int) (STARS * starSize + (STARS - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so this view receives no further events
        // for it.
        if (indicator || !isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Stops a parent such as a scrolling list from intercepting while the finger is down,
            // and releases it on UP.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            // Rounds up to the next half star, at least half a star.
            float stars = (event.getX() - getPaddingLeft()) / (starSize + gap);
            // stars counts star-plus-gap widths from the left padding. At density 2 (44 px per
            // step), x = 100 past the padding gives 2.27; doubled that is 4.55, ceil gives 5, and
            // halved it is 2.5. Touches left of the padding give 0 or less and are raised to 0.5,
            // and touches past the end are clamped to 5 in setRating.
            float value = (float) Math.ceil(stars * 2) / 2;
            setRating(Math.max(0.5f, value), true);
            return true;
        }
        // CANCEL is consumed without changing the rating; other actions, such as a second pointer,
        // are not consumed.
        return action == MotionEvent.ACTION_CANCEL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + gap);
            buildStar(left, top);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            // rating - i is how much of star i is filled. With rating 2.5, star 2 gets 0.5, and
            // stars 3 and 4 get negative values and stay empty.
            float filled = Math.min(1, rating - i);
            if (filled > 0) {
                // save and restore keep this star's clip from cutting off the stars drawn after
                // it.
                canvas.save();
                // The clip exposes only the left fraction of the star to the fill colour painted
                // over the empty one.
                canvas.clipRect(left, top, left + starSize * filled, top + starSize);
                paint.setColor(FILL_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        star.reset();
        for (int p = 0; p < 10; p++) {
            // Ten points that alternate between the outer and inner radius every 36 degrees,
            // starting straight up at -90 degrees, trace a five-pointed star.
            float r = p % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + p * 36);
            float x = cx + (float) (r * Math.cos(angle));
            // The top point sits a full radius above the centre but the lower points only about
            // 0.81 of it below, so shifting down by 0.1 of the radius evens the star in its
            // square.
            float y = cy + (float) (r * Math.sin(angle)) + outer * 0.1f;
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
