/*
 * Shows order and return messages in a ListView. Each row shows a type label with the document
 * number, then the message text with its creation date. A tap hands the row's position, view and
 * MessageOrders object to the optional AdapterClickListener.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.message.model.MessageOrderResult.MessageOrders;
import com.rs.dhb.web.js.AdapterClickListener;

import java.util.List;

/**
 * 订单 / 退货消息列表：类型与单号、消息内容、时间；点击一行时把位置交给 AdapterClickListener
 */
public class OrderMessageAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<MessageOrders> orders;
	private AdapterClickListener adapterClickListener;

	public OrderMessageAdapter(Context context, List<MessageOrders> orders) {
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	public void setAdapterClickListener(AdapterClickListener listener) {
		this.adapterClickListener = listener;
	}

	@Override
	public int getCount() {
		// orders is used without a null check, so the constructor needs a non-null list.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.order_msg_lv_item, parent, false);
		}
		MessageOrders order = orders.get(position);
		TextView typeV = rootView.findViewById(R.id.od_msg_item_type);
		TextView numberV = rootView.findViewById(R.id.od_msg_item_number);
		// Only content_type "order" gets the order-message label. Any other value, including null,
		// gets the return-message label. The label is followed directly by content_num.
		typeV.setText(("order".equals(order.getContent_type()) ? "订单消息 " : "退货消息 ") + order.getContent_num());
		// The message and date are joined by two spaces. Java string concatenation turns a null
		// field into the text null.
		numberV.setText(order.getMsg_content() + "  " + order.getCreate_date());
		// The listener is looked up at click time, so one set after the rows are drawn is still
		// used. It receives the row's MessageOrders object as its third argument.
		rootView.setOnClickListener(v -> {
			if (adapterClickListener != null) {
				adapterClickListener.adapterViewClicked(position, v, order);
			}
		});
		return rootView;
	}
}
