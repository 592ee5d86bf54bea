/*
 * Lists place search results, each row showing the name, prefixed by the memo when one is present,
 * above the detail address. setPlaceInfoList appends, so a new result set replaces the old rows
 * only after clearAll or clear. clearAll also redraws but does nothing while the realm flag is
 * set; clear empties the list without redrawing.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.realm.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<PlaceInfo> placeInfoList;
    /**
     * When true, the shown data came from a realm query and clearAll leaves it in place.
     */
    private boolean realmFlag = false;

    public PoiInfoAdapter(Context context) {
        this.mContext = context;
        placeInfoList = new ArrayList<>();
    }

    /**
     * realm查询数据来源
     */
    public void setRealmFlag(boolean flag) {
        this.realmFlag = flag;
    }

    public void clearAll(){
        if (!placeInfoList.isEmpty() && !realmFlag) {
            placeInfoList.clear();
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the list without notifyDataSetChanged, so the view keeps showing old rows until
        // the next notify, for example from setPlaceInfoList.
        if (!placeInfoList.isEmpty()) {
            placeInfoList.clear();
        }
    }

    public void setPlaceInfoList(List<PlaceInfo> lists) {
        if (lists != null) {
            // Appends to the current rows rather than replacing them; a null list is ignored.
            placeInfoList.addAll(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return placeInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PlaceInfo getItem(int position) {
        return placeInfoList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows carry their holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poinfo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.bindData(getItem(position), position);
        return convertView;
    }

    class ViewHolder {

        TextView mTextPoi;
        TextView mTextAddr;

        ViewHolder(View view) {
            mTextPoi = (TextView) view.findViewById(R.id.txt_poi);
            mTextAddr = (TextView) view.findViewById(R.id.txt_address);
        }


        public void bindData(PlaceInfo placeInfo, int position) {

            // The memo is joined directly onto the name with no separator.
            if(!TextUtils.isEmpty(placeInfo.getMemo())){
                mTextPoi.setText(placeInfo.getMemo() + placeInfo.getName());
            }else{
                mTextPoi.setText(placeInfo.getName());
            }

            mTextAddr.setText(placeInfo.getDetailAddress());
        }
    }

}
