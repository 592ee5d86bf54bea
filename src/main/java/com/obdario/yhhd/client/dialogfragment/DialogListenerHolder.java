/*
 * Keeps one dialog listener together with its class name. The name is written to the saved state
 * and read back on recreation. restoreDialogListener then binds a new object as the listener if
 * its class has exactly that name.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;

/**
 * Holds the listener of the dialog being shown, and its class name as a key so that a recreated
 * host implementing that listener can be bound again.
 */
public class DialogListenerHolder {

    private static final String KEY_LISTENER = "dialog_listener_key";

    private BaseDialogFragment.BaseDialogListener mListener;
    private String mListenerKey;

    public void setDialogListener(BaseDialogFragment.BaseDialogListener listener) {
        mListener = listener;
        // The key is the runtime class name, so a listener of class a.b.Host saves "a.b.Host";
        // setting null clears the key as well.
        mListenerKey = listener == null ? null : listener.getClass().getName();
    }

    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        return mListener;
    }

    public void saveDialogListenerKey(Bundle outState) {
        if (mListenerKey != null) {
            outState.putString(KEY_LISTENER, mListenerKey);
        }
    }

    /**
     * Reads back the key saved in savedInstanceState (null on first creation).
     */
    public String getDialogListenerKey(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the key only when restoring; on first creation the current key is returned
            // unchanged.
            mListenerKey = savedInstanceState.getString(KEY_LISTENER);
        }
        return mListenerKey;
    }

    /**
     * Rebinds o when it is the listener whose key was saved.
     */
    public void restoreDialogListener(Object o) {
        if (mListener == null && o instanceof BaseDialogFragment.BaseDialogListener
                && o.getClass().getName().equals(mListenerKey)) {
            mListener = (BaseDialogFragment.BaseDialogListener) o;
        }
    }
}
