/*
 * Shows one freight order's live state to the customer: the order is loaded through the presenter,
 * drawn on a Baidu map, and the title bar, menu, price and payment controls are updated as the
 * order moves from waiting through accepted, loading and delivered to finished or cancelled. The
 * presenter reports back through the view-contract callbacks (onOrderInfo, onOrderRouteVO,
 * onDiverInfo, onOrderPayed, onOrderCancel and others), and these callbacks update the shared
 * fields orderInfo, mDriverInfo, menuItems and the map overlays. For an immediate order that is
 * still waiting, a ripple animation and a countdown of up to three rounds run until a driver is
 * found, the user gives up or the order is cancelled. Route searches are sent to RoutePlanSearch,
 * and their answers arrive later in resultListener, which draws the route and fills in the
 * driver's distance and time.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdario.entp.toprightmenu.MenuItem;
import com.obdario.entp.toprightmenu.TopRightMenu;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.client.activity.message.ComplainActivity;
import com.obdario.yhhd.client.activity.wallet.CheckMobileSetPwdActivity;
import com.obdario.yhhd.client.activity.wallet.WithdrawPwdCheckForPayActivity;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.ActivitysManager;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.dialogfragment.PayforDialogFragment;
import com.obdario.yhhd.client.dialogfragment.SelectCancelReasonDialog;
import com.obdario.yhhd.client.overlayutil.DrivingRouteOverlay;
import com.obdario.yhhd.client.overlayutil.MapRipple;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;
import com.obdario.yhhd.client.utils.JsonUtil;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.CountdownTextView;
import com.obdario.yhhd.client.widget.SimpleRatingBar;
import com.obdario.yhhd.client.widget.TitleBar;
import com.obdario.yhhd.client.widget.emphasistextview.EmphasisTextView;
import com.obdario.yhhd.client.widget.emphasistextview.HighlightMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the view for OrderCallPresenter and the click handler for every tappable view it
 * wires up. Most callbacks read orderInfo, so they assume onOrderInfo has already run at least
 * once.
 */
public class OrderCallActivity extends BaseActivity<ViewContract.OrderCallView, OrderCallPresenter> implements ViewContract.OrderCallView,
    View.OnClickListener {
    private TitleBar titleBar;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LinearLayout timedownlayout;
    private CountdownTextView countdownTextView;
    private EmphasisTextView textMessage;
    private LinearLayout driverlayout;
    private ImageView driverAvatar;
    private ImageView driverPhone;
    private TextView txtName;
    private TextView txtPlatno;
    private TextView txtTruck;
    private TextView txtRating;
    private SimpleRatingBar ratingBar;
    private LinearLayout pricelayout;
    private TextView textPrice;
    private TextView textIntro;
    private TextView labelCoupon;
    private EmphasisTextView textCoupon;
    private TextView textCouponNum;
    private Button btnPayfor;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the returning screens apart
     * by these codes, so each code must stay unique within this activity.
     */
    public final int REQ_REMARK = 53;
    public final int REQ_COMPLAIN = 54;
    public final int REQ_PAY_PWD = 55;

    private MapRipple mapRipple;
    /**
     * Set by onOrderRouteVO from the order's start and end points. They are reused there as the
     * targets of the driving-route searches.
     */
    private PlanNode stNode, enNode;
    private String orderId;
    /**
     * Stays null until the presenter first calls onOrderInfo. Code that runs before that point,
     * such as onMapLoaded and onBackPressed, checks it before use.
     */
    private OrderInfo orderInfo;
    private DriverInfo mDriverInfo;
    private TopRightMenu mTopRightMenu;
    /**
     * Rebuilt on each status change by onOrderStatusChange. Each item id (1 cancel, 2 details, 3
     * complain) must match a branch in onMenuItemClickListener.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Holds the start, waypoint and end markers added by onOrderRouteVO, so that the next route
     * update can remove exactly those markers and leave the driver marker and route overlay alone.
     */
    private List<Overlay> overlayList = new ArrayList<>();
    /**
     * Holds the one route polyline currently drawn. It is replaced on each successful driving
     * search, so only one route is on the map at a time.
     */
    private MyDrivingRouteOverlay routeOverlay;

    private EmphasisTextView textInfoDistance, textInfoTime;
    private View infoView;
    private LinearLayout infoLayout;
    /**
     * Becomes true once the map has loaded. Together with the orderInfo null check, it lets
     * showMapview run after both the map and the order are ready, whichever arrives second.
     */
    private boolean init = false;

    /**
     * Marker icons for start, end, waypoint and truck. They are created once when the activity is
     * built, shared by all markers and recycled in onDestroy after the map is cleared.
     */
    BitmapDescriptor bdS = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_start);
    BitmapDescriptor bdE = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_end);
    BitmapDescriptor bdM = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_next);
    BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.icon_truck);
    /**
     * 选中mark的信息窗口
     */
    private InfoWindow mInfoWindow;
    // 选中Marker
    private Marker mMarkerDriver;
    /**
     * 路线规划模块
     */
    private RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

    /**
     * Tracks whether the activity is between onResume and onPause. While it is false,
     * showFinalDialog shows nothing, so no dialog is opened on a screen in the background.
     */
    private boolean isResume = false;
    /**
     * The countdown round now running, starting at 1. downListener moves it up by one per round,
     * and from 3 on no more rounds are offered.
     */
    private int callTime = 1;
    /**
     * Set by choosing "continue" in the final dialog. When the round ends, a new round starts only
     * if this is true.
     */
    private boolean callCountian = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercall);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        // The right-hand text acts as a cancel button until onOrderStatusChange swaps it for the
        // menu icon once the order is no longer waiting.
        titleBar.mRightText.setText("取消订单");
        titleBar.mRightText.setVisibility(View.VISIBLE);
        titleBar.mRightIcon.setImageResource(R.drawable.icon_menu);
        // Stays disabled until onOrderStatusChange has filled menuItems, so the menu can't open
        // empty.
        titleBar.mRightIcon.setEnabled(false);

        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();

        timedownlayout = (LinearLayout) findViewById(R.id.countime_layout);
        countdownTextView = (CountdownTextView) findViewById(R.id.text_countime);
        textMessage = (EmphasisTextView) findViewById(R.id.text_message);
        driverlayout = (LinearLayout) findViewById(R.id.driver_layout);
        driverlayout.setVisibility(View.GONE);
        driverAvatar = (ImageView) findViewById(R.id.iv_avatar);
        driverPhone = (ImageView) findViewById(R.id.iv_phone);
        driverPhone.setOnClickListener(this);
        txtName = (TextView) findViewById(R.id.text_name);
        txtPlatno = (TextView) findViewById(R.id.text_platno);
        txtTruck = (TextView) findViewById(R.id.text_truck);
        txtRating = (TextView) findViewById(R.id.txt_rating);
        ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBar);
        pricelayout = (LinearLayout) findViewById(R.id.price_layout);
        textPrice = (TextView) findViewById(R.id.txt_price);
        textIntro = (TextView) findViewById(R.id.text_intr);
        labelCoupon = (TextView) findViewById(R.id.label_coupon);
        labelCoupon.setVisibility(View.GONE);
        textCouponNum = (TextView) findViewById(R.id.text_coupon_num);
        textCouponNum.setVisibility(View.GONE);
        textCoupon = (EmphasisTextView) findViewById(R.id.text_coupon);
        btnPayfor = (Button) findViewById(R.id.btn_payfor);

        textIntro.setOnClickListener(this);
        btnPayfor.setOnClickListener(this);

        // Sets an initial zoom of 15. Later map moves go through animateMapStatus, which changes
        // only the centre and keeps this zoom.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(15);
        mMapView.getMap().animateMapStatus(statusUpdate);
        mMapView.getMap().setOnMapLoadedCallback(callback);

        // The listener has to be attached before onOrderRouteVO issues its first drivingSearch, or
        // that result would be lost.
        mSearch.setOnGetRoutePlanResultListener(resultListener);

        // The order id comes either from an "orderId" extra or, when the activity is opened from a
        // push notification, from an OrderInfo JSON nested in the OrderMessage's extraJson. If
        // neither yields an id, no order is loaded.
        orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            presenter.initOrderInfo(orderId);
        } else {
            // 处理通知
            String pushExtra = getIntent().getStringExtra("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(pushExtra)) {
                // Both JSON layers are checked for null and emptiness before use, so a malformed
                // notification leaves the screen without loading an order instead of crashing.
                OrderMessage orderMessage = JsonUtil.fromJson(pushExtra, OrderMessage.class);
                if (orderMessage != null && !TextUtils.isEmpty(orderMessage.extraJson)) {
                    OrderInfo orderInfo = JsonUtil.fromJson(orderMessage.extraJson, OrderInfo.class);
                    if (orderInfo != null) {
                        orderId = orderInfo.getOrderId();
                        presenter.initOrderInfo(orderId);
                    }
                }
            }
        }
    }

    /**
     * Runs once the map has finished loading. It hides the zoom buttons, marks the map as ready
     * and draws the start position if the order arrived first.
     */
    BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
            mMapView.showZoomControls(false);
            init = true;
            if (orderInfo != null) {
                showMapview();
            }
        }

    };

    /**
     * Redraws the driver's marker and the distance/time bubble at the given point; a null point
     * does nothing. It reads orderInfo's status, so it needs orderInfo to be set. The bubble
     * reuses infoLayout, whose text views are filled in later by onGetDrivingRouteResult.
     */
    private void showDriverInfo(LatLng point) {
        if (point != null) {
            if (mMarkerDriver != null) {
                mMarkerDriver.remove();
            }
            // Clears the reference as well as removing the marker. That way, when the status hides
            // the driver (arrived or finished), no stale marker is left behind to be removed
            // again.
            mMarkerDriver = null;

            createInfoWindow();
            if (mInfoWindow != null) {
                mBaiduMap.hideInfoWindow();
                mInfoWindow = null;
            }
            // 在司机位置上方显示距离和时间信息
            mInfoWindow = new InfoWindow(infoLayout, point, -50);

            // The bubble is placed 50 pixels above the point. Once the truck has reached the end
            // point or the order is finished, both the bubble and the truck marker are left off,
            // but the map still centres on the point.
            if (orderInfo.getOrderStatus() != EntpConstant.ORDER_STATUS_ARRIVE_END_POINT && orderInfo.getOrderStatus() != EntpConstant.ORDER_STATUS_FINISH) {
                mBaiduMap.showInfoWindow(mInfoWindow);

                // 将车的时时位置显示在地图上
                OverlayOptions ooD = new MarkerOptions().position(point).icon(bdC).zIndex(9).draggable(true);
                // The marker is kept in mMarkerDriver so the next call can remove it before adding
                // a new one. Without that, every location update would leave an extra truck on the
                // map.
                mMarkerDriver = (Marker) mMapView.getMap().addOverlay(ooD);
            } else {
                mBaiduMap.hideInfoWindow();
            }

            animateMapStatus(point);
        }
    }

    /**
     * Inflates the bubble layout once and caches its views. Repeated calls reuse the same views,
     * so text set by the route listener stays tied to the bubble that is shown.
     */
    private void createInfoWindow() {

        if (infoView == null) {
            infoView = this.getLayoutInflater().inflate(R.layout.layout_driver_mark, null);
            infoLayout = (LinearLayout) infoView.findViewById(R.id.route_text_ll);
            textInfoDistance = (EmphasisTextView) infoView.findViewById(R.id.route_mark_tip);
            textInfoTime = (EmphasisTextView) infoView.findViewById(R.id.route_mark_data);
        }
    }

    /**
     * Moves the map centre to the given point with animation and keeps the current zoom. It does
     * nothing if the map view, its map or the point is missing.
     */
    private void animateMapStatus(LatLng latlng) {
        if (mMapView != null && mMapView.getMap() != null && latlng != null) {
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latlng);
            if (msu != null) {
                mMapView.getMap().animateMapStatus(msu);
            }
        }
    }

    /**
     * Sends each click to its action by view id. The left, right and right-text ids are title-bar
     * views that receive clicks through the listener set on titleBar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payfor:
                mDialogFactory.showPayforDialog(new PayforDialogFragment.ListDialogListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // The dialog position is 0-based and the pay method is pos + 1. Method 3
                        // is not paid directly: presenter.checkHasSetPayPwd runs first, and the
                        // password screen's result (REQ_PAY_PWD) later calls orderPayfor with 3.
                        if (pos + 1 == 3) {
                            presenter.checkHasSetPayPwd(orderId);
                        } else {
                            presenter.orderPayfor(orderId, pos + 1);
                        }
                    }
                });
                break;
            case R.id.iv_phone:
                if (mDriverInfo != null) {
                    // The driver's user name doubles as the phone number to dial. The dialog is
                    // offered only after onDiverInfo has stored a driver, and the call is placed
                    // only when the confirm dialog reports which == 1.
                    mDialogFactory.showConfirmDialog(getString(R.string.title_dail_phone), mDriverInfo.getUserName(), true, new ConfirmDialogFragment
                        .ConfirmDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Navigator.callPhone(OrderCallActivity.this, mDriverInfo.getUserName());
                            }
                        }
                    });
                }
                break;
            case R.id.text_intr:
                // Reads orderInfo without a null check, so the price link must only be clickable
                // after onOrderInfo has run.
                Intent priceIntent = new Intent(getApplicationContext(), PriceInfoActivity.class);
                priceIntent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(priceIntent);
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                showTopMenu(v);
                break;
            case R.id.right_text:
                showCancelDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a cancel reason (dialog mode 0) and passes the chosen text to the presenter. The
     * activity closes only once the presenter answers through cancelOrder or onOrderCancel.
     */
    private void showCancelDialog() {
        mDialogFactory.showCancelReasonDialog(new SelectCancelReasonDialog.OnSelecteItem() {
            @Override
            public void onSelected(String reson, int i) {
                presenter.cancelOrderInfo(orderId, reson);
            }
        }, 0);
    }

    /**
     * Shown at the 20-second mark of a countdown round, and only while the activity is in the
     * foreground. In the third round it only tells the user the order will be cancelled. In
     * earlier rounds it offers the choices in dialog mode 1.
     */
    private void showFinalDialog() {
        if (isResume) {
            if (callTime >= 3) {
                mDialogFactory.showMessageDialog("温馨提示", getString(R.string.hint_order_cancel), "知道了");
            } else {
                mDialogFactory.showCancelReasonDialog(new SelectCancelReasonDialog.OnSelecteItem() {
                    @Override
                    public void onSelected(String reson, int i) {
                        // Choice 0 sets callCountian so that downListener.onFinish starts another
                        // round. Choice 1 offers a phone call and choice 2 cancels at once with an
                        // empty reason. If the user makes no choice, the round ends in
                        // cancellation.
                        if (i == 0) {
                            callCountian = true;
                        } else if (i == 1) {
                            mDialogFactory.showConfirmDialog(getString(R.string.title_dail_phone), "400-0000-000", true, new
                                ConfirmDialogFragment.ConfirmDialogListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 1) {
                                            Navigator.callPhone(OrderCallActivity.this, "4000000000");
                                        }
                                    }
                                });
                        } else if (i == 2) {
                            presenter.cancelOrderInfo(orderId, "");
                        }
                    }
                }, 1);
            }
        }
    }

    /**
     * Drives the search rounds for a waiting immediate order. At 100 seconds left it asks the
     * presenter to assign again, at 20 seconds it shows the final dialog, and at zero it either
     * starts the next round or cancels.
     */
    CountdownTextView.CountDownListener downListener = new CountdownTextView.CountDownListener() {

        @Override
        public void onFinish() {
            // Example: the round-1 timer ends with callCountian true, so callTime becomes 2 and a
            // round ending 400 s after creation begins. When round 3 ends, callTime is 3 and the
            // order is cancelled whatever the user chose.
            if (callTime < 3 && callCountian) {
                // The increment has to come before startCountdown, because that method works out
                // the new round's end time from callTime.
                callTime++;
                startCountdown();
                presenter.assginOrderInfo();
            } else {
                presenter.cancelOrderInfo(orderId, "");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Compares whole seconds, so this runs on every tick whose remaining time truncates to
            // 100 (100000–100999 ms), not only at one exact instant.
            if ((millisUntilFinished / 1000) == 100) {
                presenter.assginOrderInfo();
            }
            if ((millisUntilFinished / 1000) == 20) {
                showFinalDialog();
            }
            // Turns the countdown red for the last 20 seconds. startCountdown sets the colour back
            // to dark grey for the next round.
            if ((millisUntilFinished / 1000) <= 20) {
                countdownTextView.setTextColor(Color.parseColor("#EF3C31"));
            }
        }
    };

    /**
     * Puts a start marker at the centre and starts a pulsing ripple there to show that nearby
     * drivers are being searched. The ripple is kept in mapRipple so that stopMapRipple can end it
     * once a driver is found or the screen closes.
     */
    private void showMapRipple(LatLng center) {
        MarkerOptions stOption = new MarkerOptions().position(center).icon(bdS);
        mBaiduMap.addOverlay(stOption);

        stOption.anchor(0.5f, 20);
        mapRipple = new MapRipple(mBaiduMap, center, this);
        // Four rings spread out to a distance of 8000, a new one every 1500 ms, each lasting 4000
        // ms at 0.8 transparency.
        mapRipple.withNumberOfRipples(4);
        mapRipple.withFillColor(Color.parseColor("#FFA3D2E4"));
        mapRipple.withStrokeColor(Color.parseColor("#daffeb"));
        mapRipple.withStrokewidth(1);
        mapRipple.withDistance(8000);
        mapRipple.withDurationBetweenTwoRipples(1500);
        mapRipple.withRippleDuration(4000);
        mapRipple.withTransparency(0.8f);
        mapRipple.startRippleMapAnimation();
    }

    /**
     * Handles the ids put into menuItems by onOrderStatusChange. Item 1 reuses the cancel dialog,
     * 2 opens details and 3 opens the complaint screen, whose result comes back to
     * onActivityResult under REQ_COMPLAIN.
     */
    TopRightMenu.OnMenuItemClickListener onMenuItemClickListener = new TopRightMenu.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int itemId) {
            if (itemId == 1) {
                showCancelDialog();
            } else if (itemId == 2) {
                Intent tabIntent = new Intent();
                tabIntent.setClass(getBaseContext(), OrderInfoActivity.class);
                tabIntent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(tabIntent);
            } else if (itemId == 3) {
                Intent tabIntent = new Intent();
                tabIntent.setClass(getBaseContext(), ComplainActivity.class);
                startActivityForResult(tabIntent, REQ_COMPLAIN);
            }
        }
    };

    /**
     * Centres the map on the order's start point and, for an immediate order still waiting, starts
     * the ripple there. It needs orderInfo and a loaded map, which is why both onMapLoaded and
     * onOrderInfo call it.
     */
    private void showMapview() {
        // Once a ripple exists, later calls do nothing, so repeated order refreshes don't stack
        // extra ripples or start markers.
        if (mapRipple == null) {
            double paramLatitude = orderInfo.getStartLat();
            double paramLongitude = orderInfo.getStartLng();

            // If the order has no start coordinates (both zero or less), the app's current
            // location is used instead. If that is also missing, the map is neither moved nor
            // given a ripple.
            if (paramLatitude <= 0 && paramLongitude <= 0 && HhdApplication.getApplication().getNowLocation() != null) {
                paramLatitude = HhdApplication.getApplication().getNowLocation().getLatitude();
                paramLongitude = HhdApplication.getApplication().getNowLocation().getLongitude();

            }
            if (paramLatitude > 0 && paramLongitude > 0) {
                LatLng center = new LatLng(paramLatitude, paramLongitude);
                animateMapStatus(center);
                // A ripple is started only for orders that are both immediate (isAppointment 0)
                // and waiting for acceptance. Scheduled orders are only centred.
                if (orderInfo.getIsAppointment() == 0 && orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
                    showMapRipple(center);
                }
            }
        }
    }

    /**
     * Starts or restarts the countdown for round callTime. It reads orderInfo's create time, so it
     * is only called after onOrderInfo has stored the order: from onOrderInfo itself and from
     * downListener.onFinish.
     */
    private void startCountdown() {
        if (countdownTextView.getVisibility() != View.VISIBLE) {
            countdownTextView.setVisibility(View.VISIBLE);
        }
        countdownTextView.setTextColor(Color.parseColor("#333333"));
        // Round n (callTime) ends n × 200 s after the order was created, so a screen opened late
        // shows only what is left of the round; it never runs longer than 200 seconds. callCountian
        // is reset so that each new round needs a fresh "continue" choice from the final dialog
        // before onFinish will start another round.
        long elapseTime = orderInfo.getCreateTime() + TimeUnit.SECONDS.toMillis(200) * callTime - HhdApplication.getApplication().getServerTime();
        // Example: created at T, server time T+50 s, round 1 gives 200000 − 50000 = 150000 ms. If
        // the server time is T−10 s, the raw 210000 ms is cut back to 200000.
        if (elapseTime > TimeUnit.SECONDS.toMillis(200)) {
            elapseTime = TimeUnit.SECONDS.toMillis(200);
        }
        callCountian = false;
        countdownTextView.startCountdown(1, elapseTime);
    }

    /**
     * While an immediate order is still waiting, Back opens the cancel-reason dialog instead of
     * leaving. Once the order has moved on, or before it has loaded, Back works as usual.
     */
    @Override
    public void onBackPressed() {
        if (orderInfo != null && orderInfo.getIsAppointment() == 0 && orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Redraws the route markers and starts a driving search suited to the order status. It also
     * refreshes the coupon and price texts. A null message changes nothing.
     */
    @Override
    public void onOrderRouteVO(OrderMessage orderMessage) {
        if (orderMessage != null) {
            // Only the markers from the previous call are removed. The truck marker and the route
            // polyline are managed by showDriverInfo and resultListener.
            for (Overlay overlay : overlayList) {
                overlay.remove();
            }
            overlayList.clear();

            LatLng startPoint = orderMessage.getLatLng(orderMessage.startPoint);
            LatLng endPoint = orderMessage.getLatLng(orderMessage.endPoint);

            stNode = PlanNode.withLocation(startPoint);
            enNode = PlanNode.withLocation(endPoint);

            OverlayOptions stOption = new MarkerOptions().position(startPoint).icon(bdS);
            OverlayOptions enOption = new MarkerOptions().position(endPoint).icon(bdE);
            // Markers are added start first, then any waypoints in list order, then the end, so
            // the end marker is drawn over the waypoints when they overlap.
            overlayList.add(mBaiduMap.addOverlay(stOption));

            if (!(orderMessage.pointList == null || orderMessage.pointList.isEmpty())) {
                for (String point : orderMessage.pointList) {
                    LatLng item = orderMessage.getLatLng(point);
                    OverlayOptions iOption = new MarkerOptions().position(item).icon(bdM);
                    overlayList.add(mBaiduMap.addOverlay(iOption));
                }
            }
            overlayList.add(mBaiduMap.addOverlay(enOption));

            // This has to run before the search below. It creates the bubble views that
            // onGetDrivingRouteResult later writes the distance and time into.
            showDriverInfo(orderMessage.getLatLng(orderMessage.driverLocation));

            // Accepted orders route the driver to the start, orders whose driver is at the start
            // route the driver to the end, and any other status routes start to end. The answer
            // comes back through resultListener.
            if (orderMessage.orderStatus == EntpConstant.ORDER_STATUS_ACCEPTED) {
                DrivingRoutePlanOption drivingRoutePlanOptionDriver = new DrivingRoutePlanOption();
                PlanNode startCntl = PlanNode.withLocation(orderMessage.getLatLng(orderMessage.driverLocation));
                drivingRoutePlanOptionDriver.from(startCntl).to(stNode);
                mSearch.drivingSearch(drivingRoutePlanOptionDriver);
            } else if (orderMessage.orderStatus == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT) {
                DrivingRoutePlanOption drivingRoutePlanOptionDriver = new DrivingRoutePlanOption();
                PlanNode startCntl = PlanNode.withLocation(orderMessage.getLatLng(orderMessage.driverLocation));
                drivingRoutePlanOptionDriver.from(startCntl).to(enNode);
                mSearch.drivingSearch(drivingRoutePlanOptionDriver);
            } else {
                DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
                drivingRoutePlanOption.from(stNode).to(enNode);
                mSearch.drivingSearch(drivingRoutePlanOption);
            }

            // A discount greater than zero is shown with the amount highlighted. Zero or less
            // shows the no-discount text.
            if (orderMessage.discountAmount > 0) {
                textCoupon.setText("订单已优惠抵扣" + orderMessage.discountAmount + "元");
                textCoupon.setTextToHighlight(String.valueOf(orderMessage.discountAmount));
                textCoupon.setHighlightMode(HighlightMode.TEXT);
                textCoupon.setTextHighlightColor("#ea413c");
                textCoupon.highlight();
            } else {
                textCoupon.setText("订单没有优惠");
            }
            // The price is only overwritten when the message carries a positive sender price.
            // Otherwise the value set by onOrderStatusChange stays.
            if (orderMessage.senderPrice > 0) {
                textPrice.setText(EntpConstant.RMB + orderMessage.senderPrice);
            }
        }
    }

    /**
     * When a driver is present, shows the driver card with a circular avatar and ends the
     * searching state by stopping the countdown and ripple before refreshing the status UI. The
     * "drivers notified" count is updated whether or not a driver is given.
     */
    @Override
    public void onDiverInfo(DriverInfo driverInfo, int count) {
        if (driverInfo != null) {
            mDriverInfo = driverInfo;
            driverlayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(mDriverInfo.getHeadUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).into(new BitmapImageViewTarget(driverAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    driverAvatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            txtName.setText(mDriverInfo.getRealName());
            txtPlatno.setText(mDriverInfo.getPlateNumber());
            txtTruck.setText(mDriverInfo.getTruckTypeName());
            txtRating.setText(String.valueOf(mDriverInfo.getStarLevel()));
            ratingBar.setRating(mDriverInfo.getStarLevel());
            // A found driver ends the countdown and ripple, so downListener won't go on to cancel
            // an order that has already been accepted.
            countdownTextView.stop();
            stopMapRipple();
            onOrderStatus();
        }

        // The count is highlighted in red. onOrderInfo passes 0 here, so a full order refresh
        // resets the text to zero drivers.
        textMessage.setText("已通知" + count + "位司机");
        textMessage.setTextToHighlight(String.valueOf(count));
        textMessage.setHighlightMode(HighlightMode.TEXT);
        textMessage.setTextHighlightColor("#ea413c");
        textMessage.highlight();
    }

    /**
     * After payment the price area is hidden. If the truck has reached the end point or the order
     * is finished, the screen moves on to evaluation and closes itself.
     */
    @Override
    public void onOrderPayed() {
        if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) {
            titleBar.mTitle.setText("已支付");
        }
        pricelayout.setVisibility(View.GONE);
        if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT || orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_FINISH) {
            Intent tabIntent = new Intent();
            tabIntent.setClass(this, EvaluateActivity.class);
            tabIntent.putExtra("orderId", orderInfo.getOrderId());
            startActivity(tabIntent);
            finish();
        }
    }

    /**
     * Rebuilds the title, the cancel text/menu icon, the menu items and the price and payment
     * controls from the order and payment status. Any open menu is dismissed first, because its
     * item list is about to change. It reads orderInfo, so that must already be set.
     */
    @Override
    public void onOrderStatusChange(int status, int paymentStatus) {
        if (mTopRightMenu != null) {
            mTopRightMenu.dismiss();
        }
        // The list is cleared before each branch adds to it, so every status ends up with only its
        // own items and no duplicates from earlier calls.
        menuItems.clear();
        titleBar.mRightIcon.setEnabled(true);

        if (status == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
            if (orderInfo.getIsAppointment() == 0) {
                titleBar.mTitle.setText("叫车中");
            } else {
                titleBar.mTitle.setText("待接单");
            }
            titleBar.mRightText.setVisibility(View.VISIBLE);
            titleBar.mRightIcon.setVisibility(View.GONE);
            menuItems.add(new MenuItem(1, "取消订单"));
            menuItems.add(new MenuItem(2, "订单详情"));
        } else if (status == EntpConstant.ORDER_STATUS_ACCEPTED) {
            titleBar.mTitle.setText("等待装货");
            titleBar.mRightText.setVisibility(View.GONE);
            titleBar.mRightIcon.setVisibility(View.VISIBLE);
            menuItems.add(new MenuItem(1, "取消订单"));
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else if (status == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT) {
            titleBar.mTitle.setText("运送中");
            // For the in-transit and arrived-at-end statuses, a paying or paid payment status
            // replaces the status title. Any other payment status keeps the status title.
            if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYING) {
                titleBar.mTitle.setText("待支付");
            } else if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYED) {
                titleBar.mTitle.setText("已支付");
            }
            titleBar.mRightText.setVisibility(View.GONE);
            titleBar.mRightIcon.setVisibility(View.VISIBLE);
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else if (status == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) {
            titleBar.mTitle.setText("到达终点");
            if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYING) {
                titleBar.mTitle.setText("待支付");
            } else if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYED) {
                titleBar.mTitle.setText("已支付");
            }
            titleBar.mRightText.setVisibility(View.GONE);
            titleBar.mRightIcon.setVisibility(View.VISIBLE);
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else if (status == EntpConstant.ORDER_STATUS_FINISH) {
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else if (status == EntpConstant.ORDER_STATUS_CANCEL) {
            titleBar.mRightText.setVisibility(View.GONE);
            titleBar.mTitle.setText("已取消");
            titleBar.mRightIcon.setVisibility(View.GONE);
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else {
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        }

        // A sender price below 1 is treated as missing and the real price is shown instead. For
        // example, sender 0 and real 120 shows the RMB sign followed by 120.
        if (orderInfo.getSenderPrice() < 1) {
            textPrice.setText(EntpConstant.RMB + orderInfo.getRealPrice());
        } else {
            textPrice.setText(EntpConstant.RMB + orderInfo.getSenderPrice());
        }
        // While waiting, the price, back icon and pay button are hidden, so the only way out is
        // through cancellation.
        if (status == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
            pricelayout.setVisibility(View.GONE);
            titleBar.mLeftIcon.setVisibility(View.GONE);
            btnPayfor.setVisibility(View.GONE);
        } else {
            pricelayout.setVisibility(View.VISIBLE);
            titleBar.mLeftIcon.setVisibility(View.VISIBLE);
            btnPayfor.setVisibility(View.VISIBLE);
        }

        // Only the paying state enables payment. Standby and paid both disable it, and paid also
        // relabels the button. Any other value leaves the enabled state as it was.
        if (paymentStatus == EntpConstant.ORDER_PAYMENT_STANDBY) {
            enbleForPay(false); //未结算
        } else if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYING) {
            enbleForPay(true); //已结算未支付
        } else if (paymentStatus == EntpConstant.ORDER_PAYMENT_PAYED) {
            enbleForPay(false); // 已支付
            btnPayfor.setText("已支付");
        }
    }

    /**
     * Enables or disables the price area and the pay button together.
     */
    private void enbleForPay(boolean enable) {
        pricelayout.setEnabled(enable);
        btnPayfor.setEnabled(enable);
    }

    @Override
    public void cancelOrder(String orderId) {
        // 取消成功
        finish();
    }

    /**
     * Main entry for order data: it stores the order, then either moves on to evaluation (order
     * finished and data from the network), to order details (order cancelled and no details screen
     * already open) or refreshes this screen. A null order is ignored.
     */
    @Override
    public void onOrderInfo(OrderInfo orderInfo, boolean isNetwork) {
        if (orderInfo != null) {
            this.orderInfo = orderInfo;

            // If the map has not loaded yet, onMapLoaded draws the start point later instead.
            if (init) {
                showMapview();
            }
            // The isNetwork check keeps an order that is only marked finished in local data from
            // sending the user to evaluation.
            if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_FINISH && isNetwork) {
                Intent tabIntent = new Intent();
                tabIntent.setClass(this, EvaluateActivity.class);
                tabIntent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(tabIntent);
                finish();
            } else if (orderInfo.isOrderCancel() && !ActivitysManager.getInstance().hasActivity(OrderInfoActivity.class)) {
                Intent tabIntent = new Intent();
                tabIntent.setClass(this, OrderInfoActivity.class);
                tabIntent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(tabIntent);
                finish();
            } else {
                // Immediate waiting orders get the countdown. The listener is attached before the
                // countdown starts, so the first ticks already reach it.
                if (orderInfo.getIsAppointment() == 0 && orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
                    countdownTextView.setCountDownListener(downListener);
                    startCountdown();
                    timedownlayout.setVisibility(View.VISIBLE);
                } else {
                    timedownlayout.setVisibility(View.GONE);
                }
                // Refreshes the driver card and count before the status UI, matching what
                // onDiverInfo does when the presenter reports a driver.
                onDiverInfo(orderInfo.getDriverInfo(), 0);
                onOrderStatusChange(orderInfo.getOrderStatus(), orderInfo.getPaymentStatus());
            }
        }
    }

    /**
     * Builds a new dropdown for each tap from the current menuItems. Its height is 48 per item,
     * for example 3 items give 144.
     */
    private void showTopMenu(View view) {
        mTopRightMenu = new TopRightMenu(this);
        int height = menuItems.size() * 48;

        mTopRightMenu
            .setHeight(height)
            .setWidth(140)
            .showIcon(false)
            .dimBackground(true)
            .needAnimationStyle(false)
            .setAnimationStyle(R.style.TRM_ANIM_STYLE)
            .setMenuList(menuItems)
            .setOnMenuItemClickListener(onMenuItemClickListener)
            .showAsDropDown(view, -96, 0);
    }

    /**
     * Reapplies the status UI from the stored order. It does nothing before onOrderInfo has run.
     */
    public void onOrderStatus() {
        if (orderInfo != null) {
            onOrderStatusChange(orderInfo.getOrderStatus(), orderInfo.getPaymentStatus());
        }
    }

    /**
     * Shows the message in a dialog that closes the activity when dismissed. An empty or null
     * message does nothing, and the screen stays open.
     */
    @Override
    public void onOrderCancel(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mDialogFactory.showConfirmDialog("温馨提示", msg, "知道了", false, new ConfirmDialogFragment
                .ConfirmDialogListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Opens the payment-password check. A RESULT_OK result under REQ_PAY_PWD completes payment
     * with method 3.
     */
    @Override
    public void showCheckPwd() {
        Intent checkPwdIntent = new Intent(this, WithdrawPwdCheckForPayActivity.class);
        startActivityForResult(checkPwdIntent, REQ_PAY_PWD);
    }

    /**
     * Offers to set a payment password, and opens the set-up screen only when the dialog reports
     * which == 1.
     */
    @Override
    public void showSetPwdHint() {
        mDialogFactory.showConfirmDialog(getString(R.string.title_set_withdraw_pwd), getString(R.string.hint_for_set_withdraw_pwd), true, new
            ConfirmDialogFragment.ConfirmDialogListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        Navigator.gotoUrl(OrderCallActivity.this, CheckMobileSetPwdActivity.class);
                    }
                }
            });
    }

    /**
     * Stops the ripple if one exists, logging and ignoring any exception, so cleanup in onDestroy
     * and onDiverInfo carries on.
     */
    private void stopMapRipple() {
        if (mapRipple != null) {
            try {
                mapRipple.stopRippleMapAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the animation and timer first, so no callback touches the map after it is destroyed.
     * The search is released next, then the map is cleared and destroyed, and only then are the
     * shared marker icons recycled.
     */
    @Override
    protected void onDestroy() {
        stopMapRipple();
        mapRipple = null;
        countdownTextView.stop();
        // 释放检索
        if (mSearch != null) {
            mSearch.destroy();
        }

        mBaiduMap.clear();
        mMapView.onDestroy();
        bdS.recycle();
        bdE.recycle();
        bdM.recycle();
        bdC.recycle();

        super.onDestroy();
    }

    /**
     * Keeps the map view's lifecycle in step with the activity and marks the screen as no longer
     * in the foreground for showFinalDialog.
     */
    @Override
    public void onPause() {
        isResume = false;
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Marks the screen as in the foreground again, so showFinalDialog can show its dialog, and
     * resumes the map view.
     */
    @Override
    public void onResume() {
        isResume = true;
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Each branch needs RESULT_OK, so cancelled sub-screens change nothing. The remark and
     * complaint results read the extra named "reamrk" and send it to the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_REMARK && resultCode == RESULT_OK) {
            String reamrk = data.getStringExtra("reamrk");
            presenter.cancelOrderInfo(orderId, reamrk);
        }
        if (requestCode == REQ_COMPLAIN && resultCode == RESULT_OK) {
            String reamrk = data.getStringExtra("reamrk");
            presenter.complainOrderInfo(orderId, reamrk);
        }
        // Reaching this point means the password screen succeeded, so the payment started by
        // choosing position 2 (method 3) in the pay dialog is now sent.
        if (resultCode == RESULT_OK && requestCode == REQ_PAY_PWD) {
            presenter.orderPayfor(orderId, 3);
        }
    }

    /**
     * 处理线路结果
     */
    OnGetRoutePlanResultListener resultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        }

        // Handles only driving results, since those are the only searches started here. Any result
        // that is missing or carries an error shows a toast and leaves the previous route and
        // bubble text as they were.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast("未能实时定位到司机信息,请返回并稍后进入订单详情查询!");
            } else if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                showToast("未能实时定位到司机信息,请返回并稍后进入订单详情查询!");
            } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The text views used below are created by createInfoWindow. onOrderRouteVO calls
                // showDriverInfo before starting the search, so they exist when a driver location
                // was given. The previous route comes off the map before the new one goes on.
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
                routeOverlay = new MyDrivingRouteOverlay(mMapView.getMap());
                mMapView.getMap().setOnMarkerClickListener(routeOverlay);
                // Only the first route line is drawn and measured.
                DrivingRouteLine routeLine = result.getRouteLines().get(0);
                routeOverlay.setData(routeLine);
                routeOverlay.addToMap();

                // Converts metres to kilometres with one decimal. Example: 12345 m gives
                // round(123.45) = 123, then 12.3.
                double distance = Math.round(routeLine.getDistance() / 100.0) / 10.0;
                // Converts seconds to minutes with one decimal. Example: 754 s gives round(125.67)
                // = 126, then 12.6.
                double duration = Math.round(routeLine.getDuration() / 6.0) / 10.0;
                // The distance wording depends on the stored order status. For other statuses the
                // distance text keeps whatever it last held, though it is still highlighted.
                if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ACCEPTED) {
                    textInfoDistance.setText("司机距离起点" + distance + "公里");
                } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT) {
                    textInfoDistance.setText("司机距离终点" + distance + "公里");
                }
                textInfoDistance.setTextToHighlight(String.valueOf(distance));
                textInfoDistance.setHighlightMode(HighlightMode.TEXT);
                textInfoDistance.setTextHighlightColor("#ff891f");
                textInfoDistance.highlight();

                textInfoTime.setText("大约" + duration + "分钟后到达");
                textInfoTime.setTextToHighlight(duration + "分钟");
                textInfoTime.setHighlightMode(HighlightMode.TEXT);
                textInfoTime.setTextHighlightColor("#ff891f");
                textInfoTime.highlight();
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }
    };

    /**
     * Draws the route with transparent start and end markers, so the route line does not add a
     * second set of endpoint markers beside those from onOrderRouteVO.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);
        }
    }

    /**
     * Supplies the presenter for BaseActivity, passing this activity both as its context and as
     * the view that receives its callbacks.
     */
    @Override
    public OrderCallPresenter initPresenter() {
        return new OrderCallPresenter(this, this);
    }
}
