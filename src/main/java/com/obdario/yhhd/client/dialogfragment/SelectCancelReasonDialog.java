/*
 * Shows a list dialog whose rows come from one of two sources chosen by the "type" argument. Type
 * 1 shows a fixed three-entry list; any other type lists the consignor cancel reasons of an
 * OptionResult. That OptionResult is read from ACache under "CLIENT_OPTION_LABEL", or fetched from
 * NetApi.SYS_CONFIG and then written to that cache. A tapped row is reported through the
 * OnSelecteItem set with setOnSelecteItem, and the dialog usually closes afterwards.
 */
package com.obdario.yhhd.client.dialogfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseOption;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectCancelReasonDialog extends DialogFragment{

    /**
     * Receives the text shown in the tapped row and that row's index in the list.
     */
    public interface OnSelecteItem {
        public void onSelected(String text, int position);
    }

    /**
     * The type goes into the arguments because onViewCreated reads it from getArguments(), so the
     * dialog must be built through this factory.
     */
    public static SelectCancelReasonDialog newIntance(int type) {
        SelectCancelReasonDialog selectCancelReasonDialog = new SelectCancelReasonDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        selectCancelReasonDialog.setArguments(bundle);
        return selectCancelReasonDialog;
    }

    /**
     * Held only in this field, not in the arguments; until it is set, row taps do nothing and the
     * dialog stays open.
     */
    private OnSelecteItem onSelecteItem;

    /**
     * Setting the style in the constructor makes it apply before the dialog window is created.
     */
    public SelectCancelReasonDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dalog_select_cancel_reason, null);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView) view.findViewById(R.id.listview);
        // Type 1 needs no data and fills the list at once; every other type waits for the
        // cancel-reason options.
        if (getArguments().getInt("type") == 1) {
            ((TextView) view.findViewById(R.id.text_title)).setText("暂时没有匹配的司机");
            ((TextView) view.findViewById(R.id.text_hint)).setText("您可以选择以下服务");
            listView.setAdapter(new android.widget.BaseAdapter() {
                String[] res = {"继续等待", "呼叫客服", "取消订单"};
                @Override
                public int getCount() {
                    // Hard-coded to match the three entries of res, so both must change together.
                    return 3;
                }

                @Override
                public Object getItem(int position) {
                    return res[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cancel_reason, parent, false);
                    final TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(res[position]);
                    // The third entry is drawn in red; the other two are drawn in dark grey.
                    if (position == 2) {
                        textView.setTextColor(Color.parseColor("#EF3C31"));
                    } else {
                        textView.setTextColor(Color.parseColor("#333333"));
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onSelecteItem != null) {
                                onSelecteItem.onSelected(textView.getText().toString(), position);
                                // Only the second entry (position 1) leaves the dialog open.
                                // Positions 0 and 2 report their text and then close it.
                                if (position != 1) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        }
                    });
                    return view;
                }
            });
        }
        else {
            // A cached OptionResult skips the network request entirely.
            Object object = ACache.get(getContext()).getAsObject("CLIENT_OPTION_LABEL");
            if (object != null) {
                OptionResult optionResult = (OptionResult) object;
                initData(listView, optionResult);
            }
            else {
                // The request is tagged with this fragment so that onDestroyView can cancel it by
                // tag.
                OkGo.get(NetApi.SYS_CONFIG).tag(this)
                        .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                        .params("updateTime", 0L)
                        .execute(new JsonCallback<BaseResult<OptionResult>>() {
                            @Override
                            public void onSuccess(BaseResult<OptionResult> result, Call call, Response response) {
                                // On a failed or empty result, no adapter is set and the list
                                // stays blank.
                                if (result != null && result.isSuccess() && result.getResponse() != null) {
                                    initData(listView, result.getResponse());
                                    // Caching after display lets the next opening take the cache
                                    // branch instead of the request.
                                    ACache.get(getContext()).put("CLIENT_OPTION_LABEL", result.getResponse());
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The options request started in onViewCreated must not answer a dialog that is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Replaces the list's adapter with one over the result's consignor cancel reasons; the
     * captured list is read on every getView call.
     */
    private void initData(ListView listView, OptionResult result) {

        final List<BaseOption> rawOptions = result.getConsignor_order_cancel_reason();

        listView.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return rawOptions.size();
            }

            @Override
            public BaseOption getItem(int position) {
                return rawOptions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call inflates a fresh row.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cancel_reason, parent, false);
                final TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(rawOptions.get(position).getReason());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelecteItem != null) {
                            // The index passed is the position in rawOptions; unlike the fixed
                            // list, every tap here closes the dialog.
                            onSelecteItem.onSelected(textView.getText().toString(), position);
                            dismissAllowingStateLoss();
                        }
                    }
                });
                return view;
            }
        });
    }

    public void setOnSelecteItem(OnSelecteItem onSelecteItem) {
        this.onSelecteItem = onSelecteItem;
    }
}
