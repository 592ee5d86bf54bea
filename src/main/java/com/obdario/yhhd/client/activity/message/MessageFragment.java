/*
 * Shows a pull-to-refresh, load-more list of public notices, and is also the base of the
 * personal-message screen that newInstance returns for type 1. onViewCreated builds the list,
 * empty view and adapter, then starts a first refresh. Refresh and load-more both go through
 * requestNet to the presenter, and its callback either replaces or appends the adapter's data. The
 * subclass changes behavior by overriding initAdapter, requestNet and its own presenter callback.
 * Tapping a notice opens its linked URL.
 */
package com.obdario.yhhd.client.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.NoticeBean;
import com.obdario.yhhd.client.bean.UserMessage;
import com.obdario.yhhd.client.common.BaseFragment;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.SpacesItemDecoration;
import com.obdario.yhhd.client.widget.StateLayout;

import java.util.List;

public class MessageFragment extends BaseFragment<ViewContract.MessageView, MessagePresenter> implements XRecyclerView.OnLoadingListener,ViewContract.MessageView  {
    protected XRecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected MessageAdapter mAdapter;
    private int type;

    /**
     * Type 1 returns the personal-message subclass and any other value returns a plain notice
     * fragment. The type is also stored in the arguments, which onViewCreated reads back.
     */
    public static Fragment newInstance(int type){
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        MessageFragment fragment;
        if(type==1){
            fragment=new PersonnalMessageFragment();
        }else{
            fragment=new MessageFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter(getContext(),this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_simple_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b=getArguments();
        // Relies on arguments set by newInstance. A fragment built with the bare constructor has
        // none to read here.
        type=b.getInt("type");
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setLoadingListener(this);
        stateLayout=(StateLayout)view.findViewById(R.id.state_layout);
        // The state layout stands in for the list whenever the adapter has no rows. Tapping its
        // empty action starts a fresh refresh.
        recyclerView.setEmptyView(stateLayout);
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // Must run before setAdapter because it creates mAdapter. A subclass override runs here
        // too, after recyclerView has been found.
        initAdapter();
        recyclerView.setAdapter(mAdapter);
        stateLayout.showEmptyView("暂无数据");
        onRefresh();


    }




    public void onRefresh() {
        requestNet(true);
        // If no response has stopped the refresh spinner after 15 seconds, this stops it. This
        // covers replies that only show a toast and never call back.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
            }
        }, 15000);
    }

    public void onLoadMore() {
        requestNet(false);
        // Gives load-more the same 15-second fallback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.loadMoreComplete();
            }
        }, 15000);
    }
    @Override
    public void onDataBack(List<NoticeBean> data, int pageIndex, boolean hasMore) {
        // The flag is passed through unchanged, so load-more stops once the presenter marks the
        // last page.
        recyclerView.setNoMore(hasMore);
        // Page 1 ends the refresh and replaces the list; later pages append (setNoMore above has
        // ended the load-more). An empty first page shows the empty view but leaves the old rows
        // in the adapter.
        if (pageIndex == 1) {
            recyclerView.refreshComplete();
            if (data == null || data.isEmpty()) {
                stateLayout.showEmptyView();
            } else {
                mAdapter.setData(data);
            }
        } else {
            mAdapter.addData(data);
        }

    }

    @Override
    public void onUserMessage(List<UserMessage> resultList, int pageNum, boolean hasMore) {

    }

    /**
     * Opens the tapped notice's linked URL in a page with a fixed title.
     */
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the layout position counts the refresh header
            NoticeBean item=(NoticeBean)mAdapter.getItem(position-1);
            Navigator.gotoUrl(getContext(),item.getLinkedUrl(),"公告");
        }
    };
  /**
   * Sets 15 units of row spacing and a type-0 adapter wired to the notice click handler.
   */
  protected void initAdapter(){
      recyclerView.addItemDecoration(new SpacesItemDecoration(15));
      mAdapter=new MessageAdapter<NoticeBean>(0);
      mAdapter.setOnItemClickListener(onItemClickListener);

  }

    /**
     * isPull true makes the presenter start again from page 1, and false asks for the next page.
     */
    protected void requestNet(boolean isPull) {
        presenter.requestPublicNotice(isPull);
    }
}
