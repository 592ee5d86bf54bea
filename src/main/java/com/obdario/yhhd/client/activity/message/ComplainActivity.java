/*
 * Lets the user pick one or more complaint reasons from a checkbox list and returns them to the
 * caller. The reasons come from an OptionResult, taken from ACache when present or else fetched
 * from the system config endpoint and then cached. RemarkAdapter keeps each checkbox state in its
 * BaseOption list, and getServerContent joins the checked texts. Confirming with at least one
 * checked reason finishes the activity with RESULT_OK and the joined text. The title bar's right
 * text offers a call to the service phone. An EventBus subscription, registered in onCreate and
 * removed in onDestroy, closes the screen when an order is cancelled.
 */
package com.obdario.yhhd.client.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseOption;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComplainActivity extends BaseActivity {
    /**
     * Stays null until the option list is available, whether from the cache or from the network.
     */
    private RemarkAdapter mAdapter;
    private ListView mListview;
    private Button btnConfrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        EventBus.getDefault().register(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(onClickListener);
        titleBar.mRightText.setVisibility(View.VISIBLE);
        titleBar.mRightText.setTextColor(Color.WHITE);
        titleBar.mRightText.setText(R.string.label_contact_service);
        mListview = (ListView) findViewById(R.id.remark_listview);
        mListview.setDividerHeight(0);

        // A cache hit under "CLIENT_OPTION_LABEL" builds the adapter at once, with no request. A
        // miss leaves the list empty until the config request succeeds.
        Object optionObj = ACache.get(this).getAsObject("CLIENT_OPTION_LABEL");
        if (optionObj!=null) {
            OptionResult result = (OptionResult) optionObj;
            mAdapter = new RemarkAdapter(this, result.getConsignor_order_complain_label());
            mListview.setAdapter(mAdapter);
        } else {
            // updateTime 0 asks for the config without a prior timestamp. The request is tagged
            // with this activity.
            OkGo.<BaseResult<OptionResult>>get(NetApi.SYS_CONFIG)
                    .tag(this)
                    .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                    .params("updateTime", 0)
                    .execute(new JsonCallback<BaseResult<OptionResult>>() {
                        @Override
                        public void onSuccess(BaseResult<OptionResult> result, Call call, Response response) {
                            if (result != null && result.isSuccess() && result.getResponse()!=null) {
                                mAdapter = new RemarkAdapter(ComplainActivity.this, result.getResponse().getConsignor_order_complain_label());
                                mListview.setAdapter(mAdapter);
                                // The response is stored under the same key read above, so later
                                // openings skip the request.
                                ACache.get(getApplicationContext()).put("CLIENT_OPTION_LABEL", result.getResponse());
                            }
                        }
                    });
        }


        btnConfrim = (Button) findViewById(R.id.next_confrim);
        btnConfrim.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }



    /**
     * One listener serves the confirm button and the title bar's back and right-text ids. Ids that
     * match none of these are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_confrim:
                    // An empty string means no reason is ticked, or none is shown yet, so the user
                    // is asked to pick one.
                    String reamrk = mAdapter == null ? "" : mAdapter.getServerContent();

                    if (TextUtils.isEmpty(reamrk)) {
                        showToast("请选择投诉内容！");
                    } else {

                        Intent intent = new Intent();
                        intent.putExtra("reamrk", reamrk);
                        // The caller receives the comma-joined reasons under the extra "reamrk"
                        // together with RESULT_OK.
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    break;
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.right_text:
                    // The dialog shows the service phone number. Only a confirm (which == 1)
                    // starts the call, through Navigator.callPhone.
                    mDialogFactory.showConfirmDialog(getString(R.string.ask_for_contact_service), getString(R.string.service_phone), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Navigator.callPhone(ComplainActivity.this, getString(R.string.service_phone));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a finishing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventChange(MessageEvent message) {
        // Only OrderInfo events whose arg1 equals the cancel status close the screen with a
        // notice. Other events are ignored.
        if (message.classname.equals("OrderInfo")) {
            if (message.arg1 == EntpConstant.ORDER_STATUS_CANCEL) {
                showToast("订单超时，已经自动取消!");
                finish();
            }
        }
    }

    /**
     * Shows each BaseOption as a row with a checkbox and writes the user's ticks back into the
     * same list, so the selection outlives row redraws.
     */
    public class RemarkAdapter extends BaseAdapter {

        private Context mContext;
        private List<BaseOption> optionLists;


        /**
         * Joins the texts of the checked options with commas and no leading comma. For example,
         * with A and C checked and B unchecked, it returns "A,C". With nothing checked, it returns
         * an empty string.
         */
        public String getServerContent() {
            StringBuilder sb = new StringBuilder();

            for (BaseOption item : optionLists) {
                if (item.isCheck()) {
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(item.getTextString());
                    } else {
                        sb.append(",").append(item.getTextString());
                    }
                }
            }
            return sb.toString();
        }

        public RemarkAdapter(Context mContext, List<BaseOption> optionLists) {
            super();
            this.mContext = mContext;
            this.optionLists = optionLists;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BaseOption getItem(int position) {
            return optionLists.get(position);
        }

        @Override
        public int getCount() {
            return optionLists.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and a fresh holder, and the holder binds the option
            // at this position.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_service, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.bindData(getItem(position), position);

            return view;
        }

        class ViewHolder implements View.OnClickListener {
            TextView mTextLabel;
            TextView mTextValue;
            CheckBox mCheckbox;
            View line;

            ViewHolder(View view) {

                mTextLabel = (TextView) view.findViewById(R.id.txt_label);
                mTextValue = (TextView) view.findViewById(R.id.txt_value);
                mCheckbox = (CheckBox) view.findViewById(R.id.ckb_doubt);

                line = view.findViewById(R.id.view_line);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ckb_doubt) {
                    // The position stored as the checkbox tag in bindData identifies which option
                    // to update. The click reads the box's new checked state into that option.
                    int position = (int) v.getTag();
                    CheckBox mCheckbox = (CheckBox) v;

                    optionLists.get(position).setCheck(mCheckbox.isChecked());
                }
            }

            public void bindData(BaseOption item, int position) {
                mTextLabel.setText(item.getTextString());
                mTextValue.setVisibility(View.GONE);

                mCheckbox.setOnClickListener(this);
                mCheckbox.setTag(position);
                // The box is set from the stored option, so a redrawn row shows the state the user
                // last chose.
                mCheckbox.setChecked(item.isCheck());

                // The divider is hidden only under the last row, at position getCount() - 1.
                if (position == getCount() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
