/*
 * Shows a text tip in a popup under a view, optionally headed by the first title of a menu
 * inflated at construction. Each showTips call builds a fresh layout and PopupWindow and replaces
 * the one held in mPopup. An instance therefore has at most one tip showing.
 */
package com.obdario.entp.popview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown under an anchor view. The menu resource is inflated into the given menu; the
 * first item's title heads the bubble.
 */
public class PopupMenuView {

    private final Context mContext;
    private final Menu mMenu;
    private PopupWindow mPopup;

    public PopupMenuView(Context context, int menuRes, Menu menu) {
        mContext = context;
        mMenu = menu;
        // Inflation adds the resource's items to the caller's menu. showTips later reads only item
        // 0's title from it.
        new MenuInflater(context).inflate(menuRes, menu);
    }

    /**
     * Shows the text under the anchor, replacing any tip already showing. A touch outside closes it.
     */
    public void showTips(String text, View anchor) {
        // Closes any tip already showing before mPopup is overwritten; otherwise no reference to
        // the old window would remain to close it.
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(6 * density);
        content.setBackground(bg);
        // The header is skipped when the menu is empty or item 0 has no title, leaving only the
        // tip text.
        if (mMenu.size() > 0 && !TextUtils.isEmpty(mMenu.getItem(0).getTitle())) {
            TextView title = new TextView(mContext);
            title.setTextColor(Color.parseColor("#ffcc00"));
            title.setText(mMenu.getItem(0).getTitle());
            content.addView(title);
        }
        TextView tip = new TextView(mContext);
        tip.setTextColor(Color.WHITE);
        // Limits the tip to 240dp wide, so long text wraps instead of widening the popup.
        tip.setMaxWidth((int) (240 * density));
        tip.setText(text);
        content.addView(tip);

        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable and has a background drawable. Together with setOutsideTouchable,
        // this lets a touch outside close it.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(anchor);
    }
}
