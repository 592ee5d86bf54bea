/*
 * Static helpers that the Robolectric tests call to act as a user and as Android would. open
 * builds an activity from an intent, and next follows the starts-for-result chain from the splash
 * screen through the guide. await idles the main looper while polling a condition, and logIn,
 * confirm and runServices perform common multi-step actions. guideCaller links two calls of next:
 * the call that opens the guide records its caller, and the later call on the guide returns the
 * result there, so both must happen in that order. The remaining helpers lay views out so lists
 * build rows, search them for text, simulate a pull, post paid top-ups over HTTP and empty Realm
 * tables.
 */
package com.obdario.yhhd.client;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdario.yhhd.client.activity.GuideActivity;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.dialogfragment.dialog.BaseAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import freight.FreightServer;
import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the screens as a user would: waits out the splash fade, taps through the guide, hands each
 * result back to the screen that asked for it, logs in, and waits for the server replacement's answers.
 */
public class StartRobot {

    /** The server replacement of this JVM; started before the app first reads its address. */
    public static final FreightServer SERVER = FreightServer.start();

    /**
     * Granted in each test's setup, so screens do not stop to request them.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set when next opens a GuideActivity and read when next is later called on that guide. It
     * stays set across tests, because it is static.
     */
    private static Activity guideCaller;

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The component must name an Activity subclass; asSubclass throws ClassCastException
        // otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that this one opens once the user has done what it asks, or null. */
    public static Activity next(Activity screen) throws ClassNotFoundException {
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
            // Jumps to the last page and clicks every attached page view, which makes the guide
            // finish with its result. That result is then handed to the screen that opened the
            // guide, and the chain continues from there.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
            }
            ShadowActivity guide = shadowOf(screen);
            Activity caller = guideCaller;
            shadowOf(caller).receiveResult(screen.getIntent(), guide.getResultCode(), guide.getResultIntent());
            return next(caller);
        }
        // Advances the main looper by 1300 ms, so that a start delayed up to that long, such as
        // the splash fade's, has run before the check.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        // Only starts for a result count; a plain startActivity is not followed, and the method
        // returns null.
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        if (forResult == null) {
            return null;
        }
        Activity next = open(forResult.intent);
        if (next instanceof GuideActivity) {
            guideCaller = screen;
        }
        return next;
    }

    /** Idles the main looper until the condition holds: the server's answers arrive from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 500 times, 10 ms apart, so it gives up after about 5 seconds of wall time.
        // The sleep lets server threads answer, and idling delivers the callbacks they posted.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Top-ups of 100 that the server has been told are paid, as Alipay's gateway would. */
    public static void paidTopUps(int count) throws Exception {
        HhdApplication app = HhdApplication.getApplication();
        for (int i = 0; i < count; i++) {
            // The request carries the current user id and token, so a user must be logged in
            // first.
            HttpURLConnection put = (HttpURLConnection) new URL(SERVER.address() + "app/account/"
                    + app.getCurrentUserId() + "/recharge?amount=100&paymentType=1&token=" + app.getToken()).openConnection();
            put.setRequestMethod("PUT");
            JsonObject answer = JsonParser.parseReader(new InputStreamReader(put.getInputStream(), "UTF-8")).getAsJsonObject();
            // Opening the returned paymentURL is what tells the server that this top-up is paid;
            // the body is discarded.
            new URL(answer.getAsJsonObject("response").get("paymentURL").getAsString()).openStream().close();
        }
    }

    /** Runs the services that the app asked to start, as Android would. */
    public static void runServices() throws ClassNotFoundException {
        Intent service;
        // Loops until no start is left, so services started by a running service are run too; each
        // recorded start is consumed once.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            // A fresh instance for each intent: create, then onStartCommand with flags 0 and start
            // id 1.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }

    /** Presses the confirming (right) button of the confirm dialog on this screen. */
    public static void confirm(FragmentActivity screen) {
        // Idling first lets the dialog fragment attach before it is looked up.
        ShadowLooper.idleMainLooper();
        try {
            // The button is read from BaseAlertDialog's private field; if the field is missing,
            // the test fails with an AssertionError.
            Field right = BaseAlertDialog.class.getDeclaredField("mTvBtnRight");
            right.setAccessible(true);
            ((View) right.get(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("confirm")).getDialog())).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idles again so the effects of the click have run when confirm returns.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in on the login screen with the code that the server sent; returns that screen. */
    public static LoginActivity logIn(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone)).setText(mobile);
        login.findViewById(R.id.get_captcha).performClick();
        // next_step is enabled once the code request is answered, so by then lastSmsCode has a
        // code for this number.
        await(() -> login.findViewById(R.id.next_step).isEnabled());
        ((EditText) login.findViewById(R.id.input_captcha)).setText(SERVER.lastSmsCode(mobile));
        login.findViewById(R.id.next_step).performClick();
        // The screen finishing shows that the server accepted the code.
        await(login::isFinishing);
        return login;
    }

    /** The text of the TextView with this id below the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Lays the view out on a phone's screen, so that lists build their rows. */
    public static View lay(View view) {
        // Plain numbers used as measure specs have mode bits of zero, which is UNSPECIFIED, so the
        // view may take any size; layout then fixes its bounds at 1080 by 1920.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The views below the root, laid out, that show this text. */
    public static ArrayList<View> showing(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, so
        // the text can be a part of a longer label.
        lay(root).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Pulls the list down past its header and lets go, as a user refreshing it does. */
    public static void pull(RecyclerView list) {
        lay(list);
        // Down at y 0, a move to y 600 and up at y 600, all with event time 0. The list must then
        // show its refreshing header, or the assertion fails.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
        assertFalse(showing(list, "正在刷新...").isEmpty());
    }

    /** Empties the phone's store of these kinds of record. */
    @SafeVarargs
    public static void forget(Class<? extends RealmObject>... kinds) {
        // All kinds are deleted in one transaction; with no kinds given, an empty transaction is
        // committed.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmObject> kind : kinds) {
            realm.delete(kind);
        }
        realm.commitTransaction();
    }
}
