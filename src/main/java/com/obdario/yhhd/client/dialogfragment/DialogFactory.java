/*
 * Creates, replaces and removes dialog fragments on one FragmentManager, keyed by fixed tags. Most
 * show methods first store their listener in mListenerHolder. They then, in one transaction, clear
 * any fragment already under the same tag, add a new instance and commit with
 * commitAllowingStateLoss, so the new dialog takes over that tag. Confirm and message dialogs
 * share the confirm tag, and the list, bottom list and pay dialogs share the list tag, so showing
 * one replaces the other. The holder is handed savedInstanceState in the constructor and any
 * object passed to restoreDialogListener.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFactory {

    /**
     * Each tag is the findFragmentByTag key a show method uses to find and replace its previous
     * dialog.
     */
    private static final String DIALOG_CONFIRM_TAG = "confirm";
    private static final String DIALOG_CONTACT_TAG = "contact";
    private static final String DIALOG_LIST_TAG = "list";
    private static final String DIALOG_PROGRESS_TAG = "progress";
    private static final String DIALOG_MSG_TAG = "msg";
    private static final String DIALOG_MAP_TAG = "map";
    private static final String DIALOG_REASON = "reason";
    /**
     * Set once in the constructor; only showProgressDialog checks it for null, so every other
     * method needs a non-null manager.
     */
    private FragmentManager mFragmentManager;
    /**
     * Public field; every show method that takes a listener, except showCancelReasonDialog, stores
     * it here before creating the dialog.
     */
    public DialogListenerHolder mListenerHolder = new DialogListenerHolder();

    public DialogFactory(FragmentManager fragmentManager, Bundle savedInstanceState) {
        mFragmentManager = fragmentManager;
        // savedInstanceState is passed straight through, including null on a first creation.
        mListenerHolder.getDialogListenerKey(savedInstanceState);
    }

    public void restoreDialogListener(Object o) {
        mListenerHolder.restoreDialogListener(o);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Does nothing when no manager was given.
        if (mFragmentManager != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_PROGRESS_TAG);
            // Removing the old fragment and adding the new one share one transaction, so the swap
            // lands in a single commit.
            if (fragment != null) {
                ft.remove(fragment);
            }
            ProgressDialogFragment progressDialogFragment
                    = ProgressDialogFragment.newInstance(message, cancelable);
            // commitAllowingStateLoss lets this run after the host has saved its state, at the
            // cost of the change not being kept in that saved state.
            ft.add(progressDialogFragment, DIALOG_PROGRESS_TAG).commitAllowingStateLoss();
        }
    }

    public void dissProgressDialog() {
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_PROGRESS_TAG);
        // The cast relies on showProgressDialog being the only method in this class that adds
        // under the progress tag.
        if (fragment != null) {
            ((ProgressDialogFragment) fragment).dismiss();
            // Plain commit throws IllegalStateException once the host has saved its state, so this
            // must be called before that point.
            mFragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    public void showConfirmDialog(String title, String message, boolean cancelable, ConfirmDialogFragment.ConfirmDialogListener listener) {
        // The listener goes to the holder rather than onto the fragment instance.
        mListenerHolder.setDialogListener(listener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            // A DialogFragment is closed through dismiss(), which removes it in its own
            // transaction; any other fragment under the tag is removed in ft.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        // Uses the factory without a button count, so only title, message and cancelability are
        // set.
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message, cancelable);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }
    public void showConfirmDialog(String title, String message,String left,String right, boolean cancelable, ConfirmDialogFragment.ConfirmDialogListener listener) {
        mListenerHolder.setDialogListener(listener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        // Two labelled buttons; the listener receives which 0 or 1.
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message,left,right, cancelable);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }
    public void showConfirmDialog(String title, String message,String left,String right, boolean cancelable,int  grivaty, ConfirmDialogFragment.ConfirmDialogListener listener) {
        mListenerHolder.setDialogListener(listener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        // grivaty is passed on to the dialog's content gravity.
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message,left,right, cancelable,grivaty);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Single-button message dialog under the confirm tag, so it replaces any open confirm dialog;
     * its tap reports which = 2.
     */
    public void showMessageDialog(String title, String message,String btnTxt, ConfirmDialogFragment.ConfirmDialogListener listener) {
        mListenerHolder.setDialogListener(listener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message, btnTxt);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }
    /**
     * Same as above but mListenerHolder is not touched, since no listener is given.
     */
    public void showMessageDialog(String title, String message,String btnTxt) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message, btnTxt);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }


    /**
     * The String argument reaches the single-button newInstance overload, so it becomes the middle
     * label of a one-button dialog and the tap reports which = 2, whatever the parameter name
     * says.
     */
    public void showConfirmDialog(String title, String message,String right, boolean cancelable, ConfirmDialogFragment.ConfirmDialogListener listener) {
        mListenerHolder.setDialogListener(listener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_CONFIRM_TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            } else {
                ft.remove(fragment);
            }
        }
        DialogFragment df = ConfirmDialogFragment.newInstance(title, message,right, cancelable);
        ft.add(df, DIALOG_CONFIRM_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Any fragment under the list tag, including a bottom list or pay dialog, is removed before
     * the new list is added.
     */
    public void showListDialog(String[] items, boolean cancelable, ListDialogFragment.ListDialogListener listDialogListener) {
        mListenerHolder.setDialogListener(listDialogListener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_LIST_TAG);
        if (fragment != null) {
            // Plain remove here, not dismiss as in the confirm methods.
            ft.remove(fragment);
        }
        DialogFragment df = ListDialogFragment.newInstance(items, cancelable);
        ft.add(df, DIALOG_LIST_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same flow as showListDialog, with a BottomDialogFragment under the same list tag.
     */
    public void showBottomListDialog(String[] items, boolean cancelable, BottomDialogFragment.ListDialogListener listDialogListener) {
        mListenerHolder.setDialogListener(listDialogListener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_LIST_TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        BottomDialogFragment df = BottomDialogFragment.newInstance(items, cancelable);
        ft.add(df, DIALOG_LIST_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * The pay dialog is always created cancelable and also uses the list tag.
     */
    public void showPayforDialog(PayforDialogFragment.ListDialogListener listDialogListener) {
        mListenerHolder.setDialogListener(listDialogListener);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_LIST_TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        PayforDialogFragment df = PayforDialogFragment.newInstance(true);
        ft.add(df, DIALOG_LIST_TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * The listener is set directly on the new dialog through setOnSelecteItem; mListenerHolder is
     * not used for it.
     */
    public void showCancelReasonDialog(SelectCancelReasonDialog.OnSelecteItem listener,int type) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(DIALOG_REASON);
        if (fragment != null) {
            ft.remove(fragment);
        }
        SelectCancelReasonDialog dialog = SelectCancelReasonDialog.newIntance(type);
        dialog.setOnSelecteItem(listener);

        ft.add(dialog, DIALOG_REASON);
        ft.commitAllowingStateLoss();
    }
}
