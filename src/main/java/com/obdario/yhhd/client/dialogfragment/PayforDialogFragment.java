/*
 * Shows a sheet pinned to the bottom of the screen where the user picks one of three options and
 * confirms. Three row views act as radio buttons: tapping a row checks its CheckBox, clears the
 * other two and enables the commit button. The checkboxes themselves are disabled, so only the
 * rows change them. On commit, the index of the first checked box goes to a ListDialogListener
 * received through onReceiveDialogListener, and the dialog closes. onStart sizes the window to
 * full width and wrapped height, with a 0.3 dim.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.obdario.yhhd.client.R;

public class PayforDialogFragment extends BaseDialogFragment {

    @Override
    protected void onReceiveDialogListener(BaseDialogListener listener) {
        // Base handling runs first; only a ListDialogListener is kept, and other types leave
        // mListener null.
        super.onReceiveDialogListener(listener);
        if (listener instanceof ListDialogListener) {
            mListener = (ListDialogListener) listener;
        }
    }

    private ListDialogListener mListener;

    /**
     * Only cancelability goes into the arguments.
     */
    public static PayforDialogFragment newInstance(boolean cancelable) {
        PayforDialogFragment dialog = new PayforDialogFragment();
        Bundle bundle = new Bundle();
        putCancelableParam(bundle, cancelable);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Returns MATCH_PARENT, which is -1, so onStart treats it as no fixed height.
     */
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    private static final float DEFAULT_DIM = 0.3f;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = getDimAmount();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // getHeight() is MATCH_PARENT (-1), so this test fails and the height becomes
        // WRAP_CONTENT; an override returning a positive pixel value would be used as is.
        if (getHeight() > 0) {
            wl.height = getHeight();
        } else {
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Gravity BOTTOM with full width pins the sheet to the bottom edge.
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with the BottomDialog theme; it is set in onCreate so it applies before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    /**
     * Order fixes the reported index: position i here maps to checkBoxes[i] and to the value
     * passed to onItemClick.
     */
    private final int[] checkIds = {R.id.select_alipay, R.id.select_wechat, R.id.select_wallet};
    /**
     * Sized from checkIds so the two arrays line up.
     */
    private CheckBox[] checkBoxes = new CheckBox[checkIds.length];
    private Button btnCommit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_payfor, container, false);
        btnCommit = (Button) view.findViewById(R.id.commit);
        btnCommit.setOnClickListener(onClickListener);
        // Commit stays disabled until a row is tapped.
        btnCommit.setEnabled(false);
        for (int i = 0; i < checkIds.length; i++) {
            checkBoxes[i] = (CheckBox) view.findViewById(checkIds[i]);
            // Boxes are disabled so only the row handlers change them, which keeps at most one
            // checked.
            checkBoxes[i].setEnabled(false);
        }
        // Rows map to checkIds positions 0, 1 and 2 in this order.
        view.findViewById(R.id.ll_alipay).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_wechat_pay).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_wallet_pay).setOnClickListener(onClickListener);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.commit) {
                // -1 means nothing is checked; the loop keeps the first checked box, so tapping
                // the second row and committing yields index 1.
                int index = -1;
                for (int i = 0; i < checkIds.length; i++) {
                    CheckBox checkBox = checkBoxes[i];
                    if (checkBox.isChecked()) {
                        index = i;
                        break;
                    }
                }
                // Shows a toast and keeps the dialog open when no box is checked.
                if (index == -1) {
                    showToast("请选择一个支付方式！");
                    return;
                }
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            } else if (v.getId() == R.id.ll_alipay) {
                // Each row branch checks its own box, clears the other two and enables commit.
                checkBoxes[0].setChecked(true);
                checkBoxes[1].setChecked(false);
                checkBoxes[2].setChecked(false);
                btnCommit.setEnabled(true);
            } else if (v.getId() == R.id.ll_wechat_pay) {
                checkBoxes[0].setChecked(false);
                checkBoxes[1].setChecked(true);
                checkBoxes[2].setChecked(false);
                btnCommit.setEnabled(true);
            } else if (v.getId() == R.id.ll_wallet_pay) {
                checkBoxes[0].setChecked(false);
                checkBoxes[1].setChecked(false);
                checkBoxes[2].setChecked(true);
                btnCommit.setEnabled(true);
            }
        }
    };

    /**
     * onItemClick receives the chosen index, from 0 to 2.
     */
    public interface ListDialogListener
            extends BaseDialogListener {

        void onItemClick(int position);
    }
}
