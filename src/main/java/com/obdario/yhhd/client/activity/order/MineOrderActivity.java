/*
 * Lists the user's orders under three status tabs in a pull-to-refresh, load-more list, and opens
 * a different screen for each order depending on its state. Every load goes through the
 * presenter's loadOrderInfo with the current tab index, and the presenter answers through
 * showOrders or showEmptyView, which fill the shared OrderAdapter. Order status pushes arrive over
 * EventBus while the screen is registered between onCreate and onDestroy, and update rows in
 * place.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.obdario.entp.tablayout.CommonTabLayout;
import com.obdario.entp.tablayout.listener.CustomTabEntity;
import com.obdario.entp.tablayout.listener.OnTabSelectListener;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.client.adapter.OrderAdapter;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.TabEntity;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.widget.StateLayout;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineOrderActivity extends BaseActivity<ViewContract.OrderListView,OrderListPresenter> implements ViewContract.OrderListView{

    /**
     * The array index of each title is the tab position passed to the presenter as the first
     * argument of loadOrderInfo.
     */
    private String[] mTitles = new String[]{"全部","进行中","已取消"};
    private CommonTabLayout tabLayout;
    private XRecyclerView xRecyclerView;
    private StateLayout stateLayout;
    private OrderAdapter orderAdapter;

    private OnTabSelectListener onTabSelectListener = new OnTabSelectListener(){
        @Override
        public void onTabSelect(int position) {
            // Clearing the adapter before loading keeps the previous tab's rows from showing while
            // the new tab's first page is pending.
            orderAdapter.clearLists();
            stateLayout.showProgressView();
            presenter.loadOrderInfo(position, true, true);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineorder);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnClickListener(onClickListener);

        EventBus.getDefault().register(this);
        initView();

        // The first load always uses tab 0, matching the tab layout's initial selection.
        presenter.loadOrderInfo(0, true, true);
    }

    private void initView() {
        tabLayout = findViewById(R.id.order_tablayout);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(onTabSelectListener);

        xRecyclerView = findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(onLoadingListener);

        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyOnClickListener);
        // Registering the StateLayout as the empty view lets progress, empty and retry states
        // replace the list when the adapter holds no rows.
        xRecyclerView.setEmptyView(stateLayout);

        orderAdapter = new OrderAdapter(this);
        orderAdapter.setOnItemClickListener(onItemClickListener);
        xRecyclerView.setAdapter(orderAdapter);

        xRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are in pixels: the first row gets 5 above and 0 below, later rows 5
                // above and 5 below, so the gap under the first row is 0+5=5 and between later
                // rows is 5+5=10.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 5;
                    outRect.bottom = 0;
                } else {
                    outRect.top = 5;
                    outRect.bottom = 5;
                }
            }
        });
    }

    private View.OnClickListener emptyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.loadOrderInfo(tabLayout.getCurrentTab(), false, true);
        }
    };

    /**
     * Refresh and load-more both read the tab currently selected, so they always page the list the
     * user is looking at.
     */
    XRecyclerView.OnLoadingListener onLoadingListener = new XRecyclerView.OnLoadingListener() {
        @Override
        public void onRefresh() {
            presenter.loadOrderInfo(tabLayout.getCurrentTab(), false, true);
        }

        @Override
        public void onLoadMore() {
            presenter.loadOrderInfo(tabLayout.getCurrentTab(), true, false);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is reduced by one before lookup; a null item ends the click
            // without navigation.
            OrderInfo orderInfo = orderAdapter.getItem(position-1);
            if (orderInfo == null)   return;
            Intent intent = new Intent();
            // Cancellation is tested before completion, so an order flagged as both opens the
            // detail screen, not the evaluation screen.
            if (orderInfo.isOrderCancel()) {
                intent.setClass(getBaseContext(), OrderInfoActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(intent);
            } else if (orderInfo.isOrderComplete()) {
                //评价
                intent.setClass(getBaseContext(), EvaluateActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(intent);
            } else {
                //行程
                intent.setClass(getBaseContext(), OrderCallActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId());
                startActivity(intent);
            }
        }
    };

    //左上返回键监听
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only the left button id is handled; clicks carrying any other id are ignored.
            switch (v.getId()) {
                case R.id.left_btn:
                    hideSoftInput();
                    finish();
                    break;
            }
        }
    };

    @Subscribe
    public void onEventChange(MessageEvent message) {
        // Events for other class names are ignored; matching ones update the row found by arg3
        // using arg1 and arg2 narrowed to int.
        if (message.classname.equals("OrderInfo") || message.classname.equals("OrderMessage")) {
            orderAdapter.changeOrderStatus(message.arg3, (int)message.arg1, (int)message.arg2);
        }
    }

    @Override
    public void showOrders(List<OrderInfo> orderInfoList, int index,  int total) {
        // Index 0 means a first page, which replaces the list; any other index appends a further
        // page.
        if (index == 0) {
            xRecyclerView.refreshComplete();
            orderAdapter.setList(orderInfoList);
            //若无数据，显示空view
            if (orderInfoList == null || orderInfoList.isEmpty())
                showEmptyView("还没有订单!", true);
        } else {
            xRecyclerView.loadMoreComplete();
            orderAdapter.addList(orderInfoList);
        }
        //设置 xrecyclerview 显示没有更多内容
        if (orderInfoList != null && total>0 && orderAdapter.getItemCount() >= total)
            xRecyclerView.setNoMore(true);
        else
            xRecyclerView.setNoMore(false);
    }

    @Override
    public int getItemCount() {
        return orderAdapter.getItemCount();
    }

    @Override
    public void showLoading(String message) {
        stateLayout.showProgressView();
    }

    @Override
    public void showEmptyView(String msg, boolean pull) {
        // The flag picks which of the two loading indicators to stop; the empty state appears only
        // when no rows remain, so a failed load-more keeps the rows already shown.
        if (pull) {
            xRecyclerView.refreshComplete();
        } else{
            xRecyclerView.loadMoreComplete();
        }
        if (orderAdapter.getItemCount() == 0)
            stateLayout.showEmptyView(msg, "点击刷新");
    }

    //创建依赖注入的具体实现类
    @Override
    public OrderListPresenter initPresenter() {
        return new OrderListPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // The check keeps unregister from running for an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
