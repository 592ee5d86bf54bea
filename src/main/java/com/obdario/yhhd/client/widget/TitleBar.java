/*
 * Title bar that inflates a fixed layout into itself and exposes its title, left icon, right icon
 * and right text as public fields. When it is created from XML, the styled attributes set the
 * title's text, size, colour and gravity and decide which of the three side items are visible.
 * Without attributes the inflated layout is left as it is. A click listener set on the bar is
 * handed to the four child views, so callers tell clicks apart by the view passed in.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.yhhd.client.R;

public class TitleBar extends RelativeLayout {

    private View rootView;

    public TextView mTitle;
    public ImageView mLeftIcon;
    public ImageView mRightIcon;
    public TextView mRightText;

    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }


    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Sets full width and content height before the children are inflated.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_titlebar,
                this);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mLeftIcon = (ImageView) rootView.findViewById(R.id.left_btn);
        mRightIcon = (ImageView) rootView.findViewById(R.id.right_btn);
        mRightText = (TextView) rootView.findViewById(R.id.right_text);
        if (attrs != null) {
            // Attributes are read by position in the styleable array, so these indices must stay
            // in step with the order of its declared attributes.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MidouTitleBarStyle);

            String title = typedArray.getString(0);
            int titleColor = typedArray.getColor(2, Color.parseColor("#333333"));
            int titleSize = typedArray.getInt(1, 0);
            int titleGravity = typedArray.getInt(3, Gravity.CENTER);

            int leftIconSrc = typedArray.getResourceId(4, 0);
            boolean showLeftIcon = typedArray.getBoolean(5, true);


            int rightIconSrc = typedArray.getResourceId(6, 0);
            boolean showRightIcon = typedArray.getBoolean(7, false);

            String rightText = typedArray.getString(8);
            boolean rightTextShow = typedArray.getBoolean(10, false);
            int rightTextSize = typedArray.getInt(11, 0);
            int rightTextColor = typedArray.getColor(9, Color.parseColor("#333333"));

            // A size of 0, the default, keeps the layout's own text size; any other value is taken
            // as sp.
            if (titleSize != 0) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            mTitle.setGravity(titleGravity);
            if (title != null) {
                mTitle.setText(title);
            }
            mTitle.setTextColor(titleColor);
            // The left icon shows only when it has a resource id above 0 and its flag is on, which
            // is the default. With no icon given it is hidden even though the flag defaults to
            // true. The right icon's flag defaults to off.
            if (leftIconSrc > 0 && showLeftIcon) {
                mLeftIcon.setImageResource(leftIconSrc);
                mLeftIcon.setVisibility(VISIBLE);
            } else {
                mLeftIcon.setVisibility(GONE);
            }
            if (rightIconSrc > 0 && showRightIcon) {
                mRightIcon.setVisibility(VISIBLE);
                mRightIcon.setImageResource(rightIconSrc);
            } else {
                mRightIcon.setVisibility(GONE);
            }
            if (rightTextSize != 0) {
                mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
            }
            mRightText.setTextColor(rightTextColor);
            // Right text is shown only when the text is non-empty and its flag is on; the flag
            // defaults to off.
            if (!TextUtils.isEmpty(rightText) && rightTextShow) {
                mRightText.setText(rightText);
                mRightText.setVisibility(VISIBLE);
            } else {
                mRightText.setVisibility(GONE);
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        // A null listener is ignored, so earlier listeners stay on the children. The bar's own
        // click listener is not set here.
        if (clickListener != null) {
            mTitle.setOnClickListener(clickListener);
            mLeftIcon.setOnClickListener(clickListener);
            mRightIcon.setOnClickListener(clickListener);
            mRightText.setOnClickListener(clickListener);
        }
    }
}
