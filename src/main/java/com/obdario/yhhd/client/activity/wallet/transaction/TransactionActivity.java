/*
 * Shows account flow records in a pull-to-refresh list that uses a state layout as its empty view.
 * Refresh and load-more both ask the presenter for data. The presenter answers through onDataBack
 * with the page number it got, and that number decides whether the rows replace or extend the
 * adapter's list. After a network error the presenter also reads getItemCount to work out the
 * current page.
 */
package com.obdario.yhhd.client.activity.wallet.transaction;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.wallet.ViewContract;
import com.obdario.yhhd.client.bean.AccountFlowIO;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.widget.SpacesItemDecoration;
import com.obdario.yhhd.client.widget.StateLayout;

import java.util.List;

public class TransactionActivity extends BaseActivity<ViewContract.TransactionView,TransactionPresenter> implements XRecyclerView.OnLoadingListener,ViewContract.TransactionView {


    public XRecyclerView recyclerView;

    private TransactionAdapter mAdapter;

    private StateLayout stateLayout;


    @Override
    public TransactionPresenter initPresenter() {
        return new TransactionPresenter(this,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mAdapter = new TransactionAdapter();
        recyclerView.setAdapter(mAdapter);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view's action reloads from the first page.
                onRefresh();
            }
        });
        recyclerView.setEmptyView(stateLayout);
        recyclerView.addItemDecoration(new SpacesItemDecoration(2));
        // Loads the first page as soon as the views are wired.
        onRefresh();
    }


    @Override
    public void showLoading(String message) {
        // The message is ignored; only the progress view is shown.
        stateLayout.showProgressView();
    }

    @Override
    public void onRefresh() {
        presenter.requestData(true);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public void onLoadMore() {
        presenter.requestData(false);
    }

    @Override
    public void onDataBack(List<AccountFlowIO> data, int pageIndex, boolean hasMore) {
        // Page 1 means a refresh: it ends the refresh animation and replaces the rows. Any other
        // page ends load-more and appends. A null list leaves the rows unchanged, because setData
        // and addData ignore null.
        if(pageIndex == 1){
            recyclerView.refreshComplete();
            mAdapter.setData(data);
            // Takes effect only if the list is still empty after the replace.
            showEmptyView(getString(R.string.empty));
        }else{
            recyclerView.loadMoreComplete();
            mAdapter.addData(data);
        }
        // hasMore false stops load-more until a later response reports more pages.
        recyclerView.setNoMore(!hasMore);
    }


    @Override
    public void showEmptyView(String msg) {
        // When rows are present the message is dropped, so an error on a later page shows nothing
        // here.
        if(mAdapter.getItemCount() == 0){
            stateLayout.showEmptyView(msg,"点击刷新");
        }
    }
}
