/*
 * Grid adapter that shows each option as a labelled checkbox and keeps its checked state in a map
 * keyed by option, with every entry starting as false. A click writes the checkbox state back into
 * the map and notifies the optional listener with the label; getAllSelect turns the checked
 * entries back into labels. Rows are recycled through a Holder stored as the view tag, so each
 * bind resets the text, checked state and click listener.
 */
package com.obdario.yhhd.client.activity.evaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelChoiceAdapter extends BaseAdapter {

	private List<BaseOption> data;
	/**
	 * Keyed by the option object, so lookups rely on BaseOption's equals and hashCode; two options
	 * that are equal under them share one checked state.
	 */
	private Map<BaseOption, Boolean> maps;
	private OnMyItemClickListener onMyItemClickListener;

	public LabelChoiceAdapter(List<BaseOption> data) {
		this.data = data;
		maps = new HashMap<>(data.size());
		for (BaseOption option : data) {
			maps.put(option, false);
		}
	}

	@Override
	public int getCount() {
		return maps == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return maps == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();

		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_view, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		holder.checkBox.setText(data.get(position).getLabel());
		// The state is restored from the map because a recycled checkbox still carries the
		// previous row's checked state.
		holder.checkBox.setChecked(maps.get(data.get(position)));
		final Holder finalHolder = holder;
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked is read after the click has already toggled the box, so the map stores
				// the new state.
				maps.put(data.get(position), finalHolder.checkBox.isChecked());
				if (onMyItemClickListener != null) {
					onMyItemClickListener.onSelected(data.get(position).getLabel(), finalHolder.checkBox.isChecked());
				}
			}
		});

		return convertView;
	}


	/**
	 * Labels come out in HashMap iteration order, not in list order.
	 */
	public List<String> getAllSelect() {
		List<String> list = new ArrayList<>();
		for (BaseOption option : maps.keySet()) {
			if (maps.get(option)) {
				list.add(option.getLabel());
			}
		}
		return list;
	}


	public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
		onMyItemClickListener = itemClickListener;
	}

	interface OnMyItemClickListener {
		void onSelected(String label, boolean isChecked);
	}

	class Holder {
		public CheckBox checkBox;

		public Holder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.cbx_label);
		}
	}
}
