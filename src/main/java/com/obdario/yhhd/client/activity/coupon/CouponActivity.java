/*
 * Shows the user's coupons in a paged pull-to-refresh list and lets them redeem a code. When
 * opened with a positive "type" extra, it also lets them pick a usable coupon, or none, and
 * returns that id to the caller. onCreate wires the views and asks CouponPresenter for the first
 * page. The presenter answers through the CouponView callbacks, chiefly onShowCoupon, which fills
 * CouponAdapter and sets the list's refresh, load-more and no-more state. Refresh, load-more, the
 * empty view's action and a successful redemption all reload through queryAllCoupons.
 */
package com.obdario.yhhd.client.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.CouponBean;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.widget.StateLayout;

import java.util.List;

public class CouponActivity extends BaseActivity<CouponView, CouponPresenter> implements View.OnClickListener, CouponView, XRecyclerView.OnLoadingListener {  //优惠劵界面
    private EditText fliterCode;
    private XRecyclerView recyclerView;
    private Button btnUncoupon;


    private int type = 0;
    private CouponAdapter couponAdapter;
    private StateLayout stateLayout;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter passes the clicked row's layout position, and one is subtracted to index
            // the coupon list, so this expects one row ahead of the coupons. Only coupons with
            // status 1 can be chosen; any other status just shows a toast.
            CouponBean couponBean = couponAdapter.getItem(position - 1);
            if (couponBean.getStatus() != 1) {
                showToast("该优惠券不可使用!");
            } else {
                setResultBack(couponBean.getCouponId());
            }

        }
    };

    private View.OnClickListener emptyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.queryAllCoupons(true);
        }
    };

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        findViewById(R.id.title_bar).setOnClickListener(this);
        findViewById(R.id.btn_coupon).setOnClickListener(this);
        btnUncoupon = (Button) findViewById(R.id.btn_uncoupon);
        fliterCode = (EditText) findViewById(R.id.edt_coupon);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        // Touching the list hides the keyboard, and returning false leaves the touch for the list
        // to scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        // Adds 20 pixels on both sides of every row, and 10 above and below each row after the
        // first. Neighbouring coupons therefore sit 20 apart, while the first row starts flush
        // with the top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = 20;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
                outRect.right = space;
                if (parent.getChildLayoutPosition(view) == 0) {   //第一个item顶部没有空隙
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                }
            }
        });
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyOnClickListener);
        recyclerView.setEmptyView(stateLayout);
        couponAdapter = new CouponAdapter();

        // A positive type opens picking mode: the no-coupon button shows and rows become
        // clickable. With 0 or a missing extra, the list is view-only and no row click listener is
        // set.
        type = getIntent().getIntExtra("type", 0);
        if (type > 0) {
            btnUncoupon.setVisibility(View.VISIBLE);
            btnUncoupon.setOnClickListener(this);
            couponAdapter.setOnItemClickListener(onItemClickListener);
        } else {
            btnUncoupon.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(couponAdapter);
        presenter.queryAllCoupons(true);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                hideSoftInput();
                onBackPressed();
                break;
            case R.id.btn_coupon:
                String code = fliterCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入兑换码!");
                } else {
                    presenter.exchangeCoupon(code);
                }

                break;
            case R.id.btn_uncoupon:
                setResultBack(0);
                break;
        }
    }

    /**
     * Returns the chosen id as the couponId extra with RESULT_OK and closes the screen; the
     * no-coupon button sends 0.
     */
    private void setResultBack(int couponId) {
        Intent intent = new Intent();
        intent.putExtra("couponId", couponId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading(String message) {
        stateLayout.showProgressView(message);
    }

    /**
     * Used by the exchange request: it shows BaseActivity's loading with the message only and
     * leaves the list's state layout untouched.
     */
    @Override
    public void showLoading(String message, int prompt) {
        super.showLoading(message);
    }

    @Override
    public void onExchangeSuccsee() {
        couponAdapter.clearData();
        presenter.queryAllCoupons(true);
    }

    @Override
    public int getItemCount() {
        // Read by the presenter to work out which page to resume from after a failed load.
        return couponAdapter == null ? 0 : couponAdapter.getItemCount();
    }

    @Override
    public void onShowCoupon(int pageIndex, List<CouponBean> couponBeanList, int total) {
        // Page 0 ends a pull-refresh and replaces the rows; a later page ends a load-more and
        // appends, where addData ignores a null or empty list.
        if (pageIndex == 0) {
            recyclerView.refreshComplete();
            // An empty or failed first page clears the adapter's old rows and shows the empty view.
            if (couponBeanList == null || couponBeanList.isEmpty()) {
                couponAdapter.clearData();
                showEmptyView();
            } else {
                couponAdapter.setData(couponBeanList);
            }


        } else {
            recyclerView.loadMoreComplete();
            couponAdapter.addData(couponBeanList);
        }

        // Load-more is turned off only when a list came back, total is positive and the rows reach
        // total. For example, total 12 after pages of 5, 5 and 2 gives 12 rows and turns it off. A
        // failed load passes null and 0, so load-more stays on.
        if (couponBeanList == null || total <= 0 || couponAdapter.getItemCount() < total) {
            recyclerView.setNoMore(false);
        } else {
            recyclerView.setNoMore(true);
        }

    }

    private void showEmptyView() {
        stateLayout.showEmptyView("您还没有优惠券！", R.drawable.coupon_empty);
    }

    @Override
    public void onRefresh() {
        presenter.queryAllCoupons(true);
    }

    @Override
    public void onLoadMore() {
        presenter.queryAllCoupons(false);
    }
}
