/*
 * A plain text row whose label alone reports the load-more state; XRecyclerView builds one and
 * switches it through setState as loading starts and ends.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Load-more footer row: tells whether more is loading, can be loaded, or there is no more.
 */
class LoadingMoreFooter extends TextView {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    LoadingMoreFooter(Context context) {
        super(context);
        // Twelve density-independent pixels converted to pixels for the top and bottom padding; at
        // density 2.0 this gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // Starts with the pull-up label, since no load is running when the row is first built.
        setState(STATE_COMPLETE);
    }

    void setState(int state) {
        if (state == STATE_LOADING) {
            setText("正在加载...");
        } else if (state == STATE_NOMORE) {
            setText("没有更多了");
        } else {
            // Any value other than LOADING and NOMORE, STATE_COMPLETE included, shows the pull-up
            // prompt.
            setText("上拉加载更多");
        }
    }
}
