/*
 * Runs one order's detail screen: it loads the order's cached Realm row, refreshes it from the
 * server, polls every 20 seconds while the order is under way, and sends cancel, complaint,
 * payment and wallet-password requests. A server response that moves the order forward is written
 * into that same Realm row inside a transaction, mirrored in the orderStatus field that steers
 * polling, posted on EventBus as an "OrderInfo" event and handed to the view. Wallet payment,
 * Alipay success and an incoming "OrderPayed" event all end in orderPayed. initOrderInfo must run
 * before polling or event handling, because it sets orderId and orderInfo. detach undoes the
 * constructor's EventBus registration, cancels requests tagged with this presenter, closes the
 * Realm and stops the poller.
 */
package com.obdario.yhhd.client.activity.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.klog.KLog;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.alipay.PayUtil;
import com.obdario.yhhd.client.bean.AccountInfoVO;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.service.LooperServer;
import com.obdario.yhhd.client.wxapi.WxPayUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The LooperServer built in initOrderInfo calls back into onLooperListener through this interface
 * on each tick.
 */
public class OrderCallPresenter extends BasePresenter<ViewContract.OrderCallView>
        implements LooperServer.OnLooperListener {

    /**
     * A single Realm helper serves every read and write of the order row, and detach closes it.
     */
    private RealmHelper realmHelper;

    /**
     * This is the locally known order status. onLooperListener uses it to choose the poll query,
     * and isOrderStatusChanged compares responses against it. It stays 0 until initOrderInfo finds
     * a cached row, and it can differ from the row's stored status, as hanldeDriverInfoResult
     * shows.
     */
    private int orderStatus = 0;

    /**
     * This is the managed row found by orderId, or null when none is cached. Each write below
     * either checks it for null or, in hanldeDriverInfoResult, relies on isOrderStatusChanged
     * returning false for null.
     */
    private OrderInfo orderInfo;

    /**
     * The poller exists only when a cached row was found. stopLooper sets it back to null.
     */
    private LooperServer looperServer;

    private String orderId;

    /**
     * An Alipay success goes through the same orderPayed path as a wallet payment. The in-progress
     * callback does nothing, and an error only shows a toast.
     */
    private PayUtil.AlipayPayListener alipayPayListener = new PayUtil.AlipayPayListener() {
        @Override
        public void onPaySuccess(String resultInfo, String resultStatus) {
            orderPayed();
        }

        @Override
        public void onPayIng(String resultInfo, String resultStatus) {
        }

        @Override
        public void onPayError(String resultInfo, String resultStatus) {
            showToast("支付宝支付,失败!");
        }
    };


    /**
     * Registration happens here, so every instance must reach detach, where it is unregistered.
     */
    public OrderCallPresenter(Context context, ViewContract.OrderCallView orderView) {
        super(context, orderView);
        realmHelper = new RealmHelper();
        EventBus.getDefault().register(this);
    }

    public void initOrderInfo(String orderId) {
        this.orderId = orderId;
        // findFirst gives null when no row has this orderId, and that null decides the branch
        // below.
        this.orderInfo = realmHelper.getRealm().where(OrderInfo.class).equalTo("orderId", orderId).findFirst();
        // The view gets the cached row, possibly null, before any network call. The false flag
        // marks local data, while hanldeOrderInfoResult passes true for server data.
        getView().onOrderInfo(orderInfo, false);
        if (orderInfo == null) {
            // With no cached row, only a prompted full query runs and no poller is created, so an
            // uncached order is never polled.
            queryOrderInfo(orderId, true);
            return;
        }
        this.orderStatus = orderInfo.getOrderStatus();
        //启动轮询,20s间隔
        looperServer = new LooperServer(20000);
        looperServer.addOnLooperListener(this);
        // A waiting order is started with onDelayStart and skips the full query, because polling
        // goes through queryOrderStatus until a driver is assigned.
        if (orderStatus == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
            //查询司机已经派单
            looperServer.onDelayStart();
        } else {
            if (orderStatus > EntpConstant.ORDER_STATUS_WAIT_ACCEPT || orderStatus != EntpConstant.ORDER_STATUS_FINISH) {
                // If the poller is started for a status outside the polled set, its first tick in
                // onLooperListener quits it.
                looperServer.onStart();
            }
            queryOrderInfo(orderId, true);
        }
    }


    /**
     * prompt controls all loading and error UI, so a false prompt makes the request silent. The
     * tag lets detach cancel it.
     */
    private void queryOrderInfo(String orderId, boolean prompt) {
        OkGo.<BaseResult<OrderInfo>>get(NetApi.ORDER_INFO + orderId)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("userId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)
                .execute(new JsonCallback<BaseResult<OrderInfo>>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (prompt) {
                            getView().showLoading("正在查询");
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult<OrderInfo> result, Call call, Response response) {
                        // Success and a server-side refusal are both split inside
                        // hanldeOrderInfoResult.
                        hanldeOrderInfoResult(result);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The network error reaches the view only for prompted queries, as both a
                        // toast and an error callback.
                        if (prompt) {
                            showToast(R.string.network_err);
                            getView().onNetworkError(getContext().getString(R.string.network_err));
                        }
                    }

                    @Override
                    public void onAfter(BaseResult<OrderInfo> result, Exception e) {
                        super.onAfter(result, e);
                        if (prompt) {
                            // A null result here means the request failed before a body was
                            // parsed, so it shows as a failed query just like a refusal.
                            if (result == null || !result.isSuccess()) {
                                getView().dismissLoading("查询失败！", PromptView.PROMPT_ERROR);
                            } else {
                                getView().dismissLoading("查询成功！", PromptView.PROMPT_SUCCESS);
                            }
                        }
                    }
                });
    }


    /**
     * This has no loading UI and no error handler, so a failed request simply waits for the next
     * poll tick or event.
     */
    private void queryDriverInfo() {
        OkGo.<BaseResult<OrderMessage>>get(NetApi.ORDER_DRIVER_LOCATION)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("senderId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)//
                .execute(new JsonCallback<BaseResult<OrderMessage>>() {

                    @Override
                    public void onSuccess(BaseResult<OrderMessage> result, Call call, Response response) {
                        hanldeDriverInfoResult(result);
                    }

                });
    }

    /**
     * Only single forward steps count as a change: order status 10→20, 20→30, 30→40, and payment
     * status 1→2 or 2→3. A jump such as 10→30, or any backward move, returns false, so nothing is
     * stored and no event is posted. This reads and the caller writes orderInfo, so without a
     * cached row it returns false.
     */
    private boolean isOrderStatusChanged(OrderMessage orderMessage) {

        //待接单--->待出发
        //1.待出发--->进行中
//        3.进行中--->待付款
//        4.待付款-->已完成
return  orderInfo != null && ((orderStatus == EntpConstant.ORDER_STATUS_ACCEPTED && orderMessage.orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT)
                || (orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT && orderMessage.orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) || (orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT && orderMessage.orderStatus == EntpConstant.ORDER_STATUS_FINISH)
                || (orderInfo.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_STANDBY && orderMessage.paymentStatus == EntpConstant.ORDER_PAYMENT_PAYING)
                || (orderInfo.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_PAYING && orderMessage.paymentStatus == EntpConstant.ORDER_PAYMENT_PAYED));
    }


    /**
     * The response is only logged. Nothing is stored, posted or shown to the view.
     */
    public void assginOrderInfo() {
        OkGo.<BaseResult<OrderMessage>>put(NetApi.ORDER_ASSIGN)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("senderId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)//
                .execute(new JsonCallback<BaseResult<OrderMessage>>() {
                    @Override
                    public void onSuccess(BaseResult<OrderMessage> result, Call call, Response response) {
                        if (result != null) {
                            KLog.e("assginOrderInfo>>>>>>>" + result.isSuccess());
                        }
                    }
                });
    }

    /**
     * As an example, the local status is 30, the row's payment is 2, and a response arrives with
     * status 30 and payment 3. The payment step counts as a change, so the row's payment becomes 3
     * and the row is stored as finished, while the field and the event's arg1 stay 30.
     */
    private void hanldeDriverInfoResult(BaseResult<OrderMessage> result) {
        if (result != null && result.isSuccess() && result.getResponse() != null) {
            OrderMessage vo = result.getResponse();
            if (isOrderStatusChanged(vo)) {
                orderStatus = vo.orderStatus;
                realmHelper.getRealm().beginTransaction();
                // Payment is written first because the check just below reads it back from the
                // row.
                orderInfo.setPaymentStatus(vo.paymentStatus);
                if (orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT && orderInfo.getPaymentStatus() ==EntpConstant.ORDER_PAYMENT_PAYED
                        ) {
                    orderInfo.setOrderStatus(EntpConstant.ORDER_STATUS_FINISH);
                }else{
                    orderInfo.setOrderStatus(vo.orderStatus);
                }

                // Only a positive price overwrites the stored one, so a response that carries 0
                // keeps the previous price.
                if (result.getResponse().senderPrice > 0) {
                    orderInfo.setSenderPrice(result.getResponse().senderPrice);
                }
                orderInfo.setOrderStatusStr(vo.orderStatusStr);
                realmHelper.getRealm().commitTransaction();
                // Unlike the other "OrderInfo" events, this one sets no arg2.
                MessageEvent messageEvent = new MessageEvent("OrderInfo");
                messageEvent.arg3 = orderId;
                messageEvent.arg1 = orderStatus;
                EventBus.getDefault().post(messageEvent);
                getView().onOrderStatusChange(orderStatus, vo.paymentStatus);

            }
            // The route goes to the view on every successful response, whether or not the status
            // changed.
            getView().onOrderRouteVO(vo);
        }
    }

    /**
     * The order id appears both in the path and as a parameter. A silent call comes from the poll
     * while the order waits, and a prompted one comes from an event.
     */
    private void queryOrderStatus(boolean prompt) {
        OkGo.<BaseResult<OrderMessage>>get(NetApi.ORDER_STATUS + "/" + orderId)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("senderId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)//
                .execute(new JsonCallback<BaseResult<OrderMessage>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (prompt) {
                            getView().showLoading("正在查询司机");
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult<OrderMessage> result, Call call, Response response) {
                        // There is no onError, so a failed silent poll leaves everything
                        // unchanged.
                        hanldeOrderStatusResult(result);
                    }

                    @Override
                    public void onAfter(BaseResult<OrderMessage> result, Exception e) {
                        if (prompt) {
                            if (result == null || !result.isSuccess()) {
                                getView().dismissLoading("查询失败！", PromptView.PROMPT_ERROR);
                            } else {
                                getView().dismissLoading("查询成功！", PromptView.PROMPT_SUCCESS);
                            }
                        }
                    }
                });
    }

    private void hanldeOrderStatusResult(BaseResult<OrderMessage> result) {
        // The response counts only when a plate number is present and its status is ACCEPTED. Any
        // other response is ignored, so polling keeps querying status.
        if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getResponse().plateNumber)
                && result.getResponse().orderStatus == EntpConstant.ORDER_STATUS_ACCEPTED) {
            //还是待接单,已经给司机派单

            DriverInfo driverInfo = new DriverInfo();
            driverInfo.setRealName(result.getResponse().driverName);
            driverInfo.setTruckTypeName(result.getResponse().truckTypeName);
            driverInfo.setHeadUrl(result.getResponse().driverHeadPhoto);
            driverInfo.setStarLevel(result.getResponse().driverStarLevel);
            driverInfo.setPlateNumber(result.getResponse().plateNumber);
            driverInfo.setUserName(result.getResponse().driverPhone);

            // Without a cached row nothing is stored, and the view gets the unmanaged driver.
            if (orderInfo != null) {
                realmHelper.getRealm().beginTransaction();
                orderInfo.setPaymentStatus(result.getResponse().paymentStatus);
                orderInfo.setOrderStatus(result.getResponse().orderStatus);
                orderInfo.setOrderStatusStr(result.getResponse().orderStatusStr);
                // The object built just above is always unmanaged here, so it is copied into Realm
                // inside the open transaction and the managed copy is linked to the row and later
                // passed to the view.
                if (!driverInfo.isManaged()) {
                    driverInfo = realmHelper.getRealm().copyToRealm(driverInfo);
                }
                orderInfo.setDriverInfo(driverInfo);
                realmHelper.getRealm().commitTransaction();
            }
            // The field changes even without a cached row. When it becomes ACCEPTED, the next tick
            // switches from queryOrderStatus to queryDriverInfo.
            orderStatus = result.getResponse().orderStatus;
            // pushedCount from the same response is handed to the view along with the driver.
            getView().onDiverInfo(driverInfo, result.getResponse().pushedCount);
            MessageEvent messageEvent = new MessageEvent("OrderInfo");
            messageEvent.arg3 = orderId;
            messageEvent.arg1 = orderStatus;
            messageEvent.arg2 = result.getResponse().paymentStatus;
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    public void onLooperListener() {
        // The status field picks the query. A waiting order polls queryOrderStatus silently, and
        // the three in-progress statuses poll queryDriverInfo. Anything else, such as a finished
        // or cancelled order, quits the poller on this tick.
        if (orderStatus == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
            queryOrderStatus(false);
        } else if (orderStatus == EntpConstant.ORDER_STATUS_ACCEPTED || orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT || orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) {
            queryDriverInfo();
        } else {
            stopLooper();
        }
    }

    /**
     * Unlike the driver handler, this overwrites the stored payment, status and price without any
     * forward-step check, so the server's values win even when they move backward or the price is
     * 0.
     */
    private void hanldeOrderInfoResult(BaseResult<OrderInfo> result) {
        if (result != null && result.isSuccess()) {
            OrderInfo mOrderInfo = result.getResponse();
            if (orderInfo != null) {
                realmHelper.getRealm().beginTransaction();
                orderInfo.setPaymentStatus(mOrderInfo.getPaymentStatus());
                orderInfo.setOrderStatus(mOrderInfo.getOrderStatus());
                orderInfo.setSenderPrice(mOrderInfo.getSenderPrice());
                realmHelper.getRealm().commitTransaction();
                // The field follows the server only when a cached row exists. Otherwise it stays
                // 0.
                orderStatus = mOrderInfo.getOrderStatus();
                MessageEvent messageEvent = new MessageEvent("OrderInfo");
                messageEvent.arg3 = orderId;
                messageEvent.arg1 = orderStatus;
                messageEvent.arg2 = mOrderInfo.getPaymentStatus();
                EventBus.getDefault().post(messageEvent);
            }
            // The view always receives the server object, not the managed row.
            getView().onOrderInfo(mOrderInfo, true);
        } else if (result != null) {
            // A null result does nothing here, because onError already covers that case.
            getView().onNetworkError(result.getMsg());
        }
    }


    public void cancelOrderInfo(String orderId, String reason) {
        OkGo.<BaseResult>put(NetApi.ORDER_CANCEL)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("reason", reason)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("userId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)//
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在取消订单");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // Loading is dismissed as a success for any parsed response, including a
                        // refusal, which hanldeCancelResult reports as a toast.
                        getView().dismissLoading("", PromptView.PROMPT_SUCCESS);
                        hanldeCancelResult(result, orderId);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                    }
                });
    }


    /**
     * The event uses the orderId passed in, but the write goes to the row loaded in initOrderInfo.
     * Status 1 falls outside 9–30, so the next tick stops polling. Without a cached row nothing is
     * written. A refusal shows the server's message.
     */
    private void hanldeCancelResult(BaseResult result, String orderId) {
        if (result != null && result.isSuccess()) {
            showToast("订单已经取消");
            if (orderInfo != null) {
                realmHelper.getRealm().beginTransaction();
                orderInfo.setOrderStatus(EntpConstant.ORDER_STATUS_CANCEL);
                realmHelper.getRealm().commitTransaction();
            }
            orderStatus = EntpConstant.ORDER_STATUS_CANCEL;

            MessageEvent messageEvent = new MessageEvent("OrderInfo");
            messageEvent.arg3 = orderId;
            messageEvent.arg1 = EntpConstant.ORDER_STATUS_CANCEL;
            messageEvent.obj = "";
            EventBus.getDefault().post(messageEvent);
            getView().cancelOrder(orderId);
        } else if (result != null) {
            showToast(result.getMsg());
        }
    }

    public void complainOrderInfo(String orderId, String reason) {
        // The reason is sent as the "content" parameter. The result decides only the prompt text,
        // and nothing is stored.
        OkGo.<BaseResult>post(NetApi.ORDER_COMLPAIN)//
                .tag(this)//
                .params("orderNo", orderId)//
                .params("content", reason)//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .params("userId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .tag(this)//
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().dismissLoading("投诉成功！", PromptView.PROMPT_SUCCESS);
                        } else {
                            getView().dismissLoading("投诉失败！", PromptView.PROMPT_ERROR);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().dismissLoading("网络错误!", PromptView.PROMPT_ERROR);
                    }
                });
    }

    /**
     * A paymentType of 3 settles the payment at once, as hanldePayforResult shows. Other types
     * hand the response to the WeChat or Alipay SDK.
     */
    public void orderPayfor(final String orderNo, final int paymentType) {
        OkGo.<BaseResult>put(NetApi.ORDER_STARTPAY)//
                .params("senderId", HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .params("orderNo", orderNo)//
                .params("paymentType", paymentType)//
                .tag(this)//
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        hanldePayforResult(result, paymentType);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // onAfter also runs after onError with a null result, so a network failure
                        // shows both the toast and the failure prompt.
                        if (result != null && result.isSuccess()) {
                            if (paymentType == 3) {
                                getView().dismissLoading("进入支付！", PromptView.PROMPT_SUCCESS);
                            } else {
                                getView().dismissLoading("进入支付！", PromptView.PROMPT_SUCCESS);
                            }
                        } else {
                            getView().dismissLoading("支付失败！", PromptView.PROMPT_ERROR);
                        }
                    }
                });
    }


    /**
     * Payment status becomes 3. Order status moves to 40 only from 30, so for example from 20 the
     * field stays 20 and the event carries 20 with arg2 3. This is reached from wallet payment,
     * Alipay success and the OrderPayed event. Without a cached row nothing is stored or posted,
     * and only the view is told.
     */
    private void orderPayed() {
        showToast("订单支付成功!");
        if (orderInfo != null) {
            realmHelper.getRealm().beginTransaction();
            orderInfo.setPaymentStatus(EntpConstant.ORDER_PAYMENT_PAYED);
            if (orderInfo.getOrderStatus()==EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) {
                orderStatus = EntpConstant.ORDER_STATUS_FINISH;
                orderInfo.setOrderStatus(orderStatus);
            }
            realmHelper.getRealm().commitTransaction();

            MessageEvent messageEvent = new MessageEvent("OrderInfo");
            messageEvent.arg3 = orderId;
            messageEvent.arg1 = orderStatus;
            messageEvent.arg2 = EntpConstant.ORDER_PAYMENT_PAYED;
            EventBus.getDefault().post(messageEvent);
        }

        getView().onOrderPayed();
    }


    /**
     * "OrderPayed" is not filtered by order id, so any such event marks this presenter's order as
     * paid. The "OrderInfo" events this class posts match neither branch and are ignored here.
     */
    @Subscribe
    public void onEventChange(MessageEvent message) {
        if ("OrderPayed".equals(message.classname)) {
            orderPayed();
        } else if (message.classname.equals("OrderMessage") && orderId.equals(message.arg3) ) {
            // Below 9 is a cancel, and it is shown only when obj carries text. 10 (a driver took
            // the order) runs a status query with loading shown. Every other value, including 9,
            // goes to the driver query, as the poll does.
            if (message.arg1 < EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {//取消订单
                if (message.obj != null) {
                    getView().onOrderCancel(message.obj.toString());
                }
            } else if (message.arg1 == EntpConstant.ORDER_STATUS_ACCEPTED) {
                queryOrderStatus(true);
            } else {
                queryDriverInfo();
            }
        }
    }

    /**
     * The wallet path, type 3, finishes locally and then posts a "Wallet" event. Other types
     * serialize the response to JSON and launch WeChat Pay, Alipay, or both if both keys are
     * present.
     */
    private void hanldePayforResult(BaseResult result, int payment) {
        if (result != null && result.isSuccess()) {
            if (payment == 3) {
                orderPayed();

                MessageEvent messageEvent = new MessageEvent("Wallet");
                EventBus.getDefault().post(messageEvent);
            } else {
                Gson gson = new Gson();
                try {
                    // Gson is used to turn the response into JSON text so that org.json can check
                    // for optional keys.
                    JSONObject json = new JSONObject(gson.toJson(result.getResponse()));

                    if (json.has("weixinTransParameters")) {
                        String wxObj = json.getString("weixinTransParameters");
                        WxPayUtil.pay(getContext(), wxObj);
                    }

                    if (json.has("paymentURL")) {
                        String aliObj =json.getString("paymentURL");
                        KLog.e(aliObj);
                        // The context is cast to Activity for the Alipay SDK. If the cast fails,
                        // the catch below shows the failure toast.
                        PayUtil.pay((Activity) getContext(), aliObj, alipayPayListener);
                    }
                } catch (Exception e) {
                    showToast("支付失败！");
                }

            }
        } else if (result != null) {
            showToast(result.getMsg());
        }
    }

    /**
     * Nulling the field makes repeated calls, from both the poll tick and detach, do nothing.
     */
    private void stopLooper() {
        if (looperServer != null) {
            looperServer.quit();
            looperServer = null;
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Tagged requests are cancelled before the Realm is closed, because their handlers write
        // through it.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        realmHelper.close();
        stopLooper();
    }

    /**
     * The response decides between the password check and the set-password hint. A null or failed
     * result only shows a toast.
     */
    public void checkHasSetPayPwd(String orderNo) {
        // The user id appears both in the path and as a parameter. There is no onError, so a
        // network failure shows nothing.
        OkGo.<BaseResult<AccountInfoVO>>get(NetApi.WALLET_ACCOUNT + HhdApplication.getApplication().getCurrentUserId())//
                .params("token", HhdApplication.getApplication().getToken())//
                .params("userId",  HhdApplication.getApplication().getCurrentUserId())//
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)//
                .tag(this)//
                .execute(new JsonCallback<BaseResult<AccountInfoVO>>() {

                    @Override
                    public void onSuccess(BaseResult<AccountInfoVO> result, Call call, Response response) {
                        if (result == null || !result.isSuccess()) {
                            showToast(R.string.error_get_info);
                        } else {
                            if (result.getResponse().hasWithdrawPwd()) {
                                getView().showCheckPwd();
                            } else {
                                getView().showSetPwdHint();
                            }
                        }


                    }
                });
    }
}
