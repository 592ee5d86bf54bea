/*
 * Base of the app's dialog fragments. Subclass factory methods write the title, message, button
 * count, button texts, content gravity and cancelable flag into the argument Bundle through the
 * put helpers. onCreate reads them back into fields, so these settings survive recreation. The
 * listener is handed over separately: onActivityCreated takes the listener left in the holder of
 * the parent BaseFragment, or else of the BaseActivity, clears that holder and passes the listener
 * to onReceiveDialogListener.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;

import com.obdario.entp.toasty.Toasty;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BaseFragment;

/**
 * Base of the dialogs built from their argument Bundle. The listener is not an argument: the
 * showing DialogFactory leaves it in its holder, and the dialog takes it from its host (the
 * parent BaseFragment, else the BaseActivity) once the host is created.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by the put helpers and parseArgs; changing one means dialogs saved under
     * the old key restore with defaults.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_BTN_NUM = "btn_num";
    private static final String ARG_LEFT = "left_title";
    private static final String ARG_MIDDLE = "middle_title";
    private static final String ARG_RIGHT = "right_title";
    private static final String ARG_GRAVITY = "content_gravity";

    protected boolean mIsCustomDialog;
    protected String mTitle;
    /**
     * Defaults used when the arguments omit a value: two buttons, centered content and cancelable.
     */
    protected int btnNum = 2;
    protected int grivaty = Gravity.CENTER;
    /**
     * Button texts; null keeps the dialog's own.
     */
    protected String lTitle, mdTitle, rTitle;
    protected boolean mIsCancelable = true;

    protected static void putTitleParam(Bundle args, String title) {
        args.putString(ARG_TITLE, title);
    }

    protected static void putMessageParam(Bundle args, String message) {
        args.putString(ARG_MESSAGE, message);
    }

    protected static void putCancelableParam(Bundle args, boolean cancelable) {
        args.putBoolean(ARG_CANCELABLE, cancelable);
    }

    protected static void putBtnNumParam(Bundle args, int num) {
        args.putInt(ARG_BTN_NUM, num);
    }

    protected static void putLTitleParam(Bundle args, String title) {
        args.putString(ARG_LEFT, title);
    }

    protected static void putMTitleParam(Bundle args, String title) {
        args.putString(ARG_MIDDLE, title);
    }

    protected static void putRTitleParam(Bundle args, String title) {
        args.putString(ARG_RIGHT, title);
    }

    protected static void putContentGrivaty(Bundle args, int gravity) {
        args.putInt(ARG_GRAVITY, gravity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are parsed as an empty Bundle, so every field keeps its default.
        parseArgs(getArguments() != null ? getArguments() : new Bundle());
        // DialogFragment keeps this flag and applies it to the dialog it builds or already holds.
        setCancelable(mIsCancelable);
    }

    /**
     * Runs in onCreate, before the dialog is built.
     */
    protected void parseArgs(Bundle args) {
        // getString returns null for an absent key, so a missing title or button text stays null;
        // the int and boolean reads fall back to the current field values.
        mTitle = args.getString(ARG_TITLE);
        btnNum = args.getInt(ARG_BTN_NUM, btnNum);
        grivaty = args.getInt(ARG_GRAVITY, grivaty);
        lTitle = args.getString(ARG_LEFT);
        mdTitle = args.getString(ARG_MIDDLE);
        rTitle = args.getString(ARG_RIGHT);
        mIsCancelable = args.getBoolean(ARG_CANCELABLE, mIsCancelable);
    }

    protected String parseMessageParam() {
        // The message is read on demand rather than kept in a field; it is null when there are no
        // arguments or no message key.
        return getArguments() == null ? null : getArguments().getString(ARG_MESSAGE);
    }

    /**
     * The host's holder is read here rather than in onAttach: on a restore the fragment is
     * attached before the host has created its DialogFactory. The holder is cleared once taken,
     * so a later dialog shown without a listener gets none.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only one host is asked: a dialog inside a BaseFragment never falls back to the activity,
        // even when that fragment holds no listener.
        BaseDialogListener listener = null;
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            listener = ((BaseFragment) parent).getDialogListener();
            ((BaseFragment) parent).clearDialogListener();
        } else if (getActivity() instanceof BaseActivity) {
            listener = ((BaseActivity) getActivity()).getDialogListener();
            ((BaseActivity) getActivity()).clearDialogListener();
        }
        if (listener != null) {
            // Called only with a non-null listener, so subclasses are never handed null.
            onReceiveDialogListener(listener);
        }
    }

    /**
     * Subclasses keep the listener type they report to.
     */
    protected void onReceiveDialogListener(BaseDialogListener listener) {
    }

    public void showToast(String toast) {
        // getActivity is null once the dialog is detached, and empty text is skipped.
        if (getActivity() != null && !TextUtils.isEmpty(toast)) {
            Toasty.info(getActivity(), toast).show();
        }
    }

    /**
     * Marker of the dialog listeners; each dialog declares its own callbacks.
     */
    public interface BaseDialogListener {
    }
}
