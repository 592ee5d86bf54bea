/*
 * Runs a two-entry flow for choosing a new withdraw password on a grid input. The first full entry
 * is held in lastPutPwd and the grid is cleared for a repeat; a matching repeat is sent through
 * the presenter, and a mismatch starts the flow over. Subclasses reuse the layout, toolbar and
 * presenter wiring, and change the flow by overriding getTitleStr, getHintString, onPwdFinish and
 * showRequestResult. A successful save closes the screen with RESULT_OK after a short delay.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.request.SetWithdrawRequest;

public class WithdrawPwdSetActivity extends BaseActivity<ViewContract.WithdrawPwdView,WithdrawPwdPresenter> implements ViewContract.WithdrawPwdView {


    private TextView labelHint;
    /**
     * Public so that subclasses can clear it when a check fails.
     */
    public GridPasswordView pwdView;
    /**
     * Null or empty means no first entry is held; TextUtils.isEmpty in onPwdFinish treats both the
     * same.
     */
    private String lastPutPwd;

    private TextView txtTitle;

    @Override
    public WithdrawPwdPresenter initPresenter() {
        return new WithdrawPwdPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_grid_pwd);
        // Must run after setContentView and before setTitle, because setTitle writes to txtTitle,
        // which this call looks up.
        initToolbar();
        pwdView = (GridPasswordView) findViewById(R.id.input_withdraw_pwd);
        pwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Fires once the grid is full; subclasses override onPwdFinish to change what a
                // full entry does.
                onPwdFinish(psw);
            }
        });
        labelHint = (TextView) findViewById(R.id.label_withdraw_input);
        // Both texts come from overridable getters, so subclasses change them without touching
        // onCreate.
        setTitle(getTitleStr());
        labelHint.setText(getHintString());
    }

    private void inputPwdAgain() {
        pwdView.clearPassword();
        labelHint.setText(getHintStringForCheck());
    }

    private void initToolbar() {
        txtTitle = (TextView) findViewById(R.id.title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public String getHintString() {
        return getString(R.string.hint_for_new_widraw_pwd);
    }

    public String getHintStringForCheck() {
        return getString(R.string.hint_for_second_input_pwd);
    }

    /**
     * This overload writes to the toolbar's own text view, so txtTitle stays null, and this call
     * fails, until initToolbar has run.
     */
    public void setTitle(String title) {
        txtTitle.setText(title);

    }

    public String getTitleStr(){
        return getString(R.string.title_set_withdraw_pwd);
    }


    private void showInputResult(String msg) {
        labelHint.setText(msg);
    }

    /**
     * Also drops the held first entry, so the next full entry counts as a new first entry.
     */
    private void reset() {
        pwdView.clearPassword();
        labelHint.setText(getHintString());
        lastPutPwd = "";
    }

    @Override
    public void showRequestResult(boolean result, String msg) {
        showWithdrawResult(result);
    }

    /**
     * For example, entering 123456 and then 123456 sends one request, while 123456 and then 654321
     * resets, so the next entry is again treated as the first.
     */
    public void onPwdFinish(String pwd) {
        if (TextUtils.isEmpty(lastPutPwd)) {
            lastPutPwd = pwd;
            inputPwdAgain();
        } else {
            if (lastPutPwd.equals(pwd)) {//两次输入相同
                SetWithdrawRequest request = new SetWithdrawRequest(HhdApplication.getApplication().getCurrentUserId(), pwd, HhdApplication.getApplication().getToken());
                presenter.setWithdrawPwd(request);
            } else {
                reset();
                // Runs after reset so that the mismatch message replaces the default hint reset
                // just set.
                showInputResult("两次输入密码不一致,请再次输入");
            }
        }
    }

    /**
     * Only success acts: the 2000 ms delay, posted on labelHint, keeps the success prompt visible
     * before the screen closes. On failure the held entry stays, so the next full entry is
     * compared with it.
     */
    private void showWithdrawResult(boolean result) {
        if (result) {
            labelHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, 2000);
        }
    }
}
