/*
 * Lays out one equal-width text tab per CustomTabEntity and underlines the selected one.
 * setTabData rebuilds the children and resets the selection to tab 0. A click either reselects or
 * moves mCurrentTab; updateTabs then restyles every tab and invalidates, so dispatchDraw redraws
 * the underline. Child i pairs with entity i, because setTabData removes every other child before
 * adding the tabs.
 */
package com.obdario.entp.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.tablayout.listener.CustomTabEntity;
import com.obdario.entp.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal-width tabs with an underline under the current one. Tab 0 is current at first.
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Package-private so that SlidingTabLayout uses the same two colours.
     */
    static final int COLOR_SELECTED = Color.parseColor("#ea413c");
    static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final Paint mIndicatorPaint = new Paint();
    /**
     * Replaced by setTabData without copying. updateTabs reads icons from this list by child
     * index.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        mTabEntities = tabEntities;
        // The selection is reset before updateTabs runs, so a new tab set starts at tab 0 without
        // reporting onTabSelect.
        mCurrentTab = 0;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabEntities.get(i).getTabTitle());
            tab.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the current tab only reports onTabReselect. Any other tab is
                    // restyled before onTabSelect runs, so the listener already sees the new
                    // getCurrentTab.
                    if (position == mCurrentTab) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        mCurrentTab = position;
                        updateTabs();
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntities.get(i);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // Places the icon above the text, switching between the selected and unselected
            // resources; a resource of 0 leaves that slot empty.
            tab.setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The underline is drawn after the children. It lives in dispatchDraw because a
        // LinearLayout without a background skips onDraw by default.
        super.dispatchDraw(canvas);
        // Guards the case of no tabs, where tab 0 has no child.
        if (mCurrentTab < getChildCount()) {
            View tab = getChildAt(mCurrentTab);
            float height = 2 * getResources().getDisplayMetrics().density;
            // A 2dp bar along the bottom edge, spanning the selected tab from left to right; at
            // density 3 it is 6px tall.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
