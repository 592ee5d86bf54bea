/*
 * Drives the app's login, logout, restart, update and connectivity flows end to end under
 * Robolectric, against the FreightServer held in StartRobot.SERVER. Each test builds real
 * activities or services, clicks their views, and then uses StartRobot.await to idle the main
 * looper until the server's answers, which arrive on other threads, have reached the screen. Tests
 * share state through the HhdApplication singleton, the default Realm, preferences and the server.
 * freshServer therefore resets the server and forgets recorded service starts before every test.
 * Results are read from views, toasts, preferences, Realm records and the intents that the shadows
 * recorded.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.client.activity.MainActivity;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.activity.account.PersonalInfoActivity;
import com.obdario.yhhd.client.activity.order.TruckinfoActivity;
import com.obdario.yhhd.client.messagereceiver.NetChangeReceiver;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.service.InitService;
import com.obdario.yhhd.client.service.MainService;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Eleven digits starting with 1, so the login screen accepts it, unlike the ten-digit number
     * that the refusal test types.
     */
    private static final String MOBILE = "13812345678";

    /**
     * Runs before every test. The server reset keeps sessions and SMS codes from leaking between
     * tests. Granting the permissions keeps screens from stopping at a permission request.
     * Clearing started services makes getNextStartedService and getAllStartedServices see only
     * this test's starts.
     */
    @Before
    public void freshServer() {
        StartRobot.SERVER.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartRobot.PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    private static MainActivity main() throws Exception {
        return (MainActivity) StartRobot.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Reads a TextView inside the fragment tagged "menu". It throws NullPointerException if that
     * fragment or its view is not attached yet, so callers wait through await where the text comes
     * from the server.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(id)).getText().toString();
    }

    @Test
    public void logInWithTheSmsCodeFromTheMenu() throws Exception {
        MainActivity main = main();
        // Robolectric only records the start, so the test checks the target class and then logs in
        // on a LoginActivity that logIn builds separately.
        main.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = StartRobot.logIn(MOBILE);

        HhdApplication app = HhdApplication.getApplication();
        assertTrue(app.hasLogin());
        // The Consignor record stored for the current user must carry the same token that the
        // application now holds.
        Consignor consignor = Realm.getDefaultInstance().where(Consignor.class).equalTo("userId", app.getCurrentUserId()).findFirst();
        assertEquals(app.getToken(), consignor.getToken());
        assertEquals(MOBILE, new PreferencesUtil(login).getString("LAST_MOBILE"));
        // Wallet and coupon come from a later server answer than the login itself, so both are
        // polled rather than read at once.
        StartRobot.await(() -> text(main, R.id.text_wallet).equals("0.0元") && text(main, R.id.text_coupon).equals("0"));
        assertEquals(MOBILE, text(main, R.id.text_phone));
        assertEquals("5.0", text(main, R.id.txt_rating));
        assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void theOrderScreenAsksToLogInFirstThenForThePlaces() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.btn_appointment).performClick();
        // The order button starts login for a result; keeping that intent lets the test answer the
        // very same request with RESULT_OK after logging in.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        StartRobot.logIn(MOBILE);
        // Cleared so that the assertNull below sees only starts made while the result is handled.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        // With a user but no departure place chosen, handling the result shows this toast and
        // opens no further screen.
        assertEquals("请选择出发地点!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aBadNumberIsRefusedAWrongCodeShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.input_phone);
        // Ten digits are refused before any request is sent, so the server holds no code for this
        // number.
        phone.setText("1381234567");
        login.findViewById(R.id.get_captcha).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(StartRobot.SERVER.lastSmsCode("1381234567"));

        // A 19x number, typed with spaces.
        phone.setText("199 1234 5678");
        login.findViewById(R.id.get_captcha).performClick();
        StartRobot.await(() -> login.findViewById(R.id.next_step).isEnabled());
        assertFalse(login.findViewById(R.id.get_captcha).isEnabled());
        // The code is looked up under the number without spaces, which shows the app strips them
        // before asking. The wrong code is 000000, or 111111 when 000000 happens to be the right
        // one.
        String right = StartRobot.SERVER.lastSmsCode("19912345678");
        ((EditText) login.findViewById(R.id.input_captcha)).setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.next_step).performClick();
        // The refusal arrives asynchronously, and the toast shows the server's own message text.
        StartRobot.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HhdApplication.getApplication().hasLogin());

        ((EditText) login.findViewById(R.id.input_captcha)).setText(right);
        login.findViewById(R.id.next_step).performClick();
        // The screen finishing is the sign of a successful login, and the number is then stored
        // without spaces.
        StartRobot.await(login::isFinishing);
        assertEquals("19912345678", new PreferencesUtil(login).getString("LAST_MOBILE"));
    }

    @Test
    public void logOutEndsTheSessionAndTheMenuShowsIt() throws Exception {
        MainActivity main = main();
        StartRobot.logIn(MOBILE);
        // Taken before logout, because logout clears the application's current user id.
        String userId = HhdApplication.getApplication().getCurrentUserId();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_logout).performClick();
        // Logout first asks in the dialog tagged "confirm"; confirm presses its right button.
        StartRobot.confirm(info);
        // Login started MainService too; wait for the logout's own start.
        StartRobot.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(intent -> "IHHD_ACTION_LOGOUT".equals(intent.getAction())));
        // Robolectric only records service starts, so runServices performs the logout in
        // MainService, and idling the looper lets the menu redraw afterwards.
        StartRobot.runServices();
        ShadowLooper.idleMainLooper();

        assertFalse(HhdApplication.getApplication().hasLogin());
        // Logout deletes the user's Consignor record, shows the login button again and empties the
        // wallet text.
        assertNull(Realm.getDefaultInstance().where(Consignor.class).equalTo("userId", userId).findFirst());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
        assertEquals("", text(main, R.id.text_wallet));
    }

    @Test
    public void theSessionOutlivesARestart() throws Exception {
        StartRobot.logIn(MOBILE);
        HhdApplication app = HhdApplication.getApplication();
        String token = app.getToken();
        // A new process keeps only what was written down.
        ReflectionHelpers.setField(app, "token", null);
        // The token field is cleared by reflection and the user id through its setter, so only
        // what InitService reads back from storage can bring them back.
        app.setCurrentUserId(null);
        // The token is asserted right after this call without await, so InitService restores it
        // during startCommand itself.
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        assertEquals(token, app.getToken());
        MainActivity main = main();
        // The restored session must still work against the server: the wallet and phone of the
        // same user appear.
        StartRobot.await(() -> text(main, R.id.text_wallet).equals("0.0元"));
        assertEquals(MOBILE, text(main, R.id.text_phone));
    }

    @Test
    public void startUpCachesTheServersTruckTypesAndTheTruckScreenShowsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starting InitService fetches the truck types and stores them in ACache under
        // "CLIENT_OPTION_TRUCK"; the test polls that cache entry until it appears.
        Robolectric.buildService(InitService.class).create().startCommand(0, 1);
        StartRobot.await(() -> ACache.get(app).getAsObject("CLIENT_OPTION_TRUCK") != null);
        TruckinfoActivity trucks = Robolectric.buildActivity(TruckinfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // showing lays the list out so that it builds its rows; at least one row must show this
        // starting price from the server's data.
        assertFalse(StartRobot.showing(trucks.findViewById(R.id.xrecyclerview), "起步价：30元").isEmpty());
    }

    @Test
    public void code666EndsTheSessionAndAsksToLogIn() throws Exception {
        StartRobot.logIn(MOBILE);
        // After the server ends this user's session, MainActivity's next requests are refused. The
        // app then shows the toast and the confirm dialog and starts the logout that runServices
        // carries out.
        StartRobot.SERVER.endSession(HhdApplication.getApplication().getCurrentUserId());
        MainActivity main = main();
        StartRobot.await(() -> main.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        StartRobot.runServices();
        ShadowLooper.idleMainLooper();
        assertFalse(HhdApplication.getApplication().hasLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        // Publishes a newer version that is not forced; the forced test below passes true.
        StartRobot.SERVER.publishVersion(2, "1.1", false);
        MainActivity main = main();
        StartRobot.await(() -> main.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("upgrade").getView();
        dialog.findViewById(R.id.txt_confrim).performClick();
        // Confirming the upgrade only records a MainService start, so the test runs that download
        // itself.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MainService.class, download).create().startCommand(0, 1);
        // The download finishes off the main thread, and only then is the install activity
        // started, so the test polls for it.
        StartRobot.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file that was actually written and is not empty.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void aForcedUpdateCannotBeCancelledButQuits() throws Exception {
        StartRobot.SERVER.publishVersion(2, "1.1", true);
        MainActivity main = main();
        StartRobot.await(() -> main.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        // For a forced update, the cancel button is relabelled as quitting the app.
        TextView cancel = (TextView) main.getSupportFragmentManager().findFragmentByTag("upgrade").getView().findViewById(R.id.txt_cancel);
        assertEquals("退出应用", cancel.getText().toString());
        cancel.performClick();
        Intent quit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Pressing it starts the logout action with the "QIUT" extra set to true instead of
        // closing the dialog.
        assertEquals("IHHD_ACTION_LOGOUT", quit.getAction());
        assertTrue(quit.getBooleanExtra("QIUT", false));
    }

    @Test
    public void theMainScreenSaysWhenTheNetworkIsLostButNotTwiceWithin3s() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Two different connected networks, so that switching between them is a change while a
        // network is present.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Android keeps the last connectivity broadcast sticky and hands it to a new receiver.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // MainActivity registers its receiver here and gets the sticky wifi state as its start.
        // Toasts are counted afterwards, so only later toasts matter.
        main();
        int toasts = ShadowToast.shownToastCount();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // Losing the network must give exactly one new toast, with the network_err text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());

        // The looper clock is never advanced, so the second loss falls within 3 seconds of the
        // first and no second toast appears.
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        app.sendBroadcast(change);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aReconnectWithin3sOfALossIsHeard() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network, where null means none, broadcasts the change and idles the
        // looper so the receiver runs before the next step.
        Consumer<Integer> become = type -> {
            shadowOf(connectivity).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        };
        // Set before registering, so the receiver starts from a connected state.
        become.accept(ConnectivityManager.TYPE_WIFI);
        List<Boolean> heard = new ArrayList<>();
        // The callback collects one Boolean for each change the receiver reports.
        new NetChangeReceiver().registerNetChangeReceiver(app, heard::add);
        become.accept(ConnectivityManager.TYPE_WIFI);
        become.accept(ConnectivityManager.TYPE_MOBILE);
        become.accept(null);
        become.accept(ConnectivityManager.TYPE_WIFI);
        // Each of the four changes after registration is reported once: true for a network, false
        // for none. The reconnect right after the loss is reported, although the loss toast in the
        // test above is held back for 3 seconds.
        assertEquals(Arrays.asList(true, true, false, true), heard);
    }
}
