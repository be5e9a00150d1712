/*
 * A text view with a static helper that either hides the view or shows a sale price line in it.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvidex.dhbplugin.text.StringUtils;

/**
 * 规格行上的优惠价，如 "优惠价 ¥9.50/箱"；没有优惠价时隐藏。
 */
public class SaleView extends AppCompatTextView {

    public SaleView(Context context) {
        super(context);
    }

    public SaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void showSalePrice(SaleView saleView, String salePrice, String unit) {
        // An empty price hides the view with GONE, so it takes no space. With price "9.50" and an
        // empty unit, the text is "优惠价 ¥9.50" with no slash.
        if (StringUtils.isEmpty(salePrice)) {
            saleView.setVisibility(GONE);
            return;
        }
        saleView.setText("优惠价 ¥" + salePrice + (StringUtils.isEmpty(unit) ? "" : "/" + unit));
        saleView.setVisibility(VISIBLE);
    }
}
