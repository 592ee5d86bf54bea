/*
 * Declares the view callbacks that the wallet presenters use to push results back to their
 * screens. There is one interface each for the wallet summary, top-up, the withdrawal-password
 * request result and the transaction list.
 */
package com.obdario.yhhd.client.activity.wallet;

import com.obdario.yhhd.client.bean.AccountFlowIO;
import com.obdario.yhhd.client.bean.AccountInfoVO;
import com.obdario.yhhd.client.common.BaseView;
import com.obdario.yhhd.client.realm.Consignor;

import java.util.List;

public interface ViewContract {

    interface WalletView extends BaseView {

        void onAccountInfo(AccountInfoVO accountInfoVO);

    }

    //充值界面接口
    interface ToupView extends BaseView {

        void onTouped();

        void onUserInfo(Consignor consignor);
    }

    interface WithdrawPwdView extends BaseView {
        void showRequestResult(boolean result, String msg);
    }

    interface TransactionView extends BaseView {
        void showEmptyView(String message);

        /**
         * Each page of results comes with its page number and a flag saying whether more pages
         * follow.
         */
        void onDataBack(List<AccountFlowIO> items, int page, boolean hasMore);

        /**
         * Lets a presenter ask how many items the screen already shows.
         */
        int getItemCount();
    }
}
