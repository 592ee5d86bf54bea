/*
 * Concrete alert dialog. It inflates its layout, takes the five TextViews from it and styles them
 * with CornerUtils; bindButtons then wires the taps.
 */
package com.obdario.yhhd.client.dialogfragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.client.R;

/**
 * White rounded alert dialog, 85% of the screen wide. Defaults: left "取消", right "确定".
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    public NormalDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvBtnLeft = (TextView) view.findViewById(R.id.tv_btn_left);
        mTvBtnMiddle = (TextView) view.findViewById(R.id.tv_btn_middle);
        mTvBtnRight = (TextView) view.findViewById(R.id.tv_btn_right);

        // Converts 5 dp to pixels: at density 3.0 the radius is 15 px.
        float radius = 5 * context.getResources().getDisplayMetrics().density;
        int pressColor = Color.parseColor("#E3E3E3");
        view.setBackground(CornerUtils.cornerDrawable(Color.WHITE, radius));
        mTvBtnLeft.setBackground(CornerUtils.btnSelector(radius, Color.WHITE, pressColor, 0));
        // Positions 0, 1 and -1 round the left button's bottom-left corner, the right button's
        // bottom-right corner, and both bottom corners of the middle button.
        mTvBtnRight.setBackground(CornerUtils.btnSelector(radius, Color.WHITE, pressColor, 1));
        mTvBtnMiddle.setBackground(CornerUtils.btnSelector(radius, Color.WHITE, pressColor, -1));

        // On a screen 1080 px wide this gives 918 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Makes the window transparent, so only the rounded view's corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Comes last because it needs the button views assigned above.
        bindButtons();
    }
}
