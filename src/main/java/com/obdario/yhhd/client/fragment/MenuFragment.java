/*
 * Shows the account menu: avatar, user name, star rating, wallet balance and coupon count, or a
 * login button when logged out. Taps on menu items are passed on as integer codes. onCreate
 * subscribes to EventBus and to local login and logout broadcasts, and onDestroy undoes both.
 * onLazyInitView runs again on each of these broadcasts; it either asks MenuPresenter for the
 * stored Consignor or resets the header. onConsignor fills the profile and starts the coupon and
 * wallet queries, whose results come back through onCounpon and onWallet. MessageEvents named
 * Coupon, Avatar and Wallet refresh those single parts.
 */
package com.obdario.yhhd.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.account.PersonalInfoActivity;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BaseFragment;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.SimpleRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 菜单页面
 */

public class MenuFragment extends BaseFragment<ViewContract.MenuView, MenuPresenter> implements ViewContract.MenuView {
    /**
     * Codes handed to MenuClickListener; they are not consecutive, since 41 is followed by 48.
     */
    public static final int MENU_ORDER = 35;//我的货单
    public static final int MENU_WALLET = 36;//我的钱包
    public static final int MENU_COMPON = 37;//优惠券
    public static final int MENU_ROUTE = 38;//路线收藏
    public static final int MENU_SERVER = 39;//服务中心
    public static final int MENU_ABOUT = 40;//关于我们
    public static final int MENU_LOGIN = 41;//登录
    public static final int MENU_PERSON = 48;//个人信息
    public static final int MENU_INVITE = 49;//邀请好友
    /**
     * MENUS and menuIds are parallel: index i tags view menuIds[i] with MENUS[i], so index 6 tags
     * ll_invite with 49. Both arrays must keep the same length and order, because onViewCreated
     * walks menuIds and indexes MENUS. MENU_LOGIN is set on the login button separately.
     */
    public static final int[] MENUS = {MENU_ORDER, MENU_WALLET, MENU_COMPON, MENU_ROUTE, MENU_SERVER, MENU_ABOUT,MENU_INVITE};
    private final int[] menuIds = {R.id.ll_my_order, R.id.ll_wallet, R.id.ll_coupon, R.id.ll_route,
            R.id.ll_service_center, R.id.ll_about_us,R.id.ll_invite};
    private LinearLayout[] menuLayout = new LinearLayout[menuIds.length];
    private LinearLayout infoLayout;
    private ImageView avatar;
    private TextView txtWallet, txtCoupon, txtPhone, txtRating;
    private SimpleRatingBar ratingBar;
    private Button btnLogin;
    private MenuClickListener menuClickListener;
    /**
     * Login and logout both rerun onLazyInitView, so the header switches between the profile and
     * the login button.
     */
    private BroadcastReceiver loginRecevie = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLazyInitView(null);
        }
    };

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("IHHD_ACTION_LOGIN");
        filter.addAction("IHHD_ACTION_LOGOUT");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginRecevie, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginRecevie);
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < menuIds.length; i++) {
            menuLayout[i] = (LinearLayout) view.findViewById(menuIds[i]);
            // The int code is autoboxed into the tag, and menuOnClickListener unboxes it again
            // with a cast to Integer.
            menuLayout[i].setTag(MENUS[i]);
            menuLayout[i].setOnClickListener(menuOnClickListener);
        }
        avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
        ratingBar = (SimpleRatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setIndicator(true);
        txtRating = (TextView) view.findViewById(R.id.txt_rating);
        txtPhone = (TextView) view.findViewById(R.id.text_phone);
        btnLogin = (Button) view.findViewById(R.id.login_btn);
        // The login button uses the same listener as the menu items and reports code 41.
        btnLogin.setTag(MENU_LOGIN);
        btnLogin.setOnClickListener(menuOnClickListener);
        txtWallet = (TextView) view.findViewById(R.id.text_wallet);
        txtCoupon = (TextView) view.findViewById(R.id.text_coupon);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An avatar tap opens PersonalInfoActivity directly and does not go through
                // MenuClickListener.
                Navigator.gotoUrl((BaseActivity) getActivity(), PersonalInfoActivity.class);
            }
        });
    }

    @Override
    public void onConsignor(Consignor mConsignor) {
        // With no stored record (the store emptied by an update) the menu keeps its login button,
        // and logging in again stores the record.
        if (mConsignor == null) {
            return;
        }
        // Loads the head image as a centre-cropped bitmap, using the same drawable as placeholder
        // and on error. The overridden setResource wraps the bitmap in a circular drawable, so the
        // avatar is shown round.
        Glide.with(getContext()).load(mConsignor.getHeadUrl()).asBitmap().centerCrop().placeholder(R.drawable.design_snackbar_background).error(R.drawable.design_snackbar_background).into(new BitmapImageViewTarget(avatar) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        txtPhone.setText(mConsignor.getUserName());
        txtRating.setText(String.valueOf(mConsignor.getStarLevel()));
        ratingBar.setRating(mConsignor.getStarLevel());
        // Swaps the login button for the profile block once a Consignor is present.
        btnLogin.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        // Both queries run asynchronously, and their results arrive later through onCounpon and
        // onWallet.
        presenter.queryCoupon();
        presenter.queryWallet();
    }

    @Override
    public void onCounpon(int coupun) {
        txtCoupon.setText(String.valueOf(coupun));
    }

    @Override
    public void onWallet(float wallet) {
        // Float concatenation gives, for example, 12.5 as "12.5元" and 10 as "10.0元".
        txtWallet.setText(wallet + "元");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // When logged out, the profile block is hidden, the wallet and coupon texts are cleared
        // and the avatar goes back to the placeholder drawable.
        if (HhdApplication.getApplication().hasLogin()) {
            presenter.initConsignor();
        } else {
            infoLayout.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            txtWallet.setText("");
            txtCoupon.setText("");
            avatar.setImageResource(R.drawable.design_snackbar_background);
        }
    }

    @Subscribe
    public void onEventChange(MessageEvent message) {
        // The count is read from EntpCache rather than from the event. MenuPresenter.queryCoupon
        // stores the count before it posts the event, so the cached value is already the new one.
        if (message.classname.equals("Coupon")) {
            txtCoupon.setText(String.valueOf(EntpCache.getInstance().getUserCouponNum()));
        } else if (message.classname.equals("Avatar")) {
            // For Avatar events, the string form of message.obj is the image URL, and it is loaded
            // into the same circular avatar as in onConsignor.
            Glide.with(getContext()).load(message.obj.toString()).asBitmap().centerCrop()
                    .placeholder(R.drawable.design_snackbar_background)
                    .error(R.drawable.design_snackbar_background)
                    .into(new BitmapImageViewTarget(avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            avatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else if (message.classname.equals("Wallet")) {
            // A Wallet event does not carry the amount, so it triggers a fresh network query.
            presenter.queryWallet();
        }
    }

    @Override
    public MenuPresenter initPresenter() {
        // The presenter gets the hosting activity as its context and this fragment as its view.
        return new MenuPresenter(getActivity(), this);
    }

    //点击监听器
    private View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are ignored until setMenuClickListener has supplied a listener.
            if (menuClickListener != null) {
                menuClickListener.onMenuClickListener((Integer) v.getTag());
            }
        }
    };

    public interface MenuClickListener {
        void onMenuClickListener(int menuId);
    }
}
