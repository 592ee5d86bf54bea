/*
 * Adapts the shared SMS-code verification screen to setting a withdrawal password for the first
 * time. It gives the base screen its own SMS type, storage keys and title, and pre-fills and locks
 * the phone field from the stored account on every resume. After a passed check it opens the
 * set-password screen and closes itself.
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
 * 设置提现密码的验证。
 */
public class CheckMobileSetPwdActivity extends SmsCodeActivity{

    @Override
    public int getSmsType() {
        // The type and both keys differ from the recovery screen's, so these values pick this
        // flow's code and stored entries in the base screen.
        return EntpConstant.SMS_INIT_PASSWORD;
    }
    @Override
    public String getMobileKey() {
        return "sms_withdraw_set";
    }

    @Override
    public String getCacheKey() {
        return "sms_withdraw_set_time";
    }

    @Override
    public String getSmsTitle() {
        return getString(R.string.title_check_mobile);
    }

    @Override
    public void onCheckCaptchaResult(boolean result, String msg) {
        super.onCheckCaptchaResult(result, msg);
        if (result) {
            // A passed check opens the first-time set screen, not the change screen that the
            // recovery flow opens.
            Navigator.gotoUrl(this, WithdrawPwdSetActivity.class);
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        RealmHelper realmHelper = new RealmHelper();
        // The match needs both the current user ID and token; with no match the phone field keeps
        // its base-screen state.
        Consignor consignor = realmHelper.getRealm().where(Consignor.class).equalTo("userId", HhdApplication.getApplication().getCurrentUserId()).equalTo("token", HhdApplication.getApplication().getToken()).findFirst();
        if (consignor != null) {
            String mobile = consignor.getUserName();
            mInputPhone.setEnabled(false);
            mInputPhone.setText(mobile);
        }
        realmHelper.close();
    }
}
