package com.rs.dhb.order.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;

/**
 * 订单详情页的“详情”标签：显示订单号；其它标签改变订单（如确认收货）后由 refreshOrderDetail 重新显示
 */
public class OrderDetailFragment extends DHBFragment {

    private TextView orderIdV;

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
        View rootView = inflater.inflate(R.layout.fgm_order_detail, container, false);
        orderIdV = rootView.findViewById(R.id.order_detail_order_id);
        refreshOrderDetail();
        return rootView;
    }

    public void refreshOrderDetail() {
        if (orderIdV != null && getArguments() != null) {
            orderIdV.setText(getArguments().getString("orderid"));
        }
    }
}
