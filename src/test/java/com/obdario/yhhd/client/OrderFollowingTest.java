/*
 * Robolectric tests that follow an order from placement to rating: the waiting countdown, the
 * driver's trip on the map, cancelling, paying by Alipay, WeChat or wallet, my orders, the detail,
 * pushes and complaints. Orders are placed through OrderPresenter with a proxy view, and SERVER
 * moves them on through acceptOrder, reachStart and reachEnd, which also return the push payload.
 * api() makes the calls that other screens would make. Screens pick up changes either by polling,
 * driven by moving the main looper clock 20 s, or from a push delivered as a JPush broadcast. The
 * @Before step gives each test a fresh server, an empty order store and a logged-in user.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.Gateway;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdario.entp.toprightmenu.ListLinearLayout;
import com.obdario.yhhd.client.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.client.activity.message.ComplainActivity;
import com.obdario.yhhd.client.activity.order.MineOrderActivity;
import com.obdario.yhhd.client.activity.order.OrderCallActivity;
import com.obdario.yhhd.client.activity.order.OrderInfoActivity;
import com.obdario.yhhd.client.activity.order.OrderPresenter;
import com.obdario.yhhd.client.activity.order.ViewContract;
import com.obdario.yhhd.client.activity.wallet.CheckMobileSetPwdActivity;
import com.obdario.yhhd.client.activity.wallet.WithdrawPwdCheckForPayActivity;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;
import com.obdario.yhhd.client.request.OrderInfoRequest;
import com.obdario.yhhd.client.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.obdario.yhhd.client.StartRobot.SERVER;
import static com.obdario.yhhd.client.StartRobot.await;
import static com.obdario.yhhd.client.StartRobot.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFollowingTest {

    /**
     * Also the number that the wallet test's SMS code is requested for.
     */
    private static final String MOBILE = "13812345678";

    @Before
    public void loggedInWithNoOrders() throws Exception {
        // Server state, the stored orders and messages are cleared first; logging in comes last so
        // that api() has a token.
        SERVER.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartRobot.PERMISSIONS);
        StartRobot.forget(OrderInfo.class, OrderMessage.class);
        StartRobot.logIn(MOBILE);
    }

    /** Places an order for now (moving service, remark) as the confirm screen does; returns its number. */
    private static String placeOrder() throws Exception {
        // Gson reads the unquoted names and single-quoted strings here; the order has two points,
        // the second with pointIndex 1, and a price of 80.
        OrderInfoRequest request = new Gson().fromJson("{truckType:1,serviceContent:'1',remark:'轻放',costResult:{orderPrice:80},pointList:"
                + "[{name:'东山口',lat:23.1215,lng:113.3042},{name:'恒福',lat:23.1224,lng:113.3082,pointIndex:1}]}", OrderInfoRequest.class);
        String[] no = new String[1];
        // The proxy view records createOrder's first argument, the order number, and returns null
        // for everything else.
        Object view = Proxy.newProxyInstance(OrderFollowingTest.class.getClassLoader(), new Class<?>[]{ViewContract.OrderView.class},
                (proxy, method, args) -> method.getName().equals("createOrder") ? no[0] = (String) args[0] : null);
        new OrderPresenter(RuntimeEnvironment.getApplication(), (ViewContract.OrderView) view).createOrder(request);
        // Waits for the server's reply to reach the view.
        await(() -> no[0] != null && view != null);
        return no[0];
    }

    /** The user's own call to the server, for what screens of other jobs would do; answers the response. */
    private static JsonElement api(String method, String path, String query) {
        // The query is appended after the token; an empty query leaves a trailing "&".
        String url = NetApi.HTTP_URL + path + "?token=" + HhdApplication.getApplication().getToken() + "&" + query;
        // GET is sent without a body, while other methods get an empty form body, since OkHttp
        // requires one for PUT and POST.
        Request request = new Request.Builder().url(url).method(method, method.equals("GET") ? null : new FormBody.Builder().build()).build();
        try {
            // Returns the "response" member of the JSON reply; an IOException fails the test as an
            // AssertionError.
            return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject().get("response");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The driver delivers for 88 yuan and Alipay confirms the payment. */
    private static String paid(String no) {
        // Accepted, started and ended at 88; then the Alipay payment address comes from the API
        // and is confirmed through Gateway, so the order is paid without any screen.
        SERVER.acceptOrder(no);
        SERVER.reachStart(no);
        SERVER.reachEnd(no, 88);
        Gateway.confirm(api("PUT", "order/price/sender/pay", "paymentType=1&orderNo=" + no).getAsJsonObject().get("paymentURL").getAsString());
        return no;
    }

    /** The newest push that the server made about the order. */
    private static String lastPush(String no) {
        // Scans up to 99 messages and keeps the one for this order with the highest messageId; for
        // ids 4 and 7 for the order, 7 is kept. With no message for the order, last stays null and
        // toString throws.
        JsonObject last = null;
        for (JsonElement e : api("GET", "system/message/list/page", "pageSize=99").getAsJsonObject().getAsJsonArray("target")) {
            JsonObject m = e.getAsJsonObject();
            last = no.equals(m.get("orderNo").getAsString()) && (last == null || m.get("messageId").getAsLong() > last.get("messageId").getAsLong()) ? m : last;
        }
        return last.toString();
    }

    /** Delivers a push as JPush does: RECEIVED or OPENED. */
    private static void jpush(String action, String payload) {
        // The push is a broadcast carrying the payload in the JPush extra; idling the looper
        // delivers it to the app's receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_" + action)
                .putExtra("cn.jpush.android.EXTRA", payload));
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T open(Class<T> type, String no) {
        // setup runs the activity through create, start and resume; the order number is passed as
        // the "orderId" extra, or null for screens that need none.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("orderId", no)).setup().get();
    }

    private static String title(Activity screen) {
        // Reads the text of the title bar's mTitle view.
        return ((TitleBar) screen.findViewById(R.id.title_bar)).mTitle.getText().toString();
    }

    private static String next(Activity screen) {
        // Consumes the next started activity and throws NullPointerException if none was started.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(int seconds) {
        // Moves the main looper clock on, running every delayed task due in that time, such as
        // countdown ticks and polls.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Lets 20 s pass, one poll of the call screen, and waits for its title. */
    private static void poll(OrderCallActivity call, String title) throws Exception {
        // One poll period passes, then the wait covers the server's reply.
        idle(20);
        await(() -> title(call).equals(title));
    }

    /** The call screen once a driver has accepted the order. */
    private static OrderCallActivity accepted(String no) throws Exception {
        // The screen is opened before the driver accepts, so it shows the change only through its
        // next poll.
        OrderCallActivity call = open(OrderCallActivity.class, no);
        SERVER.acceptOrder(no);
        poll(call, "等待装货");
        return call;
    }

    /** The call screen following the order until 88 yuan are due. */
    private static OrderCallActivity due(String no) throws Exception {
        // After reachStart the title shows the trip; after reachEnd with 88 it asks for payment.
        OrderCallActivity call = accepted(no);
        SERVER.reachStart(no);
        poll(call, "运送中");
        SERVER.reachEnd(no, 88);
        poll(call, "待支付");
        return call;
    }

    /** Taps a view in the i-th row of a list, as the list builds the row. */
    private static void tap(AdapterView<?> list, int i, int id) throws Exception {
        // The adapter may be set only after data arrives, so it is awaited first.
        await(() -> list.getAdapter() != null);
        // Builds row i afresh with no convertView and taps the view inside it; this works because
        // the adapter attaches the listener when it builds the row.
        list.getAdapter().getView(i, null, list).findViewById(id).performClick();
    }

    /** Picks the i-th entry of the open reason dialog. */
    private static void pick(FragmentActivity screen, int i) throws Exception {
        // Idling commits the dialog fragment tagged "reason" so that its list exists.
        ShadowLooper.idleMainLooper();
        tap(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("reason")).getView().findViewById(R.id.listview), i, R.id.text);
    }

    /** Pays in the pay dialog by the method of that row. */
    private static void pay(OrderCallActivity call, int row) {
        // The pay button opens the dialog tagged "list"; the row's id chooses the method and
        // commit pays.
        call.findViewById(R.id.btn_payfor).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = call.getSupportFragmentManager().findFragmentByTag("list").getView();
        dialog.findViewById(row).performClick();
        dialog.findViewById(R.id.commit).performClick();
    }

    /** The i-th row of my orders, laid out tall enough for all rows. */
    private static View row(MineOrderActivity list, int i) {
        // Measuring and laying out at 1080×4000 makes the list create holders for every row;
        // adapter position i + 1 skips the header row at position 0.
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    /** The driver's distance and time above the truck on the map. */
    private static String info(OrderCallActivity call) {
        // Reads the screen's private infoView field; the empty string means no distance window is
        // shown yet.
        View window = ReflectionHelpers.getField(call, "infoView");
        return window == null ? "" : text(window, R.id.route_mark_tip) + " " + text(window, R.id.route_mark_data);
    }

    private static Object infoWindow(Activity call) {
        // The map's own infoWindow field is null while no info window is shown.
        return ReflectionHelpers.getField(((MapView) call.findViewById(R.id.mapview)).getMap(), "infoWindow");
    }

    /** The route lines on the call screen's map. */
    private static long lines(Activity call) {
        // Counts the map overlays whose options are PolylineOptions, i.e. the route lines drawn.
        List<Overlay> overlays = ReflectionHelpers.getField(((MapView) call.findViewById(R.id.mapview)).getMap(), "overlays");
        return overlays.stream().filter(o -> ReflectionHelpers.getField(o, "options") instanceof PolylineOptions).count();
    }

    private static OrderInfo stored(String no) {
        // Null when the order has no stored row.
        return Realm.getDefaultInstance().where(OrderInfo.class).equalTo("orderId", no).findFirst();
    }

    private static int secondsLeft(OrderCallActivity call) {
        // The countdown reads like "180s"; the unit is stripped before parsing.
        return Integer.parseInt(text(call, R.id.text_countime).replace("s", ""));
    }

    @Test
    public void waitingForADriverShowsTheDriverWhoAcceptsAndStopsTheCountdown() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = open(OrderCallActivity.class, no);
        assertEquals("叫车中", title(call));
        // The countdown starts near 200 seconds for a new order.
        assertTrue(secondsLeft(call) > 195);
        SERVER.acceptOrder(no);
        poll(call, "等待装货");
        assertEquals(View.VISIBLE, call.findViewById(R.id.driver_layout).getVisibility());
        assertEquals("李师傅 沪A12345 小面 4.8", text(call, R.id.text_name) + " " + text(call, R.id.text_platno) + " "
                + text(call, R.id.text_truck) + " " + text(call, R.id.txt_rating));
        // Once accepted, the countdown must stop: its value is the same after another 5 seconds.
        int left = secondsLeft(call);
        idle(5);
        assertEquals(left, secondsLeft(call));
    }

    @Test
    public void theCountdownReassignsThenOffersMoreTimeTheServiceOrCancelAndCancelsAtItsEnd() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = open(OrderCallActivity.class, no);
        // After 100 s with no driver the order is pushed out again, which SERVER counts in
        // pushedCount.
        idle(100);
        await(() -> SERVER.order(no).get("pushedCount").getAsInt() > 0);
        // At 180 s the reason dialog offers its choices; entry 1 calls the service after a
        // confirmation.
        idle(80);
        pick(call, 1);
        StartRobot.confirm(call);
        assertEquals("tel:4000000000", shadowOf(call).getNextStartedActivity().getDataString());
        // Entry 0 gives more time: 20 s later the countdown is near 200 again.
        pick(call, 0);
        idle(20);
        assertTrue(secondsLeft(call) > 195);
        // With no driver before that countdown ends, the screen closes and the order is cancelled
        // on the server (status 1).
        idle(200);
        await(call::isFinishing);
        assertEquals(1, SERVER.order(no).get("orderStatus").getAsInt());
    }

    @Test
    public void theCountdownShowsWhatIsLeftOfTheOrdersFirst200Seconds() throws Exception {
        String no = placeOrder();
        // The server time is moved 150 000 ms on, so of the first 200 s about 50 are left; the
        // bound of 45 allows for time spent in the test.
        HhdApplication.getApplication().setServerTime(HhdApplication.getApplication().getServerTime() + 150_000);
        int left = secondsLeft(open(OrderCallActivity.class, no));
        assertTrue(left > 45 && left <= 50);
    }

    @Test
    public void theTripFollowsTheDriverUntilThePriceIsDue() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = accepted(no);
        idle(20);
        // Before the start the window gives the distance and time to the start point; after
        // reachStart it gives the distance to the end, on the map's info window.
        await(() -> info(call).matches("司机距离起点.*公里 大约.*分钟后到达"));
        SERVER.reachStart(no);
        poll(call, "运送中");
        await(() -> info(call).startsWith("司机距离终点") && infoWindow(call) != null);
        // One route line is drawn during the trip.
        assertEquals(1, lines(call));
        SERVER.reachEnd(no, 88);
        poll(call, "待支付");
        await(() -> text(call, R.id.txt_price).equals("¥88"));
        // Once the price is due the info window is removed and the pay button is enabled.
        assertNull(infoWindow(call));
        assertTrue(call.findViewById(R.id.btn_payfor).isEnabled());
    }

    @Test
    public void cancellingWithAReasonCancelsOnTheServerHereAndInMyOrders() throws Exception {
        String no = placeOrder();
        // My orders is opened first to check that its row follows the cancel.
        MineOrderActivity list = open(MineOrderActivity.class, null);
        OrderCallActivity call = open(OrderCallActivity.class, no);
        call.findViewById(R.id.right_text).performClick();
        // Pending transactions are run so that the reason dialog exists before it is dismissed.
        call.getSupportFragmentManager().executePendingTransactions();
        // Closed before the reasons arrive.
        ((DialogFragment) call.getSupportFragmentManager().findFragmentByTag("reason")).dismiss();
        // Dismissed before the reasons arrive, the dialog must not break when the late reply comes
        // in; the sleep and idle let that reply arrive.
        call.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        call.findViewById(R.id.right_text).performClick();
        // Entry 1 is the reason that SERVER records; the screen closes, the stored order has
        // status 1, and the list row shows it cancelled.
        pick(call, 1);
        await(call::isFinishing);
        assertEquals("司机太远", SERVER.order(no).get("_cancelReason").getAsString());
        assertEquals(1, stored(no).getOrderStatus());
        assertEquals("已取消", text(row(list, 0), R.id.txt_status));
    }

    @Test
    public void alipayAndWeChatShowTheirFailureAndOnceSuccessfulTheOrderIsPaidAndRatingOpens() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = due(no);
        pay(call, R.id.ll_alipay);
        // Without a result set, Alipay fails and shows its toast.
        await(() -> "支付宝支付,失败!".equals(ShadowToast.getTextOfLatestToast()));
        pay(call, R.id.ll_wechat_pay);
        // WeChat pay starts an activity; opening it reports the failure back as a toast.
        await(() -> shadowOf(call).peekNextStartedActivity() != null);
        StartRobot.open(shadowOf(call).getNextStartedActivity());
        assertEquals("微信支付,失败!", ShadowToast.getTextOfLatestToast());
        PayTask.setNextResult("9000");
        pay(call, R.id.ll_alipay);
        // Once paid, the screen closes, rating opens, and the server has paymentStatus 3.
        await(call::isFinishing);
        assertEquals(EvaluateActivity.class.getName(), next(call));
        assertEquals(3, SERVER.order(no).get("paymentStatus").getAsInt());
    }

    @Test
    public void theWalletAsksToSetAPasswordOrChecksItAndPaysWhenTheMoneySuffices() throws Exception {
        OrderCallActivity call = due(placeOrder());
        pay(call, R.id.ll_wallet_pay);
        // With no wallet password the app asks to set one, then starts CheckMobileSetPwdActivity
        // for a result.
        await(() -> call.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        StartRobot.confirm(call);
        assertEquals(CheckMobileSetPwdActivity.class.getName(), shadowOf(call).getNextStartedActivityForResult().intent.getComponent().getClassName());

        String userId = HhdApplication.getApplication().getCurrentUserId();
        // The password is set through the API, after an SMS check, as the set screens would do.
        api("GET", "sms/code", "codeType=6&mobileNumber=" + MOBILE);
        api("GET", "sms/check", "codeType=6&mobileNumber=" + MOBILE + "&smsCode=" + SERVER.lastSmsCode(MOBILE));
        api("PUT", "user/withdraw_password", "withdrawPassword=123456");
        pay(call, R.id.ll_wallet_pay);
        await(() -> shadowOf(call).peekNextStartedActivityForResult() != null);
        Intent check = shadowOf(call).getNextStartedActivityForResult().intent;
        WithdrawPwdCheckForPayActivity pwd = (WithdrawPwdCheckForPayActivity) StartRobot.open(check);
        ((EditText) pwd.pwdView.getChildAt(1)).setText("123456");
        await(pwd::isFinishing);
        // Passing back the check screen's result makes the app pay, which fails with a toast
        // because the balance is short of 88.
        shadowOf(call).receiveResult(check, shadowOf(pwd).getResultCode(), null);
        await(() -> ShadowToast.showedToast("余额不足"));
        // One top-up adds 100, so the balance covers 88; a RESULT_OK is passed back directly.
        StartRobot.paidTopUps(1);
        shadowOf(call).receiveResult(check, Activity.RESULT_OK, null);
        await(call::isFinishing);
        // 100 in, 88 paid, 12 left.
        assertEquals(12, api("GET", "account/" + userId, "").getAsJsonObject().get("currentAmount").getAsInt());
    }

    @Test
    public void myOrdersShowTheEmptyViewPagesOfTenRefreshTabsAndOpenARow() throws Exception {
        MineOrderActivity list = open(MineOrderActivity.class, null);
        // With no orders the list shows its empty view.
        await(() -> text(list, R.id.state_empty_text).equals("还没有订单!"));
        for (int i = 0; i < 11; i++) {
            placeOrder();
        }
        list.findViewById(R.id.state_empty).performClick();
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        // The first page holds 10 orders; the adapter adds 2 rows, a header and a footer.
        await(() -> rows.getAdapter().getItemCount() == 10 + 2);
        // Lays the list out before the idle scroll, which then loads the eleventh order.
        row(list, 0);
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> rows.getAdapter().getItemCount() == 11 + 2);
        // All 11 orders loaded are also stored in Realm.
        assertEquals(11, Realm.getDefaultInstance().where(OrderInfo.class).findAll().size());
        StartRobot.pull(rows);
        // A pull refresh goes back to the first page of 10.
        await(() -> rows.getAdapter().getItemCount() == 10 + 2);
        // Cancels a twelfth order through the API, so that exactly one order is in the cancelled
        // state.
        api("PUT", "order/cancel", "orderNo=" + placeOrder());
        ((ViewGroup) list.findViewById(R.id.order_tablayout)).getChildAt(2).performClick();
        // The third tab lists only that cancelled order.
        await(() -> rows.getAdapter().getItemCount() == 1 + 2);
        row(list, 0).performClick();
        // Tapping a row opens its detail.
        assertEquals(OrderInfoActivity.class.getName(), next(list));
    }

    @Test
    public void theDetailShowsThePaidOrderWithItsLogAndPriceAndAddsItsRoute() throws Exception {
        String no = paid(placeOrder());
        OrderInfoActivity detail = open(OrderInfoActivity.class, no);
        // For a paid order the title shows the paid state; the driver, extra service, remark and
        // payment state come from the order placed above.
        await(() -> title(detail).equals("已支付"));
        assertEquals("李师傅 额外服务：搬运 订单备注：轻放 (已支付)", text(detail, R.id.text_name) + " " + text(detail, R.id.txt_server)
                + " " + text(detail, R.id.txt_remark) + " " + text(detail, R.id.txt_paystatus));
        // Two location rows for the two points; five entries in the order's log.
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.location_listview)).getAdapter().getCount());
        assertEquals(5, ((AdapterView<?>) detail.findViewById(R.id.track_listview)).getAdapter().getCount());
        // Adding the route saves it as a common route on the server.
        detail.findViewById(R.id.poiadd_layout).performClick();
        String path = "consignor/route/" + HhdApplication.getApplication().getCurrentUserId();
        await(() -> api("GET", path, "").getAsJsonObject().getAsJsonArray("commonRouteList").size() == 1);
        detail.findViewById(R.id.txt_intro).performClick();
        // txt_intro opens the price screen, which shows the 88 due.
        Activity price = StartRobot.open(shadowOf(detail).getNextStartedActivity());
        await(() -> text(price, R.id.txt_price).equals("¥88"));
    }

    @Test
    public void aPushIsStoredAndTheScreensOfItsOrderFollowItButNotThoseOfAnother() throws Exception {
        String mine = placeOrder();
        String other = placeOrder();
        MineOrderActivity list = open(MineOrderActivity.class, null);
        OrderCallActivity call = open(OrderCallActivity.class, mine);
        // Only the other order is cancelled, and its push is delivered.
        api("PUT", "order/cancel", "orderNo=" + other);
        jpush("RECEIVED", lastPush(other));
        // The push is stored as an OrderMessage for the current user with type 2.
        OrderMessage stored = Realm.getDefaultInstance().where(OrderMessage.class).findAll().get(0);
        assertEquals(HhdApplication.getApplication().getCurrentUserId() + " 2", stored.getUserId() + " " + stored.getMessageType());
        // The list is newest first: row 0 is the other order, now cancelled, and row 1 is still
        // waiting.
        assertEquals("已取消 待接单", text(row(list, 0), R.id.txt_status) + " " + text(row(list, 1), R.id.txt_status));
        // The call screen of the first order must not react to another order's push.
        assertNull(call.getSupportFragmentManager().findFragmentByTag("confirm"));
        api("PUT", "order/cancel", "orderNo=" + mine);
        jpush("RECEIVED", lastPush(mine));
        // Its own cancel push opens the confirm notice, and the middle button closes the screen.
        DialogFragment notice = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("confirm");
        ((View) ReflectionHelpers.getField(notice.getDialog(), "mTvBtnMiddle")).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void aPushMovesTheOpenCallScreenWithoutAPoll() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = open(OrderCallActivity.class, no);
        // acceptOrder returns its push payload, so the title moves with no 20 s poll.
        jpush("RECEIVED", SERVER.acceptOrder(no));
        await(() -> title(call).equals("等待装货"));
        jpush("RECEIVED", SERVER.reachStart(no));
        await(() -> title(call).equals("运送中"));
    }

    @Test
    public void withNoStoredOrderTheCallScreenFollowsPushesAndPays() throws Exception {
        String no = placeOrder();
        // The phone keeps no row of the order, as one that did not place it.
        StartRobot.forget(OrderInfo.class);
        OrderCallActivity call = open(OrderCallActivity.class, no);
        jpush("RECEIVED", SERVER.acceptOrder(no));
        // Without a stored row, the call screen still shows the driver and the map window from
        // pushes alone.
        await(() -> text(call, R.id.text_name).equals("李师傅"));
        jpush("RECEIVED", SERVER.reachStart(no));
        await(() -> infoWindow(call) != null);
        SERVER.reachEnd(no, 88);
        // A second call screen, opened once the price is due, can still pay.
        OrderCallActivity due = open(OrderCallActivity.class, no);
        PayTask.setNextResult("9000");
        pay(due, R.id.ll_alipay);
        await(due::isFinishing);
    }

    @Test
    public void aRefusedCancelShowsWhyAndEndsTheLoading() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = open(OrderCallActivity.class, no);
        SERVER.acceptOrder(no);
        SERVER.reachStart(no);
        call.findViewById(R.id.right_text).performClick();
        pick(call, 1);
        // The server refuses to cancel a started order; its message is shown as a toast and the
        // loading dialog field is cleared.
        await(() -> ShadowToast.showedToast("订单当前状态不能取消"));
        assertNull(ReflectionHelpers.getField(call, "popupDialog"));
    }

    @Test
    public void anEndedSessionAtTheWalletShowsAnError() throws Exception {
        OrderCallActivity call = due(placeOrder());
        SERVER.endSession(HhdApplication.getApplication().getCurrentUserId());
        pay(call, R.id.ll_wallet_pay);
        // With the session ended, starting a wallet payment shows error_get_info.
        await(() -> ShadowToast.showedToast(call.getString(R.string.error_get_info)));
    }

    @Test
    public void aTopUpPushLeavesAnOpenOrderUnpaid() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = open(OrderCallActivity.class, no);
        int unpaid = stored(no).getPaymentStatus();
        StartRobot.paidTopUps(1);
        // The newest message, from the top-up, is delivered as a push.
        jpush("RECEIVED", api("GET", "system/message/list/page", "pageSize=1").getAsJsonObject().getAsJsonArray("target").get(0).toString());
        assertFalse(call.isFinishing());
        // The open call screen stays, and the stored payment status does not change.
        assertEquals(unpaid, stored(no).getPaymentStatus());
    }

    @Test
    public void tappingANotificationOpensTheScreenForTheOrdersState() throws Exception {
        String going = placeOrder();
        String cancelled = placeOrder();
        String done = paid(placeOrder());
        api("PUT", "order/cancel", "orderNo=" + cancelled);
        // Tapping a push opens a screen chosen by the order's state: a running order opens the
        // call screen, a cancelled one the detail, a paid one rating.
        jpush("OPENED", SERVER.acceptOrder(going));
        jpush("OPENED", lastPush(cancelled));
        jpush("OPENED", lastPush(done));
        // Latest first.
        for (Class<?> screen : new Class<?>[]{EvaluateActivity.class, OrderInfoActivity.class, OrderCallActivity.class}) {
            // The started activities are recorded on the application and are read back newest
            // first.
            assertEquals(screen.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void ratingUnderFiveStarsAsksWhySharingGivesACouponAndARatedOrderIsReadOnly() throws Exception {
        String no = paid(placeOrder());
        EvaluateActivity rate = open(EvaluateActivity.class, no);
        await(() -> rate.findViewById(R.id.next_step).getVisibility() == View.VISIBLE);
        // Ticking a tag adds its text, with a comma, to the comment; after ticks on tags 0, 1, 2
        // and 1 again the comment holds two tags.
        tap(rate.findViewById(R.id.tag_gridview), 0, R.id.cbx_label);
        assertEquals("服务好,", text(rate, R.id.input_evaluate));
        for (int i : new int[]{1, 2, 1}) {
            tap(rate.findViewById(R.id.tag_gridview), i, R.id.cbx_label);
        }
        assertEquals("服务好,态度好", text(rate, R.id.input_evaluate));
        // An ACTION_UP at x = 1 sets a rating below five, which shows the reason choices.
        rate.findViewById(R.id.select_ratingBar).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.ll_default_reason).getVisibility());
        rate.findViewById(R.id.next_step).performClick();
        // Submitting shows the share-for-coupon section; sharing through dialog item 0 closes
        // rating and adds one coupon.
        await(() -> rate.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE);
        rate.findViewById(R.id.btn_coupon).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(rate::isFinishing);
        assertEquals(1, api("GET", "coupon/count", "").getAsInt());
        EvaluateActivity again = open(EvaluateActivity.class, no);
        // A rated order opens read-only, showing the saved comment and no submit button.
        await(() -> again.findViewById(R.id.iv_commented).getVisibility() == View.VISIBLE);
        assertEquals("服务好,态度好", text(again, R.id.text_evaluate));
        assertEquals(View.GONE, again.findViewById(R.id.next_step).getVisibility());
    }

    @Test
    public void aComplaintFromTheCallScreensMenuReachesTheServer() throws Exception {
        String no = placeOrder();
        OrderCallActivity call = accepted(no);
        call.findViewById(R.id.right_btn).performClick();
        ArrayList<View> items = new ArrayList<>();
        // The title bar's right button opens a popup menu whose complaint entry is found by its
        // text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(items, "投诉", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Intent ask = shadowOf(call).getNextStartedActivityForResult().intent;
        // Confirming while the reasons are still coming asks for one.
        Robolectric.buildActivity(ComplainActivity.class, ask).create().get().findViewById(R.id.next_confrim).performClick();
        // A screen only created, not resumed, has no reasons yet, and confirming there asks for
        // one to be chosen.
        assertEquals("请选择投诉内容！", ShadowToast.getTextOfLatestToast());
        Activity complain = StartRobot.open(ask);
        AdapterView<?> reasons = (AdapterView<?>) complain.findViewById(R.id.remark_listview);
        // Ticks reason 1; rebuilding that row afresh still shows the tick, so the choice is kept
        // outside the row views.
        tap(reasons, 1, R.id.ckb_doubt);
        // A row drawn afresh, as after scrolling, keeps the tick.
        assertTrue(((CheckBox) reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.ckb_doubt)).isChecked());
        complain.findViewById(R.id.next_confrim).performClick();
        shadowOf(call).receiveResult(ask, shadowOf(complain).getResultCode(), shadowOf(complain).getResultIntent());
        // Passing the result back makes the call screen send the complaint, which SERVER records
        // for the order.
        await(() -> SERVER.complaints(no).equals(Arrays.asList("迟到")));

        ListLinearLayout menu = (ListLinearLayout) items.get(0).getParent();
        // After clear, adding an adapter of one entry leaves exactly one child, so the menu can be
        // filled again.
        menu.clear();
        menu.addAdapter(new ArrayAdapter<>(call, android.R.layout.simple_list_item_1, new String[]{"投诉"}));
        assertEquals(1, menu.getChildCount());
    }
}
