/*
 * Fetches paged public notices and paged personal messages, five per page, and hands each page to
 * the attached view. One pageIndex counter is shared by both request types. A pull resets it to 0
 * so the request asks for page 1, and load-more asks for pageIndex + 1. Requests are tagged with
 * the presenter, so detach can cancel any still in flight. A reply marked unsuccessful only shows
 * a network-error toast and calls no view method.
 */
package com.obdario.yhhd.client.activity.message;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.NoticeBean;
import com.obdario.yhhd.client.bean.PageList;
import com.obdario.yhhd.client.bean.UserMessage;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessagePresenter extends BasePresenter<ViewContract.MessageView> {
    /**
     * Holds the number of the last page that came back with items, and 0 means none yet. For
     * example, after pages 1 and 2 have loaded it is 2, so load-more asks for page 3.
     */
    private int pageIndex;

    public MessagePresenter(Context context, ViewContract.MessageView view) {
        super(context, view);
    }

    public void requestPublicNotice(boolean isPull) {
        if (isPull)
            pageIndex = 0;
        OkGo.get(NetApi.GET_SYSTEM_NOTICE_LIST).params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("pageNum", pageIndex + 1)
                .params("token", HhdApplication.getApplication().getToken())
                .params("pageSize", 5)
                .tag(this)
                .execute(new JsonCallback<BaseResult<PageList<NoticeBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<PageList<NoticeBean>> pageNotices, Call call, Response response) {
                        // On this path the view gets no callback, so the fragment's 15-second
                        // timer is what stops its spinner.
                        if (pageNotices.isSuccess()) {
                            handleResult(pageNotices.getResponse());
                        } else {
                            showToast(R.string.network_err);
                        }
                    }
                });
    }

    private void handleResult(PageList<NoticeBean> result) {
        if (result == null) {
            // A missing page reports the page that was asked for, so after a pull the view takes
            // its first-page branch.
            getView().onDataBack(null, pageIndex + 1, false);
        } else {
            List<NoticeBean> resultList = result.getTarget();
            // An empty page reports false and leaves pageIndex unchanged, so the next load-more
            // asks for the same page again.
            if (resultList == null || resultList.isEmpty()) {
                getView().onDataBack(resultList, result.getPageNum(), false);
                return;
            }
            // Advances only on a page that has items.
            pageIndex = result.getPageNum();
            // true once the last page has been reached
            getView().onDataBack(resultList, result.getPageNum(), result.getPageNum() == result.getPages() ? true : false);

        }

    }

    public void requestUserMessage(boolean isPull) {
        if (isPull)
            pageIndex = 0;
        // Same paging as notices, with the user id added and the path extended with a page
        // segment.
        OkGo.<BaseResult<PageList<UserMessage>>>get(NetApi.GET_USER_MSG + "/page").params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("pageNum", pageIndex + 1)
                .params("pageSize", 5)
                .tag(this)
                .execute(new JsonCallback<BaseResult<PageList<UserMessage>>>() {
                    @Override
                    public void onSuccess(BaseResult<PageList<UserMessage>> pageNotices, Call call, Response response) {
                        if (pageNotices.isSuccess()) {
                            handleMessageResult(pageNotices.getResponse());
                        } else {
                            showToast(R.string.network_err);
                        }
                    }
                });
    }

    private void handleMessageResult(PageList<UserMessage> result) {
        // A missing page or a missing item list reports the page that was asked for, with no data.
        if (result == null || result.getTarget() == null) {
            getView().onUserMessage(null, pageIndex + 1, false);
        } else {
            List<UserMessage> resultList = result.getTarget();
            if (resultList == null || resultList.isEmpty()) {
                getView().onUserMessage(resultList, result.getPageNum(), false);
                return;
            }
            pageIndex = result.getPageNum();
            // Unlike the notice path, this flag is false on the last page and true otherwise. For
            // example, page 3 of 3 gives false, and the personal fragment negates it for
            // setNoMore.
            if (result.getPageNum() == result.getPages()) {
                getView().onUserMessage(resultList, result.getPageNum(), false);
            } else {
                getView().onUserMessage(resultList, result.getPageNum(), true);
            }
        }

    }

    @Override
    public void detach() {
        // Cancels every request tagged with this presenter, so replies still pending do not reach
        // a view that has gone away.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
