/*
 * Groups the view interfaces for this package. MessageView receives a page of notices or user
 * messages along with its page number and a paging flag, and InviteView receives one InviteBean.
 * The presenter and fragments here implement or call MessageView.
 */
package com.obdario.yhhd.client.activity.message;

import com.obdario.yhhd.client.bean.InviteBean;
import com.obdario.yhhd.client.bean.NoticeBean;
import com.obdario.yhhd.client.bean.UserMessage;
import com.obdario.yhhd.client.common.BaseView;

import java.util.List;

public interface ViewContract {
    interface MessageView extends BaseView {
        /**
         * The notice path passes true for the flag when the last page has been reached.
         */
        public void onDataBack(List<NoticeBean> data, int pageIndex, boolean hasMore);
        /**
         * The user-message path passes true for the flag while more pages remain.
         */
        public void onUserMessage(List<UserMessage> data, int pageIndex, boolean hasMore);

    }
    interface InviteView extends BaseView {
        public void onInviteBean(InviteBean inviteBean);
    }
}
