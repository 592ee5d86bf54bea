/*
 * Shows an order's price breakdown: a CostResult passed in the intent is used directly, otherwise
 * it is fetched from the server by order id. showCostResult fills the total, the discount line and
 * two lists through CostAdapter, a cost list and, only when discounts exist, a discount list.
 * While loading or after a failure the StateLayout is shown and the content ScrollView hidden, and
 * showCostResult swaps them back. The title bar closes the screen or opens the price standard
 * page, and the screen runs without a presenter.
 */
package com.obdario.yhhd.client.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.entp.popview.PopupMenuView;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.CostUnit;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.StateLayout;
import com.obdario.yhhd.client.widget.TitleBar;
import com.obdario.yhhd.client.widget.emphasistextview.EmphasisTextView;
import com.obdario.yhhd.client.widget.emphasistextview.HighlightMode;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PriceInfoActivity extends BaseActivity {
    private LinearLayout discountLayout;
    private ListView mListView;
    private TextView textPrice;
    private EmphasisTextView textCoupon;
    private ListView dListView;
    private StateLayout stateLayout;
    private ScrollView scrollView;
    private PopupMenuView mPopupMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_priceinfo);

        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        // One listener serves the title bar and picks the action by the clicked view's id in
        // onClickListener.
        title_bar.setOnClickListener(onClickListener);
        title_bar.mTitle.setText("价格明细");
        title_bar.mRightText.setText(R.string.label_charges);
        title_bar.mRightText.setTextColor(Color.parseColor("#ea413c"));
        title_bar.mRightText.setVisibility(View.VISIBLE);

        discountLayout = (LinearLayout) findViewById(R.id.discount_layout);

        mListView = (ListView) findViewById(R.id.price_listview);
        textPrice = (TextView) findViewById(R.id.txt_price);
        textCoupon = (EmphasisTextView) findViewById(R.id.text_coupon);
        dListView = (ListView) findViewById(R.id.discount_listview);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.showProgressView("正在查询...");
        // Tapping the empty or error view reruns initData, which is the retry path after a failed
        // fetch.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        initData();
    }


    /**
     * 获取价格数据
     */
    private void initData() {
        // An intent-supplied result always wins and skips the network, also on retry.
        CostResult result = (CostResult) getIntent().getSerializableExtra("CostResult");
        if (result != null) {
            showCostResult(result);
        } else {
            final String orderId = getIntent().getStringExtra("orderId");
            // The order id is both appended to the URL and sent as the orderNo parameter, along
            // with the user id and token.
            OkGo.<BaseResult<CostResult>>get(NetApi.ORDER_PRICE + orderId)
                    .tag(this)
                    .params("orderNo", orderId)
                    .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                    .params("userId", HhdApplication.getApplication().getCurrentUserId())
                    .params("token", HhdApplication.getApplication().getToken())
                    .execute(new JsonCallback<BaseResult<CostResult>>() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            stateLayout.showProgressView("正在查询...");
                            stateLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(BaseResult<CostResult> costResultBaseResult, Call call, Response response) {
                            // A non-success reply shows the same network error view as a transport
                            // failure, so the user can tap to retry.
                            if (costResultBaseResult != null && costResultBaseResult.isSuccess()) {
                                showCostResult(costResultBaseResult.getResponse());
                            } else {
                                stateLayout.showEmptyView(getString(R.string.network_err));
                                stateLayout.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            stateLayout.showEmptyView(getString(R.string.network_err));
                            stateLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * 展示数据
     */
    private void showCostResult(CostResult result) {
        stateLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        textPrice.setText(EntpConstant.RMB + result.getOrderPrice());
        // A positive discount is shown with its figure highlighted in red; with no discount the
        // server's message is shown instead.
        if (result.getDiscountPrice() > 0) {
            textCoupon.setText("已优惠抵扣" + result.getDiscountPrice() + "元");
            textCoupon.setTextToHighlight(String.valueOf(result.getDiscountPrice()));
            textCoupon.setHighlightMode(HighlightMode.TEXT);
            textCoupon.setTextHighlightColor("#ea413c");
            textCoupon.highlight();
        } else {
            textCoupon.setText(result.getMessage());
        }

        // Rebuilt on every display; the info icons in the cost rows use it to show their prompt
        // text.
        mPopupMenuView = new PopupMenuView(this, R.menu.menu_pop, new MenuBuilder(this));
        CostAdapter mAdapter = new CostAdapter(result.getCostList());
        mListView.setAdapter(mAdapter);
        // The discount section appears only for a non-empty list; a null or empty list hides it.
        if (result.getDiscountList() != null && !result.getDiscountList().isEmpty()) {
            discountLayout.setVisibility(View.VISIBLE);
            CostAdapter dAdapter = new CostAdapter(result.getDiscountList(), true);
            dListView.setAdapter(dAdapter);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 在锚点视图下方显示弹出框
     */
    void showPopupMenu(PopupWindow popupWindow, View contentView, View anchorView) {
        // The content view is not used; the popup is simply dropped below the anchor.
        popupWindow.showAsDropDown(anchorView);
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen talks to the server itself, so it has no presenter.
        return null;
    }

    /**
     * Binds CostUnit rows; the flag is set only for the discount list, where each value is
     * highlighted in red.
     */
    class CostAdapter extends BaseAdapter {
        List<CostUnit> costList;
        private boolean isHight = false;

        public CostAdapter(List<CostUnit> costList) {
            this.costList = costList;
        }

        public CostAdapter(List<CostUnit> costList, boolean falg) {
            this.costList = costList;
            this.isHight = falg;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The list must not be null, since its size is read directly.
            return costList.size();
        }

        @Override
        public CostUnit getItem(int position) {
            return costList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // fresh ViewHolder.
            View inflate = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_priceinfo, null);
            ViewHolder holder = new ViewHolder(inflate);
            holder.bindData(getItem(position));
            return inflate;
        }

        class ViewHolder {
            ImageView ivIndex;
            TextView mTextLabel;
            EmphasisTextView mTextValue;

            ViewHolder(View view) {
                ivIndex = (ImageView) view.findViewById(R.id.iv_doubt);
                mTextLabel = (TextView) view.findViewById(R.id.txt_label);
                mTextValue = (EmphasisTextView) view.findViewById(R.id.txt_value);
            }

            public void bindData(final CostUnit costUnit) {
                String nametext = costUnit.getName();
                // "###" in a name is turned into a line break, so "A###B" shows as two lines.
                if (nametext.contains("###")) {
                    nametext = nametext.replaceAll("###", "\n");
                }
                mTextLabel.setText(nametext);
                // The value and unit are joined with no separator.
                mTextValue.setText(costUnit.getValue() + costUnit.getUnit());
                if (isHight) {
                    mTextValue.setTextToHighlight(String.valueOf(costUnit.getValue()));
                    mTextValue.setHighlightMode(HighlightMode.TEXT);
                    mTextValue.setTextHighlightColor("#ea413c");
                    mTextValue.highlight();
                }

                // The info icon appears only when the item has prompt text; a hidden icon cannot
                // be tapped, so its listener only fires for items with a prompt.
                if (TextUtils.isEmpty(costUnit.getPrompt())) {
                    ivIndex.setVisibility(View.GONE);
                } else {
                    ivIndex.setVisibility(View.VISIBLE);
                }

                ivIndex.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the prompt anchored to the tapped icon, using the popup view
                        // created in showCostResult.
                        mPopupMenuView.showTips(costUnit.getPrompt(), v);
                    }
                });
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:
                    // The soft keyboard is hidden before the screen finishes.
                    hideSoftInput();
                    finish();
                    break;
                case R.id.right_text:
                    // Opens the price standard page, titled with the same label shown on the right
                    // text.
                    Navigator.gotoUrl(PriceInfoActivity.this, NetApi.PRICE_STANDARD, getString(R.string.label_charges));
                    break;
            }
        }
    };

}
