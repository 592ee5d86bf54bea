/*
 * Checks the old withdraw password as the first step of changing it, with the same single-entry
 * check as the pay variant; a correct password closes the screen with RESULT_OK so the caller can
 * continue.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.app.Activity;
import android.os.Bundle;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.request.SetWithdrawRequest;

public class WithdrawPwdCheckForResetActivity extends WithdrawPwdSetActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate has already set the title from getTitleStr, which is not
        // overridden here, so this call replaces that title.
        setTitle(getString(R.string.change_withdraw_pwd));
    }


    @Override
    public String getHintString() {
        return getString(R.string.hint_for_check_old_withdraw);
    }


    @Override
    public void onPwdFinish(String pwd) {
        SetWithdrawRequest request = new SetWithdrawRequest(HhdApplication.getApplication().getCurrentUserId(), pwd, HhdApplication.getApplication().getToken());
        presenter.checkWithdrawPwd(request);
    }

    @Override
    public void showRequestResult(boolean result, String msg) {
        if (result) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            pwdView.clearPassword();
        }
    }
}
