/*
 * Checks the start-up path and main screen behaviour under Robolectric. These cover the first
 * launch going splash, guide, main and a later launch going straight to main, and quitting from
 * the guide. They also cover menu entries that need a user and the replacement of a progress
 * dialog. StartRobot.open and next follow the screens that are started for a result. The state
 * that survives between launches within a test, such as whether the guide was completed, is what
 * the second-launch assertions check.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdario.yhhd.client.activity.GuideActivity;
import com.obdario.yhhd.client.activity.MainActivity;
import com.obdario.yhhd.client.activity.SplashActivity;
import com.obdario.yhhd.client.activity.message.ServiceCenterActivity;
import com.obdario.yhhd.client.activity.order.MineOrderActivity;
import com.obdario.yhhd.client.dialogfragment.DialogFactory;
import com.obdario.yhhd.client.fragment.MenuFragment;
import com.obdario.yhhd.client.fragment.OrderFragment;
import com.obdario.yhhd.client.service.MainService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Granted before each test, so screens do not stop at a permission request.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartRobot.PERMISSIONS);
    }

    private static Activity launch() throws Exception {
        return StartRobot.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    @Test
    public void firstStartGoesThroughGuideToMainAndSecondStartStraightToMain() throws Exception {
        Activity splash = launch();
        Activity guide = StartRobot.next(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewGroup page = (ViewGroup) ((FragmentActivity) guide).getSupportFragmentManager().getFragments().get(0).getView();
        // Waits until the page's last image has loaded before the guide is left.
        StartRobot.await(() -> ((ImageView) page.getChildAt(page.getChildCount() - 1)).getDrawable() != null);
        Activity main = StartRobot.next(guide);
        assertTrue(main instanceof MainActivity);
        // The splash screen finishes once the main screen has been reached.
        assertTrue(splash.isFinishing());
        FragmentActivity host = (FragmentActivity) main;
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OrderFragment);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);

        // A second launch in the same test skips the guide, because the first launch completed it.
        assertTrue(StartRobot.next(launch()) instanceof MainActivity);
    }

    @Test
    public void backOnTheGuideQuitsTheApp() throws Exception {
        Activity splash = launch();
        Activity guide = StartRobot.next(splash);
        // Back sets the guide's result code; the test hands that code to the splash screen itself,
        // with no data.
        guide.onBackPressed();
        shadowOf(splash).receiveResult(guide.getIntent(), shadowOf(guide).getResultCode(), null);
        List<Intent> services = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The last recorded start must be MainService. Running it quits the app, which finishes
        // the splash screen.
        Intent quit = services.get(services.size() - 1);
        assertEquals(MainService.class.getName(), quit.getComponent().getClassName());
        Robolectric.buildService(MainService.class, quit).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // The guide was left with back, so the next launch shows it again.
        assertTrue(StartRobot.next(launch()) instanceof GuideActivity);
    }

    @Test
    public void menuEntryOpensItsScreenAndOneThatNeedsAUserAsksToLogIn() throws Exception {
        MainActivity main = (MainActivity) StartRobot.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.ll_service_center).performClick();
        assertEquals(ServiceCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Without a user, My Orders opens nothing and shows the "confirm" dialog instead.
        main.findViewById(R.id.ll_my_order).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("confirm"));

        // Setting the current user id alone is enough for the menu to treat the app as logged in.
        HhdApplication.getApplication().setCurrentUserId("10001");
        main.findViewById(R.id.ll_my_order).performClick();
        assertEquals(MineOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondProgressDialogReplacesTheFirst() throws Exception {
        MainActivity main = (MainActivity) StartRobot.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        DialogFactory dialogs = new DialogFactory(main.getSupportFragmentManager(), null);
        dialogs.showProgressDialog("正在加载", false);
        ShadowLooper.idleMainLooper();
        dialogs.showProgressDialog("正在提交", false);
        ShadowLooper.idleMainLooper();
        // After two shows, exactly one fragment is tagged "progress", so the second show replaced
        // the first.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> "progress".equals(f.getTag())).count());
    }
}
