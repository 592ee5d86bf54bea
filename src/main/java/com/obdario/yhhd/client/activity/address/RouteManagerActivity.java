/*
 * Screen that lists the user's routes and lets the user delete one or open a screen to add one.
 * When started with type 1, tapping a route hands it back as the result. It builds an
 * XRecyclerView with RouteAdapter and a StateLayout as its empty view, then asks RoutePresenter to
 * load. The presenter calls back through the RouteView methods to show progress, the list or the
 * empty state. Pull-to-refresh, the empty view's action, a RESULT_OK return from the add screen
 * and a successful delete all lead to the same full reload.
 */
package com.obdario.yhhd.client.activity.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.RouteInfosResult;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.realm.RouteInfo;
import com.obdario.yhhd.client.widget.StateLayout;
import com.obdario.yhhd.client.widget.TitleBar;

public class RouteManagerActivity extends BaseActivity<ViewContract.RouteView, RoutePresenter> implements View.OnClickListener, ViewContract.RouteView{

    private XRecyclerView xRecyclerView;

    private StateLayout stateLayout;

    private RouteAdapter routeAdapter;

    /**
     * Shared by every row's delete control; the row's RouteInfo is read back from the view tag set
     * in bindData.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RouteInfo routeInfo = (RouteInfo)v.getTag();

            presenter.deleteRouteInfo(routeInfo);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The incoming position is shifted down by one before indexing the adapter, so
            // position 1 maps to the first route.
            RouteInfo routeInfo = routeAdapter.getItem(position - 1);

            Intent intent = new Intent();
            // The chosen route is put under the "RouteInfo" extra of the RESULT_OK intent before
            // this screen closes.
            intent.putExtra("RouteInfo", routeInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private View.OnClickListener emptyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.loadRouteInfo(false, true);
        }
    };

    @Override
    public RoutePresenter initPresenter() {
        return new RoutePresenter(RouteManagerActivity.this, RouteManagerActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrecyclerview);

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.mRightText.setTextColor(Color.parseColor("#ea413c"));
        titleBar.setOnClickListener(this);

        xRecyclerView = (XRecyclerView)findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(onLoadingListener);
        xRecyclerView.setLoadingMoreEnabled(false);

        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(emptyOnClickListener);
        // The state layout doubles as the recycler's empty view, and its action retries the load.
        xRecyclerView.setEmptyView(stateLayout);

        routeAdapter = new RouteAdapter();

        int type = getIntent().getIntExtra("type", 0);  //1: a tapped route is returned as the result
        if(type == 1){
            routeAdapter.setOnItemClickListener(onItemClickListener);

        }

        // Listeners are set before the adapter is attached and before the first load, because the
        // adapter reads them only when binding rows.
        routeAdapter.setOnClickListener(onClickListener);

        xRecyclerView.setAdapter(routeAdapter);

        presenter.loadRouteInfo(false, true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_text:
                Intent intent = new Intent(this, AddRouteActivity.class);
                // Request code 888 is matched in onActivityResult to reload after a route is
                // added.
                startActivityForResult(intent, 888);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(String msg) {

        stateLayout.showProgressView();

    }

    @Override
    public void onRouteAdd() {

    }

    @Override
    public int getItemCount() {
        return routeAdapter.getItemCount();
    }

    @Override
    public void showRouteInfos(RouteInfosResult result) {
        // The result is stored before showEmptyView runs so that its item count check sees the new
        // data.
        xRecyclerView.refreshComplete();

        routeAdapter.setRouteInfosResult(result);

        showEmptyView(getString(R.string.hint_to_add_route));
    }

    @Override
    public void showEmptyView(String msg) {
        xRecyclerView.refreshComplete();

        // When rows are present, the state layout is left unchanged; only an empty adapter
        // switches it to the hint with the route icon.
        if(routeAdapter.getItemCount() == 0){
            stateLayout.showEmptyView(msg, R.drawable.ic_common_used_route);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the add screen triggers a reload; any other result leaves
        // the list as it was.
        if( (requestCode == 888) && (resultCode == RESULT_OK) ){
            presenter.loadRouteInfo(false, true);
        }
    }

    XRecyclerView.OnLoadingListener onLoadingListener = new XRecyclerView.OnLoadingListener() {
        @Override
        public void onRefresh() {
            presenter.loadRouteInfo(false, true);
        }

        @Override
        public void onLoadMore() {
            presenter.loadRouteInfo(true, false);
        }
    };
}
