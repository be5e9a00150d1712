/*
 * Shows payment records as list rows and colours each status label by its text. Rows reuse
 * recycled views through a Holder stored in the view tag, and the list is read directly from the
 * caller's payRecords without copying.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.order.model.OrderPaymentResult.OrderPayments;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderPayments> payRecords;

	public PayRecordAdapter(Context context,List<OrderPayments> payRecords) {
		this.payRecords = payRecords;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return payRecords.size();
	}

	@Override
	public Object getItem(int arg0) {
		return payRecords.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view already has its Holder in the tag, so inflation and binding run only for
		// new rows.
		View rootView = convertView;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.pay_reord_lv_layout, null);
			holder = new Holder(rootView);
			rootView.setTag(holder);
		} else {
			holder = (Holder) rootView.getTag();
		}
		OrderPayments data = payRecords.get(position);
		holder.numberV.setText(data.getType_id());
		holder.statusV.setText(data.getStatus());
		holder.timeV.setText(data.getCreate_date());
		holder.priceV.setText(data.getAmount());
		// Matches the exact status text: "待确认" is amber, "已确认" is black, and any other value,
		// including a new status, is grey; the colour is set every time because recycled views
		// keep the old one.
		String status = data.getStatus();
		switch (status) {
		case "待确认":
			holder.statusV.setTextColor(Color.parseColor("#ffc106"));
			break;
		case "已确认":
			holder.statusV.setTextColor(Color.parseColor("#000000"));

			break;

		default:
			holder.statusV.setTextColor(Color.parseColor("#999999"));

			break;
		}
		return rootView;
	}
	
	
	class Holder {

		@BindView(R.id.pay_rcd_price)
		TextView priceV;
		@BindView(R.id.pay_rcd_title_status)
		TextView statusV;
		@BindView(R.id.pay_rcd_title_name)
		TextView numberV;
		@BindView(R.id.pay_rcd_time)
		TextView timeV;

		public Holder(View view) {
			ButterKnife.bind(this, view);
		}
	}


}
