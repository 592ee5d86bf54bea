/*
 * Adapts the shared SMS-code verification screen to recovering a forgotten withdrawal password. It
 * supplies the base screen with an SMS type, two storage keys and a title. When the check passes,
 * it opens the password change screen and closes itself. On every resume it finds the stored
 * account that matches both the current user ID and token, shows that account's user name in the
 * phone field and locks the field against editing.
 */
package com.obdario.yhhd.client.activity.wallet;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.sms.SmsCodeActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.utils.Navigator;

/**
 * 重新设置提现密码的验证。
 */
public class CheckMobileFindWithdrawPwdActivity extends SmsCodeActivity {

    /**
     * The SMS type and both keys keep this recovery flow's code and resend timer apart from the
     * set-password flow, which uses 6 and its own keys.
     */
    @Override
    public int getSmsType() {
        return EntpConstant.SMS_PAYMENT_WORKS;
    }

    @Override
    public String getMobileKey() {
        return "sms_withdraw_mobile";
    }

    @Override
    public String getCacheKey() {
        return "sms_withdraw_key";
    }

    @Override
    public String getSmsTitle() {
        return getString(R.string.title_check_mobile);
    }

    @Override
    public void onCheckCaptchaResult(boolean result, String msg) {
        // The base class handles the result first. Only a passed check moves on; a failed one
        // leaves this screen open for another try.
        super.onCheckCaptchaResult(result, msg);
        if (result) {
            Navigator.gotoUrl(this, WithdrawPwdChangeActivity.class);
            // Finishing takes the verification screen off the back stack, so leaving the change
            // screen does not return here.
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        RealmHelper realmHelper = new RealmHelper();
        // The match needs both user ID and token. If the stored record carries another token, the
        // query yields null and the phone field is left as the base screen set it.
        Consignor consignor = realmHelper.getRealm().where(Consignor.class).equalTo("userId", HhdApplication.getApplication().getCurrentUserId()).equalTo("token", HhdApplication.getApplication().getToken()).findFirst();
        if (consignor != null) {
            String mobile = consignor.getUserName();
            mInputPhone.setEnabled(false);
            mInputPhone.setText(mobile);
        }
        // The user name is copied into the view before the helper is closed, because Realm objects
        // cannot be read after their Realm closes. A helper is opened and closed on each resume.
        realmHelper.close();

    }
}
