/*
 * Drives the client's ordering screens under Robolectric and checks both what they show and what
 * the server replacement in StartRobot recorded. Each test opens MainActivity through main or
 * priced and then works through the screens the app starts. A screen started for a result is
 * handled by reply, which opens the started intent, runs a step on it and hands its result code
 * and intent back to the caller. fresh resets the server and empties the default Realm before
 * every test, so routes, orders and contacts stored by one test never reach the next. place,
 * priced and submit chain these steps into the usual route: pick places on the map, wait for the
 * price, then confirm the order.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.obdario.yhhd.client.activity.MainActivity;
import com.obdario.yhhd.client.activity.WebViewActivity;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.activity.address.*;
import com.obdario.yhhd.client.activity.coupon.CouponActivity;
import com.obdario.yhhd.client.activity.order.*;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.request.OrderInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.realm.Realm;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static com.obdario.yhhd.client.StartRobot.await;
import static com.obdario.yhhd.client.StartRobot.click;
import static com.obdario.yhhd.client.StartRobot.lay;
import static com.obdario.yhhd.client.StartRobot.open;
import static com.obdario.yhhd.client.StartRobot.showing;
import static com.obdario.yhhd.client.StartRobot.text;
import static com.obdario.yhhd.client.StartRobot.type;

/** Placing an order from the main screen through the server replacement; places are those of stubs/baidu/places.txt. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlacingTest {

    /**
     * One action on a screen of type T; it may throw, so a step can call assertions, await and the
     * other helpers directly.
     */
    private interface Step<T> {
        void on(T screen) throws Exception;
    }

    @Before
    public void fresh() {
        // The server is reset first, then permissions are granted and the database is emptied, so
        // every test starts from the same server and local state.
        StartRobot.SERVER.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartRobot.PERMISSIONS);
        // Coarse location and the Wi-Fi and network states are granted on top of
        // StartRobot.PERMISSIONS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE);
        Realm realm = Realm.getDefaultInstance();
        // Realm only allows deleteAll inside a write transaction, so the begin and commit bracket
        // it.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /**
     * With logIn true the fixed number is logged in before the activity is created, so
     * MainActivity has the session from its first create; with false the user stays logged out,
     * which is how the first tests reach the login screen.
     */
    private static MainActivity main(boolean logIn) throws Exception {
        if (logIn) {
            StartRobot.logIn("13812345678");
        }
        return (MainActivity) open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens the screen that caller asked for, lets the user act on it and hands its result back. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T reply(Activity caller, Step<T> act) throws Exception {
        // Takes the most recent intent the caller started for a result; the step acts on exactly
        // that screen.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        T screen = (T) open(asked.intent);
        act.on(screen);
        // receiveResult calls the caller's onActivityResult with the screen's own result code and
        // intent, as the system would on finish, and the idle then runs whatever the caller posted
        // in response before the test goes on.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleMainLooper();
        return screen;
    }

    /** Drags the map until this point is under the centre pin. */
    private static void drag(MapLocationActivity map, double lat, double lng) {
        ((MapView) map.findViewById(R.id.mapview)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // The map's status change only reaches its listeners once the main looper runs the work it
        // posted.
        idleMainLooper();
    }

    private static View row(Activity screen, int i, int id) {
        // Child i of the laid-out place list, so i counts visible rows: 0 is the start, 1 the next
        // place.
        return ((ViewGroup) lay(screen.findViewById(R.id.location_listview))).getChildAt(i).findViewById(id);
    }

    /** Taps the id in row i of the screen's place list; with lat/lng, confirms that point on the map it opens. */
    private static void place(Activity screen, int i, int id, double... at) throws Exception {
        row(screen, i, id).performClick();
        idleMainLooper();
        // Without a point only the tap is done, and any map screen it started is left for the
        // caller to handle, as the map test does.
        if (at.length > 0) {
            // The place returned is whatever the stub resolves at that point, for example the
            // station at 23.1215, 113.3042.
            reply(screen, (MapLocationActivity map) -> {
                drag(map, at[0], at[1]);
                click(map, R.id.btn_confrim);
            });
        }
    }

    private static String poi(Activity screen, int i) {
        // Reads an empty string for a row that holds no place, as checked after an order is
        // placed.
        return ((TextView) row(screen, i, R.id.txt_poi)).getText().toString();
    }

    /** Taps the first view showing this text (or its clickable parent); false if none shows it. */
    private static boolean tap(View root, String text) {
        // Only the first view showing the text is tapped; the return inside the loop ignores any
        // later match.
        for (View view : showing(root, text)) {
            // Labels inside rows usually have no listener of their own, so this climbs to the row
            // or button that handles the tap.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            idleMainLooper();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first from root, root included, and stops at the first match, so a nested
        // search box or list is found under its container; null when nothing matches.
        T found = type.isInstance(root) ? (T) root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), type);
        }
        return found;
    }

    private static String names(ListView list) {
        // Reads the adapter through getItemAtPosition rather than child views, so items off screen
        // count too; two places give their names joined by one space.
        return IntStream.range(0, list.getCount()).mapToObj(i -> ((PlaceInfo) list.getItemAtPosition(i)).getName()).collect(Collectors.joining(" "));
    }

    /** The order screen, logged in, from 东山口地铁站 to 天河城, priced. */
    private static MainActivity priced() throws Exception {
        MainActivity main = main(true);
        // Row 0 takes the start and row 1 the destination, each confirmed on the map.
        place(main, 0, R.id.addr_layout, 23.1215, 113.3042);
        place(main, 1, R.id.addr_layout, 23.1378, 113.3297);
        // ¥30 is what the server replacement prices for this route with the truck the screen
        // starts on.
        await(() -> text(main, R.id.txt_price).equals("¥30"));
        return main;
    }

    /** Confirms the order that the order screen opened; returns the screen opened next. */
    private static Intent submit(MainActivity main) throws Exception {
        // Runs the order screen to its finish and returns the activity that screen started next,
        // which is the order detail.
        return shadowOf(reply(main, (OrderActivity order) -> {
            type(order, R.id.input_name, "张三");
            click(order, R.id.btn_order);
            await(order::isFinishing);
        })).getNextStartedActivity();
    }

    @Test
    public void theOrderScreenTakesTruckAndPlacesAndShowsThePrice() throws Exception {
        // Logged out, so confirming the order later has to ask for a login.
        MainActivity main = main(false);
        // iv_right moves to the next truck tab, whose load, volume and size are checked next.
        click(main, R.id.iv_right);
        assertEquals("载重：1.0吨 体积：4.5方 2.7*1.4*1.2米", text(main, R.id.txt_load) + " " + text(main, R.id.txt_vol) + " " + text(main, R.id.txt_intr));
        assertTrue(tap(main.findViewById(R.id.top_tablayout), "小货"));
        // Tapping the 小货 tab selects page 2 of the pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        click(main, R.id.iv_images);
        // The truck list screen returns its choice to main; after 中货 the load reads 1.5 tonnes and
        // iv_right is hidden.
        reply(main, (TruckinfoActivity trucks) -> tap(trucks.findViewById(R.id.xrecyclerview), "中货"));
        assertEquals("载重：1.5吨", text(main, R.id.txt_load));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_right).getVisibility());

        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(23.1215);
        fix.setLongitude(113.3042);
        // A last known GPS fix at the start point lets locating row 0 resolve to the station.
        shadowOf(main.getSystemService(android.location.LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, fix);
        place(main, 0, R.id.iv_locate);
        assertEquals("东山口地铁站", poi(main, 0));
        // Picking the same point as the destination is refused with a toast, so row 1 stays empty
        // until a different point is chosen.
        place(main, 1, R.id.addr_layout, 23.1215, 113.3042);
        assertEquals("地址已经存在，请重新选择!", getTextOfLatestToast());
        place(main, 1, R.id.addr_layout, 23.1378, 113.3297);
        // With the middle truck the 3.2 km trip costs ¥120.
        await(() -> text(main, R.id.txt_price).equals("¥120"));
        assertEquals("全程约3.2公里", text(main, R.id.text_coupon));

        click(main, R.id.text_intr);
        Activity detail = open(shadowOf(main).getNextStartedActivity());
        View line = ((ViewGroup) lay(detail.findViewById(R.id.price_listview))).getChildAt(0);
        // The first price line is the start price covering 5 km, so a 3.2 km trip costs exactly
        // that price.
        assertEquals("¥120 起步价(含5公里)", text(detail, R.id.txt_price) + " " + ((TextView) line.findViewById(R.id.txt_label)).getText());
        line.findViewById(R.id.iv_doubt).performClick();
        // The question mark opens a popup window whose content names the middle truck's start
        // price.
        assertFalse(showing(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "中货起步价").isEmpty());
        click(detail, R.id.right_text);
        // right_text opens the web screen with the price standard address.
        assertEquals(NetApi.PRICE_STANDARD, shadowOf(detail).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));

        click(main, R.id.btn_order);
        // Logged out, the order button starts the login screen for a result instead of the order
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Logging in from the coupon row goes on to the coupons.
        click(main, R.id.coupon_layout);
        // The coupon row also starts the login screen; logging in and returning RESULT_OK makes
        // main go on to the coupons.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        StartRobot.logIn("13812345678");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(CouponActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theMapScreenNamesTheCentreSearchesKeepsHistoryAndMovesToACity() throws Exception {
        // Opened without a point, so the map screen stays pending and the test acts on it itself.
        MainActivity main = main(false);
        place(main, 0, R.id.addr_layout);
        reply(main, (MapLocationActivity map) -> {
            // The address view shows the place name and its street on separate lines for the point
            // under the pin.
            assertEquals("广州东山百货有限公司\n农林下路81号", text(map, R.id.txt_address));
            ListView offers = find(map.findViewById(R.id.search_view), ListView.class);
            assertEquals("广州东山百货有限公司 广州恒福物流有限公司", names(offers));
            // Typing filters the suggestions; clicking item 0 then picks the station and moves the
            // pin to it.
            find(map.findViewById(R.id.search_view), EditText.class).setText("地铁");
            idleMainLooper();
            offers.performItemClick(null, 0, 0);
            assertEquals("东山口地铁站\n东山口地铁站 - 地铁站", text(map, R.id.txt_address));
            click(map, R.id.btn_confrim);
        });
        assertEquals("东山口地铁站", poi(main, 0));

        place(main, 1, R.id.addr_layout);
        // Opened directly rather than through reply, since this screen is never confirmed and
        // nothing is returned.
        MapLocationActivity map = (MapLocationActivity) open(shadowOf(main).getNextStartedActivityForResult().intent);
        View search = map.findViewById(R.id.search_view);
        // Focusing the empty search box lists the history, which holds only the place confirmed
        // above.
        find(search, EditText.class).requestFocus();
        assertEquals("东山口地铁站", names(find(search, ListView.class)));
        // Tapping 未知 may need the list to load first, so tap is retried until the dialog appears;
        // its positive button moves the map to the other city.
        await(() -> tap(search, "未知") && ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals("苏州观前物流有限公司\n人民路1088号", text(map, R.id.txt_address));
        // A point with no place nearby leaves no address; confirming is refused with a toast and
        // the screen stays open.
        drag(map, 40.0, 100.0);
        assertEquals("未能获取到当前位置信息", text(map, R.id.txt_address));
        click(map, R.id.btn_confrim);
        assertEquals("请选择一个地址!", getTextOfLatestToast());
        assertFalse(map.isFinishing());

        // Closed before the caller's city is looked up, the screen hears nothing of it.
        Robolectric.buildActivity(MapLocationActivity.class, new Intent().putExtra("nowCity", "拉萨")).setup().pause().stop().destroy();
        idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ShadowToast.showedToast("没有找到检索结果，正在定位当前位置..."));
    }

    @Test
    public void extrasTheRemarkAndACouponGoIntoTheOrder() throws Exception {
        MainActivity main = priced();
        click(main, R.id.btn_order);
        OrderActivity order = reply(main, (OrderActivity screen) -> {
            ListView extras = (ListView) screen.findViewById(R.id.order_listview);
            // The order screen shows three extras once they load.
            await(() -> extras.getCount() == 3);
            ((ViewGroup) lay(extras)).getChildAt(0).findViewById(R.id.ckb_doubt).performClick();
            await(() -> text(screen, R.id.txt_price).equals("¥80"));
            click(screen, R.id.layout_remark);
            reply(screen, (RemarkActivity remark) -> {
                await(() -> tap(remark.findViewById(R.id.tag_gridview), "易碎品"));
                click(remark, R.id.next_confrim);
            });
            click(screen, R.id.coupon_layout);
            reply(screen, (CouponActivity coupons) -> {
                type(coupons, R.id.edt_coupon, "WELCOME20");
                click(coupons, R.id.btn_coupon);
                await(() -> tap(coupons.findViewById(R.id.xrecyclerview), "新人红包"));
            });
            // The ¥20 coupon brings ¥80 down to ¥60.
            await(() -> text(screen, R.id.txt_price).equals("¥60"));
            assertEquals("已优惠抵扣20元", text(screen, R.id.text_coupon));
            type(screen, R.id.input_name, "张三");
            click(screen, R.id.btn_order);
            await(screen::isFinishing);
        });
        // The server replacement's record of the order, looked up by the id passed to the screen
        // opened after confirming.
        JsonObject made = StartRobot.SERVER.order(shadowOf(order).getNextStartedActivity().getStringExtra("orderId"));
        // The remark carries the tag, the service content names the checked extra, and senderPrice
        // is the ¥60 after the coupon.
        assertEquals("易碎品 搬运 张三 13812345678 60", made.get("remark").getAsString() + " " + made.get("serviceContent").getAsString()
                + " " + made.get("linkmanName").getAsString() + " " + made.get("linkmanPhone").getAsString() + " " + made.get("senderPrice"));
    }

    @Test
    public void anAppointmentIsChosenIn10MinuteStepsWithin5DaysAndOpensTheOrderDetail() throws Exception {
        MainActivity main = priced();
        // now is read before the sheet opens, so the expected first slot is computed from a time
        // no later than the app's.
        long now = System.currentTimeMillis();
        click(main, R.id.btn_appointment);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(sheet, NumberPicker.class);
        String[] slots = wheel.getDisplayedValues();
        Calendar first = Calendar.getInstance();
        // The first slot is 30 minutes ahead, rounded up to a whole ten minutes: 14:07 plus 30 is
        // 14:37, plus 3 gives 14:40; at 14:40 (10-0)%10 adds nothing.
        first.setTimeInMillis(now + 30 * 60_000L);
        first.add(Calendar.MINUTE, (10 - first.get(Calendar.MINUTE) % 10) % 10);
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(first.getTime()), slots[0]);
        // Ten-minute steps from the first slot to five days after now, counting the first: 30
        // minutes ahead gives (7200-30)/10+1 = 718 slots.
        assertEquals((now + 5 * 86_400_000L - first.getTimeInMillis()) / 600_000L + 1, slots.length);
        // Value 1 is the second slot, ten minutes after the first.
        wheel.setValue(1);
        find(sheet, Button.class).performClick();
        Intent detail = submit(main);
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("下单成功", getTextOfLatestToast());
        JsonObject made = StartRobot.SERVER.order(detail.getStringExtra("orderId"));
        // Compared in whole minutes, since first keeps the seconds of now, which the picker's
        // format never shows.
        assertEquals(first.getTimeInMillis() / 60_000L + 10, made.get("appointmentTime").getAsLong() / 60_000L);
    }

    @Test
    public void anEmptyNameABadPhoneOrANearAppointmentIsRefusedAndBackKeepsTheTyping() throws Exception {
        MainActivity main = priced();
        click(main, R.id.btn_order);
        reply(main, (OrderActivity order) -> {
            // An empty name is refused before anything else.
            click(order, R.id.btn_order);
            assertEquals(order.getString(R.string.empty_contact_name), getTextOfLatestToast());
            type(order, R.id.input_name, "张三");
            // Ten digits, which the screen refuses as a phone number.
            type(order, R.id.input_phone, "1381234567");
            click(order, R.id.btn_order);
            assertEquals(order.getString(R.string.invalidate_phone), getTextOfLatestToast());
            // After going back, reopening the order screen shows the name and phone as typed.
            order.onBackPressed();
        });
        click(main, R.id.btn_order);
        Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity back = open(again);
        assertEquals("张三 1381234567", text(back, R.id.input_name) + " " + text(back, R.id.input_phone));

        // The user stays on the screen until the appointment is only 20 minutes ahead.
        OrderInfoRequest request = (OrderInfoRequest) again.getSerializableExtra("OrderInfoRequest");
        // The appointment in the request is set to only 20 minutes ahead before the screen is
        // reopened with it.
        request.appointmentTime = System.currentTimeMillis() + 20 * 60_000L;
        Activity late = open(new Intent(again).putExtra("OrderInfoRequest", request));
        click(late, R.id.btn_order);
        assertEquals("超出预约时间限制，价格有变，请重新选择预约时间！", getTextOfLatestToast());
        // The refusal also finishes the screen, sending the user back to pick another time.
        assertTrue(late.isFinishing());
    }

    @Test
    public void theOrderScreenOpensWithNoStoredContact() throws Exception {
        MainActivity main = priced();
        // No stored contact matches the user and token.
        StartRobot.forget(Consignor.class);
        click(main, R.id.btn_order);
        Activity order = open(shadowOf(main).getNextStartedActivityForResult().intent);
        // The phone field opens empty instead of holding a stored contact's number.
        assertEquals("", text(order, R.id.input_phone));
    }

    @Test
    public void anOrderWithTwoViaPointsIsKeptLocallyAndItsRecentRouteRefillsTheScreen() throws Exception {
        MainActivity main = priced();
        // With the destination in row 1, iv_locate adds an empty via row there that addr_layout
        // then fills; doing it again at row 2 gives two via points before the destination.
        place(main, 1, R.id.iv_locate);
        place(main, 1, R.id.addr_layout, 23.1261, 113.3071);
        place(main, 2, R.id.iv_locate);
        place(main, 2, R.id.addr_layout, 23.1224, 113.3082);
        // The two via points raise the price to ¥50.
        await(() -> text(main, R.id.txt_price).equals("¥50"));
        click(main, R.id.btn_order);
        String orderId = submit(main).getStringExtra("orderId");
        // The order is stored locally with both via points.
        assertEquals(2, Realm.getDefaultInstance().where(OrderInfo.class).equalTo("orderId", orderId).findFirst().getPointList().size());
        // After ordering, the main screen is cleared, so row 1 holds no place.
        assertEquals("", poi(main, 1));

        click(main, R.id.layout_route);
        reply(main, (RouteManagerActivity routes) -> {
            View list = routes.findViewById(R.id.xrecyclerview);
            // Recent routes are listed without a delete button.
            await(() -> !showing(list, "最近使用").isEmpty());
            assertTrue(showing(list, "删除").isEmpty());
            // Tapping the route with two via points refills the main screen, putting the second
            // via place back in row 2 and pricing it again.
            tap(list, "2个途经点");
        });
        assertEquals("广州恒福物流有限公司", poi(main, 2));
        await(() -> text(main, R.id.txt_price).equals("¥50"));
    }

    @Test
    public void ownRoutesAreAddedListedAndDeletedFromTheMenu() throws Exception {
        MainActivity main = main(true);
        click(main, R.id.ll_route);
        Activity routes = open(shadowOf(main).getNextStartedActivity());
        // The routes screen centres its title.
        assertEquals(Gravity.CENTER, ((TextView) routes.findViewById(R.id.title)).getGravity());
        click(routes, R.id.right_text);
        reply(routes, (AddRouteActivity add) -> {
            place(add, 0, R.id.addr_layout, 23.1215, 113.3042);
            place(add, 1, R.id.addr_layout, 23.1378, 113.3297);
            // Adds a via row, which the next step fills with a place.
            place(add, 1, R.id.iv_locate);
            place(add, 1, R.id.addr_layout, 23.1261, 113.3071);
            // Removing the filled via point leaves nothing to choose.
            shadowOf(add).clearNextStartedActivities();
            // iv_locate on a filled via row removes it, so no map screen is started.
            place(add, 1, R.id.iv_locate);
            assertNull(shadowOf(add).getNextStartedActivity());
            click(add, R.id.commit);
            await(add::isFinishing);
        });
        View list = routes.findViewById(R.id.xrecyclerview);
        await(() -> !showing(list, "我的路线").isEmpty());
        // The saved route lists the start but no via point.
        assertTrue(showing(list, "途经点").isEmpty() && !showing(list, "东山口地铁站").isEmpty());
        // Deleting the route removes it from the list once the server confirms.
        tap(list, "删除");
        await(() -> showing(list, "东山口地铁站").isEmpty());

        // Ending the session on the server makes the next reload show the expired-login message.
        StartRobot.SERVER.endSession(HhdApplication.getApplication().getCurrentUserId());
        click(routes, R.id.state_empty);
        await(() -> text(routes, R.id.state_empty_text).equals("登录已失效，请重新登录"));
    }
}
