/*
 * Shows the saved routes in a RecyclerView, one row per RouteInfo from a RouteInfosResult. The
 * owner supplies data through setRouteInfosResult and two optional listeners. onBindViewHolder
 * fills each row through ItemRouteHolder.bindData and wires a row click to the item listener. Each
 * row's delete control carries its RouteInfo as a tag for the shared click listener. Listeners
 * must be set before rows are bound, since they are read only at bind time.
 */
package com.obdario.yhhd.client.activity.address;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.RouteInfosResult;
import com.obdario.yhhd.client.realm.RouteInfo;

public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first setRouteInfosResult call; getItemCount treats null as an empty list.
     */
    private RouteInfosResult result;

    /**
     * Replaces the whole data set and redraws every row; passing null empties the list.
     */
    public void setRouteInfosResult(RouteInfosResult result){
        this.result = result;
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private View.OnClickListener onClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Indexes straight into the result with no bounds or null check, so callers must pass an index
     * below getItemCount.
     */
    public RouteInfo getItem(int pos){
       return result.getItem(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_route, parent,false);

        return new ItemRouteHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemRouteHolder) {
            ((ItemRouteHolder) holder).bindData(getItem(position));

            // The row click is wired only when an item listener exists; otherwise no row click
            // handler is set.
            if (mOnItemClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // inserts or removals since binding don't hand out a stale index. The
                        // AdapterView argument is null and the id is 0.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return result != null ? result.getSize() : 0;
    }

    class ItemRouteHolder extends RecyclerView.ViewHolder{

        TextView txtLabel;

        TextView txtName;

        TextView txtDelete;

        TextView txtPoi1;

        TextView txtPoi2;

        TextView txtPoi3;

        LinearLayout middleLayout;

        LinearLayout  labelLayout;

        public ItemRouteHolder(View itemView) {
            super(itemView);

            txtLabel = (TextView)itemView.findViewById(R.id.item_label);

            txtName = (TextView)itemView.findViewById(R.id.item_title);

            txtDelete = (TextView)itemView.findViewById(R.id.item_delete);

            txtPoi1 = (TextView)itemView.findViewById(R.id.txt_poi1);

            txtPoi2 = (TextView)itemView.findViewById(R.id.txt_poi2);

            txtPoi3 = (TextView)itemView.findViewById(R.id.txt_poi3);

            middleLayout = (LinearLayout)itemView.findViewById(R.id.middle_layout);

            labelLayout = (LinearLayout)itemView.findViewById(R.id.label_layout);
        }

        public void bindData(RouteInfo item){
            txtName.setText(item.getName());

            if(TextUtils.isEmpty(item.getLeabel())){
                labelLayout.setVisibility(View.GONE);
            } else {
                labelLayout.setVisibility(View.VISIBLE);
                txtLabel.setText(item.getLeabel());
            }

            // Points between the first and the last count as intermediate stops. A route with 4
            // points shows 2 before the suffix text, while a route with 2 points hides the middle
            // row.
            if((item.getPointList() != null) && item.getPointList().size() > 2){
                middleLayout.setVisibility(View.VISIBLE);
                txtPoi2.setText((item.getPointList().size() - 2) + "个途经点");
            } else{
                middleLayout.setVisibility(View.GONE);
            }

            // Start takes the first point's address and end takes the last one's, whatever the
            // number of points above two.
            if( (item.getPointList() != null) && (item.getPointList().size() >= 2)){
                txtPoi1.setText(item.getPointList().get(0).getAddrText());
                txtPoi3.setText(item.getPointList().get(item.getPointList().size() - 1).getAddrText());
            }

            
            // Items of type 0 have no delete control; every other type shows it.
            if(item.getType() == 0){
                txtDelete.setVisibility(View.GONE);
            } else {
                txtDelete.setVisibility(View.VISIBLE);
            }

            // The item is stored as the tag so the one shared listener can recover which route was
            // tapped.
            txtDelete.setOnClickListener(onClickListener);
            txtDelete.setTag(item);
        }

    }
}
