/*
 * Shows a goods item's promotions as rows, each with a type label and the promotion name, and
 * forwards row taps to an optional listener. The listener is supplied after construction through
 * setListener, so rows drawn before that point ignore taps until they are bound again.
 */
package com.rs.dhb.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.goods.model.NGoodsDetailResult.Promotion;

import java.util.List;

public class PromotionAdapter extends BaseAdapter {

	private List<Promotion> promotions;
	private AdapterClickListener listener;

	public PromotionAdapter(List<Promotion> promotions) {
		this.promotions = promotions;
	}

	/**
	 * May be called at any time; a null listener turns taps into no-ops because of the check in
	 * onClick.
	 */
	public void setListener(AdapterClickListener l) {
		this.listener = l;
	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int arg0) {
		return promotions.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PromotionAdapter.Holder holder;
		View rootView = convertView;
		if (rootView == null) {
			// The inflater comes from the parent's context, which is why the constructor takes no
			// Context.
			rootView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.promotion_lv_layout, null);
			holder = new Holder(rootView);
			rootView.setTag(holder);
		} else {

			holder = (Holder) rootView.getTag();
		}
		final Promotion data = promotions.get(position);
		// Known type codes map to their labels, "full_gift" uses an inline literal label, and any
		// other code, such as an unknown or new type, falls back to the last resource label.
		if (data.getPromotion_type().equals("buy_present")) {
			holder.typeV.setText(AppConfig.appContext.getString(R.string.maizeng_z2u));
		} else if (data.getPromotion_type().equals("group_buy")) {
			holder.typeV.setText(AppConfig.appContext.getString(R.string.tuangou_q1r));
		} else if (data.getPromotion_type().equals("full_gift")) {
			holder.typeV.setText("满赠券");
		} else {
			holder.typeV.setText(AppConfig.appContext.getString(R.string.tejia_kpm));
		}
		holder.titleV.setText(data.getPromotion_name());
		// The promotion id is kept in the title view's tag for code that reads it from the view.
		holder.titleV.setTag(data.getPromotion_id());
				
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// The position argument is always 0, so the listener identifies the promotion
					// only through the data object.
					listener.adapterViewClicked(0,null,data);
				}
				
			}
		});

		return rootView;
	}

	public class Holder {
		@BindView(R.id.cx_lv_layout_img)
		TextView typeV;

		@BindView(R.id.cx_lv_layout_tv)
		TextView titleV;

		public Holder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
