/*
 * Shows order service options, each with a name, its content in parentheses and a checkbox. A
 * checkbox tap writes the new checked state into the shared OrderOption. It then reports the
 * comma-joined service types of every checked option through OnCheckBoxListener. The option list
 * is the caller's own, so checked states persist in it across redraws.
 */
package com.obdario.yhhd.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.OrderOption;

import java.util.List;

public class RemarkAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderOption> optionLists;

    /**
     * Joins the service types of checked options in list order with commas and no spaces. If A and
     * C of options A, B and C are checked, the result is "A,C"; with none checked, the result is
     * empty.
     */
    private String getServerContent() {
        StringBuilder builder = new StringBuilder();
        for (OrderOption option : optionLists) {
            if (option.isCheck()) {
                if (TextUtils.isEmpty(builder.toString())) {
                    builder.append(option.getServiceType());
                } else {
                    builder.append(",").append(option.getServiceType());
                }
            }
        }
        return builder.toString();
    }

    public static interface OnCheckBoxListener {
        public void OnOrderOptionListener(String serverContent);
    }

    private OnCheckBoxListener onCheckBoxListener;

    public void setOnCheckBoxListener(OnCheckBoxListener onCheckBoxListener) {
        this.onCheckBoxListener = onCheckBoxListener;
    }

    /**
     * Stores the given list itself, which must be non-null because getCount reads its size.
     */
    public RemarkAdapter(Context context, List<OrderOption> optionLists) {
        this.mContext = context;
        this.optionLists = optionLists;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public OrderOption getItem(int position) {
        return optionLists.get(position);
    }

    @Override
    public int getCount() {
        return optionLists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row for each call, so each row gets its own holder and click listener.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_service, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.bindData(getItem(position), position);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {

        TextView mTextLabel, mTextValue;
        CheckBox mCheckbox;
        View lineView;

        ViewHolder(View view) {
            lineView = view.findViewById(R.id.view_line);
            mTextLabel = (TextView) view.findViewById(R.id.txt_label);
            mTextValue = (TextView) view.findViewById(R.id.txt_value);
            mCheckbox = (CheckBox) view.findViewById(R.id.ckb_doubt);
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.ckb_doubt) {
                // The CheckBox has already toggled when the click arrives, so isChecked gives the
                // state just chosen. The tag set in bindData gives the option's index.
                int position = (int) v.getTag();
                CheckBox mCheckbox = (CheckBox) v;
                OrderOption option = optionLists.get(position);
                option.setCheck(mCheckbox.isChecked());
                if (onCheckBoxListener != null) {
                    onCheckBoxListener.OnOrderOptionListener(getServerContent());
                }
            }

        }

        public void bindData(OrderOption orderOption, int position) {
            mTextLabel.setText(orderOption.getName());
            mTextValue.setText("(" + orderOption.getContent() + ")");

            // The listener is attached before setChecked, but setting the state in code does not
            // fire an OnClickListener, so binding never triggers the callback.
            mCheckbox.setOnClickListener(this);
            mCheckbox.setTag(position);
            mCheckbox.setChecked(orderOption.isCheck());

            // The divider is hidden under the last option only.
            if(position == getCount() - 1){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }
}
