/*
 * Holds the row list and item-click listener shared by the list adapters; setData replaces the
 * list and addData appends to it.
 */
package com.obdario.yhhd.client.activity.wallet.transaction;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<V extends RecyclerView.ViewHolder,D> extends RecyclerView.Adapter<V> {

    protected List<D> datas = new ArrayList<>();

    protected AdapterView.OnItemClickListener onItemClickListener;


    @Override
    public int getItemCount() {
        return datas == null ? 0:datas.size();
    }


    /**
     * A null list is ignored and the rows stay as they were. Otherwise the passed list itself
     * becomes the backing list, so later addData calls append to it.
     */
    public void setData(List<D> datas){
        if(datas != null){
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public void addData(List<D> datas){
        if (datas != null){
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
