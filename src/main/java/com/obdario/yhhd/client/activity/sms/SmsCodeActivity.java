/*
 * Abstract base screen for verifying a phone number with an SMS code. Subclasses supply the code
 * type, the title and two keys. onCreate builds the views and then gives the code type to the
 * presenter, which sends nothing while the type is unset. Get-code validates the phone and
 * requests a code; success locks the phone field and starts a 60-second countdown whose end
 * re-enables the button. Next step sends phone and code for checking, and the check result resets
 * the countdown.
 */
package com.obdario.yhhd.client.activity.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.utils.InputCheckUtil;
import com.obdario.yhhd.client.widget.CountdownTextView;
import com.obdario.yhhd.client.widget.TitleBar;

public abstract class SmsCodeActivity extends BaseActivity<SmsView, SmsPresenter> implements SmsView {
    protected CountdownTextView mGetCaptcha;
    protected EditText mInputPhone;
    protected EditText mInputCaptcha;
    protected Button mBtnNextStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login layout is reused for every subclass; only the title text differs.
        setContentView(R.layout.activity_login);
        initView();
        // Must run before any click reaches the presenter, since requests are ignored while its
        // type is still -1.
        presenter.setType(getSmsType());
    }

    private void initView() {
        findViewById(R.id.next_step).setOnClickListener(onClickListener);
        final TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.mTitle.setText(getSmsTitle());
        titleBar.setOnClickListener(onClickListener);
        mGetCaptcha = findViewById(R.id.get_captcha);
        mInputPhone = findViewById(R.id.input_phone);
        mInputCaptcha = findViewById(R.id.input_captcha);
        mBtnNextStep = findViewById(R.id.next_step);

        mGetCaptcha.setOnClickListener(onClickListener);
        // Next step stays disabled until a code request succeeds; getCaptchaResult is what enables
        // it.
        mBtnNextStep.setEnabled(false);

        mBtnNextStep.setText(R.string.next);
        mGetCaptcha.setLabelText("重新获取");

        mGetCaptcha.setCountDownListener(new CountdownTextView.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mGetCaptcha.setVisibility(View.VISIBLE);
                mGetCaptcha.setText("验证码");
                mGetCaptcha.setEnabled(true);
            }
        });

    }

    @Override
    public SmsPresenter initPresenter() {
        return new SmsPresenter(this, this);
    }

    @Override
    public void getCaptchaResult(boolean result, String msg) {
        mBtnNextStep.setEnabled(result);
        if (result) {
            mInputPhone.setEnabled(false);
            mGetCaptcha.setEnabled(false);
            mGetCaptcha.startCountdown(TIME_COUNT_DOWN);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        }
    }

    /**
     * 60 * 1000 = 60000 ms, the length of the get-code countdown.
     */
    private final long TIME_COUNT_DOWN = 60 * 1000;

    @Override
    public void onCheckCaptchaResult(boolean result, String msg) {
        clearCurrentCountdown();
        showToast(msg);
    }

    /**
     * Returns the get-code button and phone field to their usable state, stopping any running
     * countdown first.
     */
    public void clearCurrentCountdown() {
        mGetCaptcha.stop();
        mGetCaptcha.setEnabled(true);
        mGetCaptcha.setText("验证码");
        mInputPhone.setEnabled(true);
    }

    /**
     * Handles next step, get code and the back button, chosen by the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_step: {
                    hideSoftInput();
                    String mobile = mInputPhone.getText().toString();
                    String captchar = mInputCaptcha.getText().toString();
                    // Spaces are removed before sending, so "123 456" is sent as "123456"; the
                    // code text is sent as typed.
                    mobile = mobile.replaceAll(" ", "").trim();
                    presenter.checkCaptcha(mobile, captchar);
                    break;
                }
                case R.id.get_captcha: {
                    String phone = mInputPhone.getText().toString();
                    // Validation runs on the raw text; spaces are stripped only after it passes.
                    if (InputCheckUtil.validatePhone(phone)) {
                        phone = phone.replaceAll(" ", "").trim();
                        presenter.requestCaptcha(phone);
                    } else {
                        showToast("请输入正确的手机号");
                    }
                    break;
                }
                case R.id.left_btn:
                    hideSoftInput();
                    finish();
                    break;
            }
        }
    };

    public abstract String getCacheKey();

    public abstract String getMobileKey();

    /**
     * Sent to the server as codeType. It must not be -1, since SmsPresenter treats that value as
     * unset and sends nothing.
     */
    public abstract int getSmsType();

    public abstract String getSmsTitle();
}
