/*
 * Builds a title-less dialog entirely in code: a rounded panel holding a spinner above a text
 * label, on a transparent window so only the panel shows. The label is kept in a field so
 * setWaitMessage can change it before or while the dialog is showing.
 */
package com.obdario.entp.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal loading dialog: a spinner above a message. Touching outside does not close it.
 */
public class WaitingDialog extends Dialog {

    private final TextView mMessage;

    public WaitingDialog(Context context) {
        super(context);
        // This must run before setContentView below, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 20dp in pixels. At density 2 the panel gets 40px on every side, and the
        // label gets half of that (20px) above it.
        int pad = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        content.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setPadding(0, pad / 2, 0, 0);
        mMessage.setText("加载中...");
        content.addView(mMessage);

        setContentView(content);
        // Only outside touches are blocked. Dialog stays cancelable by default, so the back key
        // still dismisses it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // Clears the default window background, so the panel's rounded corners are not drawn
            // over a rectangle.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Replaces the default "加载中..." text.
     */
    public void setWaitMessage(String message) {
        mMessage.setText(message);
    }
}
