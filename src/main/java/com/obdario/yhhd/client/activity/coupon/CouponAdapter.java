/*
 * Binds CouponBean rows to the item_coupon layout, holding them in one list that the activity
 * replaces, appends to or clears as pages arrive. Each change calls notifyDataSetChanged, so the
 * whole list redraws. When a click listener is set, each bound row forwards clicks to it with its
 * layout position at click time. CouponHolder fills the texts, the countdown highlight and the
 * background image from the bean's type and status.
 */
package com.obdario.yhhd.client.activity.coupon;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.CouponBean;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.widget.emphasistextview.EmphasisTextView;
import com.obdario.yhhd.client.widget.emphasistextview.HighlightMode;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {
    /**
     * Starts empty, so getItemCount is 0 before any page arrives.
     */
    private List<CouponBean> data = new ArrayList<>();
    /**
     * Null unless picking mode sets it; only then do rows get click handlers.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public CouponAdapter.CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CouponAdapter.CouponHolder(inflater.inflate(R.layout.item_coupon, parent, false));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public void onBindViewHolder(final CouponAdapter.CouponHolder holder, int position) {
        holder.bindData(data.get(position));
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked rather than captured at bind time, so it
                    // stays right after rows shift. The call passes a null parent and id 0, so
                    // listeners can rely only on the position and view.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                }
            });

        }
    }

    /**
     * Indexes the data list directly, so callers must map layout positions to data indexes first.
     */
    public CouponBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, so later addData appends into that same list.
     */
    public void setData(List<CouponBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page is ignored, so a failed load-more leaves the rows unchanged.
     */
    public void addData(List<CouponBean> data) {
        if (data != null && data.size() != 0) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    class CouponHolder extends RecyclerView.ViewHolder {
        public TextView discountTitle;//主标题
        public TextView discountLabel;//折扣label
        public TextView discountShort;// 简称
        public EmphasisTextView couponDateCount; //剩余几天到期
        public TextView couponTitle;//优惠券类型
        public TextView couponContent;//有效期至

        public ImageView couponBg;


        public CouponHolder(View itemView) {
            super(itemView);
            discountTitle = (TextView) itemView.findViewById(R.id.coupon_main_title);
            discountLabel = (TextView) itemView.findViewById(R.id.discount_label);
            discountShort = (TextView) itemView.findViewById(R.id.coupon_label_content);
            couponDateCount = (EmphasisTextView) itemView.findViewById(R.id.coupon_count_day);
            couponTitle = (TextView) itemView.findViewById(R.id.coupon_type);
            couponContent = (TextView) itemView.findViewById(R.id.coupon_invalidate_date);
            couponBg = (ImageView) itemView.findViewById(R.id.coupon_bg);
        }

        public void bindData(CouponBean couponBean) {
            // An empty type string clears the text the recycled view already had.
            if (!TextUtils.isEmpty(couponBean.getTypeStr())) {
                couponTitle.setText(couponBean.getTypeStr());
            } else {
                couponTitle.setText("");
            }

            // The discount amount is shown as its plain number, and the discount label is made
            // visible for every row.
            discountTitle.setText(String.valueOf(couponBean.getDiscountAmount()));
            discountLabel.setVisibility(View.VISIBLE);


            // A positive count shows e.g. "还有3天到期" in the normal text colour with only "3"
            // highlighted in red. Zero or less shows the status text, all in red.
            if (couponBean.getEffectiveDays() > 0) {
                couponDateCount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.acc_text));

                couponDateCount.setText("还有" + couponBean.getEffectiveDays() + "天到期");
                couponDateCount.setTextToHighlight(String.valueOf(couponBean.getEffectiveDays()));
                couponDateCount.setHighlightMode(HighlightMode.TEXT);
                couponDateCount.setTextHighlightColor("#ea413c");
                couponDateCount.highlight();

            } else {
                couponDateCount.setTextColor(Color.parseColor("#ea413c"));
                couponDateCount.setText(couponBean.getStausStr());
            }

            couponContent.setText("有效期：至" + couponBean.getInvalidDate());

            // Only types 1 and 2 set the short label and background here. Within each, a
            // normal-status coupon gets the validate artwork and any other status gets the
            // invalidate one.
            if (couponBean.getType() == 1) {
                discountShort.setText("下单立减");
                if (couponBean.getStatus() == EntpConstant.COUPON_STATUS_NORMAL) {
                    couponBg.setImageResource(R.drawable.coupon_validate);
                } else {
                    couponBg.setImageResource(R.drawable.coupon_invalidate);
                }
            }


            if (couponBean.getType() == 2) {
                discountShort.setText("下单折扣");
                if (couponBean.getStatus() == EntpConstant.COUPON_STATUS_NORMAL) {
                    couponBg.setImageResource(R.drawable.coupon_zk_validate);
                } else {
                    couponBg.setImageResource(R.drawable.coupon_zk_invalidate);
                }
            }

        }
    }

}
