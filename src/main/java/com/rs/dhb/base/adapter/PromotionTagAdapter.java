/*
 * Turns each PromotionInfo into a small inflated text tag in a FlowLayout. The tag text comes from
 * getTagText.
 */
package com.rs.dhb.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.PromotionInfo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 商品的促销与标签小块：促销类型显示中文名称，商品标签（type 为 "tag"）显示标签名。
 */
public class PromotionTagAdapter extends TagAdapter<PromotionInfo> {

    public PromotionTagAdapter(List<PromotionInfo> promotions) {
        super(promotions);
    }

    @Override
    public View getView(FlowLayout parent, int position, PromotionInfo info) {
        // A new tag view is inflated for every position from item_promotion_tag, whose root must
        // be a TextView for the cast to succeed.
        TextView tagView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promotion_tag, parent, false);
        tagView.setText(getTagText(info));
        return tagView;
    }

    private String getTagText(PromotionInfo info) {
        // A null type is treated as an empty string, because switch on a null String throws
        // NullPointerException.
        String type = info.getType() == null ? "" : info.getType();
        switch (type) {
            case "special":
                return "特价";
            case "buy_present":
                return "买赠";
            case "group_buy":
                return "团购";
            case "full_gift":
                return "满赠";
            case "full_discounts":
                return "满立惠";
            // Any other type, including tag, shows the name. Without a name it falls back to the
            // raw type string, which is empty when type was null.
            default:
                return info.getName() == null ? type : info.getName();
        }
    }
}
