/*
 * Reuses the notice list screen to show the current user's messages. initAdapter builds a type-1
 * adapter with tighter spacing, and requestNet asks the presenter for user messages. onUserMessage
 * applies each page with the same replace-or-append rule the notice screen uses. No row click
 * listener is set.
 */
package com.obdario.yhhd.client.activity.message;

import com.obdario.yhhd.client.bean.UserMessage;
import com.obdario.yhhd.client.widget.SpacesItemDecoration;

import java.util.List;

public class PersonnalMessageFragment  extends MessageFragment {
    @Override
    public void onLoadMore() {

        super.onLoadMore();
    }

    @Override
    public void onRefresh() {


        super.onRefresh();
    }

    @Override
    protected void initAdapter() {
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        // Sets no click listener, unlike the parent's adapter.
        mAdapter=new MessageAdapter<UserMessage>(1);
    }

    @Override
    protected void requestNet(boolean isPull) {
        presenter.requestUserMessage(isPull);
    }

    @Override
    public void onUserMessage(List<UserMessage> data, int pageIndex, boolean hasMore) {
        // The flag is negated here because the user-message path reports true while more pages
        // remain.
        recyclerView.setNoMore(!hasMore);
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
}
