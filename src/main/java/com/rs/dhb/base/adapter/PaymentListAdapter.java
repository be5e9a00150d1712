/*
 * Shows a ledger of payment entries whose rows can each open a category title section, and reports
 * a tap on a row body to an AdapterClickListener. The caller's items decide grouping through
 * isShouldShow and colour through amountType, so getView only renders what each entry already
 * says. Each tap passes the row position with a null view and the entry's receipts id.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.me.bean.PaymentListResult.PaymentList;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

	private List<PaymentList> paymentList;
	private AdapterClickListener listener;
	private LayoutInflater inflater;

	public PaymentListAdapter(Context context,
			List<PaymentList> paymentList, AdapterClickListener listener) {
		this.paymentList = paymentList;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paymentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return paymentList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PaymentList data = paymentList.get(position);
		Holder holder;
		View rootView = convertView;
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.payment_list_lv_layout, null);
			holder = new Holder(rootView);
			rootView.setTag(holder);
		} else {
			holder = (Holder) rootView.getTag();
		}
		// The title block is toggled per row instead of grouping inside the adapter, so only
		// entries flagged by the caller start a category section.
		if (data.isShouldShow()) {
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			holder.titleLayout.setVisibility(View.GONE);
		}
		holder.titleV.setText(data.getCategoryTitle());
		holder.subTimeV.setText(data.getShowTime());
		holder.typeV.setText(data.getIncexp_id());
		holder.methodV.setText(data.getType_id());
		// amountType picks one colour for both the amount and the status text: 0 grey, 1 black, 2
		// amber; for example type 2 shows the amount in amber with the status in the same colour.
		if (data.getAmountType()==0) {
			holder.creatMoneyV.setTextColor(Color.parseColor("#9e9e9e"));
			holder.blanceV.setTextColor(Color.parseColor("#9e9e9e"));
			holder.creatMoneyV.setText(data.getAmount());
		}else if(data.getAmountType()==1){
			holder.creatMoneyV.setTextColor(Color.parseColor("#000000"));
			holder.blanceV.setTextColor(Color.parseColor("#000000"));
			holder.creatMoneyV.setText(data.getAmount());
		}else if(data.getAmountType()==2){
			holder.creatMoneyV.setTextColor(Color.parseColor("#ffaa00"));
			holder.blanceV.setTextColor(Color.parseColor("#ffaa00"));
			holder.creatMoneyV.setText(data.getAmount());
		}
		holder.blanceV.setText(data.getStatus());
		holder.layUseful.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets null as its view, so it has to act on the position and the
				// receipts id alone.
				listener.adapterViewClicked(position, null,
						data.getReceipts_id());

			}
		});

		return rootView;
	}


	class Holder {

		@BindView(R.id.budget_lv_title_layout)
		RelativeLayout titleLayout;
		@BindView(R.id.budget_lv_title)
		TextView titleV;
		@BindView(R.id.budget_lv_d_time)
		TextView subTimeV;
		@BindView(R.id.budget_item_useful)
		ConstraintLayout layUseful;
		@BindView(R.id.budget_lv_type)
		TextView typeV;
		@BindView(R.id.budget_lv_method)
		TextView methodV;
		@BindView(R.id.budget_lv_money1)
		TextView creatMoneyV;
		@BindView(R.id.budget_lv_money2)
		TextView blanceV;

		public Holder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
