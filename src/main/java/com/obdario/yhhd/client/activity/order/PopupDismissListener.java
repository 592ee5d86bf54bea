/*
 * Click listener that only dismisses the popup window it was built with; the stored activity is
 * not used when handling the click.
 */
package com.obdario.yhhd.client.activity.order;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 描 述：弹出窗口消失监听器
 */
class PopupDismissListener implements View.OnClickListener {
    final PriceInfoActivity activity;

    final PopupWindow popupWindow;

    PopupDismissListener(PriceInfoActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }

}
