/*
 * Builds a drop-down PopupWindow of rows from a list of MenuItem, configured by chained setters
 * that only store values until showAsDropDown. Each show call replaces any previous popup and
 * creates the rows through an adapter over mItems. It optionally dims the activity window and
 * registers a dismiss listener that restores full window alpha however the popup closes.
 */
package com.obdario.entp.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu shown under an anchor, one row per {@link MenuItem}. A click dismisses it and
 * reports the item's id. Width and height are in dp.
 */
public class TopRightMenu {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int itemId);
    }

    private final Activity mActivity;
    private PopupWindow mPopup;
    private List<MenuItem> mItems = new ArrayList<>();
    private OnMenuItemClickListener mListener;
    /**
     * Holds either a dp count or a negative ViewGroup.LayoutParams constant such as WRAP_CONTENT;
     * toPx tells the two apart by sign.
     */
    private int mWidthDp = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeightDp = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mShowIcon = true;
    private boolean mDimBackground = true;
    private boolean mNeedAnimationStyle = true;
    /**
     * -1 selects PopupWindow's default animation. needAnimationStyle(false) replaces it with 0,
     * which means no animation.
     */
    private int mAnimationStyle = -1;

    public TopRightMenu(Activity activity) {
        mActivity = activity;
    }

    public TopRightMenu setHeight(int height) {
        mHeightDp = height;
        return this;
    }

    public TopRightMenu setWidth(int width) {
        mWidthDp = width;
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        mShowIcon = show;
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        mDimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        mNeedAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        mAnimationStyle = style;
        return this;
    }

    public TopRightMenu setMenuList(List<MenuItem> items) {
        mItems = items;
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Closes a popup still showing from an earlier call. Its dismiss listener resets the
        // window alpha to 1 before it may be dimmed again.
        dismiss();
        final float density = mActivity.getResources().getDisplayMetrics().density;
        ListLinearLayout list = new ListLinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem item = (MenuItem) v.getTag();
                // Dismissed first, so the window alpha is already restored when the listener runs.
                dismiss();
                if (mListener != null) mListener.onMenuItemClick(item.getId());
            }
        });
        list.addAdapter2(new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads whatever list setMenuList last stored, not a copy.
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuItem item = mItems.get(position);
                TextView row = new TextView(mActivity);
                row.setText(item.getText());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
                row.setTextColor(item.isEnable() ? Color.DKGRAY : Color.LTGRAY);
                row.setEnabled(item.isEnable());
                // An icon is shown only when showIcon is on and the item has a non-zero resource.
                // It sits left of the text, 8dp away.
                if (mShowIcon && item.getIcon() != 0) {
                    row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
                    row.setCompoundDrawablePadding((int) (8 * density));
                }
                return row;
            }
        });

        mPopup = new PopupWindow(list, toPx(mWidthDp, density), toPx(mHeightDp, density), true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        mPopup.setAnimationStyle(mNeedAnimationStyle ? mAnimationStyle : 0);
        // Set before showing, so every way of closing (outside touch, item click or dismiss)
        // restores the window alpha.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Dims the activity window to 75%. The menu is its own window, so it stays fully opaque.
        if (mDimBackground) setWindowAlpha(0.75f);
        mPopup.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
    }

    private static int toPx(int dp, float density) {
        // Negative values are layout constants and pass through unchanged. For example, 120dp at
        // density 3 becomes 360px.
        return dp < 0 ? dp : (int) (dp * density);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
