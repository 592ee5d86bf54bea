/*
 * Shows a fixed-length numeric password as a row of equal cells and forwards every change to a
 * listener. An invisible EditText covering the row receives taps and key input. Its watcher first
 * redraws the cells from the current text and then notifies the listener, so the cells always
 * match the EditText's text. The listener is called only once one has been set.
 */
package com.obdario.entp.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A six-digit password entry drawn as a row of cells. Typing goes to a transparent EditText laid
 * over the cells; each cell shows a dot once its digit is entered.
 */
public class GridPasswordView extends FrameLayout {

    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        /**
         * Called after every edit, including deletions and clearPassword, with the full current
         * text.
         */
        void onTextChanged(String psw);

        /**
         * Called right after onTextChanged each time the text reaches LENGTH digits. Erasing one
         * digit and typing it again reports the password again.
         */
        void onInputFinish(String psw);
    }

    private final TextView[] mCells = new TextView[LENGTH];
    private EditText mInput;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke((int) density, Color.LTGRAY);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            // Each cell gets a new drawable from the shared constant state rather than sharing one
            // Drawable object, which holds per-view bounds and a callback.
            cell.setBackground(border.getConstantState().newDrawable());
            // Width 0 with weight 1 splits the row equally among the six cells, each 48dp tall.
            row.addView(cell, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            mCells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at LENGTH characters, so the cell loop in afterTextChanged never sees more
        // characters than there are cells.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text, no cursor and no background make the EditText invisible while it still
        // lies over the cells to catch touches.
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.setBackground(null);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // For text "123", cells 0 to 2 show the dot and cells 3 to 5 are cleared.
                    mCells[i].setText(i < psw.length() ? "●" : "");
                }
                if (mListener != null) {
                    mListener.onTextChanged(psw);
                    if (psw.length() == LENGTH) mListener.onInputFinish(psw);
                }
            }
        });
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    /**
     * Empties the entry; this reports onTextChanged("") but never onInputFinish.
     */
    public void clearPassword() {
        mInput.setText("");
    }
}
