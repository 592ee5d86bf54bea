/*
 * Callbacks a referral presenter uses to report load and save results to its screen.
 */
package com.obdario.yhhd.client.activity.referral;

import com.obdario.yhhd.client.common.BaseView;

public interface ReferralView extends BaseView {
    void onReferralData(boolean netResult,String referralName);
    void onSaveReferral(boolean result,String msg);
}
