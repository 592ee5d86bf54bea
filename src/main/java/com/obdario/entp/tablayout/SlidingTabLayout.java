/*
 * Mirrors a ViewPager's pages as a horizontally scrolling row of text tabs with an underline. The
 * page change listener is the only place where the selection changes. A tab click just asks the
 * pager to move; the resulting onPageSelected updates mCurrentTab, restyles the tabs, scrolls the
 * chosen one toward the centre and reports onTabSelect. Tabs are built only in setViewPager, so it
 * must be called again when the adapter's pages change.
 */
package com.obdario.entp.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.tablayout.listener.OnTabSelectListener;

/**
 * A scrollable row of tabs bound to a ViewPager, titled by the adapter's page titles. Every page
 * change (tab click, setCurrentItem or swipe) reports onTabSelect once; a click on the current tab
 * reports onTabReselect.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    /**
     * The same instance is used for adding and removing, so it can be detached from a previous
     * pager.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            updateTabs();
            if (mListener != null) mListener.onTabSelect(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        // Ensures onDraw runs, so the underline is drawn.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(CommonTabLayout.COLOR_SELECTED);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's current adapter and follows its page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first; otherwise its page changes would still move this
        // view's selection.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        // Read straight from the pager rather than through onPageSelected, so binding never
        // reports onTabSelect.
        mCurrentTab = viewPager.getCurrentItem();
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields no tabs, and onDraw then draws no underline.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared with the pager's current item, not mCurrentTab. Any other tab goes
                    // through setCurrentItem, whose onPageSelected reports the selection.
                    if (position == mViewPager.getCurrentItem()) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(
                    i == mCurrentTab ? CommonTabLayout.COLOR_SELECTED : CommonTabLayout.COLOR_NORMAL);
        }
        if (mCurrentTab < mTabsContainer.getChildCount()) {
            final View tab = mTabsContainer.getChildAt(mCurrentTab);
            // Posted so the scroll uses the tab's position and width after layout. Right after
            // setViewPager, the new tabs have not been measured yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. A 100px tab at left 300 in a 400px view scrolls to 300 -
                    // 150 = 150, placing it at 150 to 250 on screen. smoothScrollTo clamps values
                    // that fall outside the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentTab < mTabsContainer.getChildCount()) {
            View tab = mTabsContainer.getChildAt(mCurrentTab);
            float height = 2 * getResources().getDisplayMetrics().density;
            // The canvas is already offset by the scroll position, so container coordinates keep
            // the underline under its tab while scrolling.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
