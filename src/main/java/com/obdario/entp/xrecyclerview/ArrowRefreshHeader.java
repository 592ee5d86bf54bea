/*
 * Expands and collapses a status label as a pull-to-refresh header, switching its text with the
 * state. onMove grows or shrinks the label by each drag offset and picks the normal or release
 * state from the height. releaseAction decides whether a refresh starts and snaps the height;
 * refreshComplete collapses it again. The label's layout height is the only record of how far the
 * header is open.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header row. It is collapsed (height 0) until pulled; pulled past its full height
 * it asks for release, and on release it stays open while refreshing.
 */
class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final TextView mStatus;
    private final int mFullHeight;
    private int mState = STATE_NORMAL;

    ArrowRefreshHeader(Context context) {
        super(context);
        // 60dp in pixels. It is both the pull distance needed for release and the height held
        // while refreshing.
        mFullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mStatus = new TextView(context);
        mStatus.setGravity(Gravity.CENTER);
        mStatus.setTextColor(Color.GRAY);
        addView(mStatus, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    int getState() {
        return mState;
    }

    int getVisibleHeight() {
        return mStatus.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mStatus.getLayoutParams();
        lp.height = Math.max(0, height);
        mStatus.setLayoutParams(lp);
    }

    private void setState(int state) {
        mState = state;
        if (state == STATE_RELEASE_TO_REFRESH) {
            mStatus.setText("释放立即刷新");
        } else if (state == STATE_REFRESHING) {
            mStatus.setText("正在刷新...");
        } else {
            mStatus.setText("下拉刷新");
        }
    }

    @Override
    public void onMove(float offSet) {
        // Ignores upward moves while fully collapsed, so scrolling the list up does not open the
        // header.
        if (getVisibleHeight() > 0 || offSet > 0) {
            setVisibleHeight(getVisibleHeight() + (int) offSet);
            // A refresh in progress keeps its state however far it is dragged; only states below
            // STATE_REFRESHING follow the height. At density 2 the threshold is 120px, so a 100px
            // header moved by an offset of 30 switches to release.
            if (mState < STATE_REFRESHING) {
                setState(getVisibleHeight() > mFullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean start = mState == STATE_RELEASE_TO_REFRESH;
        if (start) setState(STATE_REFRESHING);
        // Returns true only when this release starts a refresh. An ongoing refresh snaps back to
        // full height, and anything else collapses to 0.
        setVisibleHeight(mState == STATE_REFRESHING ? mFullHeight : 0);
        return start;
    }

    @Override
    public void refreshComplete() {
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }
}
