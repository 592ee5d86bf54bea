/*
 * Spinner dialog whose message and cancelable flag travel in the arguments, so both are restored
 * with the fragment.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Indeterminate progress dialog showing a message.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
        ProgressDialogFragment instance = new ProgressDialogFragment();
        Bundle args = new Bundle();
        putMessageParam(args, message);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with the platform ProgressDialog. It is indeterminate, so no progress value is
        // shown, and mIsCancelable has already been parsed in onCreate.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(parseMessageParam());
        dialog.setCanceledOnTouchOutside(mIsCancelable);
        return dialog;
    }
}
