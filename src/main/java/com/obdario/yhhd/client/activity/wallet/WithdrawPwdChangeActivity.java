/*
 * Reuses the whole set-password screen to change or reset a withdrawal password. It only swaps the
 * title and the two input hints, so request handling and validation stay in the parent.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.os.Bundle;

import com.obdario.yhhd.client.R;

/**
 * 提现密码设置。
 * 这里同时用于密码找回的设置。
 */
public class WithdrawPwdChangeActivity extends WithdrawPwdSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after the parent's setup, so it replaces whatever title the parent set.
        setTitle(getString(R.string.title_change_withdraw_pwd));
    }

    @Override
    public String getHintString(){
        return getString(R.string.hint_for_change_withdraw_pwd);
    }

    @Override
    public String getHintStringForCheck() {
        return getString(R.string.hint_for_again_change_widraw_pwd);
    }

    @Override
    public void showRequestResult(boolean result, String msg) {
        // Result handling is left entirely to the parent.
        super.showRequestResult(result, msg);

    }


}
