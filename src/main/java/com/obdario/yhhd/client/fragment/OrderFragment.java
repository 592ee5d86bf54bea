/*
 * Runs an order entry screen where the user picks a truck type on a paged tab strip, a list of
 * places from the location adapter, and optionally a coupon and an appointment time, then gets a
 * price quote before going on to the order screen. Views are bound in onViewCreated, while the
 * location adapter and the presenter's setup start in onLazyInitView. showTruckType is the view
 * callback that receives the truck list; it sets the current truck and triggers calculatePrice.
 * Quotes go out through presenter.requestPrice and come back in showPrice, which stores
 * costResult, and the order and appointment paths need a non-null costResult and a logged-in user
 * before the order screen opens. Login, map, coupon, route and order screens all report back
 * through onActivityResult, while location fixes arrive by local broadcast and coupon count
 * changes by EventBus, both registered in onViewCreated and removed in onDetach.
 */
package com.obdario.yhhd.client.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.entp.tablayout.SlidingTabLayout;
import com.obdario.entp.tablayout.listener.OnTabSelectListener;
import com.obdario.entp.timepicker.dialog.SingleDateAndTimePickerDialog;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.account.LoginActivity;
import com.obdario.yhhd.client.activity.address.MapLocationActivity;
import com.obdario.yhhd.client.activity.address.RouteManagerActivity;
import com.obdario.yhhd.client.activity.coupon.CouponActivity;
import com.obdario.yhhd.client.activity.order.OrderActivity;
import com.obdario.yhhd.client.activity.order.PriceInfoActivity;
import com.obdario.yhhd.client.activity.order.TruckinfoActivity;
import com.obdario.yhhd.client.adapter.LocationAdapter;
import com.obdario.yhhd.client.adapter.TruckTypeAdapter;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BaseFragment;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.realm.RouteInfo;
import com.obdario.yhhd.client.realm.TruckType;
import com.obdario.yhhd.client.request.OrderInfoRequest;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.emphasistextview.EmphasisTextView;
import com.obdario.yhhd.client.widget.emphasistextview.HighlightMode;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Implements its own view contract so the presenter built in initPresenter can push truck types
 * and prices back into this fragment.
 */
public class OrderFragment extends BaseFragment<ViewContract.OrderView,OrderPresenter>
        implements ViewContract.OrderView {

    /**
     * Request codes must stay distinct, because onActivityResult tells results apart only by these
     * values. REQ_LOGIN is shared by the two login entry points that go on to the order screen;
     * the other login codes go on to what the user tapped.
     */
    public final int  REQ_LOGIN		=	18;
    public final int  REQ_LOCATION  =   19;
    public final int  REQ_TRUCKTYPE =   20;
    public final int  REQ_ORDER     =   21;
    public final int  REQ_COUPON    =   22;
    public final int  REQ_ROUTE     =   23;
    public final int REQ_LOGIN_ROUTE = 24;
    public final int REQ_LOGIN_COUPON = 25;
    public final int REQ_LOGIN_APPOINTMENT = 26;

    private ImageView            ivLeft;
    private ImageView            ivRight;
    private TextView             textIntr;
    private TextView             textLoad;
    private TextView             textVol;
    private RelativeLayout       allLayout;
    private LinearLayout        priceLayout;
    private LinearLayout        routeLayout;
    private TextView             textPrice;
    private TextView             textLoading;
    private Button               btnConfrim;
    private LinearLayout          btn_appointment;
    private LinearLayout         couponLayout;
    private TextView             textLabelCoupon;
    private TextView             textCouponNum;
    private EmphasisTextView             textCoupon;
    private TextView             textIntro;

    private ViewPager            viewPager;
    private TruckTypeAdapter     typeAdapter;
    private SlidingTabLayout     tabLayout;

    private ListView             location_listview;
    private LocationAdapter      mLocationAdapter;

    /**
     * Truck shown on the current page. It survives recreation through saved state and picks the
     * starting page in showTruckType, and calculatePrice and intoOrderActivity read its type
     * without a null check, so it must be set before either runs with enough places.
     */
    private TruckType            nowTruckType;
    /**
     * Holds the last quote, or null when there is none. It is cleared before each new request and
     * whenever fewer than two places are chosen, and is set in showPrice. The order and
     * appointment buttons use null as the cue to ask for a quote first.
     */
    private CostResult           costResult;
    /**
     * Chosen slot in epoch milliseconds, or 0. The time picker sets it, while the order button,
     * checkLocations and clearOrderInfo reset it to 0, so an old slot is not carried into a plain
     * order.
     */
    private long                 appointmentTime  = 0;

    /**
     * Kept so isDisplaying can close a picker that is still open.
     */
    private SingleDateAndTimePickerDialog.Builder singleBuilder;

    /**
     * 0 when no coupon is chosen. It goes into every price request, so changing it in
     * onActivityResult triggers a new quote.
     */
    private int                  couponId         = 0;

    private SimpleDateFormat     simpleDateFormat;

    /**
     * A single request object built on demand by getRequest and shared by price calls, the order
     * screen and the canceled-order result, so contact fields copied in there last until
     * clearOrderInfo drops it.
     */
    private OrderInfoRequest request;

    public static OrderFragment newInstance(){
        return new OrderFragment();
    }

    @Override
    public   @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each registration here is paired with an unregister in onDetach.
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("IHHD_ACTION_LOCATION");
        filter.addAction("IHHD_ACTION_LOCATION_FAIL");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationRecevie, filter);

        viewPager	    =	(ViewPager)view.findViewById(R.id.viewPager);
        tabLayout       =   (SlidingTabLayout)view.findViewById(R.id.top_tablayout);
        simpleDateFormat = new SimpleDateFormat("EEE M月d日 HH:mm", Locale.getDefault());

        location_listview = (ListView)view.findViewById(R.id.location_listview);
        location_listview.setDividerHeight(0);

        ivLeft          =   (ImageView)view.findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(onClickListener);

        ivRight         =   (ImageView)view.findViewById(R.id.iv_right);
        ivRight.setOnClickListener(onClickListener);

        textIntr        =   (TextView) view.findViewById(R.id.txt_intr);
        textLoad        =   (TextView) view.findViewById(R.id.txt_load);
        textVol         =   (TextView) view.findViewById(R.id.txt_vol);
        allLayout       =   (RelativeLayout)  view.findViewById(R.id.all_price_layout);
        priceLayout     =   (LinearLayout)  view.findViewById(R.id.price_layout);
        routeLayout     =   (LinearLayout)  view.findViewById(R.id.layout_route);
        routeLayout.setOnClickListener(onClickListener);
        textPrice       =   (TextView) view.findViewById(R.id.txt_price);
        textLoading     =   (TextView) view.findViewById(R.id.txt_price_loading);
        btnConfrim      =   (Button) view.findViewById(R.id.btn_order);
        btn_appointment = (LinearLayout) view.findViewById(R.id.btn_appointment);
        btn_appointment.setOnClickListener(onClickListener);
        btnConfrim.setOnClickListener(onClickListener);
        couponLayout    =   (LinearLayout)  view.findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(onClickListener);
        textLabelCoupon =   (TextView) view.findViewById(R.id.label_coupon);
        textCouponNum   =   (TextView) view.findViewById(R.id.text_coupon_num);
        textCoupon      =   (EmphasisTextView)view.findViewById(R.id.text_coupon);

        textIntro       =   (TextView) view.findViewById(R.id.text_intr);
        textIntro.setVisibility(View.GONE);
        textIntro.setOnClickListener(onClickListener);

        // Only the keys written in onSaveInstanceState are read back, and a key that was not saved
        // gives null for the two objects.
        if(savedInstanceState != null){
            costResult = (CostResult) savedInstanceState.getSerializable("CostResult");
            nowTruckType = (TruckType) savedInstanceState.getSerializable("TruckType");
            couponId = savedInstanceState.getInt("couponId");
        }
    }

    /**
     * Returns true only when a picker was open, and closes it and drops the builder as a side
     * effect, so a second call right after returns false.
     */
    public boolean isDisplaying() {
        boolean hasDisPlaying = false;
        if(singleBuilder!=null && singleBuilder.isDisplaying()){
            hasDisPlaying = true;
            singleBuilder.close();
            singleBuilder = null;
        }
        return hasDisPlaying;
    }


    /**
     * A location fix sets the current place in the adapter and asks for a silent quote. This
     * relies on mLocationAdapter having been created in onLazyInitView.
     */
    private BroadcastReceiver locationRecevie = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("IHHD_ACTION_LOCATION".equals(intent.getAction())){
                PlaceInfo place = (PlaceInfo) intent.getSerializableExtra("PlaceInfo");
                mLocationAdapter.setNowLocation(place);
                calculatePrice(true);
            }else if("IHHD_ACTION_LOCATION_FAIL".equals(intent.getAction())){
                showToast("定位失败!");
            }
        }
    };

    @Subscribe
    public void onEventChange(MessageEvent message){
        // Only events whose classname is "Coupon" refresh the coupon label, and other events are
        // ignored. classname must be non-null, because equals is called on it.
        if(message.classname.equals("Coupon")){
            initCouponNum();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The adapter is created here and not in onViewCreated, so every path that reads
        // mLocationAdapter depends on this having run.
        mLocationAdapter = new LocationAdapter(getContext());
        mLocationAdapter.setOnLocationListener(onLocationListener);
        location_listview.setAdapter(mLocationAdapter);

        tabLayout.setOnTabSelectListener(onTabSelectListener);
        // The price area stays hidden until calculatePrice finds at least two places.
        allLayout.setVisibility(View.GONE);
        presenter.initParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are left out, so after restore they stay null rather than holding a stale
        // object.
        if(costResult!=null){
            outState.putSerializable("CostResult",costResult);
        }
        if(nowTruckType!=null){
            outState.putSerializable("TruckType",nowTruckType);
        }

        outState.putSerializable("couponId",couponId);
    }

    @Override
    public void showTruckType(List<TruckType> truckTypes){
        // A fresh adapter is built on each call. It gets the shared click listener, whose
        // iv_images branch opens TruckinfoActivity.
        typeAdapter = new TruckTypeAdapter(getActivity(),truckTypes);
        viewPager.setAdapter(typeAdapter);
        typeAdapter.setOnClickListener(onClickListener);

        tabLayout.setViewPager(viewPager);
        // Index 0 is used when no truck type was selected before. truckTypes must be non-empty,
        // because get(index) runs unconditionally.
        int index = 0;
        if(nowTruckType!=null){
            // Maps a restored truck back to its page, so the same truck stays selected after
            // recreation.
            index = typeAdapter.getIndexByTruckType(nowTruckType.getType());
        }
        viewPager.setCurrentItem(index);
        // showTruckTypeInfo also starts a silent quote, so the price follows the page shown on
        // first load.
        showTruckTypeInfo(truckTypes.get(index),index);
        initCouponNum();

    }

    private void initCouponNum(){
        // The count is shown only when the user is logged in and has more than zero coupons. For
        // example, 3 coupons show "3张", and a logged-out user sees the generic labels.
        if(HhdApplication.getApplication().hasLogin() && EntpCache.getInstance().getUserCouponNum() > 0){
            textLabelCoupon.setText("优惠折扣券");
            textCouponNum.setText(String.valueOf(EntpCache.getInstance().getUserCouponNum())+"张");
        }else{
            textCouponNum.setText("优惠券/折扣");
            textLabelCoupon.setText("更多优惠");
        }
    }

    /**
     * Shows the truck's weight, size and capacity and sets the arrows: the first page hides the
     * left arrow and the last page hides the right arrow. With 5 pages, position 4 shows only the
     * left arrow. With a single page, position 0 takes the first branch, so the right arrow stays
     * visible.
     */
    private void showTruckTypeInfo(TruckType truckType,int position){
        nowTruckType = truckType;
        textLoad.setText(truckType.getWeight());
        textIntr.setText(truckType.getSize());
        textVol.setText(truckType.getCapacity());
        if(position == 0){
            ivLeft.setVisibility(View.INVISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        }else if(position == typeAdapter.getCount()-1){
            ivRight.setVisibility(View.INVISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
        }else{
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        }
        // The quote depends on truck type, so every change asks for a silent re-quote.
        calculatePrice(true);
    }

    /**
     * Reselecting also calls showTruckTypeInfo, so tapping the current tab again refreshes the
     * details and the price.
     */
    private OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            showTruckTypeInfo(typeAdapter.getItem(position),position);
        }

        @Override
        public void onTabReselect(int position) {
            showTruckTypeInfo(typeAdapter.getItem(position),position);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The appointment button checks login first, then gets a quote if there is none, and
            // only then opens the picker. After login, REQ_LOGIN_APPOINTMENT replays this same
            // branch.
            if(v.getId() == R.id.btn_appointment){
                if(!HhdApplication.getApplication().hasLogin()){
                    Navigator.gotoActivityForResult(OrderFragment.this, LoginActivity.class,REQ_LOGIN_APPOINTMENT);
                }else{
                    if(costResult == null){
                        calculatePrice(false);
                    }else{
                        showAppointmentTime();
                    }
                }
            }else if(v.getId() == R.id.btn_order){
                // The order button works in the reverse order, quote first and login second.
                // REQ_LOGIN later resumes it in onActivityResult.
                if(costResult == null){
                    calculatePrice(false);
                }else if(!HhdApplication.getApplication().hasLogin()){
                    Navigator.gotoActivityForResult(getActivity(), LoginActivity.class,REQ_LOGIN);
                }else {
                    // Clears any slot picked earlier, so this path orders without an appointment.
                    appointmentTime = 0;
                    intoOrderActivity();
                }
            }else if(v.getId() == R.id.iv_left){
                // There is no bounds check, because ViewPager clamps the index to its page range
                // and the arrows are hidden at each end.
                int index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(--index);
            }else if(v.getId() == R.id.iv_right){
                int index = viewPager.getCurrentItem();
                viewPager.setCurrentItem(++index);
            }else if(v.getId() == R.id.iv_images){
                Navigator.gotoActivityForResult(OrderFragment.this,TruckinfoActivity.class,REQ_TRUCKTYPE);
            }else if(v.getId() == R.id.text_intr){
                if(costResult!=null){
                    Intent intent = new Intent(getActivity(), PriceInfoActivity.class);
                    intent.putExtra("CostResult",costResult);
                    startActivity(intent);
                }
            }else if(v.getId() == R.id.coupon_layout){
                if(!HhdApplication.getApplication().hasLogin()){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent,REQ_LOGIN_COUPON);
                }else{
                    Bundle bundle = new Bundle();
                    // Passes type 1 to CouponActivity, and the chosen couponId comes back under
                    // REQ_COUPON.
                    bundle.putInt("type",1);
                    Navigator.gotoActivityForResult(OrderFragment.this,CouponActivity.class,bundle,REQ_COUPON);
                }
            }else if(v.getId() == R.id.layout_route){
                if(!HhdApplication.getApplication().hasLogin()){
                    Navigator.gotoActivityForResult(OrderFragment.this, LoginActivity.class, REQ_LOGIN_ROUTE);
                }else{
                    toRouteInfoActivity();
                }
            }
        }
    };

    /**
     * Opens the route manager with type 1. The chosen RouteInfo returns under REQ_ROUTE and
     * replaces the adapter's places.
     */
    public void toRouteInfoActivity(){
        Intent intent = new Intent(getActivity(), RouteManagerActivity.class);
        intent.putExtra("type",1);
        startActivityForResult(intent,REQ_ROUTE);
    }

    /**
     * The earliest slot is now plus EntpConstant.MIN_APPOINTMENT minutes. If that time's minute is
     * not a multiple of ten, the earliest slot becomes now minus that remainder plus 40 minutes.
     * For example, if now plus the constant lands on minute 37, the earliest slot is now minus 7
     * minutes plus 40 minutes. Note that the remainder comes from the shifted time, not from now.
     * The latest slot is five days ahead, and the picker steps by 10 minutes and opens on the
     * earliest slot.
     */
    private void showAppointmentTime(){
        long now = System.currentTimeMillis();
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();
        calendarMin.setTime(new Date(now + TimeUnit.MINUTES.toMillis(EntpConstant.MIN_APPOINTMENT)));
        int minute  = calendarMin.get(Calendar.MINUTE);
        if(minute%10 != 0){
            calendarMin.setTime(new Date(now - TimeUnit.MINUTES.toMillis(minute%10) + TimeUnit.MINUTES.toMillis(40)));
        }

        calendarMax.setTime(new Date(now + TimeUnit.DAYS.toMillis(5)));
        Date minDate = calendarMin.getTime();
        Date maxDate = calendarMax.getTime();

        singleBuilder = new SingleDateAndTimePickerDialog.Builder(getActivity())
                .bottomSheet()
                .backgroundColor(Color.WHITE)
                .mainColor(Color.RED)
                .minutesStep(10)
                .defaultDate(calendarMin.getTime())
                .minDateRange(minDate).maxDateRange(maxDate)
                .listener(new SingleDateAndTimePickerDialog.Listener(){
                    @Override
                    public void onDateSelected(Date date) {
                        // The time is stored before the checks, so it is still set when a quote or
                        // a REQ_LOGIN result carries on to intoOrderActivity.
                        appointmentTime = date.getTime();
                        if(costResult == null){
                            calculatePrice(false);
                        }else if(!HhdApplication.getApplication().hasLogin()){
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivityForResult(intent,REQ_LOGIN);
                        }else{
                            intoOrderActivity();
                        }
                    }
                });
        singleBuilder.display();
    }

    private LocationAdapter.OnLocationListener onLocationListener = new LocationAdapter.OnLocationListener(){

        @Override
        public void onLocateListener() {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // The permission callback's Boolean is not used. Each of the five permissions is
            // checked again one by one, and locating starts only when all five are granted.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (ActivityCompat.checkSelfPermission(OrderFragment.this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(OrderFragment.this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(OrderFragment.this.getContext(), Manifest.permission.ACCESS_WIFI_STATE
                                    ) == PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(OrderFragment.this.getContext(), Manifest.permission.ACCESS_NETWORK_STATE
                                    ) == PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(OrderFragment.this.getContext(), Manifest.permission.READ_PHONE_STATE)
                                            == PackageManager.PERMISSION_GRANTED
                                    ) {
                                showToast("开始定位");
                                // The result arrives later through the IHHD_ACTION_LOCATION or
                                // IHHD_ACTION_LOCATION_FAIL broadcast handled by locationRecevie.
                                HhdApplication.getApplication().requestLocation();
                            }else{
                                showToast("没有定位权限，无法定位！");
                            }
                        }
                    });
            }

        @Override
        public void onLocationChoose(int index) {
            // An index of -1 asks only for a silent re-quote. Any other index opens the map picker
            // for that row, which sends the row index back so changePlaceInfo can update the same
            // row.
            if(index == -1){
                calculatePrice(true);
            }else{
                //选择地址
                Intent intent = new Intent(getActivity(), MapLocationActivity.class);
                intent.putExtra("index",index);
                startActivityForResult(intent,REQ_LOCATION);
            }
        }

    };

    /**
     * Returns true when the adapter's order list holds at least two places. Otherwise it drops the
     * quote and the slot and hides the price area. It shows a message naming the missing start or
     * end point only when isAuto is false, checking the start first. getPlaceInfoList must be
     * non-empty here, because its first and last entries are read unconditionally.
     */
    private boolean checkLocations(boolean isAuto) {
        boolean filter = false;
        List<PlaceInfo> ellPlaces = mLocationAdapter.getOrderInfoList();
        if(ellPlaces.size()>=2){
            filter = true;
        }else{
            costResult = null;
            appointmentTime = 0;
            allLayout.setVisibility(View.GONE);
            List<PlaceInfo> allPlaces = mLocationAdapter.getPlaceInfoList();
            if(!allPlaces.get(0).isLegal()){
                //未选择位置
                if(!isAuto)showToast("请选择出发地点!");
            }else if(!allPlaces.get(allPlaces.size() - 1).isLegal()){
                //选择货物位置
                if(!isAuto)showToast("请选择目的地点!");
            }
        }
        return filter;
    }

    /**
     * With isAuto true, as used for background re-quotes, missing-place messages are suppressed.
     * The flag is also passed to the presenter.
     */
    private void calculatePrice(boolean isAuto) {
        if(checkLocations(isAuto)){
            if(allLayout.getVisibility() != View.VISIBLE){
                allLayout.setVisibility(View.VISIBLE);
            }
            textLoading.setVisibility(View.VISIBLE);
            textLoading.setText("计算价格...");

            priceLayout.setVisibility(View.GONE);
            textIntro.setVisibility(View.GONE);
            textCoupon.setVisibility(View.GONE);
            OrderInfoRequest request = getRequest();

            // Fields are overwritten on the shared request each time, and the quote is cleared so
            // a stale price cannot be used while the new one is pending.
            request.couponId = couponId;
            request.pointList = mLocationAdapter.getOrderInfoList();
            request.appointmentTime = appointmentTime;
            request.truckType  = nowTruckType.getType();
            costResult = null;
            presenter.requestPrice(request, isAuto);
        }
    }

    public OrderInfoRequest getRequest(){
        if(request == null){
            request = new OrderInfoRequest();
        }
        return request;
    }

    /**
     * Runs after a successful order. It resets quote, slot, coupon and places and discards the
     * shared request, so the next getRequest starts empty. The selected truck type is kept.
     */
    private void clearOrderInfo(){
        costResult = null;
        appointmentTime = 0;
        couponId = 0;

        mLocationAdapter.clearLocations();

        if(request!=null){
            request = null;
        }

        allLayout.setVisibility(View.GONE);
    }

    /**
     * pointList is not set here. It keeps the value written by the last calculatePrice on the same
     * shared request, which the cost check on every caller path makes sure has run.
     */
    private void intoOrderActivity() {

        OrderInfoRequest request = getRequest();

        request.costResult  = costResult;
        request.couponId    = couponId;
        request.appointmentTime = appointmentTime;
        request.truckType  = nowTruckType.getType();

        Intent intent = new Intent(getActivity(),OrderActivity.class);
        intent.putExtra("OrderInfoRequest",request);
        startActivityForResult(intent,REQ_ORDER);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is distinct, so at most one block below matches. The duplicate-place
        // check returns early and keeps the old place without a new quote.
        if(requestCode == REQ_LOCATION && resultCode == Activity.RESULT_OK){
            int index = data.getIntExtra("index",0);
            PlaceInfo placeInfo = (PlaceInfo) data.getSerializableExtra("PlaceInfo");
            if(mLocationAdapter.checkRepeat(placeInfo)){
                showToast("地址已经存在，请重新选择!");
                return;
            }
            mLocationAdapter.changePlaceInfo(index,placeInfo);
            calculatePrice(true);
        }if(requestCode == REQ_TRUCKTYPE && resultCode == Activity.RESULT_OK){
            // Defaults to truck type 0 if the extra is missing, and only moves the pager to that
            // type's page.
            int truckType = data.getIntExtra("truckType",0);
            viewPager.setCurrentItem(typeAdapter.getIndexByTruckType(truckType));
        }if(requestCode == REQ_LOGIN && resultCode == Activity.RESULT_OK){
            // Same continuation as the order button after login: quote first if none is held,
            // otherwise go straight to the order screen.
            if(costResult == null){
                calculatePrice(false);
            }else{
                intoOrderActivity();
            }
        }if((requestCode == REQ_LOGIN_COUPON || requestCode == REQ_LOGIN_APPOINTMENT) && resultCode == Activity.RESULT_OK){
            // Logged in now, the tap goes on to the coupons or the time picker.
            onClickListener.onClick(requestCode == REQ_LOGIN_COUPON ? couponLayout : btn_appointment);
        }if(requestCode == REQ_LOGIN_ROUTE && resultCode == Activity.RESULT_OK){
            toRouteInfoActivity();
        }if(requestCode == REQ_ORDER && resultCode == Activity.RESULT_OK){
            clearOrderInfo();
        }if(requestCode == REQ_ROUTE && resultCode == Activity.RESULT_OK){
            RouteInfo routeInfo = (RouteInfo) data.getSerializableExtra("RouteInfo");
            mLocationAdapter.setRouteInfo(routeInfo);
            calculatePrice(true);
        }
        if(requestCode == REQ_COUPON && resultCode == Activity.RESULT_OK){
            // Re-quotes only when the coupon actually changed. A missing extra gives 0, which
            // clears the coupon.
            int couponId = data.getIntExtra("couponId",0);
            if(this.couponId !=couponId){
                this.couponId =couponId;
                calculatePrice(true);
            }
        }
        // When the order screen is backed out of, its service content, contact and remark are
        // copied into the shared request, so they appear again the next time it opens. data is
        // null when that screen set no result intent.
        if(resultCode == Activity.RESULT_CANCELED && requestCode == REQ_ORDER){
            OrderInfoRequest request = getRequest();
            if(data!= null){
                OrderInfoRequest old = (OrderInfoRequest) data.getSerializableExtra("orderInfoRequest");
                Log.d("test",old.toString());
                request.serviceContent = old.serviceContent;
                request.linkmanName = old.linkmanName;
                request.linkmanPhone = old.linkmanPhone;
                request.remark = old.remark;
            }
        }
    }

    @Override
    public void onDetach() {
        // Undoes the EventBus and broadcast registrations made in onViewCreated.
        super.onDetach();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationRecevie);
    }

    @Override
    public OrderPresenter initPresenter() {
        return new OrderPresenter(getActivity(),this);
    }

    @Override
    public void showPrice(CostResult costResult) {
        this.costResult = costResult;
        if(costResult == null){
            textLoading.setVisibility(View.VISIBLE);
            textLoading.setText("获取失败");
        }else{
            textLoading.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            textCoupon.setVisibility(View.VISIBLE);
            textIntro.setVisibility(View.VISIBLE);

            textPrice.setText(EntpConstant.RMB + costResult.getOrderPrice());

            if(costResult.getDiscountPrice() > 0){
                textCoupon.setText("已优惠抵扣"+costResult.getDiscountPrice()+"元");
                textCoupon.setTextToHighlight(String.valueOf(costResult.getDiscountPrice()));
                textCoupon.setHighlightMode(HighlightMode.TEXT);
                textCoupon.setTextHighlightColor("#ea413c");
                textCoupon.highlight();
            }else{
                textCoupon.setText(costResult.getMessage());
            }
        }
    }
}
