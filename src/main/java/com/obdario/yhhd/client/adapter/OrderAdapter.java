/*
 * Shows order summaries in a RecyclerView. Each row gives an appointment-or-immediate badge, the
 * price, start and end addresses, a waypoint count, the creation time and a coloured status label.
 * setList fills the list, addList extends it with further pages, and changeOrderStatus rebinds a
 * single row in place when an order's status changes. Row clicks are forwarded to an
 * AdapterView.OnItemClickListener with the row's current layout position.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.realm.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderInfo> list;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Shared by all rows. It prints the year, then the unpadded month and day with Chinese unit
     * characters, then the 24-hour hour and minute, in the device's default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());

    public OrderAdapter(Context context) {
        this.mContext = context;
        this.list = new ArrayList<>();
    }

    public void clearLists() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 修改订单状态
     */
    public void changeOrderStatus(String orderId, int orderStatus, int paymentStatus) {
        // Linear scan for the first order with this id; orderId is dereferenced, so it must not be
        // null. Only the matching row is rebound, and an id not in the list changes nothing.
        for (int i = 0; i < list.size(); i++) {
            OrderInfo orderInfo = list.get(i);
            if (orderId.equals(orderInfo.getOrderId())) {
                orderInfo.setOrderStatus(orderStatus);
                // A payment status of zero or below leaves the current value unchanged, so the
                // order status can be updated on its own.
                if (paymentStatus > 0) {
                    orderInfo.setPaymentStatus(paymentStatus);
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<OrderInfo> orderLists) {
        // A null list becomes an empty one. A non-null list is kept itself, so later addList calls
        // append into the caller's list.
        list = orderLists == null ? new ArrayList<OrderInfo>() : orderLists;
        notifyDataSetChanged();
    }

    public void addList(List<OrderInfo> orderLists) {
        // A null or empty page is ignored without a redraw; otherwise its orders are appended
        // after the existing rows.
        if (orderLists != null && orderLists.size() != 0) {
            list.addAll(orderLists);
            notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return list.size();
    }

    public OrderInfo getItem(int position) {
        // Returns null only when the list is empty; otherwise the position must be within range.
        return list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_orderinfo, parent, false);

        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderHolder) {
            ((OrderHolder) holder).bindData(getItem(position));

            // The click listener is attached only if one was set before this bind. It reads
            // getLayoutPosition at click time rather than the bound position, so the index stays
            // right after rows move. It passes a null parent and an id of 0.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                    }
                });
            }
        }
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        TextView txtIndex,txtTime, txtStatus, txtMoney, txtPoi1, txtPoi2, txtPoi3;
        LinearLayout middleLayout;

        public OrderHolder(View itemView) {
            super(itemView);

            txtIndex = (TextView) itemView.findViewById(R.id.txt_index);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
            txtPoi1 = (TextView) itemView.findViewById(R.id.txt_poi1);
            txtPoi2 = (TextView) itemView.findViewById(R.id.txt_poi2);
            txtPoi3 = (TextView) itemView.findViewById(R.id.txt_poi3);
            txtMoney = (TextView) itemView.findViewById(R.id.txt_cost);
            middleLayout = (LinearLayout) itemView.findViewById(R.id.middle_layout);
        }

        public void bindData(OrderInfo orderInfo) {

            // An isAppointment value of 1 gets the gold badge with the reserved-order character;
            // any other value gets the green badge for an immediate order.
            if(orderInfo.getIsAppointment() == 1){
                txtIndex.setBackgroundResource(R.drawable.bg_glod_shape);
                txtIndex.setText("预");
            }else{
                txtIndex.setBackgroundResource(R.drawable.bg_green_shape);
                txtIndex.setText("实");
            }

            txtMoney.setText("¥" + orderInfo.getRealPrice());

            // The middle line appears only when the order has waypoints, and it shows their count;
            // for example, three points give the number 3 followed by the waypoint label.
            if (orderInfo.getPointList().size() > 0) {
                middleLayout.setVisibility(View.VISIBLE);
                txtPoi2.setText(orderInfo.getPointList().size() + "个途经点");
            } else {
                middleLayout.setVisibility(View.GONE);
            }

            txtPoi1.setText(orderInfo.getStartAddrText());
            txtPoi3.setText(orderInfo.getEndAddrText());
            // createTime is taken as milliseconds since the epoch, as the Date constructor
            // expects.
            txtTime.setText(format.format(new Date(orderInfo.getCreateTime())));

            // Cancellation is checked first and overrides the status code. Each known status then
            // maps to its own label, with the waiting and accepted states sharing one colour and
            // the in-progress and finished states sharing green.
            if (orderInfo.isOrderCancel()) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.text_color));
                txtStatus.setText("已取消");
            } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_WAIT_ACCEPT) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorRegisterLabel));
                txtStatus.setText("待接单");
            } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ACCEPTED) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorRegisterLabel));
                txtStatus.setText("待装货");
            } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_START_POINT) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryGreen));
                txtStatus.setText("进行中");
            } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryYellow));
                txtStatus.setText("待支付");
            } else if (orderInfo.getOrderStatus() == EntpConstant.ORDER_STATUS_FINISH) {
                txtStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryGreen));
                txtStatus.setText("已完成");
            }
        }
    }
}
