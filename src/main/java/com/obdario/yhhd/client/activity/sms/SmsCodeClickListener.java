/*
 * Click handler that routes next-step, get-code and back clicks to the SmsCodeActivity it is
 * given, reading the phone and code fields and calling its presenter. Spaces are stripped from the
 * phone number before either request, and get-code is sent only after validatePhone accepts the
 * raw text; otherwise a toast asks for a correct number.
 */
package com.obdario.yhhd.client.activity.sms;

import android.view.View;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.utils.InputCheckUtil;

/**
 * Same handling as the activity's own listener, using its fields.
 */
class SmsCodeClickListener implements View.OnClickListener {
    /**
     * The screen whose fields and presenter every click uses; set once in the constructor.
     */
    final SmsCodeActivity activity;
    SmsCodeClickListener(SmsCodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step: {
                activity.hideSoftInput();
                String mobile = activity.mInputPhone.getText().toString();
                String captchar = activity.mInputCaptcha.getText().toString();
                // Strips spaces so the number sent for checking matches the form used when the
                // code was requested.
                mobile = mobile.replaceAll(" ", "").trim();
                activity.presenter.checkCaptcha(mobile, captchar);
                break;
            }
            case R.id.get_captcha: {
                String phone = activity.mInputPhone.getText().toString();
                if (InputCheckUtil.validatePhone(phone)) {
                    phone = phone.replaceAll(" ", "").trim();
                    activity.presenter.requestCaptcha(phone);
                } else {
                    activity.showToast("请输入正确的手机号");
                }
                break;
            }
            case R.id.left_btn:
                activity.hideSoftInput();
                activity.finish();
                break;
        }
    }
}
