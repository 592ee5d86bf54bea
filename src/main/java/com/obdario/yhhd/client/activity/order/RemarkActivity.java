/*
 * Lets the user write a free-text remark, cancel reason or complaint, helped by a grid of tappable
 * preset labels, and returns the text to the caller. onCreate reads the "type" and "remark" extras
 * and asks RemarkPresenter for the matching label list, which arrives through onBaseOption and
 * becomes a GridLabelAdapter. Tapping a label rewrites the EditText through setCheckItem, and the
 * confirm button returns the text with RESULT_OK under the extra key "reamrk". While open, the
 * screen listens on EventBus and closes itself when an OrderInfo event reports the order as
 * cancelled, unless a result has already been set.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseOption;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RemarkActivity extends BaseActivity<ViewContract.RemarkView,RemarkPresenter> implements ViewContract.RemarkView {

    private EditText editText;
    private GridView mGridView;
    private TitleBar titleBar;
    private Button btnConfrim;
    /**
     * Stays true until the confirm path sets a result; onEventChange only reacts while it is true.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = true;
        setContentView(R.layout.activity_remark);
        findViewById(R.id.left_btn).setOnClickListener(onClickListener);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(onClickListener);
        editText = (EditText) findViewById(R.id.input_reason);
        mGridView = (GridView) findViewById(R.id.tag_gridview);
        btnConfrim = (Button) findViewById(R.id.next_confrim);
        btnConfrim.setOnClickListener(onClickListener);
        String remark = getIntent().getStringExtra("remark");
        int type = getIntent().getIntExtra("type", 0);
        // The presenter may answer at once from cache or later from the network, so the label grid
        // can appear after the prefilled text below is set.
        presenter.initOptions(type, remark);
        if (!TextUtils.isEmpty(remark)){
            editText.setText(remark);
            // Puts the cursor after the last character of the prefilled remark.
            editText.setSelection(editText.getText().length());
        }

        // Registered last; onDestroy unregisters only if the confirm path has not already done so.
        EventBus.getDefault().register(this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    hideSoftInput();
                    finish();
                    break;
                case R.id.next_confrim:
                    hideSoftInput();
                    String reamrk = editText.getText().toString();
                    // Empty text keeps the screen open with a toast and sets no result.
                    if (TextUtils.isEmpty(reamrk)) {
                        showToast("请填写内容！");
                        break;
                    }

                    Intent intent = new Intent();
                    // Callers must read the text under this exact key.
                    intent.putExtra("reamrk", reamrk);
                    setResult(RESULT_OK, intent);
                    // Unregistering and clearing flag before finish means a cancel event arriving
                    // during teardown cannot show the timeout toast over a result that was already
                    // set.
                    EventBus.getDefault().unregister(RemarkActivity.this);
                    flag = false;
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBaseOption(List<BaseOption> options, int type, String remark) {
        // Only type 0 (remarks) restores check marks from the previous text. Types 1 and 2 only
        // retitle the screen, and any other type leaves the grid without an adapter.
        if (type == 0) {
            GridLabelAdapter mAdapter = new GridLabelAdapter(this, options);
            mGridView.setAdapter(mAdapter);
            mAdapter.setLastInput(remark);
        }else if (type == 1){
            titleBar.mTitle.setText("取消订单");
            GridLabelAdapter mAdapter = new GridLabelAdapter(this, options);
            mGridView.setAdapter(mAdapter);
        }else if (type == 2){
            titleBar.mTitle.setText("投诉");
            GridLabelAdapter mAdapter = new GridLabelAdapter(this, options);
            mGridView.setAdapter(mAdapter);
        }
    }

    @Subscribe
    public void onEventChange(MessageEvent message){
        // classname must be non-null here. Finishing this way sets no result, so the caller sees
        // the default RESULT_CANCELED.
        if (message.classname.equals("OrderInfo") && flag){
            if(message.arg1 == EntpConstant.ORDER_STATUS_CANCEL){
                showToast("订单超时，已经自动取消!");
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The confirm path may already have unregistered this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public RemarkPresenter initPresenter() {
        return new RemarkPresenter(this,this);
    }

    /**
     * Adapter over the preset labels. It edits the enclosing activity's EditText directly, so it
     * changes each label's check flag and the text together.
     */
    public class GridLabelAdapter extends BaseAdapter {

        private Context context;

        private List<BaseOption> list;


        /**
         * Toggles the label and adds its text to the input box or removes it. The check flag flips
         * even if the text was typed by hand. Example: "A，B" with A removed gives ",,B,", then
         * ",B,", then "B". Removing B from "A，B，C" gives ",A,,C,", then ",A,C,", then "A,C".
         */
        public void setCheckItem(int position) {
            BaseOption item = getItem(position);
            item.setCheck(!item.isCheck());
            String remark = editText.getText().toString();
            // Wrapping in commas gives every entry a delimiter on both sides, so membership and
            // removal match whole entries; for example "A，B" becomes ",A,B,".
            String entries = "," + remark.replace("，", ",") + ",";
            if (!entries.contains("," + item.getTextString() + ",")) {
                if (TextUtils.isEmpty(remark)) {
                    remark = item.getTextString();
                } else {
                    // Adding C to "A，B" gives "A，B，C", which the steps below turn into "A,B,C".
                    remark += "，" + item.getTextString();
                }
            } else {
                // Only whole entries go, not the same text inside another label or typed words.
                remark = entries.replace("," + item.getTextString() + ",", ",");
            }
            remark = remark.replaceAll("，", ",");   //中文逗号替换为英文逗号
            //去除连续的多个逗号,只保留一个
            String regx = "(,)+";
            Pattern pattern = Pattern.compile(regx);
            Matcher matcher = pattern.matcher(remark);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // Each run such as ",,," is replaced by the single comma its group captured.
                matcher.appendReplacement(sb, matcher.group(1));
            }
            matcher.appendTail(sb);
            remark = sb.toString();

            //字符串中，如果处于头尾位置的逗号,去除
            StringBuffer sb1 = new StringBuffer();
            // Only leading and trailing commas are stripped; inner ones stay as separators.
            Pattern pattern1 = Pattern.compile("(,+$)|(^,+)");
            Matcher matcher1 = pattern1.matcher(remark);
            while (matcher1.find()) {
                matcher1.appendReplacement(sb1, "");
            }
            matcher1.appendTail(sb1);
            remark = sb1.toString();

            editText.setText(remark);
            editText.setSelection(editText.getText().toString().length());
            // Redraws the grid so the flipped check mark shows.
            notifyDataSetChanged();
        }

        public GridLabelAdapter(Context context, List<BaseOption> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BaseOption getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Rows are inflated without a parent, and reused rows keep their ViewHolder in the
                // tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_otherwise,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Rebinding on every call matters because a recycled row must show and report its new
            // position.
            viewHolder.fillValue(position);
            return convertView;
        }

        class ViewHolder implements View.OnClickListener {
            TextView mText;
            ImageView mIndex;

            ViewHolder(View view) {
                mText = (TextView) view.findViewById(R.id.text_menu);
                mIndex = (ImageView) view.findViewById(R.id.iv_check);
            }

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                setCheckItem(position);
            }

            private void fillValue(int position) {
                mText.setText(list.get(position).getTextString());
                // The tag carries the position to onClick, which hands it to setCheckItem.
                mText.setTag(position);
                mText.setOnClickListener(this);
                mIndex.setVisibility(View.GONE);
                if (list.get(position).isCheck()) {
                    mIndex.setVisibility(View.VISIBLE);
                    mText.setBackgroundResource(R.drawable.bg_unselected_reason);
                } else {
                    mText.setBackgroundResource(R.drawable.bg_reason_input);
                }

            }
        }

        /**
         * Checks each label whose text appears anywhere in lastInput as a plain substring, so
         * label "AB" is checked for "XABY". Null or empty input leaves every flag as it was.
         */
        public void setLastInput(String lastInput) {
            if (!TextUtils.isEmpty(lastInput)){
                for (BaseOption option : list){
                    if (lastInput.contains(option.getTextString())){
                        option.setCheck(true);
                    }else {
                        option.setCheck(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
