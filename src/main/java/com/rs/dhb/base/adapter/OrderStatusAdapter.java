/*
 * Lists the steps of an order's status flow in a ListView, each with its name, time and a dot. One
 * color is chosen per step and applied to both texts and the dot: the step in progress is
 * highlighted, steps without a date are gray, and the rest are dark.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.order.model.OrderStatusItem.OrderStatusFlow;

import java.util.List;

/**
 * 订单状态流程：每一步的名称与时间，进行中（doing）的一步高亮，没有时间的步骤置灰
 */
public class OrderStatusAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<OrderStatusFlow> flows;

	public OrderStatusAdapter(Context context, List<OrderStatusFlow> flows) {
		this.flows = flows;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null flows list gives zero rows, so getView and getItem are never called on it.
		return flows == null ? 0 : flows.size();
	}

	@Override
	public Object getItem(int position) {
		return flows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_status_lv_item, parent, false);
		}
		OrderStatusFlow flow = flows.get(position);
		TextView nameV = rootView.findViewById(R.id.od_status_item_name);
		TextView timeV = rootView.findViewById(R.id.od_status_item_time);
		View dotV = rootView.findViewById(R.id.od_status_item_dot);
		nameV.setText(flow.getStatus_name());
		timeV.setText(flow.getCreate_date());
		int color;
		// isDoing takes precedence, so a step in progress is highlighted even without a date.
		// Otherwise a null or empty create_date marks a step that has not happened yet.
		if (flow.isDoing()) {
			color = R.color.color_FF6645;
		} else if (flow.getCreate_date() == null || flow.getCreate_date().isEmpty()) {
			color = R.color.text_gray4;
		} else {
			color = R.color.color_333333;
		}
		nameV.setTextColor(rootView.getResources().getColor(color));
		timeV.setTextColor(rootView.getResources().getColor(color));
		// The same color resource is used as the dot's background drawable. This keeps the dot in
		// step with the text color.
		dotV.setBackgroundResource(color);
		return rootView;
	}
}
