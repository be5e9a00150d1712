/*
 * Binds each gift to a reused row showing its picture and name. A row click goes to the listener
 * with the position, the row's image view and the gift's name.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.sale.model.SaleDetailResultNew.DataBean.GiftListBean;
import com.rs.dhb.utils.GoodsImageLoader;

import java.util.List;

/**
 * 促销赠品列表：图片与名称，点击交给 OnGiftClickListener
 */
public class GiftListAdapter extends BaseAdapter {

    public interface OnGiftClickListener {
        void onGoodsClick(int position, ImageView iv, String name);
    }

    private final Context context;
    private final List<GiftListBean> gifts;
    private final OnGiftClickListener listener;

    public GiftListAdapter(Context context, List<GiftListBean> gifts, OnGiftClickListener listener) {
        this.context = context;
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // A row is inflated only when no recycled view is given.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_sale_gift, parent, false);
        }
        final GiftListBean gift = gifts.get(position);
        final ImageView imageV = rootView.findViewById(R.id.sale_gift_img);
        TextView nameV = rootView.findViewById(R.id.sale_gift_name);
        // The picture is loaded again on every bind, replacing the recycled row's old one.
        GoodsImageLoader.INSTANCE.load(context, imageV, gift.getGoods_picture());
        nameV.setText(gift.getGoods_name());
        // A new listener is set on each bind, so a recycled row reports its current position and
        // gift.
        rootView.setOnClickListener(v -> {
            // Without a listener, clicks do nothing.
            if (listener != null) {
                listener.onGoodsClick(position, imageV, gift.getGoods_name());
            }
        });
        return rootView;
    }
}
