/*
 * Binds each account flow record to one row of the transaction list, filling four text views from
 * the record, and forwards row taps to the shared item-click listener.
 */
package com.obdario.yhhd.client.activity.wallet.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.AccountFlowIO;

public class TransactionAdapter extends MyBaseAdapter<TransactionAdapter.TransactionHolder, AccountFlowIO> {

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction,parent,false));
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, final int position) {
        // Clicks are wired only if a listener is registered at bind time. The position is captured
        // then, and the listener gets a null parent and an id of -1, so it must not rely on
        // either.
        holder.bindData(datas.get(position));
        if(onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(null,v,position,-1);
                }
            });
        }
    }


    /**
     * Looks up its four text views once in the constructor, so binding only sets their text.
     */
    class TransactionHolder extends RecyclerView.ViewHolder{

        private TextView content;
        private TextView contentStatus;
        private TextView contentTitle;
        private TextView price;

        public TransactionHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content_text);
            contentStatus = (TextView) itemView.findViewById(R.id.content_status);
            contentTitle = (TextView) itemView.findViewById(R.id.content_title);
            price = (TextView) itemView.findViewById(R.id.label_num);
        }

        public void bindData(AccountFlowIO data){
            // Keeps the record on the row view as its tag, so a click handler can get the record
            // back from the view.
            itemView.setTag(data);
            contentStatus.setText(data.getOptResult());
            content.setText(data.getTime());
            contentTitle.setText(data.getOptType());
            price.setText(data.getAmountStr());
        }
    }
}
