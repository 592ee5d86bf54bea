/*
 * Wraps the caller's adapter in WrapAdapter and drives the refresh header and load-more footer
 * from touch and scroll events. A downward drag while the header is attached grows the header, and
 * lifting the finger asks the header whether to refresh; onRefresh runs if it agrees. When
 * scrolling stops with the last row visible, onLoadMore runs once, and mLoadingData blocks further
 * calls until loadMoreComplete or setNoMore. The caller must call refreshComplete and
 * loadMoreComplete when its own loading ends, or the header stays open and the footer keeps the
 * loading label.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with pull-to-refresh and load-more. The set adapter is wrapped: layout position 0 is
 * always the refresh header row (so item i sits at position i + 1), and a load-more footer follows
 * the items while loading more is enabled. Any change in the wrapped adapter redraws the whole
 * list and toggles the empty view.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * They must differ from every view type the inner adapter returns, or its rows would be given
     * the header or footer view.
     */
    private static final int TYPE_HEADER = -4001;
    private static final int TYPE_FOOTER = -4002;
    /**
     * Drag divisor: a finger move of 90 px changes the header by 30 px.
     */
    private static final float DRAG_RATE = 3;

    public interface OnLoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private ArrowRefreshHeader mHeader;
    private LoadingMoreFooter mFooter;
    private Adapter mInner;
    private WrapAdapter mWrap;
    private View mEmptyView;
    private OnLoadingListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    /**
     * Set when onLoadMore is called and cleared by loadMoreComplete or setNoMore; while it is set,
     * no further load-more starts.
     */
    private boolean mLoadingData;
    private boolean mNoMore;
    /**
     * Last raw Y of the touch stream, or -1 while no gesture is being tracked.
     */
    private float mLastY = -1;

    /**
     * Every inner change, of any range, becomes a full redraw of the wrapper, so no position has
     * to be shifted by the header row; item animations are lost for these changes.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrap.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Header and footer are built once per view and reused as the fixed rows of every adapter
        // set later.
        mHeader = new ArrowRefreshHeader(context);
        mHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooter = new LoadingMoreFooter(context);
        mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches from the previous inner adapter so its later changes no longer redraw this
        // list.
        if (mInner != null) mInner.unregisterAdapterDataObserver(mObserver);
        mInner = adapter;
        mWrap = new WrapAdapter();
        super.setAdapter(mWrap);
        // The observer goes on the inner adapter, since callers change that one and never see the
        // wrapper.
        adapter.registerAdapterDataObserver(mObserver);
        updateEmptyView();
    }

    public void setLoadingListener(OnLoadingListener listener) {
        mListener = listener;
    }

    /**
     * The view shown instead of the list while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        // The wrapper's count includes the footer only while enabled, so the list must be redrawn
        // for the footer row to appear or vanish.
        if (mWrap != null) mWrap.notifyDataSetChanged();
    }

    /**
     * Ends a pull refresh; the header collapses.
     */
    public void refreshComplete() {
        mHeader.refreshComplete();
    }

    /**
     * Ends a load-more, so the next scroll to the end may load again.
     */
    public void loadMoreComplete() {
        mLoadingData = false;
        // Keeps the no-more label if setNoMore(true) was called earlier.
        mFooter.setState(mNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * True stops further load-more calls; false allows them again.
     */
    public void setNoMore(boolean noMore) {
        // Also ends any load in progress, so after setNoMore(false) the next idle scroll can load
        // again.
        mLoadingData = false;
        mNoMore = noMore;
        mFooter.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    private void updateEmptyView() {
        if (mEmptyView == null || mInner == null) return;
        // Counts only the inner items, so the header and footer rows never keep the list visible.
        boolean empty = mInner.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A stream that did not begin with ACTION_DOWN here starts from the current Y, so the
        // first delta is 0 instead of a jump measured from -1.
        if (mLastY == -1) mLastY = e.getRawY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastY = e.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float delta = e.getRawY() - mLastY;
            mLastY = e.getRawY();
            if (mPullRefreshEnabled && isOnTop()) {
                mHeader.onMove(delta / DRAG_RATE);
                // Returning false without calling super keeps the list from scrolling while the
                // header is pulled open but not yet refreshing.
                if (mHeader.getVisibleHeight() > 0 && mHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                    return false;
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 lets the next gesture start fresh even if its ACTION_DOWN goes
            // elsewhere.
            mLastY = -1;
            // releaseAction decides whether the pull counts; onRefresh runs only when it returns
            // true and a listener is set.
            if (mPullRefreshEnabled && isOnTop() && mHeader.releaseAction() && mListener != null) {
                mListener.onRefresh();
            }
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The header view has a parent only while row 0 is laid out, so this is true only when the
        // top of the list is on screen.
        return mHeader.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only once scrolling has stopped, and never while a load runs, after
        // setNoMore(true), or while the header is refreshing.
        if (state != SCROLL_STATE_IDLE || mListener == null || !mLoadingMoreEnabled || mLoadingData
                || mNoMore || mHeader.getState() >= BaseRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // Only LinearLayoutManager and its subclasses are checked; other layout managers never
        // trigger load-more. Example: 5 inner items give 7 rows, so the last visible position must
        // reach 6, the footer.
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            // Set before onLoadMore, so a listener that finishes at once and calls
            // loadMoreComplete leaves the flag cleared.
            mLoadingData = true;
            mFooter.setState(LoadingMoreFooter.STATE_LOADING);
            mListener.onLoadMore();
        }
    }

    /**
     * Marks the header and footer holders so onBindViewHolder can skip them.
     */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One header row, the inner items, and one footer row while loading more is enabled: 5
            // items give 7 rows, or 6 with loading more off.
            return 1 + mInner.getItemCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            // With loading more off this position equals the item count and is never asked for.
            if (position == 1 + mInner.getItemCount()) return TYPE_FOOTER;
            // Inner positions are shifted by the header: row 3 is inner item 2.
            return mInner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) return new FixedViewHolder(mHeader);
            if (viewType == TYPE_FOOTER) return new FixedViewHolder(mFooter);
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer have nothing to bind; every other holder gets its position minus
            // the header row.
            if (holder instanceof FixedViewHolder) return;
            mInner.onBindViewHolder(holder, position - 1);
        }
    }
}
