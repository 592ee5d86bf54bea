/*
 * Builds a confirm or message dialog whose text and button setup travel as fragment arguments.
 * Static factories pack title, message, button labels, button count, content gravity and
 * cancelability into a Bundle, and parseArgs reads the message back. onCreateDialog then builds a
 * NormalDialog from those values. Button taps go to a ConfirmDialogListener received through
 * onReceiveDialogListener, as which 0 and 1 for two buttons or 2 for one, and every tap dismisses
 * the dialog. When mIsCustomDialog is set, the dialog comes from the base class and onCreateView
 * supplies its own layout.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.dialogfragment.dialog.BaseAlertDialog;
import com.obdario.yhhd.client.dialogfragment.dialog.NormalDialog;

public class ConfirmDialogFragment extends BaseDialogFragment {


    /**
     * Stores only title, message and cancelability; no button count or button labels are put.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, boolean cancelable) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putMessageParam(args, message);
        putCancelableParam(args, cancelable);

        instance.setArguments(args);
        return instance;

    }

    /**
     * Stores a button count but no cancelable flag; with btnnum 1 onCreateDialog takes the
     * single-button branch and reports which = 2.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, int btnnum) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putMessageParam(args, message);
        putBtnNumParam(args, btnnum);

        instance.setArguments(args);
        return instance;

    }


    /**
     * Two-button form: left and right go into the outer label slots, and no button count is stored
     * here.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String left, String right, boolean cancelable) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putLTitleParam(args, left);
        putRTitleParam(args, right);
        putMessageParam(args, message);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;

    }

    /**
     * Same as the previous factory plus a content gravity value, which onCreateDialog passes to
     * NormalDialog.contentGravity.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String left, String right, boolean cancelable, int grivaty) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putLTitleParam(args, left);
        putRTitleParam(args, right);
        putMessageParam(args, message);
        putContentGrivaty(args, grivaty);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;

    }


    /**
     * Single-button form: the count is forced to 1 so onCreateDialog wires one click handler, and
     * the label goes into the middle title slot.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String middle) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putMTitleParam(args, middle);
        putBtnNumParam(args, 1);
        putMessageParam(args, message);

        instance.setArguments(args);
        return instance;

    }

    /**
     * Single-button form with a cancelable flag; DialogFactory's five-argument showConfirmDialog
     * ends up here, so its String argument becomes the middle label.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String middle, boolean cancelable) {
        ConfirmDialogFragment instance = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        putTitleParam(args, title);
        putMTitleParam(args, middle);
        putBtnNumParam(args, 1);
        putMessageParam(args, message);
        putCancelableParam(args, cancelable);
        instance.setArguments(args);
        return instance;

    }


    /**
     * Dialog body text, set in parseArgs from the arguments Bundle and passed to
     * NormalDialog.content.
     */
    private String message;

    @Override
    protected void onReceiveDialogListener(BaseDialogListener listener) {
        // Listeners of any other type are ignored, which leaves mListener null so taps only
        // dismiss the dialog.
        if (listener instanceof ConfirmDialogListener) {
            mListener = (ConfirmDialogListener) listener;
        }
    }

    /**
     * May be null; each click handler checks it before calling onClick.
     */
    private ConfirmDialogListener mListener;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog;
        // Built-in path: the NormalDialog is configured from the inherited title, button and
        // gravity fields plus the parsed message.
        if (!mIsCustomDialog) {
            final NormalDialog normalDialog = new NormalDialog(getActivity());
            dialog = normalDialog;

            normalDialog
                    .title(mTitle)
                    .content(message)
                    .titleTextSize(20f)
                    .btnNum(btnNum)
                    .contentGravity(grivaty)
            .setButtonText(lTitle,mdTitle,rTitle)
                    .show();
            // With one button a single handler is set and reports which = 2; otherwise two
            // handlers are set, the first reporting 0 and the second 1.
            if (btnNum == 1) {
                normalDialog.setOnBtnClickL(
                        new BaseAlertDialog.OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                if (mListener != null) {

                                    mListener.onClick(normalDialog, 2);
                                }
                                // Dismissal follows the callback and runs whether or not a
                                // listener is set.
                                normalDialog.dismiss();
                            }
                        });
            } else {
                normalDialog.setOnBtnClickL(
                        new BaseAlertDialog.OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                if (mListener != null) {

                                    mListener.onClick(normalDialog, 0);
                                }
                                normalDialog.dismiss();
                            }
                        },
                        new BaseAlertDialog.OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                if (mListener != null) {
                                    mListener.onClick(normalDialog, 1);
                                }
                                normalDialog.dismiss();

                            }
                        });


            }
            // Touch-outside cancellation follows the inherited mIsCancelable flag.
            normalDialog.setCanceledOnTouchOutside(mIsCancelable);
        } else {
            // Custom path: the base class creates the dialog and onCreateView supplies the layout.
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view;
        // Custom dialogs inflate their own layout and request a window without a title; built-in
        // ones return the base class view.
        if (mIsCustomDialog) {
            view = inflater.inflate(R.layout.activity_main, container, false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);

        }
        return view;
    }

    @Override
    protected void parseArgs(Bundle args) {
        // Base parsing runs first, then the message is read from the same arguments.
        super.parseArgs(args);
        message = parseMessageParam();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Combines the base listener type, which onReceiveDialogListener checks for, with
     * DialogInterface.OnClickListener, whose onClick receives the NormalDialog and the which code.
     */
    public interface ConfirmDialogListener
            extends BaseDialogListener, DialogInterface.OnClickListener {

    }
}
