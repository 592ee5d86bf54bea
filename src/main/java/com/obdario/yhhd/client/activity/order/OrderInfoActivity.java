/*
 * Shows one order's detail screen: title status, driver card, order fields, the route as a
 * timeline list and the order's track log. The presenter from initPresenter receives the order id
 * from the launching intent and calls back onOrderInfo, possibly twice (a cached copy, then the
 * network copy), and every call redraws all views from the given order. Clicks on the title bar,
 * price intro, route-add row and phone icon go through the one onClick switch. PoiAdapter turns
 * the ordered address list into timeline rows: start first, waypoints in the middle, end last.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.adapter.TrackAdapter;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.SimpleRatingBar;
import com.obdario.yhhd.client.widget.TimelineView;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity<ViewContract.OrderInfoView, OrderInfoPresenter> implements ViewContract.OrderInfoView, View.OnClickListener {
    private LinearLayout driverlayout;
    private ImageView driverAvatar;
    private ImageView driverPhone;
    private ListView locationListview;
    private ListView trackListview;
    private TitleBar titleBar;
    private TextView txtRating, txtName, txtPlatno;
    private SimpleRatingBar ratingBar;
    private TextView txtTruck;
    private TextView orderTime, orderPrice, orderTruck;//用车时间
    private TextView orderContent;//额外服务
    private TextView orderRemark;//订单备注
    private TextView orderPayfor, orderPayStatus;//预计费用
    private TextView orderPayInfo;//预计费用说明
    private LinearLayout poiadd_layout;
    /**
     * Order id taken from the launching intent's "orderId" extra; passed on to the presenter and
     * to PriceInfoActivity.
     */
    private String orderId;
    /**
     * Last order handed to onOrderInfo; the phone click reads the driver from it.
     */
    private OrderInfo orderInfo;

    /**
     * Views must be looked up before the presenter is asked for the order, because a cached order
     * is delivered to onOrderInfo at once, inside initOrderInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title bar reports to this listener; a click with id left_btn closes the screen in
        // onClick.
        titleBar.setOnClickListener(this);
        initView();
        orderId = getIntent().getStringExtra("orderId");
        presenter.initOrderInfo(orderId);
    }

    /**
     * Looks up every view that onOrderInfo fills and registers this activity as click listener for
     * the price intro, route-add row and phone icon.
     */
    private void initView() {
        driverlayout = (LinearLayout) findViewById(R.id.driver_layout);
        driverAvatar = (ImageView) findViewById(R.id.iv_avatar);
        driverPhone = (ImageView) findViewById(R.id.iv_phone);
        driverPhone.setOnClickListener(this);
        txtName = (TextView) findViewById(R.id.text_name);
        txtPlatno = (TextView) findViewById(R.id.text_platno);
        txtTruck = (TextView) findViewById(R.id.text_truck);
        txtRating = (TextView) findViewById(R.id.txt_rating);
        ratingBar = (SimpleRatingBar) findViewById(R.id.ratingBar);

        orderTime = (TextView) findViewById(R.id.txt_time);
        orderPrice = (TextView) findViewById(R.id.txt_price);
        orderTruck = (TextView) findViewById(R.id.txt_truck);

        locationListview = (ListView) findViewById(R.id.location_listview);
        // Zero divider height keeps the timeline rows touching, so the indicator line drawn by
        // each row looks continuous.
        locationListview.setDividerHeight(0);
        orderContent = (TextView) findViewById(R.id.txt_server);
        orderRemark = (TextView) findViewById(R.id.txt_remark);
        orderPayfor = (TextView) findViewById(R.id.txt_payfor);
        orderPayStatus = (TextView) findViewById(R.id.txt_paystatus);
        orderPayInfo = (TextView) findViewById(R.id.txt_intro);
        orderPayInfo.setOnClickListener(this);

        poiadd_layout = (LinearLayout) findViewById(R.id.poiadd_layout);
        poiadd_layout.setOnClickListener(this);
        trackListview = (ListView) findViewById(R.id.track_listview);
    }

    /**
     * Dispatches by view id; ids that match no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_intro:
                Intent intent = new Intent(this, PriceInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            // Only asks the presenter to post the route request; the screen is not reloaded
            // afterwards.
            case R.id.poiadd_layout:
                presenter.addOrderRoute(orderId);
                break;
            case R.id.iv_phone:
                final DriverInfo driverInfo = orderInfo.getDriverInfo();
                if (driverInfo != null) {
                    // The driver's user name is shown as the dialog message and is also the number
                    // handed to Navigator.callPhone.
                    mDialogFactory.showConfirmDialog(getString(R.string.title_dail_phone), driverInfo.getUserName(), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a button value of 1 from the confirm dialog places the call;
                            // any other value just closes the dialog.
                            if (which == 1) {
                                Navigator.callPhone(OrderInfoActivity.this, driverInfo.getUserName());
                            }
                        }
                    });
                }
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * Each call overwrites all fields, so the network copy replaces a cached one shown earlier.
     */
    @Override
    public void onOrderInfo(OrderInfo data) {
        this.orderInfo = data;

        titleBar.mRightIcon.setEnabled(true);
        // Title precedence: an appointment order shows its own status text, else a cancelled
        // order, else a finished order by payment state; any other status keeps the title already
        // shown.
        if (data.getIsAppointment() > 0) {
            titleBar.mTitle.setText(data.getOrderStatusStr());
        } else if (data.isOrderCancel()) {//订单被取消
            titleBar.mTitle.setText("已取消");
        } else if (data.getOrderStatus() == EntpConstant.ORDER_STATUS_FINISH) {
            if (data.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_STANDBY) {
                titleBar.mTitle.setText("已完成");
            } else if (data.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_PAYING) {
                titleBar.mTitle.setText("待支付");
            } else if (data.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_PAYED) {
                titleBar.mTitle.setText("已支付");
            }
        }
        // The driver card appears only when a driver with a non-empty user name is attached;
        // otherwise it is removed from layout with GONE.
        if (data.getDriverInfo() != null && !TextUtils.isEmpty(data.getDriverInfo().getUserName())) {
            driverlayout.setVisibility(View.VISIBLE);
            // Loads the avatar as a bitmap, center-cropped, with the default avatar while loading
            // or on error, then wraps it in a circular drawable so it draws as a round image.
            Glide.with(this).load(data.getDriverInfo().getHeadUrl())
                    .asBitmap().centerCrop().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(new BitmapImageViewTarget(driverAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    driverAvatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            txtName.setText(data.getDriverInfo().getRealName());
            txtPlatno.setText(data.getDriverInfo().getPlateNumber());
            txtTruck.setText(data.getDriverInfo().getTruckTypeName());
            txtRating.setText(String.valueOf(data.getDriverInfo().getStarLevel()));
            ratingBar.setRating(data.getDriverInfo().getStarLevel());
        } else {
            driverlayout.setVisibility(View.GONE);
        }
        orderTime.setText("用车时间：" + data.getUseTime());
        orderTruck.setText("车型：" + data.getTruckTypeStr());
        orderPrice.setText(EntpConstant.RMB + data.getSenderPrice());
        // Service content and remark rows are hidden when empty, so a blank label never shows.
        if (TextUtils.isEmpty(data.getServiceContent())) {
            orderContent.setVisibility(View.GONE);
        } else {
            orderContent.setVisibility(View.VISIBLE);
            orderContent.setText("额外服务：" + data.getServiceContent());
        }
        if (TextUtils.isEmpty(data.getRemark())) {
            orderRemark.setVisibility(View.GONE);
        } else {
            orderRemark.setVisibility(View.VISIBLE);
            orderRemark.setText("订单备注：" + data.getRemark());
        }
        // Route order is start, then each waypoint in list order, then end; e.g. two waypoints
        // give four rows, with row 0 styled as start and row 3 as end.
        List<String> address = new ArrayList<>();
        address.add(data.getStartAddrText());
        if (data.getPointList() != null && !data.getPointList().isEmpty()) {
            for (PlaceInfo placeInfo : data.getPointList()) {
                address.add(placeInfo.getAddrText());
            }
        }
        address.add(data.getEndAddrText());
        locationListview.setAdapter(new PoiAdapter(address));

        // The whole track section is hidden when the order has no log entries.
        if (data.getOrderLogList() == null || data.getOrderLogList().isEmpty()) {
            findViewById(R.id.track_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.track_layout).setVisibility(View.VISIBLE);
            trackListview.setAdapter(new TrackAdapter(this, data.getOrderLogList()));
        }

        // A cancelled order shows no payment status; otherwise the status text is in brackets,
        // with one color for paid and another for every other state.
        if (data.isOrderCancel()) {
            orderPayStatus.setText("");
        } else {
            orderPayStatus.setText("(" + data.getPaymentStatusStr() + ")");
            if (data.getPaymentStatus() == EntpConstant.ORDER_PAYMENT_PAYED) {
                orderPayStatus.setTextColor(Color.parseColor("#4bda64"));
            } else {
                orderPayStatus.setTextColor(Color.parseColor("#F63d20"));
            }
        }
    }


    @Override
    public OrderInfoPresenter initPresenter() {
        return new OrderInfoPresenter(this, this);
    }

    /**
     * Read-only adapter over the route addresses built in onOrderInfo; item ids are simply
     * positions.
     */
    class PoiAdapter extends BaseAdapter {

        List<String> address;

        PoiAdapter(List<String> address) {
            this.address = address;
        }

        @Override
        public int getCount() {
            return address.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String getItem(int position) {
            return address.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row is
            // bound from scratch.
            convertView = LayoutInflater.from(OrderInfoActivity.this).inflate(R.layout.item_poi, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.bindData(getItem(position), position);
            return convertView;
        }

        class ViewHolder {
            TimelineView timeline;
            TextView mTextAddr;

            ViewHolder(View convertView) {
                timeline = (TimelineView) convertView.findViewById(R.id.timeLine);
                mTextAddr = (TextView) convertView.findViewById(R.id.txt_poi);
            }

            /**
             * The list always holds at least start and end, so position 0 and the last position
             * never coincide: the start row gets type 0 and a full-size indicator, the end row
             * type 3, and middle waypoint rows type 1 with the smaller indicator.
             */
            public void bindData(String data, int position) {
                mTextAddr.setText(data);
                if (position == 0) {
                    timeline.setTimelineType(0);
                    timeline.setIndicatorColor(getResources().getColor(R.color.green_21d4));
                    timeline.setIndicatorSize(getResources().getDimensionPixelOffset(R.dimen.atom_size));
                } else if (position == getCount() - 1) {
                    timeline.setTimelineType(3);
                    timeline.setIndicatorColor(getResources().getColor(R.color.colorPrimaryRed));
                    timeline.setIndicatorSize(getResources().getDimensionPixelOffset(R.dimen.atom_size));
                } else {
                    timeline.setIndicatorColor(getResources().getColor(R.color.gray_666));
                    timeline.setIndicatorSize(getResources().getDimensionPixelOffset(R.dimen.min_atom_size));
                    timeline.setTimelineType(1);
                }
            }
        }
    }
}
