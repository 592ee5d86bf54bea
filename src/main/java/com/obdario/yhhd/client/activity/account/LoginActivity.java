/*
 * Login by phone number and SMS captcha. Asking for a captcha validates the number and requests
 * one from LoginPresenter, and a successful reply enables the next-step button and starts a
 * one-minute countdown on the captcha button. Next step validates the number again and has the
 * presenter check the captcha, whose success leads to onCheckCaptchaResult and then to login.
 * onLogin saves the number, starts MainService with the login action and finishes with RESULT_OK.
 */
package com.obdario.yhhd.client.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.service.MainService;
import com.obdario.yhhd.client.utils.PreferencesUtil;
import com.obdario.yhhd.client.widget.CountdownTextView;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity<ViewContract.LoginView, LoginPresenter> implements ViewContract.LoginView {
    /**
     * 获取验证码
     */
    protected CountdownTextView mGetCaptcha;
    /**
     * 输入手机号
     */
    protected EditText mInputPhone;
    /**
     * 输入验证码
     */
    protected EditText mInputCaptcha;
    /**
     * 下一步
     */
    protected Button mBtnNextStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        findViewById(R.id.next_step).setOnClickListener(onClickListener);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(onClickListener);
        mGetCaptcha = (CountdownTextView) findViewById(R.id.get_captcha);
        mInputPhone = (EditText) findViewById(R.id.input_phone);
        mInputCaptcha = (EditText) findViewById(R.id.input_captcha);
        mBtnNextStep = (Button) findViewById(R.id.next_step);
        mGetCaptcha.setOnClickListener(onClickListener);

        // Next step stays disabled until a captcha request succeeds, and getCaptchaResult disables
        // it again on failure.
        mBtnNextStep.setEnabled(false);
        mGetCaptcha.setLabelText("重新获取");
        mGetCaptcha.setCountDownListener(new CountdownTextView.CountDownListener() {
            @Override
            public void onFinish() {
                mGetCaptcha.setVisibility(View.VISIBLE);
                mGetCaptcha.setText(R.string.label_register_captcha);
                mGetCaptcha.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });

        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        // Prefills the phone field with the number that onLogin saved after the last successful
        // login.
        String mobile = preferencesUtil.getString("LAST_MOBILE");
        mInputPhone.setText(mobile);
    }

    /**
     * 1 × 60 × 1000 = 60,000 ms, the wait before another captcha can be requested.
     */
    private final long TIME_COUNT_DOWN = 1 * 60 * 1000;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_step:
                    hideSoftInput();
                    String mobile = mInputPhone.getText().toString();
                    String captchar = mInputCaptcha.getText().toString();
                    // Spaces are removed before validating and sending, so "138 1234 5678" becomes
                    // 13812345678. The captcha text is sent as typed, even when it is empty.
                    mobile = mobile.replaceAll(" ", "").trim();
                    if (!validatePhone(mobile)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    presenter.checkCaptcha(mobile, captchar, EntpConstant.SMS_LOGIN);
                    break;
                case R.id.get_captcha:
                    // The number is validated before stripping, which gives the same result
                    // because validatePhone strips spaces itself.
                    mobile = LoginActivity.this.mInputPhone.getText().toString();
                    if (!validatePhone(mobile)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    mobile = mobile.replaceAll(" ", "").trim();
                    presenter.requestCaptcha(mobile, EntpConstant.SMS_LOGIN);
                    break;
                case R.id.left_btn:
                    hideSoftInput();
                    finish();
                    break;
            }
        }
    };

    /**
     * 验证手机格式
     */
    public static boolean validatePhone(String phone) {
        // Null or empty input returns false before any matching.
        boolean ret = false;
        if (TextUtils.isEmpty(phone))
            return ret;
        phone = phone.replaceAll(" ", "").trim();
        // Matches 11 digits: 1, a second digit from 3 to 9, then nine digits, e.g. 13812345678.
        String regExp = "^1[3-9][0-9]{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        ret = m.matches();
        return ret;
    }

    @Override
    public void getCaptchaResult(boolean result, String msg) {
        // Follows the result: success enables next step and locks the captcha button for the
        // countdown, while failure disables next step and shows the message.
        mBtnNextStep.setEnabled(result);
        if (result) {
            mGetCaptcha.setEnabled(false);
            mGetCaptcha.startCountdown(TIME_COUNT_DOWN);
        } else {
            showToast(msg);
        }
    }

    /**
     * Runs the same captcha check as the next-step button, but without phone validation.
     */
    public void request(String mobile, String captcha) {
        presenter.checkCaptcha(mobile, captcha, EntpConstant.SMS_LOGIN);
    }

    @Override
    public void onCheckCaptchaResult() {
        // Resets the captcha button and phone field before login starts. The number is stripped of
        // spaces as it was for the captcha check.
        clearCurrentCountdown();
        presenter.login(mInputPhone.getText().toString().replaceAll(" ", "").trim(), null);
    }

    @Override
    public void onLogin(String mobile) {
        // The number passed in is stored so the next visit prefills it, and RESULT_OK tells the
        // caller that login completed.
        PreferencesUtil preferencesUtil = new PreferencesUtil(this);
        preferencesUtil.saveString("LAST_MOBILE", mobile);
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("IHHD_ACTION_LOGIN");
        startService(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        mGetCaptcha.stop();
        super.onDestroy();
    }

    public void clearCurrentCountdown() {
        // Returns the captcha button to an idle, pressable state and re-enables the phone field.
        mGetCaptcha.stop();
        mGetCaptcha.setEnabled(true);
        mGetCaptcha.setText("验证码");
        mInputPhone.setEnabled(true);
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this, this);
    }
}
