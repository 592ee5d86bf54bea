/*
 * Shows the list dialog as a sheet across the bottom of the screen, reusing ListDialogFragment's
 * arguments, list and listener handling.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obdario.yhhd.client.R;

/**
 * The list dialog shown as a full-width sheet at the bottom of the screen. Its listener is the
 * inherited ListDialogListener.
 */
public class BottomDialogFragment extends ListDialogFragment {

    public static BottomDialogFragment newInstance(String[] items, boolean cancelable) {
        return withItems(new BottomDialogFragment(), items, cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's setStyle, so this style replaces the parent's plain style.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been built, so its attributes are set in
        // onStart; the sheet then spans the full width, wraps its height and sits at the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
