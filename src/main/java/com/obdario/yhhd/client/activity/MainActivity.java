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
import com.obdario.yhhd.client.activity.message.ServiceCenterActivity;
import com.obdario.yhhd.client.activity.order.MineOrderActivity;
import com.obdario.yhhd.client.activity.wallet.WalletActivity;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.fragment.MenuFragment;
import com.obdario.yhhd.client.fragment.OrderFragment;
import com.obdario.yhhd.client.utils.Navigator;

/**
 * The main screen: the order form as content and the side menu in a drawer.
 */
public class MainActivity extends BaseActivity {

    /** Login started through this activity by OrderFragment's order buttons. */
    private static final int REQ_LOGIN = 18;

    private DrawerLayout drawerLayout;
    private OrderFragment orderFragment;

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
        MenuFragment menuFragment;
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
        menuFragment.setMenuClickListener(new MenuFragment.MenuClickListener() {
            @Override
            public void onMenuClickListener(int menuId) {
                drawerLayout.closeDrawers();
                openMenu(menuId);
            }
        });
    }

    /**
     * Screens that belong to a user ask to log in first.
     */
    private void openMenu(int menuId) {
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
        if (requestCode == REQ_LOGIN) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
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
