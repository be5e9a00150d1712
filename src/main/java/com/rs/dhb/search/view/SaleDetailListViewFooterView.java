/*
 * A list footer showing a promotion's gifts. It inflates its layout into itself and fills a linear
 * container with one row per gift from GiftListAdapter.
 */
package com.rs.dhb.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.GiftListAdapter;
import com.rs.dhb.sale.model.SaleDetailResultNew;

/**
 * 促销详情列表尾：赠品（没有赠品时不显示）
 */
public class SaleDetailListViewFooterView extends LinearLayout {

    private final LinearLayout giftList;

    public SaleDetailListViewFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_sale_detail_footer, this, true);
        giftList = findViewById(R.id.sale_footer_gift_list);
    }

    public void setGiftData(GiftListAdapter.OnGiftClickListener listener, SaleDetailResultNew.DataBean data) {
        GiftListAdapter adapter = new GiftListAdapter(getContext(), data.getGift_list(), listener);
        // Old rows are removed first, so calling setGiftData again replaces the gifts instead of
        // adding to them. Each row is created fresh, with no recycled view.
        giftList.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            giftList.addView(adapter.getView(i, null, giftList));
        }
        // With zero gifts the whole footer is GONE and takes no space in the list.
        setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
