/*
 * Shows an order's shipments as list rows, with one extra row added at the top for goods not yet
 * shipped, and passes taps to an AdapterClickListener. The constructor inserts that extra row at
 * index 0 of the order's shipment list, so getView and the row click handlers treat position 0 as
 * that header and every other position as a real shipment. getView chooses which views to show
 * from the row's status text, and for the header it reads the goods count from OrderShips. Row
 * taps report the position, while button and attachment taps report the fixed codes 200, 300 and
 * 400 together with the row's data.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.order.model.OrderDetailResult.OrderShips;
import com.rs.dhb.order.model.OrderDetailResult.OrderShipsList;
import com.rs.dhb.utils.CollaboratorUtil;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.List;

public class OutStoreAdapter extends BaseAdapter {

	private Context context;
	private List<OrderShipsList> shipsList;
	private OrderShips orderShips;
	private AdapterClickListener listener;
	private LayoutInflater inflater;
	/**
	 * When false, the attachment row is hidden and its taps are ignored; the flag is read both
	 * when a row is drawn and again when it is tapped.
	 */
	private boolean extraVisible;
	private boolean actionEnabled;

	public void setExtraVisible(boolean extraVisible) {
		this.extraVisible = extraVisible;
	}
	
	public void setActionEnabled(boolean actionEnabled) {
		this.actionEnabled = actionEnabled;
	}

	public OutStoreAdapter(Context context, OrderShips orderShips,
			AdapterClickListener l) {
		this.context = context;
		this.orderShips = orderShips;
		this.listener = l;
		// The header is inserted into the list object that getShipslist() returned, not into a
		// copy made here.
		this.shipsList = orderShips.getShipslist();
		// Header row for goods still waiting to leave the store. getView and both click listeners
		// take position 0 for it, so it is added for every count, "" and "0" included.
		OrderShipsList shipsItem = new OrderShipsList();
		shipsItem.setShips_num(AppConfig.appContext.getString(R.string.daichuku_p1h));
		shipsItem.setStatus(AppConfig.appContext.getString(R.string.daichuku_g3s));
		// Inserting at index 0 shifts every real shipment up by one, so position 0 always
		// means the header.
		shipsList.add(0, shipsItem);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return shipsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shipsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OutStoreAdapter.Holder holder;
		View rootView = null;
		// Read before the view is reused so that the click closures below capture this row's data
		// and not an earlier row's.
		final OrderShipsList data = shipsList.get(position);
		if (convertView == null) {
			rootView = inflater.inflate(R.layout.out_store_lv_layout, null);
			holder = new Holder(rootView);
			rootView.setTag(holder);
		} else {
			rootView = convertView;
			holder = (Holder) rootView.getTag();
		}
		// Listeners are set again on every bind because a recycled view still holds the previous
		// row's closures over position and data.
		holder.clickedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Header taps reach the listener only with a non-empty count other than "0": with
				// "3" the goods list is passed, and with "" or "0" nothing happens, which matches
				// the arrow hidden further down.
				if (position == 0) {
					if (!StringUtils.isEmpty(orderShips.getGoodscount())) {
						if (!orderShips.getGoodscount().equals("0"))
							listener.adapterViewClicked(position, v,
									orderShips.getGoodslist());
					}
				} else {
					listener.adapterViewClicked(position, v, orderShips
							.getShipslist().get(position).getShips_id());
				}
			}
		});
		// Unlike the number row above, the record area passes header taps on without checking the
		// goods count.
		holder.infoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					listener.adapterViewClicked(position, v,
							orderShips.getGoodslist());
				} else {
					listener.adapterViewClicked(position, v, orderShips
							.getShipslist().get(position).getShips_id());
				}

			}
		});

		// The buttons report fixed codes instead of the position, 200 for shipsBtn and 300 for
		// okBtn, so the listener tells them apart from row positions by value.
		holder.shipsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.adapterViewClicked(200, v, data);
			}
		});
		holder.okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.adapterViewClicked(300, v, data);

			}
		});

		// Copies the express number; it returns true even when the number is empty, so the long
		// press is consumed with no copy and no toast.
		holder.shipsNumV.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (!StringUtils.isEmpty(data.getExpress_num())) {
					StringUtils.copyToClipboard(context, data.getExpress_num());
					ToastUtil.show(context, AppConfig.appContext.getString(R.string.fuzhichenggong_h4g));
				}
				return true;
			}
		});
		// The text starts with two spaces so the number sits apart from the left compound drawable
		// set in each status case.
		holder.titleV.setText("  " + data.getShips_num());
		holder.statusV.setText(data.getStatus());
		// Each case sets the visibility of the views it uses because a recycled row keeps whatever
		// state the previous status left; a status that matches no case changes no visibility.
		switch (data.getStatus()) {
		case "待出库":
			holder.infoLayout.setVisibility(View.GONE);
			holder.shipsBtn.setVisibility(View.GONE);
			holder.okBtn.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.GONE);
			// Order-level count decides the arrow: "" or "0" leaves it invisible but still taking
			// space, and "3" shows it.
			if (StringUtils.isEmpty(orderShips.getGoodscount())
					|| orderShips.getGoodscount().equals("0")) {
				holder.arrowV.setVisibility(View.INVISIBLE);
			} else {
				holder.arrowV.setVisibility(View.VISIBLE);
			}
			// For this row the status text is replaced by the order's goods count plus a suffix
			// resource, for example "3" followed by that suffix.
			holder.statusV.setText(orderShips.getGoodscount() + AppConfig.appContext.getString(R.string.zhong_lui));
			Drawable d = context.getResources().getDrawable(R.drawable.dcksp);
			// setCompoundDrawables draws nothing unless bounds are set, so each drawable is given
			// its minimum width and height.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.titleV.setCompoundDrawables(d, null, null, null);
			break;
		case "待发货":
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.shipsBtn.setVisibility(View.GONE);
			holder.okBtn.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.GONE);
			holder.arrowV.setVisibility(View.VISIBLE);
			holder.countV.setText(data.getGoods_count() + AppConfig.appContext.getString(R.string.zhong_lui));
			Drawable d1 = context.getResources().getDrawable(R.drawable.ccrz);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			holder.titleV.setCompoundDrawables(d1, null, null, null);
			break;
		case "待收货":
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.okBtn.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.btnLayout.setVisibility(View.VISIBLE);
			holder.arrowV.setVisibility(View.VISIBLE);
			holder.countV.setText(data.getGoods_count() + AppConfig.appContext.getString(R.string.zhong_lui));
			holder.sendTimeV.setText(data.getShips_date());
			if (StringUtils.isEmpty(data.getLogistics_name())) {
				holder.shipsV.setText("/");
			} else {
				holder.shipsV.setText(data.getLogistics_name());
			}
			if (StringUtils.isEmpty(data.getExpress_num())) {
				holder.shipsNumV.setText("/");
			} else {
				holder.shipsNumV.setText(data.getExpress_num());
			}
			// shipsBtn hides only when the express number is empty and the logistics code is not
			// "sjps"; an empty number with code "sjps" still shows it.
			if (StringUtils.isEmpty(data.getExpress_num())&&
					!"sjps".equals(data.getLogistics_code())) {
				holder.shipsBtn.setVisibility(View.GONE);
			} else {
				holder.shipsBtn.setVisibility(View.VISIBLE);
			}
			Drawable d2 = context.getResources().getDrawable(R.drawable.ccrz);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			holder.titleV.setCompoundDrawables(d2, null, null, null);
			break;
		case "已收货":
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.okBtn.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.arrowV.setVisibility(View.VISIBLE);
			holder.countV.setText(data.getGoods_count() + AppConfig.appContext.getString(R.string.zhong_lui));
			holder.sendTimeV.setText(data.getShips_date());
			if (StringUtils.isEmpty(data.getLogistics_name())) {
				holder.shipsV.setText("/");
			} else {
				holder.shipsV.setText(data.getLogistics_name());
			}
			if (StringUtils.isEmpty(data.getExpress_num())) {
				holder.shipsNumV.setText("/");
			} else {
				holder.shipsNumV.setText(data.getExpress_num());
			}
			// Here btnLayout is toggled together with shipsBtn, since okBtn is hidden in this
			// case.
			if (StringUtils.isEmpty(data.getExpress_num())&&
					!"sjps".equals(data.getLogistics_code())) {
				holder.shipsBtn.setVisibility(View.GONE);
				holder.btnLayout.setVisibility(View.GONE);
			} else {
				holder.shipsBtn.setVisibility(View.VISIBLE);
				holder.btnLayout.setVisibility(View.VISIBLE);
			}

			Drawable d3 = context.getResources().getDrawable(R.drawable.ccrz);
			d3.setBounds(0, 0, d3.getMinimumWidth(), d3.getMinimumHeight());
			holder.titleV.setCompoundDrawables(d3, null, null, null);
			break;
		}
		// Hides the divider on the last row: with a header and three shipments the size is 4, so
		// position 3 has no line.
		if (position==shipsList.size()-1) {
			holder.layLine.setVisibility(View.GONE);
		} else {
			holder.layLine.setVisibility(View.VISIBLE);
		}
		// In collaborator mode, a row with a collaborator id other than "" or "0", such as "12",
		// hides the shop row; otherwise the shop row shows the collaborator type and name.
		if (CollaboratorUtil.isCollaboratorMode()&&!TextUtils.isEmpty(data.getCollaborator_id())
				&&!data.getCollaborator_id().equals("0")) {
			holder.shopRl.setVisibility(View.GONE);
		} else {
			holder.shopRl.setVisibility(View.VISIBLE);
			holder.name1.setText(data.getCollaborator_type());
			holder.name2.setText(data.getCollaborator_name());
		}
		
		// The arrow is drawn on the right only while attachments are tappable, and it is cleared
		// otherwise so a recycled row does not keep it.
		if(extraVisible){
			holder.extraLayout.setVisibility(View.VISIBLE);
			Drawable d = context.getResources().getDrawable(R.drawable.arrow);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.extraCount.setCompoundDrawables(null, null, d, null); 
		}else{
			holder.extraLayout.setVisibility(View.GONE);
			holder.extraCount.setCompoundDrawables(null, null, null, null); 
		}
		// An empty attachment count falls back to the literal "无".
		String extra = data.getShips_attachment_count();
		if(StringUtils.isEmpty(extra)){
			extra = "无";
		}
		holder.extraCount.setText(extra);
		holder.extraLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked at tap time, so turning the flag off stops taps even on rows that are
				// already drawn.
				if(extraVisible){
					listener.adapterViewClicked(400, v, data);
				}
				
			}
		});
		
		
		return rootView;
	}

	/**
	 * ButterKnife binds each field to the view with the given id in the inflated row; one Holder
	 * is made per inflated row and stored in its tag.
	 */
	class Holder {
		@BindView(R.id.out_st_record_layout)
		LinearLayout infoLayout;
		@BindView(R.id.out_st_num_layout)
		RelativeLayout clickedLayout;

		@BindView(R.id.out_st_num_aw)
		ImageView arrowV;
		@BindView(R.id.out_st_num)
		TextView titleV;
		@BindView(R.id.out_st_num_status)
		TextView statusV;
		@BindView(R.id.out_st_record_price)
		TextView countV;
		@BindView(R.id.out_st_sd_layout2)
		LinearLayout layout2;
		@BindView(R.id.out_st_sd_time)
		TextView sendTimeV;
		@BindView(R.id.out_st_st_time)
		TextView outTimeV;
		@BindView(R.id.out_st_ships_name)
		TextView shipsV;
		@BindView(R.id.out_st_ships_num)
		TextView shipsNumV;
		@BindView(R.id.out_st_btn_ok)
		Button okBtn;
		@BindView(R.id.out_st_btn_wl)
		Button shipsBtn;
		@BindView(R.id.out_st_btn_layout)
		RelativeLayout btnLayout;
		
		@BindView(R.id.lay_line)
		RelativeLayout layLine;
		
		@BindView(R.id.shop_rl)
		View shopRl;
		@BindView(R.id.shop_name)
		TextView name1;
		@BindView(R.id.shop_name2)
		TextView name2;
		
		@BindView(R.id.extra_layout)
		RelativeLayout extraLayout;	
		@BindView(R.id.extra_count)
		TextView extraCount;	

		public Holder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
