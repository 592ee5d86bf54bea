/*
 * Loads account flow records page by page for the transaction view and keeps pageIndex as the last
 * page that came back with rows. A refresh sets pageIndex to 0 before the request, so the
 * requested page is always pageIndex + 1. handleResult moves pageIndex forward only when a page
 * has rows. Every outcome ends in onDataBack, which tells the view whether to replace or append
 * and whether more pages exist.
 */
package com.obdario.yhhd.client.activity.wallet.transaction;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.wallet.ViewContract;
import com.obdario.yhhd.client.bean.AccountFlowIO;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.PageList;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TransactionPresenter extends BasePresenter<ViewContract.TransactionView> {

    /**
     * The last page that came back with rows, or 0 before any; request page numbers start at 1.
     */
    private int pageIndex;

    public TransactionPresenter(Context context, ViewContract.TransactionView view) {
        super(context, view);
    }

    public void requestData(boolean isPull) {
        if(isPull){
            // A refresh always asks for page 1, and load-more asks for the page after pageIndex.
            pageIndex = 0;
        }
        OkGo.get(NetApi.GET_ACCOUNT_FLOW_LIST)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .params("clientType", "2")
                .params("pageNum", pageIndex + 1)
                .params("pageSize", EntpConstant.PAGELENGHT)
                .execute(new JsonCallback<BaseResult<PageList<AccountFlowIO>>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult<PageList<AccountFlowIO>> result, Call call, Response response) {
                        if (result != null&&result.isSuccess()) {
                            handleResult(result.getResponse());
                        } else {
                            // A failed or null result is reported as the requested page with no
                            // rows and no more pages.
                            getView().onDataBack(null,pageIndex + 1,false);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Ends the refresh or load-more of the page asked for; the rows stay.
                        getView().onDataBack(null,pageIndex + 1,false);
                        // Recomputes the page from the rows on screen. For example, with a page
                        // size of 10 and 25 rows this gives 2, so the next load-more asks for page
                        // 3; integer division rounds a partial last page down.
                        pageIndex = getView().getItemCount() / EntpConstant.PAGELENGHT;
                        getView().showEmptyView(getContext().getString(R.string.network_err));
                    }
                });
    }

    private void handleResult(PageList<AccountFlowIO> result) {
        if(result == null){
            getView().onDataBack(null,pageIndex + 1,false);
            return;
        }
        List<AccountFlowIO> resultList = result.getTarget();
        // An empty page keeps pageIndex and reports no more pages. On a refresh it replaces the
        // rows with the empty list, which brings up the empty view.
        if (resultList == null||resultList.isEmpty()){
            getView().onDataBack(resultList,result.getPageNum(),false);
            return;
        }
        pageIndex = result.getPageNum();
        // A page number equal to the page count marks the last page: 3 of 3 stops load-more, while
        // 2 of 3 allows it.
        if(result.getPageNum() == result.getPages()){//已经是加载最后一页
            getView().onDataBack(resultList,result.getPageNum(),false);
        }else{
            getView().onDataBack(resultList,result.getPageNum(),true);
        }
    }

}
