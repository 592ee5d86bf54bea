/*
 * Provides the top-up screen. The user picks or types an amount, chooses Alipay or WeChat, accepts
 * the protocol and submits. Preset amounts come from a cached option object or default to 100, 200
 * and 500, and they appear as chips in a grid. Chip taps and typing are linked both ways: a tap
 * writes the chip's amount into the field, and every edit re-marks the chip that matches the text.
 * On submit, the input is checked and the amount goes to the presenter, which calls `onTouped` to
 * close the screen after payment succeeds.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseOption;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The same object is the click listener for every clickable row and the view the presenter calls
 * back.
 */
public class TopUpActivity extends BaseActivity<ViewContract.ToupView, ToupPresenter> implements View.OnClickListener,ViewContract.ToupView{

    private EditText edtTopupNum;//充值金额
    private CheckBox mTypeAli,mTypeWechat;

    private CheckBox mAgreeProtocol;

    private TextView account;
    private GridView mGridView;

    /**
     * It is created after the text watcher is added, but the watcher only fires on later edits, so
     * it finds the adapter set.
     */
    private AmountAdapter amountAdapter;

    @Override
    public ToupPresenter initPresenter() {
        return new ToupPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);

        edtTopupNum   = (EditText)findViewById(R.id.edt_amount);
        mGridView = (GridView) findViewById(R.id.tag_gridview);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.label_protocol).setOnClickListener(this);


        mTypeAli = (CheckBox)findViewById(R.id.select_alipay);
        mTypeWechat = (CheckBox)findViewById(R.id.select_wechat);
        mAgreeProtocol = (CheckBox)findViewById(R.id.agree_protocol);

        // This runs synchronously and calls `onUserInfo` before `onCreate` returns. The account
        // label is found there, so the submit path depends on this call.
        presenter.initUserInfo();

        edtTopupNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-marks the chips. Typing "200" checks the 200 chip and unchecks the
                // rest, "250" unchecks them all, and clearing the field leaves the old marks
                // unchanged.
                amountAdapter.setLastInput(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // If a cached option object exists, its recharge labels supply the chips; otherwise three
        // default amounts are used.
        Object obj = ACache.get(this).getAsObject("CLIENT_OPTION_LABEL");
        if(obj != null){
            OptionResult item = (OptionResult) obj;
            amountAdapter = new AmountAdapter(this,item.getConsignor_recharge_label());

        } else {
            List<BaseOption> list = new ArrayList<>();
            list.add(new BaseOption("100"));
            list.add(new BaseOption("200"));
            list.add(new BaseOption("500"));
            amountAdapter = new AmountAdapter(this, list);

        }
        mGridView.setAdapter(amountAdapter);
    }


    @Override
    public void onUserInfo(Consignor consignor) {
        // The label is looked up here, not in `onCreate`, because this callback arrives from
        // `initUserInfo` during `onCreate`.
        account = (TextView)findViewById(R.id.top_up_account);
        // With no stored record the account stays empty.
        if (consignor != null) {
            account.setText(consignor.getUserName());
        }
    }

    @Override
    public void onTouped() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id comes from the title bar, which forwards clicks to this listener.
            case R.id.left_btn:
                hideSoftInput();
                onBackPressed();
                break;
            case R.id.ll_alipay:
                // Each row click checks its own box and clears the other, so a row click leaves
                // exactly one payment method selected.
                mTypeWechat.setChecked(false);
                mTypeAli.setChecked(true);
                break;
            case R.id.ll_wechat_pay:
                mTypeWechat.setChecked(true);
                mTypeAli.setChecked(false);
                break;
            case R.id.label_protocol:
                Navigator.gotoUrl(this, NetApi.ONLIEN_TOPUP_PROTOCOL,getString(R.string.title_top_up_protocol));
                break;
            case R.id.commit:
                // Checks run in this order: protocol accepted, field not empty, integer text,
                // amount rule, payment method. The first failure shows its toast and stops.
                if (!mAgreeProtocol.isChecked()) {
                    showToast(R.string.toast_hint_agree_protocol);
                } else {
                    String amount = edtTopupNum.getText().toString();
                    if(TextUtils.isEmpty(amount)) {
                        showToast("请输入充值金额！");
                        return;
                    }
                    try {
                        // Text such as "150.5", or a number outside the int range, throws here and
                        // reaches the catch below.
                        int money = Integer.parseInt(amount);
                        // Only multiples of 100, starting at 100, pass. For example, 300 passes,
                        // 50 fails the minimum and 250 leaves a remainder of 50.
                        if(money < 100 || money % 100 != 0) {
                            showToast("请输入100整数倍的充值金额");
                            return;
                        }
                        if(!mTypeWechat.isChecked() && !mTypeAli.isChecked()){
                            showToast("请选择支付方式！");
                            return;
                        }
                        // The payment type is 1 when Alipay is checked and 2 otherwise, meaning
                        // WeChat. The account is the label text, which is empty if no stored
                        // account was found.
                        presenter.toupHhd(account.getText().toString(),money,mTypeAli.isChecked() ? 1 : 2);
                    } catch (NumberFormatException e){
                        showToast("请输入整数充值金额！");
                    }


                }
        }
    }

    /**
     * It is an inner class, so it can write straight into the activity's amount field.
     */
    public class AmountAdapter extends BaseAdapter {

        private Context context;

        private List<BaseOption> list;


        /**
         * The toggle is overwritten at once. Setting the text fires `onTextChanged`, which calls
         * `setLastInput` and re-marks every chip, so the tapped chip ends up checked and the
         * others unchecked.
         */
        public void setCheckItem(int position) {
            BaseOption checked = getItem(position);
            checked.setCheck(!checked.isCheck());
            edtTopupNum.setText(checked.getAmount());
            // Moves the cursor to the end of the new amount.
            edtTopupNum.setSelection(edtTopupNum.getText().toString().length());
            notifyDataSetChanged();
        }

        public AmountAdapter(Context context, List<BaseOption> list) {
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

            // Reuses a recycled row's holder from its tag and creates one only for a newly
            // inflated row.
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_otherwise, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.fillValue(position);

            return convertView;
        }

        /**
         * Empty input is ignored, so clearing the field keeps the current marks. Every item whose
         * amount equals the text is marked, so duplicate amounts would all be checked.
         */
        public void setLastInput(String lastInput) {
            if(!TextUtils.isEmpty(lastInput)) {
                for (BaseOption item : list) {
                    if(lastInput.equals(item.getAmount())) {
                        item.setCheck(true);
                    } else {
                        item.setCheck(false);
                    }
                }
                notifyDataSetChanged();
            }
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
                // The position comes from the tag set in `fillValue`, because one holder serves
                // different rows as views are recycled.
                int position = (int) v.getTag();
                setCheckItem(position);
            }

            private void fillValue(int position) {
                mText.setText(EntpConstant.RMB+list.get(position).getAmount());
                mText.setTag(position);
                mText.setOnClickListener(this);
                // The check icon is hidden first and shown again only for a checked item, so a
                // recycled row never keeps a stale icon.
                mIndex.setVisibility(View.GONE);
                if(list.get(position).isCheck()){
                    mIndex.setVisibility(View.VISIBLE);
                    mText.setBackgroundResource(R.drawable.bg_unselected_reason);
                } else {
                    mText.setBackgroundResource(R.drawable.bg_reason_input);
                }
            }
        }

    }



}
