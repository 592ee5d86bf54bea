/*
 * Pages the current user's order list for three tabs, serving a page from the local Realm cache
 * when possible and otherwise from the server. The tab index (0 all, 1 in progress, 2 status below
 * ORDER_STATUS_WAIT_ACCEPT) and pageIndex are shared state between loadOrderInfo, searchFromRealm
 * and hanldeResult. pageIndex advances only after a full page, so a short page is fetched again
 * next time. Server pages are written back to Realm asynchronously, tagged with the user as
 * senderId, which is the key searchFromRealm filters on.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.PageList;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OrderListPresenter extends BasePresenter<ViewContract.OrderListView> {
    private RealmHelper realmHelper = new RealmHelper();
    /**
     * Zero-based index of the next page to load; the server request sends it plus one.
     */
    private int pageIndex = 0;
    /**
     * Tab of the previous load; a change resets paging.
     */
    private int position = 0;
    /**
     * Last asynchronous save, kept so detach can cancel it.
     */
    private RealmAsyncTask asyncTask;

    public OrderListPresenter(Context context, ViewContract.OrderListView orderView) {
        super(context, orderView);
    }

    /**
     * Returns true only when at least one cached order was shown.
     */
    private boolean searchFromRealm(int position) {
        final String userId = HhdApplication.getApplication().getCurrentUserId();
        boolean isSearched = false;
        RealmQuery<OrderInfo> realmQuery = realmHelper.getRealm().where(OrderInfo.class).equalTo("senderId", userId);
        RealmResults<OrderInfo> results;
        if (position == 1) {
            Integer[] status = {EntpConstant.ORDER_STATUS_ACCEPTED, EntpConstant.ORDER_STATUS_ARRIVE_START_POINT, EntpConstant.ORDER_STATUS_ARRIVE_END_POINT};
            results = realmQuery.in("orderStatus", status).findAllSorted("createTime", Sort.DESCENDING);
        } else if (position == 2) {
            results = realmQuery.lessThan("orderStatus", EntpConstant.ORDER_STATUS_WAIT_ACCEPT).findAllSorted("createTime", Sort.DESCENDING);
        } else {
            results = realmQuery.findAllSorted("createTime", Sort.DESCENDING);
        }
        List<OrderInfo> data = null;
        // Slice bounds for the page; e.g. with a page length of 10, pageIndex 2 and 25 cached
        // orders give 20..30, clipped to 20..25, so five orders are shown and pageIndex stays at
        // 2.
        int index_start = pageIndex * EntpConstant.PAGELENGHT, index_end = (pageIndex + 1) * EntpConstant.PAGELENGHT;
        if (index_end >= results.size()) {
            index_end = results.size();
        }
        // With 20 cached orders the same page gives 20..20, an empty slice, so false is returned
        // and the server is asked; a start past the end skips the copy.
        if (index_end != 0 && index_start <= index_end) {
            // copyFromRealm hands the view detached copies rather than live Realm objects.
            data = realmHelper.getRealm().copyFromRealm(results.subList(index_start, index_end));
        }
        if (data != null && !data.isEmpty()) {
            isSearched = true;
            getView().showOrders(data, pageIndex, results.size());
            if (data.size() >= EntpConstant.PAGELENGHT)
                pageIndex++;
        }
        return isSearched;
    }

    /**
     * With cache true a cache hit returns early and no request is sent.
     */
    public void loadOrderInfo(final int position, final boolean cache, final boolean pull) {
        //如果重新加载，或者切换标签 则将页码置为0
        if (pull || this.position != position) {
            pageIndex = 0;
        }
        this.position = position;
        if (cache && searchFromRealm(position)) {
            return;
        }
        GetRequest request = OkGo.get(NetApi.ORDER_LISTINFO);
        request.tag(this);
        request.params("pageNum", pageIndex + 1);
        request.params("pageSize", EntpConstant.PAGELENGHT);
        request.params("status", position);
        request.params("senderId", HhdApplication.getApplication().getCurrentUserId());
        request.params("token", HhdApplication.getApplication().getToken());
        request.execute(new JsonCallback<BaseResult<PageList<OrderInfo>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("");
            }

            @Override
            public void onSuccess(BaseResult<PageList<OrderInfo>> result, Call call, Response response) {
                hanldeResult(result, position);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (pull)
                    showToast(R.string.network_err);
                // Rebuilds pageIndex from the rows already shown; e.g. 25 rows with a page length
                // of 10 give 2.
                pageIndex = getView().getItemCount() / EntpConstant.PAGELENGHT;
                getView().showEmptyView(getContext().getString(R.string.network_err), pull);
            }
        });
    }

    private void hanldeResult(final BaseResult<PageList<OrderInfo>> result, int position) {
        if (result != null && result.isSuccess() && result.getResponse() != null) {
            // Page size is checked before target is used; zero shows an empty result.
            if (result.getResponse().getPageSize() > 0) {
                if (pageIndex == 0 && position == 0) {
                    // On the first page of all orders, the user's cached orders are deleted before
                    // the async save below rewrites them, so orders no longer returned do not stay
                    // in the cache. Later pages and the other tabs only add to it.
                    realmHelper.deleteByUserId(OrderInfo.class, "senderId", HhdApplication.getApplication().getCurrentUserId());
                }
                // The view receives the page index before it is advanced.
                getView().showOrders(result.getResponse().getTarget(), pageIndex, result.getResponse().getTotal());
                if (result.getResponse().getPageSize() >= EntpConstant.PAGELENGHT)
                    pageIndex++;
                //保存
                asyncTask = realmHelper.getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (OrderInfo orderInfo : result.getResponse().getTarget()) {
                            // Stamping senderId is what lets searchFromRealm find these rows
                            // again.
                            orderInfo.setSenderId(HhdApplication.getApplication().getCurrentUserId());
                            realm.insertOrUpdate(orderInfo);
                        }
                    }
                });
            } else {
                getView().showOrders(null, pageIndex, 0);
            }
        } else {
            // A failed or empty-bodied response shows nothing new and rebuilds pageIndex from the
            // rows already shown, as in onError.
            getView().showOrders(null, pageIndex, 0);
            pageIndex = getView().getItemCount() / EntpConstant.PAGELENGHT;
        }
    }

    @Override
    public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel();
        }
        realmHelper.close();
    }
}
