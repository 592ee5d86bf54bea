/*
 * Groups the callback interfaces that presenters in this package report through: login captcha and
 * sign-in, profile edits, and the personal-info screen's profile, avatar upload, business-area and
 * logout results.
 */
package com.obdario.yhhd.client.activity.account;

import com.obdario.yhhd.client.bean.DistrictInfo;
import com.obdario.yhhd.client.common.BaseView;
import com.obdario.yhhd.client.realm.Consignor;

import java.util.List;

public interface ViewContract {

    interface LoginView extends BaseView {

        void getCaptchaResult(boolean success, String msg);

        void onCheckCaptchaResult();

        void onLogin(String mobile);
    }


    interface ModifyInfoView extends BaseView {

        void onModifyResult(boolean success, String errorMsg);
    }





    /**
     * Implemented by PersonalInfoActivity.
     */
    interface PersonInfoView extends BaseView {
        void onPersonInfoView(Consignor consignor);

        void onAvatarResult(boolean success);

        void onBusinessInfo(List<DistrictInfo> response);

        void onLogout();


    }


}
