/*
 * One-shot global layout listener: on the first layout pass of the popup content it asks
 * PriceInfoActivity to show the popup below the anchor view, then unregisters itself so that later
 * layout passes do not show the popup again.
 */
package com.obdario.yhhd.client.activity.order;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * 描 述：弹出框布局监听器
 */
class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PriceInfoActivity activity;

    final PopupWindow popupWindow;

    final View         contentView;

    final View         anchorView;

    PopupLayoutListener(PriceInfoActivity activity, PopupWindow popupWindow, View contentView, View anchorView) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.contentView = contentView;
        this.anchorView = anchorView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        activity.showPopupMenu(popupWindow, contentView, anchorView);
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // 防止多次回调
    }

}
