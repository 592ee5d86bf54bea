/*
 * Base of the app's fragments; it ties each fragment to a presenter and to a DialogFactory over
 * its child fragment manager. onCreate builds the factory, asks it to rebind this fragment as the
 * dialog listener, and then creates the presenter. onSaveInstanceState saves the listener key, and
 * onDestroy detaches the presenter. Loading dialogs go through the host BaseActivity and toasts go
 * through Toasty.
 */
package com.obdario.yhhd.client.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.toasty.Toasty;
import com.obdario.yhhd.client.dialogfragment.BaseDialogFragment;
import com.obdario.yhhd.client.dialogfragment.DialogFactory;

/**
 * fragment基类
 */
public abstract class BaseFragment<V, P extends BasePresenter<V>> extends SupportFragment implements BaseView {

    /**
     * 对话框管理; its dialogs are child fragments of this fragment.
     */
    protected DialogFactory mDialogFactory;

    public P presenter;

    /**
     * Dialog监听器相关; only valid after onCreate, which creates mDialogFactory.
     */
    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        return mDialogFactory.mListenerHolder.getDialogListener();
    }

    public void clearDialogListener() {
        mDialogFactory.mListenerHolder.setDialogListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is handed over so the factory can see what onSaveInstanceState stored
        // before the recreation.
        mDialogFactory = new DialogFactory(getChildFragmentManager(), savedInstanceState);
        // Runs only after the factory exists, because the rebinding goes through it; the presenter
        // is created afterwards.
        mDialogFactory.restoreDialogListener(this);
        presenter = initPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDialogFactory.mListenerHolder.saveDialogListenerKey(outState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Clears the presenter's view and context, so callbacks that arrive late find a null
            // view.
            presenter.detach();
        }
        super.onDestroy();
    }

    public abstract P initPresenter();

    /**
     * 显示弱提示
     */
    public void showToast(String toast) {
        // getContext is null once the fragment is detached, and empty text is skipped.
        if (getContext() != null && !TextUtils.isEmpty(toast)) {
            Toasty.info(getContext(), toast).show();
        }
    }

    /**
     * 显示加载框, through the host activity's.
     */
    @Override
    public void showLoading(String message) {
        ((BaseActivity) getActivity()).showLoading(message);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void dismissLoading(String message, int prompt) {
        ((BaseActivity) getActivity()).dismissLoading(message, prompt);
    }

    @Override
    public void onNetworkError(String msg) {

    }
}
