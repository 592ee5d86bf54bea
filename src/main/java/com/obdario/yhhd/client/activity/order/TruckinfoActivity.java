/*
 * Shows the available truck types as a vertical list and returns the chosen one's type code to the
 * caller. initParams takes the list from ACache under "CLIENT_OPTION_TRUCK" when that entry holds
 * a TruckResult, and from TruckResult.getTruckTypes() otherwise. The adapter reads the truckTypes
 * field at bind time. Tapping a row goes through mOnItemClickListener, which sets RESULT_OK with
 * the "truckType" extra and finishes. The title bar's right-hand label opens the pricing-standard
 * page instead.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.TruckResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.TruckType;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TruckinfoActivity extends BaseActivity implements View.OnClickListener {

    private TruckinfoAdapter mAdapter;

    private List<TruckType> truckTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trucktype);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        titleBar.mRightText.setText(R.string.label_charges);
        titleBar.mRightText.setTextColor(Color.parseColor("#ea413c"));
        titleBar.mRightText.setVisibility(View.VISIBLE);
        XRecyclerView recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets 9 pixels above it, and every row but the first also gets 9 below,
                // so the gap between the first two rows is 9 pixels and later gaps are 18.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 9;
                    outRect.bottom = 0;
                } else {
                    outRect.top = 9;
                    outRect.bottom = 9;
                }
            }
        });
        // The list is fixed once loaded, so pull-to-refresh and load-more are off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Runs before the adapter is attached so the first layout counts the chosen list.
        initParams();
        mAdapter = new TruckinfoAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void initParams() {
        Object object = ACache.get(this).getAsObject("CLIENT_OPTION_TRUCK");
        // The instanceof check makes a cache entry of another type fall back to the built-in list
        // instead of failing the cast.
        if (object != null && object instanceof TruckResult){
            TruckResult truckResult = (TruckResult) object;
            truckTypes = truckResult.getTruckTypeList();
        }else {
            truckTypes = TruckResult.getTruckTypes();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_text:
                Navigator.gotoUrl(this, NetApi.PRICE_STANDARD, getString(R.string.label_charges));
                break;
        }
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen has no presenter.
        return null;
    }

    /**
     * 实现Adapter
     */
    class TruckinfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TruckHolder(inflater.inflate(R.layout.item_truckinfo, parent, false));
        }

        /**
         * 数据绑定
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TruckHolder) holder).bindData(truckTypes.get(position));
            // The listener reads the holder's layout position at click time, not the bound
            // position, and passes it on with a null parent and id 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                }
            });
        }

        /**
         * 数据总长度
         */
        @Override
        public int getItemCount() {
            return truckTypes.size();
        }

        class TruckHolder extends RecyclerView.ViewHolder {
            public TextView txtName, txtLoad, txtPrice, txtVol;
            public ImageView ivTruck;

            public TruckHolder(View itemView) {
                super(itemView);
                txtName = (TextView) itemView.findViewById(R.id.truck_name);
                txtLoad = (TextView) itemView.findViewById(R.id.txt_load);
                txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
                txtVol = (TextView) itemView.findViewById(R.id.txt_vol);
                ivTruck = (ImageView) itemView.findViewById(R.id.iv_truck);
            }

            public void bindData(TruckType truckType) {
                // A non-empty big icon URL is loaded through Glide; otherwise the type's resource
                // id is shown.
                if (!TextUtils.isEmpty(truckType.getIconBigUrl())) {
                    Glide.with(getApplicationContext())
                            .load(truckType.getIconBigUrl())
                            .asBitmap().into(ivTruck);
                } else {
                    Glide.with(getApplicationContext()).load(truckType.getResId())
                            .asBitmap().into(ivTruck);
                }
                txtName.setText(truckType.getName());
                txtLoad.setText("最大货物" + truckType.getCapacity());
                txtPrice.setText("起步价：" + truckType.getDefaultPrice());
                txtVol.setText("最大货物尺寸：" + truckType.getSize());
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list index is the layout position minus one, so a tap reported at position 1
            // selects truckTypes[0].
            int cartType = truckTypes.get(position - 1).getType();

            Intent intent = new Intent();
            // Callers read the truck's numeric type code under this key, not the list index.
            intent.putExtra("truckType", cartType);
            setResult(RESULT_OK, intent);
            finish();

        }
    };

}
