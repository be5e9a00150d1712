/*
 * Hosts OrderMessageListFragment directly in the window's content view without its own layout. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it.
 */
package com.rs.dhb.message.activity;

import android.os.Bundle;

import com.rs.dhb.base.activity.DHBActivity;

/**
 * 订单消息：承载 OrderMessageListFragment，点一条消息打开该订单或退货单
 */
public class OrderMessageActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderMessageListFragment()).commit();
        }
    }
}
