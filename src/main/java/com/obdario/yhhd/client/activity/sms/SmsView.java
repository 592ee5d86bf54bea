/*
 * Callbacks through which the SMS presenter reports code request and check results to its screen.
 */
package com.obdario.yhhd.client.activity.sms;

import com.obdario.yhhd.client.common.BaseView;

public interface SmsView extends BaseView {
    void getCaptchaResult(boolean result, String msg);

    void onCheckCaptchaResult(boolean result, String msg);
}
