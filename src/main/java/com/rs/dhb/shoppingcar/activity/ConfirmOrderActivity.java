/*
 * Shows the confirm-order title and adds a summary line beside it from the cart JSON passed in the
 * intent. Each cart line is a string map whose number, cvsNumber and price are read as doubles.
 * The summary gives the line count, the total quantity and the total money, formatted by
 * CommonUtil.
 */
package com.rs.dhb.shoppingcar.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import java.util.List;
import java.util.Map;

/**
 * 确认订单页：团购提交检查（promotionSubmitCheck）通过后打开，显示调用方带入的 cart 各行的种数、件数与合计
 * （合计 = 换算数 × 数量 × 单价，与促销详情页的购物车栏相同）
 */
public class ConfirmOrderActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        TextView titleV = findViewById(R.id.tv_title);
        titleV.setText("确认订单");
        List<Map<String, String>> cart = JsonUtils.fromJsonOrNull(getIntent().getStringExtra("cart"),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        double quantity = 0;
        double money = 0;
        for (Map<String, String> line : cart) {
            double number = NumberFormatUtils.toDouble(line.get("number"));
            quantity += number;
            // Example: cvsNumber 12, number 2 and price 3.5 add 12 × 2 × 3.5 = 84 to money.
            // quantity grows by only 2, so it counts entered units, not converted ones.
            money += NumberFormatUtils.toDouble(line.get("cvsNumber")) * number * NumberFormatUtils.toDouble(line.get("price"));
        }
        TextView summaryV = new TextView(this);
        summaryV.setText(getString(R.string.gong_djc) + cart.size() + getString(R.string.zhongshangpin_sx3)
                + CommonUtil.roundBySystemNoZeroEnd(String.valueOf(quantity)) + getString(R.string.ge_e3c) + " "
                + getString(R.string.total) + CommonUtil.roundPriceBySystem(money));
        ((ViewGroup) titleV.getParent()).addView(summaryV);
    }
}
