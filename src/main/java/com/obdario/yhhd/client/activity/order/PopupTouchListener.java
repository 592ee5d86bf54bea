/*
 * Touch listener that always returns false, so it never consumes a touch and events continue to
 * the views' normal handling.
 */
package com.obdario.yhhd.client.activity.order;

import android.view.MotionEvent;
import android.view.View;

/**
 * 描 述：弹出框触摸监听器
 */
class PopupTouchListener implements View.OnTouchListener {
    final PriceInfoActivity activity;

    PopupTouchListener(PriceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
