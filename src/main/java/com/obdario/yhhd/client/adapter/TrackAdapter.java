/*
 * Renders an order's log as a vertical list of rows, each pairing a time with a description. The
 * last entry is drawn as the current one with darker text and a green marker, and every earlier
 * entry is drawn in grey.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.OrderLogVO;

import java.util.List;

public class TrackAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderLogVO> orderLogVOList;

    public TrackAdapter(Context context,List<OrderLogVO> orderLogVOList) {
        this.mContext = context;
        // The list is kept by reference and must be non-null, because getCount reads its size
        // directly.
        this.orderLogVOList = orderLogVOList;
    }

    @Override
    public int getCount() {
        return orderLogVOList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OrderLogVO getItem(int position) {
        return orderLogVOList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row each time, so bindData always sets the colour and marker on a fresh
        // view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.bindData(getItem(position), position);
        return convertView;
    }

    class ViewHolder {

        ImageView ivIndex;
        TextView mTextKey, mTextValue;

        ViewHolder(View view) {
            ivIndex = (ImageView) view.findViewById(R.id.iv_index);
            mTextKey = (TextView) view.findViewById(R.id.txt_key);
            mTextValue = (TextView) view.findViewById(R.id.txt_value);
        }

        public void bindData(OrderLogVO orderLogVO, int position) {
            mTextKey.setText(orderLogVO.getOptTimeStr());
            mTextValue.setText(orderLogVO.getOptContent());
            // Only the final entry is highlighted. With three entries, positions 0 and 1 get grey
            // text and a grey marker, and position 2 gets dark text and a green marker.
            if (position == getCount() - 1) {
                mTextValue.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                ivIndex.setImageResource(R.drawable.bg_green_shape);
            } else {
                mTextValue.setTextColor(mContext.getResources().getColor(R.color.gray_666));
                ivIndex.setImageResource(R.drawable.bg_grey_shape);
            }
        }
    }
}
