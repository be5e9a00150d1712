/*
 * Lists the parts of an order's price in a ListView, one row per map. Each row shows the name
 * value on the left and the price value on the right. Values are shown as plain text, and missing
 * ones are shown as blank.
 */
package com.rs.dhb.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;

import java.util.List;
import java.util.Map;

/**
 * 订单金额构成（orders_price_component）：每项一行，左为名称（name），右为金额（price）
 */
public class PriceComponentAdapter extends BaseAdapter {

    private final List<Map<String, Object>> components;

    public PriceComponentAdapter(List<Map<String, Object>> components) {
        this.components = components;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reads it.
        return components == null ? 0 : components.size();
    }

    @Override
    public Object getItem(int position) {
        return components.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflater comes from parent's context, so the adapter needs no Context of its
            // own. Rows are reused through convertView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_component, parent, false);
        }
        // Any Object value is accepted. For example, a price stored as the number 12.5 is shown
        // through toString as 12.5.
        Map<String, Object> item = components.get(position);
        ((TextView) convertView.findViewById(R.id.tvComponentName)).setText(text(item.get("name")));
        ((TextView) convertView.findViewById(R.id.tvComponentPrice)).setText(text(item.get("price")));
        return convertView;
    }

    /**
     * A null or absent map value shows as an empty string instead of the text null.
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
