/*
 * Base of alert dialogs. The subclass inflates the views, assigns the five TextViews and then
 * calls bindButtons. The setters change those views at once and return the subclass type, so calls
 * chain. Taps map to listener slots: left is 0 and right is 1, while middle is 0 with one button
 * and 2 otherwise. A slot without a listener dismisses the dialog.
 */
package com.obdario.yhhd.client.dialogfragment.dialog;

import android.content.Context;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Alert dialog with a title, a content text and one to three buttons, set up by chained calls.
 * With one button only the middle one shows; with two, left and right; with three, all.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnMiddle;
    protected TextView mTvBtnRight;

    /**
     * bindButtons applies this default of two buttons; the empty listener array makes every button
     * only dismiss.
     */
    private int mBtnNum = 2;
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public BaseAlertDialog(Context context) {
        super(context);
        // Requested in the constructor, before any content view is set, as the window feature call
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Called by subclasses once the views above are set.
     */
    protected void bindButtons() {
        mTvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(0);
            }
        });
        mTvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(1);
            }
        });
        mTvBtnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a later btnNum call changes which listener slot the middle
                // button uses.
                onBtnClick(mBtnNum == 1 ? 0 : 2);
            }
        });
        btnNum(mBtnNum);
    }

    /**
     * A button without a listener just closes the dialog.
     */
    private void onBtnClick(int index) {
        // With btnNum(1) and one listener, a middle tap uses index 0. With three buttons and only
        // two listeners, index 2 is out of range, so the dialog closes.
        if (index < mListeners.length && mListeners[index] != null) {
            mListeners[index].onBtnClick();
        } else {
            dismiss();
        }
    }

    public T title(String title) {
        mTvTitle.setText(title);
        // A null or empty title hides the title row.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return self();
    }

    public T content(String content) {
        mTvContent.setText(content);
        return self();
    }

    public T titleTextSize(float sp) {
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return self();
    }

    public T contentGravity(int gravity) {
        mTvContent.setGravity(gravity);
        return self();
    }

    public T btnNum(int num) {
        mBtnNum = num;
        // With num 3, all three buttons show; with 0 or a negative number, all are hidden because
        // neither test holds.
        mTvBtnLeft.setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
        mTvBtnRight.setVisibility(num >= 2 ? View.VISIBLE : View.GONE);
        mTvBtnMiddle.setVisibility(num == 1 || num >= 3 ? View.VISIBLE : View.GONE);
        return self();
    }

    /**
     * A null text keeps that button's current text.
     */
    public T setButtonText(String left, String middle, String right) {
        if (left != null) {
            mTvBtnLeft.setText(left);
        }
        if (middle != null) {
            mTvBtnMiddle.setText(middle);
        }
        if (right != null) {
            mTvBtnRight.setText(right);
        }
        return self();
    }

    /**
     * Listeners in button order: the single middle button, or left then right (then middle).
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // The varargs array is kept as given; a listener must dismiss the dialog itself if the
        // dialog should close.
        mListeners = listeners;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public interface OnBtnClickL {
        void onBtnClick();
    }
}
