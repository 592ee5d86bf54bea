/*
 * Confirms a new order built from an OrderInfoRequest passed in the launching intent, showing its
 * time, price, discount, contact fields and remark, and submitting it through the presenter. The
 * presenter supplies the service options and price quotes: onOrderOption marks options already in
 * the request, and each option or coupon change calls calculatePrice, which clears the held quote
 * until onOrderPrice brings a new one. The single request object is shared by all handlers and is
 * edited in place, so the price, coupon and services it carries always reflect the latest screen
 * choices. Submitting creates the order and forwards to a follow-up screen; backing out returns
 * the edited request to the caller.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.coupon.CouponActivity;
import com.obdario.yhhd.client.adapter.RemarkAdapter;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.OrderOption;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.request.OrderInfoRequest;
import com.obdario.yhhd.client.utils.InputCheckUtil;
import com.obdario.yhhd.client.widget.TitleBar;
import com.obdario.yhhd.client.widget.emphasistextview.EmphasisTextView;
import com.obdario.yhhd.client.widget.emphasistextview.HighlightMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OrderActivity extends BaseActivity<ViewContract.OrderView,OrderPresenter> implements ViewContract.OrderView {

    private ListView mListview;
    private RemarkAdapter mAdapter;
    private TextView textTime,textPrice,textCouponNum,textRemak,textPhone,textLinkman,textLoading,labelCoupon,textIntro;
    private EmphasisTextView textCoupon;
    private Button btnConfrim;
    private LinearLayout couponLayout,remarkLayout,priceLayout;

    private OrderInfoRequest orderInfo;
    private RealmHelper realmHelper;

    /**
     * Request codes that tell the remark and coupon results apart in onActivityResult.
     */
    public final int REQ_REMARK = 37;
    public final int REQ_COUPON = 38;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // The same listener serves the left button and the title bar, so both route left_btn
        // clicks to onBackPressed.
        findViewById(R.id.left_btn).setOnClickListener(onClickListener);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(onClickListener);

        initView();
    }

    private void initView() {
        mListview = findViewById(R.id.order_listview);
        mListview.setDividerHeight(0);

        textLoading = findViewById(R.id.txt_price_loading);
        textPrice = findViewById(R.id.txt_price);
        textCouponNum = findViewById(R.id.text_coupon_num);
        textCoupon = findViewById(R.id.text_coupon);
        textIntro = findViewById(R.id.text_intr);
        textIntro.setOnClickListener(onClickListener);
        textTime = findViewById(R.id.text_time);
        textLinkman = findViewById(R.id.input_name);
        textPhone = findViewById(R.id.input_phone);
        textRemak = findViewById(R.id.text_remark);
        labelCoupon = findViewById(R.id.label_coupon);
        priceLayout = findViewById(R.id.price_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(onClickListener);
        remarkLayout = findViewById(R.id.layout_remark);
        remarkLayout.setOnClickListener(onClickListener);
        btnConfrim = findViewById(R.id.btn_order);
        // The appointment button is hidden; the confirm button's label is set instead by
        // initDateInfo.
        findViewById(R.id.btn_appointment).setVisibility(View.GONE);
        btnConfrim.setOnClickListener(onClickListener);
        textTime.setOnClickListener(onClickListener);

        initDate();
    }

    private void initDate(){
        realmHelper = new RealmHelper();

        // The intent must carry this extra with a non-null costResult, since the price text below
        // reads it straight away.
        orderInfo = (OrderInfoRequest) getIntent().getSerializableExtra("OrderInfoRequest");
        initDateInfo();
        textPrice.setText(EntpConstant.RMB + String.valueOf(orderInfo.costResult.getOrderPrice()));
        if (orderInfo.costResult.getDiscountPrice()>0) {
            textCoupon.setText("已优惠抵扣"+ orderInfo.costResult.getDiscountPrice() + "元");
            textCoupon.setTextToHighlight(String.valueOf(orderInfo.costResult.getDiscountPrice()));
            textCoupon.setHighlightMode(HighlightMode.TEXT);
            textCoupon.setTextHighlightColor("#ea413c");
            textCoupon.highlight();
        } else
            textCoupon.setText(orderInfo.costResult.getMessage());
        // A positive cached coupon count switches both labels to show the count; otherwise they
        // show the generic coupon text.
        if (EntpCache.getInstance().getUserCouponNum() >0 ){
            labelCoupon.setText("优惠折扣券");
            textCouponNum.setText(String.valueOf(EntpCache.getInstance().getUserCouponNum()) + "张");
        } else {
            textCouponNum.setText("优惠券/折扣");
            labelCoupon.setText("更多优惠");
        }

        // The consignor must match both the current user id and the token. It is only used below
        // when the request has no phone or name; with no match those fields stay empty.
        Consignor mConsignor = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userId",HhdApplication.getApplication().getCurrentUserId())
                .equalTo("token",HhdApplication.getApplication().getToken())
                .findFirst();
        // Phone and name from the request take priority; the stored consignor fills only empty
        // ones, using its user name as the phone.
        String phone = orderInfo.linkmanPhone;
        if (!TextUtils.isEmpty(phone)){
            textPhone.setText(phone);
        } else if (mConsignor != null) {
            textPhone.setText(mConsignor.getUserName());
        }

        String linkName = orderInfo.linkmanName;
        if (!TextUtils.isEmpty(linkName)) {
            textLinkman.setText(linkName);
        } else if (mConsignor != null) {
            textLinkman.setText(mConsignor.getRealName());
        }

        String remark = orderInfo.remark;
        if (!TextUtils.isEmpty(remark)){
            textRemak.setText(remark);
        }
        // Service options arrive later through onOrderOption.
        presenter.initOptions();
    }

    private void initDateInfo(){
        // An appointment time of 0 marks an immediate order; any other value is treated as epoch
        // milliseconds and shown as year, month, day and hour:minute.
        if (orderInfo.appointmentTime == 0){
            textTime.setText(R.string.label_now_order);
            btnConfrim.setText("立即叫车");
        }else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());
            textTime.setText(format.format(new Date(orderInfo.appointmentTime)));
            btnConfrim.setText("预约用车");
        }
    }

    @Override
    public void onOrderOption(List<OrderOption> orderOptions) {
        // A null option list leaves the list empty and skips any price request.
        if (orderOptions != null){
            if (!TextUtils.isEmpty(orderInfo.serviceContent)){
                // serviceContent is a comma-separated list of service types; each token checks
                // every option whose type equals it, e.g. "A,B" checks the options typed A and B.
                String[] temps = orderInfo.serviceContent.split(",");

                for (String str : temps){
                    for (OrderOption orderOption : orderOptions){
                        if (str.equals(orderOption.getServiceType())){
                            orderOption.setCheck(true);
                        }
                    }
                }
                // A fresh price is requested only when the request already names services.
                calculatePrice(true);
            }

            // The adapter is built after marking so preselected options show as checked.
            mAdapter = new RemarkAdapter(this, orderOptions);
            mAdapter.setOnCheckBoxListener(onCheckBoxListener);
            mListview.setAdapter(mAdapter);
        }
    }

    private RemarkAdapter.OnCheckBoxListener onCheckBoxListener = new RemarkAdapter.OnCheckBoxListener() {
        @Override
        public void OnOrderOptionListener(String option) {
            // The option string from the adapter replaces the previous service list entirely
            // rather than adding to it.
            orderInfo.serviceContent = option;
            calculatePrice(true);
        }
    };

    private void calculatePrice(boolean isAuto){
        // The confirm button stays disabled and the price rows hidden until onOrderPrice answers.
        btnConfrim.setEnabled(false);
        textLoading.setVisibility(View.VISIBLE);
        textLoading.setText("计算价格...");
        priceLayout.setVisibility(View.GONE);
        textIntro.setVisibility(View.GONE);
        textCoupon.setVisibility(View.GONE);
        // A null costResult is the marker for an unknown price; commitOrder reads it and requests
        // a price instead of submitting.
        orderInfo.costResult = null;
        presenter.requestPrice(orderInfo, isAuto);
    }

    private  View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coupon_layout:
                    //使用优惠卷
                    Intent couponIntent = new Intent(getApplicationContext(), CouponActivity.class);
                    couponIntent.putExtra("type", 1);
                    startActivityForResult(couponIntent, REQ_COUPON);
                    break;
                case R.id.layout_remark:
                    //显示备注
                    String remark = textRemak.getText().toString();
                    Intent intent = new Intent(getApplicationContext(), RemarkActivity.class);
                    intent.putExtra("remark",remark);
                    startActivityForResult(intent,REQ_REMARK);
                    break;
                case R.id.btn_order:
                    //订单提交
                    commitOrder();
                    break;
                case R.id.text_intr:
                    //详情页
                    Intent priceInfoIntent = new Intent(getApplicationContext(), PriceInfoActivity.class);
                    // textIntro is visible only while a quote is held, because calculatePrice
                    // hides it and only a non-null result shows it again.
                    priceInfoIntent.putExtra("CostResult", orderInfo.costResult);
                    startActivity(priceInfoIntent);
                    break;
                case R.id.left_btn:
                    onBackPressed();
                    break;
            }
        }
    };

    //订单提交
    private void commitOrder(){
        // Checks run in order: missing price, appointment too soon, empty name, invalid phone;
        // only when all pass is the order sent.
        if (orderInfo.costResult == null) {
            calculatePrice(true);
        } else if (orderInfo.appointmentTime != 0
                && (orderInfo.appointmentTime - HhdApplication.getApplication().getServerTime() < TimeUnit.MINUTES.toMillis(EntpConstant.MIN_APPOINTMENT))) {
            showToast("超出预约时间限制，价格有变，请重新选择预约时间！");
            finish();
        }else {
            orderInfo.linkmanName = textLinkman.getText().toString();
            if (TextUtils.isEmpty(orderInfo.linkmanName)) {
                showToast(R.string.empty_contact_name);
            } else {
                orderInfo.linkmanPhone = textPhone.getText().toString();
                if (!InputCheckUtil.validatePhone(orderInfo.linkmanPhone)) {
                    showToast(R.string.invalidate_phone);
                } else {
                    orderInfo.remark = textRemak.getText().toString();
                    // The sender is always the current user, whatever the incoming request held.
                    orderInfo.senderId = HhdApplication.getApplication().getCurrentUserId();
                    presenter.createOrder(orderInfo);
                }
            }
        }
    }

    @Override
    public void onOrderPrice(CostResult costResult) {
        orderInfo.costResult = costResult;
        // The button is re-enabled even on failure, so a tap then goes through commitOrder's null
        // branch and retries the price.
        btnConfrim.setEnabled(true);
        if (costResult == null) {
            textLoading.setVisibility(View.VISIBLE);
            textLoading.setText("获取失败");
        } else {
            textLoading.setVisibility(View.GONE);
            priceLayout.setVisibility(View.VISIBLE);
            textCoupon.setVisibility(View.VISIBLE);
            textIntro.setVisibility(View.VISIBLE);
            textPrice.setText(EntpConstant.RMB + costResult.getOrderPrice());
            if (costResult.getDiscountPrice()>0){
                textCoupon.setText("已优惠抵扣"+ costResult.getDiscountPrice() + "元");
                textCoupon.setTextToHighlight(String.valueOf(costResult.getDiscountPrice()));
                textCoupon.setHighlightMode(HighlightMode.TEXT);
                textCoupon.setTextHighlightColor("#ea413c");
                textCoupon.highlight();
            }else {
                textCoupon.setText(costResult.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm helper is closed once and cleared, so the null check stops a second close.
        if (realmHelper != null) {
            realmHelper.close();
            realmHelper = null;
        }
    }

    @Override
    public void createOrder(String orderId) {
        // Immediate orders go to OrderCallActivity and appointments to OrderInfoActivity;
        // RESULT_OK tells the caller an order was created.
        if (orderInfo.appointmentTime == 0){
            Intent intent = new Intent(this,OrderCallActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this,OrderInfoActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConsignorInfo(Consignor consignor) {
        // A non-null consignor overwrites both contact fields, including anything typed earlier.
        if (consignor != null) {
            textPhone.setText(consignor.getUserName());
            textLinkman.setText(consignor.getRealName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_REMARK && resultCode == RESULT_OK){
            // The remark is read under the key "reamrk", which RemarkActivity must use when
            // returning it.
            String remark = data.getStringExtra("reamrk");
            textRemak.setText(remark);
        }

        if (requestCode == REQ_COUPON && resultCode == RESULT_OK) {
            // A missing couponId reads as 0; the price is requested again only when the chosen
            // coupon differs from the one held.
            int couponId = data.getIntExtra("couponId", 0);
            if (orderInfo.couponId != couponId) {
                orderInfo.couponId = couponId;
                calculatePrice(true);
            }
        }
    }

    //创建依赖注入的具体实现类
    @Override
    public OrderPresenter initPresenter() {
        return new OrderPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Copying the current field values back before returning carries the user's edits to the
        // caller.
        orderInfo.linkmanName = textLinkman.getText().toString();
        orderInfo.linkmanPhone = textPhone.getText().toString();
        orderInfo.remark = textRemak.getText().toString();
        // The returned key differs in case from the incoming "OrderInfoRequest" key;
        // RESULT_CANCELED marks that no order was created.
        intent.putExtra("orderInfoRequest", orderInfo);
        setResult(RESULT_CANCELED, intent);
        hideSoftInput();
        finish();
    }
}
