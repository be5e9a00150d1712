/*
 * A list header showing a promotion's name and status. The constructor inflates the header layout
 * into this view and keeps its two text views; setViewData copies the two strings in as they are.
 */
package com.rs.dhb.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.sale.model.SaleDetailResultNew;

/**
 * 促销详情列表头：活动名称与状态
 */
public class SaleDetailListViewHeaderView extends LinearLayout {

    private final TextView nameV;
    private final TextView statusV;

    public SaleDetailListViewHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_sale_detail_header, this, true);
        nameV = findViewById(R.id.sale_header_name);
        statusV = findViewById(R.id.sale_header_status);
    }

    public void setViewData(SaleDetailResultNew.DataBean data) {
        nameV.setText(data.getPromotion_name());
        statusV.setText(data.getPromotion_status());
    }
}
