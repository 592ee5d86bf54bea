/*
 * Builds the drawer screen from two fragments, OrderFragment in content_frame and MenuFragment in
 * menu_frame, and routes menu taps to other activities. It registers on EventBus and with a
 * NetChangeReceiver in onCreate and releases both, together with its pending network calls, in
 * onDestroy. Login results for REQ_LOGIN go on to OrderFragment, and back presses are held while
 * that fragment's isDisplaying is true.
 */
package com.obdario.yhhd.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.activity.address.RouteManagerActivity;
import com.obdario.yhhd.client.activity.coupon.CouponActivity;
import com.obdario.yhhd.client.activity.message.AboutActivity;
import com.obdario.yhhd.client.activity.message.InviteActivity;
import com.obdario.yhhd.client.activity.message.MessageActivity;
import com.obdario.yhhd.client.activity.message.ServiceCenterActivity;
import com.obdario.yhhd.client.activity.order.MineOrderActivity;
import com.obdario.yhhd.client.activity.wallet.WalletActivity;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.VersionInfo;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.dialogfragment.UpgradeFragment;
import com.obdario.yhhd.client.fragment.MenuFragment;
import com.obdario.yhhd.client.fragment.OrderFragment;
import com.obdario.yhhd.client.messagereceiver.NetChangeReceiver;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.service.MainService;
import com.obdario.yhhd.client.utils.AppInfoUtils;
import com.obdario.yhhd.client.utils.Navigator;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The main screen: the order form as content and the side menu in a drawer. It checks once for a
 * newer app version, reports a lost network, and ends the session when the server answers code 666.
 */
public class MainActivity extends BaseActivity {

    /** Login started through this activity by OrderFragment's order buttons. */
    private static final int REQ_LOGIN = 18;

    private DrawerLayout drawerLayout;
    /**
     * Used to forward login results and to check isDisplaying on back; set in onCreate from either
     * a new instance or the restored one.
     */
    private OrderFragment orderFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final NetChangeReceiver netChangeReceiver = new NetChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens messages with the same true flag that the user-owned menu screens pass.
                Navigator.gotoUrl(MainActivity.this, MessageActivity.class, true);
            }
        });
        MenuFragment menuFragment;
        // On recreation the fragment manager restores both fragments, so they are looked up by tag
        // instead of being added twice.
        if (savedInstanceState == null) {
            orderFragment = OrderFragment.newInstance();
            menuFragment = MenuFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, orderFragment, "order")
                    .add(R.id.menu_frame, menuFragment, "menu")
                    .commit();
        } else {
            orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentByTag("order");
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("menu");
        }
        // The listener refers to this activity instance, so it is set on every creation, including
        // after a restore.
        menuFragment.setMenuClickListener(new MenuFragment.MenuClickListener() {
            @Override
            public void onMenuClickListener(int menuId) {
                drawerLayout.closeDrawers();
                openMenu(menuId);
            }
        });
        EventBus.getDefault().register(this);
        netChangeReceiver.registerNetChangeReceiver(this, new NetChangeReceiver.OnNetChangeListener() {
            @Override
            public void onNetStatusListener(boolean isConnectivity) {
                // Only a loss of connection is reported; reconnecting shows nothing.
                if (!isConnectivity) {
                    showToast(R.string.network_err);
                }
            }
        });
        // The version check runs on first creation only, not again after a rotation.
        if (savedInstanceState == null) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        // tag(this) lets onDestroy cancel this request with cancelTag. The dialog appears only
        // when the call succeeds, has a payload and hasNewVersion equals 1; any other value or a
        // failed call shows nothing.
        OkGo.<BaseResult<VersionInfo>>get(NetApi.CHECK_UDPATE)
                .params("deviceType", 1)
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("versionIndex", AppInfoUtils.getAppVersionCode(this))
                .tag(this)
                .execute(new JsonCallback<BaseResult<VersionInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<VersionInfo> result, Call call, Response response) {
                        if (result.isSuccess() && result.getResponse() != null && result.getResponse().hasNewVersion == 1) {
                            UpgradeFragment.newInstance(result.getResponse()).show(getSupportFragmentManager(), "upgrade");
                        }
                    }
                });
    }

    /**
     * Code 666: the session is no longer valid. Says why, ends it as logging out does and asks to log in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Events with any other classname are ignored; String.valueOf turns a null obj into the
        // text "null".
        if ("666".equals(event.classname)) {
            showToast(String.valueOf(event.obj));
            // Logging out is handed to MainService through its "IHHD_ACTION_LOGOUT" action before
            // the login dialog opens.
            Intent intent = new Intent(this, MainService.class);
            intent.setAction("IHHD_ACTION_LOGOUT");
            startService(intent);
            showLoginDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate and cancels the tagged requests, so the update
        // callback cannot show a dialog on a destroyed activity.
        EventBus.getDefault().unregister(this);
        netChangeReceiver.unregisterReceiver(this);
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Screens that belong to a user ask to log in first.
     */
    private void openMenu(int menuId) {
        // An id not listed here does nothing; the server, about and login screens use the form
        // without the true flag.
        switch (menuId) {
            case MenuFragment.MENU_ORDER:
                Navigator.gotoUrl(this, MineOrderActivity.class, true);
                break;
            case MenuFragment.MENU_WALLET:
                Navigator.gotoUrl(this, WalletActivity.class, true);
                break;
            case MenuFragment.MENU_COMPON:
                Navigator.gotoUrl(this, CouponActivity.class, true);
                break;
            case MenuFragment.MENU_ROUTE:
                Navigator.gotoUrl(this, RouteManagerActivity.class, true);
                break;
            case MenuFragment.MENU_SERVER:
                Navigator.gotoUrl(this, ServiceCenterActivity.class);
                break;
            case MenuFragment.MENU_ABOUT:
                Navigator.gotoUrl(this, AboutActivity.class);
                break;
            case MenuFragment.MENU_LOGIN:
                Navigator.gotoUrl(this, LoginActivity.class);
                break;
            case MenuFragment.MENU_INVITE:
                Navigator.gotoUrl(this, InviteActivity.class, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQ_LOGIN results are passed to OrderFragment by hand; other request codes get only the
        // default handling.
        if (requestCode == REQ_LOGIN) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While isDisplaying is true, back is consumed and nothing else happens; otherwise the
        // default back behaviour runs.
        if (orderFragment.isDisplaying()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }
}
