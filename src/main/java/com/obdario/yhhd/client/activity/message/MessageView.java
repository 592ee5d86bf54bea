/*
 * Declares the two page callbacks a message screen receives. It mirrors ViewContract.MessageView,
 * which is the interface the presenter and fragments here use.
 */
package com.obdario.yhhd.client.activity.message;

import com.obdario.yhhd.client.bean.NoticeBean;
import com.obdario.yhhd.client.bean.UserMessage;
import com.obdario.yhhd.client.common.BaseView;

import java.util.List;

public interface MessageView extends BaseView {
    public void onDataBack(List<NoticeBean> data, int pageIndex, boolean hasMore);

    public void onUserMessage(List<UserMessage> data, int pageIndex, boolean hasMore);
}
