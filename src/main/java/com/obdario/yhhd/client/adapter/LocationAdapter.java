/*
 * Backs a list of route stops in which row 0 is the start, the last row is the destination and any
 * rows between are waypoints, each a PlaceInfo that rows render and callers edit in place. The
 * list starts as two blank entries. A tap on a row's icon requests auto-location for the start,
 * inserts a blank waypoint for the destination, or deletes a waypoint. A tap on the address area
 * is passed to the OnLocationListener with the row index. Callers fill entries through
 * setNowLocation or changePlaceInfo, and getOrderInfoList returns only entries that pass isLegal,
 * numbered in row order.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.realm.RouteInfo;
import com.obdario.yhhd.client.widget.TimelineView;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {

    /**
     * Cap used by the add-waypoint tap: a blank row is inserted only while getCount() is at most
     * 6, so the list can grow to seven rows, for example a start, five waypoints and a
     * destination.
     */
    private final int MAX = 6;
    private Context mContext;
    /**
     * Rows in display order. setRouteInfo can swap this for the route's own point list, after
     * which every other method reads and edits that list.
     */
    private List<PlaceInfo> placeInfoList;
    private OnLocationListener onLocationListener;

    /**
     * Seeds two blank entries so the start and destination rows exist before any data arrives;
     * setNowLocation and clearLocations rely on index 0 and the last index being present.
     */
    public LocationAdapter(Context context) {
        this.mContext = context;
        this.placeInfoList = new ArrayList<>();
        this.placeInfoList.add(new PlaceInfo());
        this.placeInfoList.add(new PlaceInfo());
    }

    public List<PlaceInfo> getPlaceInfoList() {
        return placeInfoList;
    }

    /**
     * 判断是否有重复地址数据
     */
    public boolean checkRepeat(PlaceInfo placeInfo) {
        // Returns true at the first entry whose latitude and longitude both equal the candidate's,
        // or whose non-null name and detail address both equal the candidate's. An entry with a
        // null name or address can match only on coordinates. Returns false when no entry matches.
        boolean bl = true;
        for (PlaceInfo place : placeInfoList) {
            if (place.getLat() == placeInfo.getLat() && place.getLng() == placeInfo.getLng()) {
                return bl;
            }

            if (place.getName() != null && place.getName().equals(placeInfo.getName())) {
                if (place.getDetailAddress() != null && place.getDetailAddress().equals(placeInfo.getDetailAddress())) {
                    return bl;
                }
            }
        }

        return false;
    }

    public List<PlaceInfo> getOrderInfoList() {
        // Builds the list of filled-in stops. Entries failing isLegal are skipped, and kept ones
        // get consecutive point indexes written into the shared objects themselves. For rows
        // [start, blank, stop, end] with the blank illegal, start, stop and end receive 0, 1 and
        // 2.
        List<PlaceInfo> orderlists = new ArrayList<>();
        int pointIndex = 0;
        for (PlaceInfo placeInfo : placeInfoList) {
            if (placeInfo.isLegal()) {
                placeInfo.setPointIndex(pointIndex);
                orderlists.add(placeInfo);
                pointIndex++;
            }
        }
        return orderlists;
    }

    /**
     * 设置自动定位数据
     */
    public void setNowLocation(PlaceInfo placeInfo) {
        // A null place is ignored; otherwise the object at index 0 is replaced by the given one
        // rather than copied into.
        if (placeInfo != null) {
            this.placeInfoList.remove(0);
            this.placeInfoList.add(0, placeInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * 选择
     */
    public void changePlaceInfo(int index, PlaceInfo placeInfo) {
        // Copies the chosen place into the existing object at this index, so any reference to that
        // row already held elsewhere sees the new data.
        PlaceInfo p = getItem(index);
        p.fromPlaceInfo(placeInfo);
        notifyDataSetChanged();
    }

    /**
     * 设置点位数据
     */
    public void setRouteInfo(RouteInfo routeInfo) {
        if (routeInfo != null) {
            // Keeps the route's own list rather than a copy, so later row edits change that
            // route's point list.
            this.placeInfoList = routeInfo.getPointList();
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有点位，除去出发地、目的地
     */
    public synchronized void clearLocations() {
        // Walks from the end so that removing a waypoint does not shift indexes still to be
        // visited; the first and last entries are kept and blanked with resetData. With five rows,
        // index 4 is reset, indexes 3, 2 and 1 are removed, and index 0 is reset, leaving two
        // blank rows.
        for (int index = placeInfoList.size() - 1; index >= 0; index--) {
            if (index == placeInfoList.size() - 1 || index == 0) {
                PlaceInfo placeInfo = getItem(index);
                placeInfo.resetData();
            } else {
                placeInfoList.remove(index);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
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
        // Inflates a new row and holder on every call without reusing convertView, so no text,
        // hint or listener from an earlier row carries over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.bindData(getItem(position), position);
        return convertView;
    }

    /**
     * Binds one row and handles its two click targets. The row position is stored as each target's
     * tag, so onClick acts on the index the row had when it was bound.
     */
    class ViewHolder implements View.OnClickListener {

        TimelineView timeline;
        ImageView ivIndex;
        TextView mTextPoi;
        TextView mTextAddr;
        ImageView ivLocate;
        RelativeLayout addrLayout;
        View line;

        ViewHolder(View view) {
            addrLayout = (RelativeLayout) view.findViewById(R.id.addr_layout);
            timeline = (TimelineView) view.findViewById(R.id.timeLine);
            ivIndex = (ImageView) view.findViewById(R.id.iv_locate);

            mTextPoi = (TextView) view.findViewById(R.id.txt_poi);
            mTextAddr = (TextView) view.findViewById(R.id.txt_address);
            ivLocate = (ImageView) view.findViewById(R.id.iv_locate);
            line = view.findViewById(R.id.line);
        }

        @Override
        public void onClick(View v) {
            int postition = (int) v.getTag();
            // Icon taps depend on the row's role: index 0 asks the listener to auto-locate, the
            // last index adds a waypoint, and any other index removes that waypoint.
            if (v.getId() == R.id.iv_locate) {
                if (postition == 0) {   //自动定位
                    if (onLocationListener != null) {
                        onLocationListener.onLocateListener();
                    }
                } else if (postition == getCount() - 1) { //添加途经点
                    if (getCount() <= MAX) {
                        // Inserting at the destination's index pushes the destination one place
                        // down, so the new blank entry becomes the last waypoint.
                        placeInfoList.add(postition, new PlaceInfo());
                        notifyDataSetChanged();
                    }

                } else {    //删除途经点
                    PlaceInfo placeInfo = getItem(postition);
                    placeInfoList.remove(postition);
                    notifyDataSetChanged();
                    // The listener is told of a deletion only when the removed stop passed
                    // isLegal, and it is called with position -1 rather than a row index.
                    if (onLocationListener != null && placeInfo.isLegal()) {
                        onLocationListener.onLocationChoose(-1);
                    }
                }
            }

            if (v.getId() == R.id.addr_layout) {
                if (onLocationListener != null) {
                    onLocationListener.onLocationChoose(postition);
                }
            }
        }

        public void bindData(PlaceInfo placeInfo, int position) {
            // Row role decides the timeline style and icon: type 0 with a green full-size dot and
            // the locate icon for the start, type 3 with a red dot, no connecting line and the add
            // icon for the last row, and type 1 with a small grey dot and the delete icon for
            // waypoints.
            if (position == 0) {
                timeline.setTimelineType(0);
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.green_21d4));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.atom_size));
                line.setVisibility(View.VISIBLE);
                ivLocate.setImageResource(R.drawable.icon_locate);
            } else if (position == getCount() - 1) {
                timeline.setTimelineType(3);
                line.setVisibility(View.GONE);
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.colorPrimaryRed));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.atom_size));
                ivLocate.setImageResource(R.drawable.icon_location_add);
            } else {
                timeline.setIndicatorColor(mContext.getResources().getColor(R.color.gray_666));
                timeline.setIndicatorSize(mContext.getResources().getDimensionPixelOffset(R.dimen.min_atom_size));

                timeline.setTimelineType(1);
                ivLocate.setImageResource(R.drawable.icon_location_del);
                line.setVisibility(View.VISIBLE);
            }

            ivLocate.setTag(position);
            addrLayout.setTag(position);
            ivLocate.setOnClickListener(this);
            addrLayout.setOnClickListener(this);


            // With neither name nor detail address set, only a hint naming the row's role is
            // shown. With both set, name and address go on two lines. With exactly one set,
            // getAddrText fills the single line.
            if (TextUtils.isEmpty(placeInfo.getName()) && TextUtils.isEmpty(placeInfo.getDetailAddress())) {
                if(position == 0){
                    mTextPoi.setHint("点击选择出发地址");
                }else if(position == getCount() - 1){
                    mTextPoi.setHint("点击选择目的地址");
                }else{
                    mTextPoi.setHint("点击选择途经点地址");
                }
                mTextAddr.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(placeInfo.getName()) && !TextUtils.isEmpty(placeInfo.getDetailAddress())) {
                mTextPoi.setText(placeInfo.getName());
                mTextAddr.setVisibility(View.VISIBLE);
                mTextAddr.setText(placeInfo.getDetailAddress());
            } else {
                mTextPoi.setText(placeInfo.getAddrText());
                mTextAddr.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Callbacks raised by row taps: onLocateListener for the start row's icon, and
     * onLocationChoose with a row index for an address tap or with -1 after a filled waypoint is
     * deleted.
     */
    public interface OnLocationListener {
        /**
         * 自动定位
         */
        void onLocateListener();

        /**
         * 回调选择位置
         */
        void onLocationChoose(int position);
    }
}
