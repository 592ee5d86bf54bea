/*
 * Base activity for the MVP screens. onCreate locks portrait, builds the DialogFactory from the
 * fragment manager and saved state, restores its dialog listener, then asks the subclass for a
 * presenter through initPresenter. Lifecycle callbacks forward pause to the presenter, detach it
 * on destroy, and report resume and pause to MobclickAgent. The BaseView loading contract is met
 * with a single WaitingDialog field, and dismissLoading turns error prompts into toasts.
 */
package com.obdario.yhhd.client.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdario.entp.dailog.WaitingDialog;
import com.obdario.entp.fragmentation.SupportActivity;
import com.obdario.entp.toasty.Toasty;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.SplashActivity;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.dialogfragment.BaseDialogFragment;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.dialogfragment.DialogFactory;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.utils.Navigator;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 */
public abstract class BaseActivity<V, P extends BasePresenter<V>> extends SupportActivity implements BaseView {

    /**
     * 对话框管理
     */
    protected DialogFactory mDialogFactory;

    /**
     * Dialog监听器相关
     */
    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        // Only valid after onCreate, because mDialogFactory is null until then.
        return mDialogFactory.mListenerHolder.getDialogListener();
    }

    public void clearDialogListener() {
        mDialogFactory.mListenerHolder.setDialogListener(null);
    }

    /**
     * Null until onCreate calls initPresenter, and it stays null if a subclass returns null, which
     * is why the lifecycle hooks check it.
     */
    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The factory must exist before the listener is restored here and before
        // onSaveInstanceState saves its key.
        mDialogFactory = new DialogFactory(getSupportFragmentManager(), savedInstanceState);
        mDialogFactory.restoreDialogListener(this);
        presenter = initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (getClass().getSimpleName().equalsIgnoreCase(SplashActivity.class.getSimpleName())) {

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the listener key so restoreDialogListener in onCreate can reconnect it after the
        // activity is recreated.
        mDialogFactory.mListenerHolder.saveDialogListenerKey(outState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null){
            // Detached before super.onDestroy, while the activity is still fully alive.
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());     //统计时长
    }

    /**
     * 显示弱提示
     *
     * @param toast
     */
    public void showToast(String toast) {
        // Null or empty text is skipped; the resource-id overload below has no such check.
        if (!TextUtils.isEmpty(toast)){
            Toasty.info(this, toast).show();
        }
    }

    /**
     * 显示弱提示
     *
     * @param toast
     */
    public void showToast(int toast) {
        Toasty.info(this, getString(toast)).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }
    private WaitingDialog popupDialog;

    /**
     * 显示加载框
     */
    @Override
    public void showLoading(String message) {
        hideSoftInput();    //隐藏虚拟键盘
        // Each call replaces popupDialog, so dismissLoading only reaches the most recent dialog;
        // pair every showLoading with one dismissLoading.
        popupDialog = new WaitingDialog(this);
        if (!TextUtils.isEmpty(message)) {
            popupDialog.setWaitMessage(message);
        }
        popupDialog.show();
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void dismissLoading(String message, int prompt) {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            // Cleared so that a second dismissLoading does nothing.
            popupDialog = null;
        }
        //显示提示信息
        if (!TextUtils.isEmpty(message) && prompt == PromptView.PROMPT_ERROR){
            showToast(message);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //必不可少，否则所有的组件都不会有TouchEvent了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called once from onCreate, after the dialog factory is ready.
     */
    public abstract P initPresenter();

    @Override
    public void onNetworkError(String msg) {

    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftInput() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showLoginDialog() {
        mDialogFactory.showConfirmDialog(getString(R.string.title_note_login), getString(R.string.hint_note_login), true, new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only which == 1 opens LoginActivity; any other value does nothing here.
                if (which == 1) {
                    Navigator.gotoUrl(BaseActivity.this,LoginActivity.class);
                }
            }
        });
    }
}
