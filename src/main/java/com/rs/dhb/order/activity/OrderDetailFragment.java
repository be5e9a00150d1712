/*
 * Paints five fields of the order that OrderDetailActivity holds and fetches nothing itself:
 * refreshOrderDetail shows the activity's cached copy and asks it to reload, and the activity's
 * 801 handler calls showOrder again while this tab is shown.
 */
package com.rs.dhb.order.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;

import org.json.JSONObject;

/**
 * 订单详情页的“详情”标签：订单号、状态、金额与收货人；其它标签改变订单（如确认收货）后由 refreshOrderDetail 重新加载
 */
public class OrderDetailFragment extends DHBFragment {

    /**
     * Null until onCreateView runs; showOrder returns early without it, so an answer arriving
     * before the view exists is skipped.
     */
    private View rootView;

    public static OrderDetailFragment newInstance(String orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fgm_order_detail, container, false);
        // Fills the views at once from whatever the activity has, possibly empty text, before the
        // fresh copy arrives.
        refreshOrderDetail();
        return rootView;
    }

    public void refreshOrderDetail() {
        // Does nothing when hosted by any other activity.
        if (getActivity() instanceof OrderDetailActivity) {
            showOrder(((OrderDetailActivity) getActivity()).getOrder());
            ((OrderDetailActivity) getActivity()).loadOrder();
        }
    }

    void showOrder(JSONObject order) {
        if (rootView == null) return;
        ((TextView) rootView.findViewById(R.id.order_detail_order_id)).setText(order.optString("orders_num"));
        ((TextView) rootView.findViewById(R.id.order_detail_status)).setText(order.optString("status"));
        ((TextView) rootView.findViewById(R.id.order_detail_total)).setText(order.optString("orders_total"));
        ((TextView) rootView.findViewById(R.id.order_detail_paid)).setText(order.optString("account_paid"));
        ((TextView) rootView.findViewById(R.id.order_detail_consignee)).setText(order.optString("consignee"));
    }
}
