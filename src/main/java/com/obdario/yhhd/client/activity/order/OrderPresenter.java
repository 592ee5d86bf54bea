/*
 * Drives the order-placing screen: it loads the order remark options from a disk cache or the
 * server, asks the server for a price estimate, submits the order and, on success, writes a local
 * OrderInfo record in a background Realm transaction before handing the new order id to the view.
 * Results reach the screen only through ViewContract.OrderView callbacks, and a failed price
 * estimate is reported as a null price. Every network request is tagged with this presenter, so
 * detach can cancel all of them at once; it also cancels the pending Realm write and closes the
 * Realm helper, so detach must be the last call made on the presenter.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.request.OrderInfoRequest;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OrderPresenter extends BasePresenter<ViewContract.OrderView> {
    /**
     * Shared by the order save in hanldeResult and the lookup in getConsignorInfo; it is closed in
     * detach, after which neither may run.
     */
    private RealmHelper realmHelper = new RealmHelper();
    /**
     * Holds only the most recent save transaction, so a second successful submit replaces the
     * reference and detach can cancel only that latest one.
     */
    private RealmAsyncTask asyncTask;


    public OrderPresenter(Context mContext, ViewContract.OrderView mView) {
        super(mContext, mView);
    }


    /**
     * 获取下单备注信息
     */
    public void initOptions() {
        // Reads the same key that a successful fetch writes below, so the server is asked only
        // until one good response has been cached.
        Object asObject = ACache.get(getContext()).getAsObject("CLIENT_OPTION_LABEL");
        if (asObject !=null){
            OptionResult result = (OptionResult) asObject;
            getView().onOrderOption(result.getConsignor_order_service_extra());
        }else{
            // Fetches the system config with updateTime 0; the request is tagged with the
            // presenter so detach cancels it if the screen closes first.
            OkGo.<BaseResult<OptionResult>>get(NetApi.SYS_CONFIG)
                    .tag(this)
                    .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                    .params("updateTime", 0L)
                    .tag(this)
                    .execute(new JsonCallback<BaseResult<OptionResult>>() {
                        @Override
                        public void onSuccess(BaseResult<OptionResult> baseResult, Call call, Response response) {
                            // The view is notified only when the call succeeded and carried a
                            // response; on any failure it gets no options and nothing is cached,
                            // so the next call tries the network again.
                            if (baseResult != null && baseResult.isSuccess() && baseResult.getResponse() != null) {
                                getView().onOrderOption(baseResult.getResponse().getConsignor_order_service_extra());
                                // The options are cached only after the view has been given them,
                                // so later calls are served from the cache.
                                ACache.get(getContext()).put("CLIENT_OPTION_LABEL", baseResult.getResponse());
                            }
                        }
                    });
        }
    }

    /**
     * 预算价格
     */
    public void requestPrice(OrderInfoRequest orderInfoRequest, final boolean isAuto) {
        // The request body is the Gson serialisation of the whole OrderInfoRequest, so every
        // serialisable field on it, including any attached cost result, is sent.
        Gson gson = new Gson();
        String json = gson.toJson(orderInfoRequest);
        OkGo.<BaseResult<CostResult>>post(NetApi.ESTIMATE_PRICE)
                .tag(this)
                .upJson(json)
                .tag(this)
                .execute(new JsonCallback<BaseResult<CostResult>>() {
                    @Override
                    public void onSuccess(BaseResult<CostResult> baseResult, Call call, Response response) {
                        // Any response that is not a success becomes a null price for the view,
                        // the same as a transport failure.
                        hanldeResult(baseResult);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The view always learns the price is gone, but only a user-triggered
                        // estimate (isAuto false) also shows the network error toast; automatic
                        // re-estimates fail quietly.
                        getView().onOrderPrice(null);
                        if (!isAuto)
                            showToast(R.string.network_err);
                    }
                });
    }

    /**
     * 处理结果
     */
    private void hanldeResult(BaseResult<CostResult> baseResult) {
        // A success whose response body is null still passes null to the view, so the view must
        // treat null as "no price" in both cases.
        if (baseResult != null && baseResult.isSuccess()) {
            getView().onOrderPrice(baseResult.getResponse());
        } else {
            getView().onOrderPrice(null);
        }
    }


    /**
     * 下单
     */
    public void createOrder(final OrderInfoRequest orderInfoRequest) {
        // The body is the serialised request, while the user token travels in the URL query string
        // instead.
        Gson gson = new Gson();
        final String json = gson.toJson(orderInfoRequest);

        // Callback order: onBefore shows the loading prompt, then onSuccess saves the order or
        // onError toasts, and onAfter finally closes the prompt according to the result.
        OkGo.<BaseResult>post(NetApi.ORDER_COMMIT + "/?token=" + HhdApplication.getApplication().getToken())
                .tag(this)
                .upJson(json)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在提交订单");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {

                        hanldeResult(orderInfoRequest, baseResult);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        // Closes the loading prompt for both outcomes; after a transport error
                        // baseResult is null, so the fallback text "下单失败!" is shown unless the
                        // server sent its own message.
                        super.onAfter(baseResult, e);
                        if (baseResult != null && baseResult.isSuccess()) {
                            getView().dismissLoading("", PromptView.PROMPT_SUCCESS);
                        } else {
                            String msg = (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) ? baseResult.getMsg() : "下单失败!";
                            getView().dismissLoading(msg, PromptView.PROMPT_ERROR);
                        }
                    }
                });


    }

    /**
     * 处理创建订单结果
     */
    private void hanldeResult(final OrderInfoRequest orderInfoRequest, final BaseResult baseResult) {
        // Only a successful submit updates coupons and stores a local copy of the order.
        if (baseResult != null && baseResult.isSuccess()) {
            // A positive couponId means a coupon was spent, so the cached coupon count is lowered
            // by one and a "Coupon" event is posted for subscribers to refresh.
            if (orderInfoRequest.couponId > 0) {
                //刷新优惠券
                EntpCache.getInstance().minusUserCouponNum();
                MessageEvent event = new MessageEvent("Coupon");
                EventBus.getDefault().post(event);
            }
            // The record is built on a background Realm; the OnSuccess callback runs only after
            // that write has committed, so the view never sees an id that is not yet stored.
            asyncTask = realmHelper.getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    // The server's response, as a string, is the primary key, and the same string
                    // is handed to the view once the write succeeds.
                    OrderInfo orderInfo = bgRealm.createObject(OrderInfo.class, baseResult.getResponse().toString());
                    orderInfo.setTruckType(orderInfoRequest.truckType);
                    orderInfo.setAppointmentTime(orderInfoRequest.appointmentTime);
                    // An appointmentTime of 0 marks an immediate order, whose use time is the
                    // current server time; otherwise the booked time is shown, e.g. a booking at
                    // 14:05 on 3 May of some year formats as that year followed by "5月3日 14:05".
                    if (orderInfoRequest.appointmentTime == 0) {
                        orderInfo.setIsAppointment(0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
                        String useTime = sdf.format(new Date(HhdApplication.getApplication().getServerTime()));
                        orderInfo.setUseTime(useTime);
                    } else {
                        orderInfo.setIsAppointment(1);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
                        String useTime = sdf.format(new Date(orderInfoRequest.appointmentTime));
                        orderInfo.setUseTime(useTime);
                    }
                    orderInfo.setCreateTime(HhdApplication.getApplication().getServerTime());
                    orderInfo.setEstimateDistance(orderInfoRequest.getEstimateDistance());
                    orderInfo.setRealPrice(orderInfoRequest.costResult.getOrderPrice());
                    // Every new local record starts as waiting to be accepted and unpaid, with the
                    // price taken from the estimate the request carries.
                    orderInfo.setOrderStatus(EntpConstant.ORDER_STATUS_WAIT_ACCEPT);
                    orderInfo.setOrderStatusStr("待接单");
                    orderInfo.setPaymentStatus(0);
                    orderInfo.setSenderId(HhdApplication.getApplication().getCurrentUserId());
                    orderInfo.setCouponId(orderInfoRequest.couponId);
                    orderInfo.setCityCode(orderInfoRequest.cityCode);
                    orderInfo.setRemark(orderInfoRequest.remark);
                    orderInfo.setServiceContent(orderInfoRequest.serviceContent);
                    orderInfo.setLinkmanPhone(orderInfoRequest.linkmanPhone);
                    orderInfo.setLinkmanName(orderInfoRequest.linkmanName);
                    // The first point is the start and the last is the end, so the list must hold
                    // at least one point; with a single point start and end are the same place.
                    orderInfo.setStartAddress(orderInfoRequest.pointList.get(0).getDetailAddress());
                    orderInfo.setStartName(orderInfoRequest.pointList.get(0).getName());

                    orderInfo.setStartLat(orderInfoRequest.pointList.get(0).getLat());
                    orderInfo.setStartLng(orderInfoRequest.pointList.get(0).getLng());

                    orderInfo.setEndAddress(orderInfoRequest.pointList.get(orderInfoRequest.pointList.size() - 1).getDetailAddress());
                    orderInfo.setEndName(orderInfoRequest.pointList.get(orderInfoRequest.pointList.size() - 1).getName());

                    // Only stops between start and end are stored as the point list; for points A,
                    // B, C, D the two removals leave B and C, while two points store none. The
                    // removals change the caller's request list itself.
                    if (orderInfoRequest.pointList.size() > 2) {
                        orderInfoRequest.pointList.remove(0);//移除第一个元素
                        orderInfoRequest.pointList.remove(orderInfoRequest.pointList.size() - 1);//移除最后一个元素
                        RealmList<PlaceInfo> elements = new RealmList<>();
                        // Each point gets its own primary key, counted up from the current
                        // millisecond, so points written within one millisecond do not collide.
                        long id = System.currentTimeMillis();
                        //插入其他元素
                        for (PlaceInfo placeInfo : orderInfoRequest.pointList) {
                            placeInfo.setUserId(HhdApplication.getApplication().getCurrentUserId());
                            placeInfo.setId(id++);
                            // Points already managed by Realm go into the list as they are, while
                            // plain objects are first copied into the background Realm and the
                            // copy is what gets linked.
                            if (placeInfo.isManaged()) {
                                elements.add(placeInfo);
                            } else {
                                PlaceInfo info = bgRealm.copyToRealm(placeInfo);
                                elements.add(info);
                            }
                        }
                        orderInfo.setPointList(elements);
                    }

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // Immediate orders get no toast here, while booked orders also show "下单成功".
                    getView().createOrder(baseResult.getResponse().toString());
                    if (orderInfoRequest.appointmentTime != 0) {
                        showToast("下单成功");
                    }
                }
            });

        } else if(baseResult!=null&& !TextUtils.isEmpty(baseResult.getMsg())){
            // A failure without a message shows nothing here; the error prompt from onAfter is
            // then the only feedback.
            showToast(baseResult.getMsg());
        }
    }

    /**
     * 查询委托人信息
     */
    public void getConsignorInfo() {
        // Matches on both the current user id and the current token, so a stale record saved under
        // an older token is not returned; with no match the view receives null.
        Consignor consignor = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userId", HhdApplication.getApplication().getCurrentUserId())
                .equalTo("token", HhdApplication.getApplication().getToken())
                .findFirst();
        getView().onConsignorInfo(consignor);
    }

    @Override
    public void detach() {
        super.detach();
        // Pending requests and the save transaction are cancelled before the Realm is closed, so
        // neither callback can reach a detached view or a closed Realm.
        OkGo.getInstance().cancelTag(this);

        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel();
        }
        realmHelper.close();
    }
}
