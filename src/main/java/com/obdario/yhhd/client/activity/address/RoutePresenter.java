/*
 * Talks to the route service over OkGo on behalf of one RouteView. It adds a route as JSON,
 * deletes one by its creation time and fetches the user's route list, passing results back to the
 * view. Every request carries the application's token and is tagged with the presenter, so detach
 * can cancel them all. Add and list results go through hanldeResult, which either forwards data to
 * the view or toasts the server's message. pageIndex is reset on a pull and rebuilt from the item
 * count after a failed fetch.
 */
package com.obdario.yhhd.client.activity.address;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.RouteInfosResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.realm.RouteInfo;
import com.obdario.yhhd.client.request.RouteInfoRequest;

import io.realm.RealmAsyncTask;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoutePresenter extends BasePresenter<ViewContract.RouteView> {

    /**
     * Zero-based page number; reset by a pull and recomputed from the shown item count when a
     * fetch fails.
     */
    private int pageIndex = 0;

    private RealmHelper realmHelper = new RealmHelper();

    private RealmAsyncTask asyncTask;

    public RoutePresenter(Context context, ViewContract.RouteView routeView) {
        super(context, routeView);
    }

    //添加新的路径信息
    public void addNewRoute(List<PlaceInfo> placeInfos){
        Gson gson = new Gson();
        RouteInfoRequest request = new RouteInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.pointList = placeInfos;
        String json = gson.toJson(request);

        OkGo.post(NetApi.ROUTE_ADD + "/?token=" + HhdApplication.getApplication().getToken()).tag(this)
                .upJson(json)
                .execute(new JsonCallback<BaseResult>(){

                    @Override
                    public void onBefore(BaseRequest request) {
                        getView().showLoading("正在添加");
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // Flag 1 makes hanldeResult call onRouteAdd instead of showing a list.
                        hanldeResult(result, 1);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);

                        // The prompt depends only on the server's success flag, so a null result
                        // and a failed result both show the failure prompt.
                        if( (result != null) && result.isSuccess()){
                            getView().dismissLoading("添加成功!", PromptView.PROMPT_SUCCESS);
                        } else {
                            getView().dismissLoading("添加失败!", PromptView.PROMPT_ERROR);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                    }
                });
    }

    //删除已有路径信息
    public void deleteRouteInfo(RouteInfo routeInfo){
        // The route is identified to the server by user id plus its creation time, all sent as
        // query parameters.
        OkGo.delete(NetApi.DELETE_ROUTE + "?userId=" + HhdApplication.getApplication().getCurrentUserId()
                + "&token=" + HhdApplication.getApplication().getToken()
                + "&createTime=" + routeInfo.getCreateTime()).tag(this)
                .execute(new JsonCallback<BaseResult>(){

                    @Override
                    public void onBefore(BaseRequest request) {
                        getView().showLoading("正在删除");
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        if(baseResult.isSuccess()){
                            // A successful delete triggers a fresh pulled reload so the list
                            // reflects the server's state.
                            loadRouteInfo(false, true);
                        }
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);

                        if( (result != null) && result.isSuccess()){
                            getView().dismissLoading("删除成功!", PromptView.PROMPT_SUCCESS);
                        } else {
                            getView().dismissLoading("删除失败!", PromptView.PROMPT_ERROR);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                    }
                });
    }

    private boolean searchFromRealm(){
        boolean res = false;

        return res;
    }

    public void loadRouteInfo(boolean realm, boolean isPull){
        // A pull starts again from page 0.
        if(isPull){
            pageIndex = 0;
        }

        // The network request runs only when realm is false; with realm true nothing is fetched.
        if(!realm){
            // The user id goes in the path and the token goes as a request parameter.
            OkGo.get(NetApi.ROUTE_LIST + "/" + HhdApplication.getApplication().getCurrentUserId()).tag(this)
                    .params("token", HhdApplication.getApplication().getToken())
                    .tag(this)
                    .execute(new JsonCallback<BaseResult<RouteInfosResult>>(){
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            getView().showLoading("正在加载...");
                        }

                        @Override
                        public void onSuccess(BaseResult<RouteInfosResult> result, Call call, Response response) {
                            // Flag 2 shows the list on success or toasts the server message on
                            // failure.
                            hanldeResult(result, 2);
                            // A failed answer ends the refresh and the progress view, as a failed request does.
                            if((result == null) || !result.isSuccess()){
                                getView().showEmptyView(result == null ? getContext().getString(R.string.network_err) : result.getMsg());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            showToast(R.string.network_err);

                            // Keeps the page index in step with what is already shown. With a page
                            // length of 10 and 25 items shown, integer division gives 2.
                            pageIndex = getView().getItemCount()/EntpConstant.PAGELENGHT;
                            getView().showEmptyView(getContext().getString(R.string.network_err));
                        }
                    });
        }

    }

    /**
     * Flag 1 means an add and stops at onRouteAdd; any other flag forwards the response to
     * showRouteInfos. A failure toasts the server message only when one is present; a null result
     * or an empty message is silent here.
     */
    private void hanldeResult(BaseResult<RouteInfosResult> result, int flag){
        if((result != null) && result.isSuccess()){
            if(flag == 1){  //add
                getView().onRouteAdd();
                return;
            }

            getView().showRouteInfos(result.getResponse());

        } else if ( (result != null) && (!TextUtils.isEmpty(result.getMsg()))){
            showToast(result.getMsg());
        }
    }

    @Override
    public void detach() {
        super.detach();

        // Cancels every OkGo request tagged with this presenter so no callback reaches the view
        // after detaching.
        OkGo.getInstance().cancelTag(this);

        // A pending Realm async task is cancelled; a task that is already cancelled is left alone.
        if(asyncTask != null && !asyncTask.isCancelled()){
            asyncTask.cancel();
        }

        realmHelper.close();
    }
}
