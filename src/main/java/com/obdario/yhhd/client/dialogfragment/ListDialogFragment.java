package com.obdario.yhhd.client.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Plain list of items; a tap reports the row index and closes the dialog.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_ITEMS = "items";

    private ListDialogListener mListener;

    public static ListDialogFragment newInstance(String[] items, boolean cancelable) {
        ListDialogFragment instance = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_ITEMS, items);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void onReceiveDialogListener(BaseDialogListener listener) {
        if (listener instanceof ListDialogListener) {
            mListener = (ListDialogListener) listener;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(getArguments().getStringArray(ARG_ITEMS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onItemClick(which);
                        }
                    }
                })
                .create();
    }

    public interface ListDialogListener extends BaseDialogListener {
        void onItemClick(int position);
    }
}
