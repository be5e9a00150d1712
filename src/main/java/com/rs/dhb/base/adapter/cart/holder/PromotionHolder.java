/*
 * Binds one promotion row of the cart: a type badge, the promotion name, a sub-title, a tips label
 * and a selector button whose look depends on whether the item is invalid. bindItem first applies
 * the invalid or valid state, which also stores a "delete_promotion" tag on the tips view or
 * clears it. It then styles the badge through applyPromotionStyle and finally reads that tag back
 * to choose the tips text. Each branch resets every view property the other branch changes, so
 * binding a valid item after an invalid one leaves no dimmed or stale state.
 */
package com.rs.dhb.base.adapter.cart.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.cart.BaseCartViewHolder;
import com.rs.dhb.shoppingcar.model.NewCartResult;

/**
 * 促销
 */
public class PromotionHolder extends BaseCartViewHolder {
    public PromotionHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Switches the view between wrapping its content and the fixed dimen_36_dip width.
     * getDimension returns pixels as a float, and the cast drops the fraction. Setting the params
     * back is what makes the view lay itself out again with the new width.
     */
    private void setFitContentWidth(View view, boolean isFit) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (isFit) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = (int) view.getContext().getResources().getDimension(R.dimen.dimen_36_dip);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Maps a promotion type string to the badge text, text color, background and optional left
     * icon. An unmatched type keeps the defaults: empty text, color value 0 (fully transparent in
     * ARGB), a null background and no icon. "full_discounts", "package" and "tag" get no icon.
     */
    private void applyPromotionStyle(TextView label, String promotionType) {
        String text = "";
        int textColor = 0;
        Drawable background = null;
        Drawable lefIcon = null;
        Context context = label.getContext();
        switch (promotionType) {
            case "coupon":
                text = "优惠券";
                textColor = Color.parseColor("#F72578");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_pink_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.coupon);
                break;
            case "special":
                text = "特价";
                textColor = Color.parseColor("#FE472D");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_red_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.price);
                break;
            case "integral":
                text = "积分";
                textColor = Color.parseColor("#26D400");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_green_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.integral);
                break;
            case "rebate":
                text = "返利";
                textColor = Color.parseColor("#FE472D");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_red_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.return_img);
                break;
            case "full_gift"://满赠券
                text = "满赠券";
                textColor = Color.parseColor("#F72578");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_pink_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.coupon);
                break;
            case "buy_present"://买赠
                text = "买赠";
                textColor = Color.parseColor("#F77E00");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_org2_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.gift);
                break;
            case "group_buy"://团购
                text = "团购";
                textColor = Color.parseColor("#1E7FFB");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_blue_bg);
                lefIcon = context.getResources().getDrawable(R.drawable.team);
                break;
            case "full_discounts"://满立惠
                text = "满立惠";
                textColor = context.getResources().getColor(R.color.white);
                background = context.getResources().getDrawable(R.drawable.btn_rect_red_bg);
                break;
            case "package"://套餐
                text = "套餐";
                textColor = context.getResources().getColor(R.color.white);
                background = context.getResources().getDrawable(R.drawable.btn_rect_red2_bg);
                break;
            case "tag":
                text = "标签";
                textColor = Color.parseColor("#FF694A");
                background = context.getResources().getDrawable(R.drawable.btn_rect_light_org_bg);
                break;
        }
        // All three properties are applied on every call, including the empty defaults, so a label
        // rebound with a new type never keeps the previous type's text, color or background.
        label.setBackground(background);
        label.setText(text);
        label.setTextColor(textColor);
        if (lefIcon != null) {
            //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            lefIcon.setBounds(0, 0, lefIcon.getIntrinsicWidth(), lefIcon.getIntrinsicHeight());
            // This padding is a raw pixel value, not dp.
            label.setCompoundDrawablePadding(2);
            label.setCompoundDrawables(lefIcon, null, null, null);
        } else {
            // Clears any icon left by an earlier call whose type had one.
            label.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void bindItem(NewCartResult.DataBean.ListBean item) {
        // An invalid promotion shows "失效" in a grey, disabled selector that wraps its text. Type
        // and name are dimmed to half opacity, and the tips view is tagged so that its text
        // becomes "删除" further down.
        if (item.isInvalid()) {
            setFitContentWidth(findView(R.id.promotion_sel), true);
            setViewEnabled(R.id.promotion_sel, false);
            setText(R.id.promotion_sel, "失效");
            setViewTag(R.id.promotion_tips, "delete_promotion");
            findView(R.id.promotion_sel).setBackgroundColor(Color.parseColor("#969696"));
            findView(R.id.promotion_type).setAlpha(0.5f);
            findView(R.id.promotion_name).setAlpha(0.5f);
        } else {
            // The valid state restores the fixed width, the red selector, empty text and full
            // opacity, and clears the tag, so the tips fall back to the plan money text.
            setFitContentWidth(findView(R.id.promotion_sel), false);
            setViewEnabled(R.id.promotion_sel, true);
            setText(R.id.promotion_sel, "");
            findView(R.id.promotion_sel).setBackgroundResource(R.drawable.btn_red_select);
            setViewTag(R.id.promotion_tips, null);
            findView(R.id.promotion_type).setAlpha(1f);
            findView(R.id.promotion_name).setAlpha(1f);
        }
        setViewEnabled(R.id.promotion_tips, true);
        setViewEnabled(R.id.promotion_layout, true);
        applyPromotionStyle((TextView) findView(R.id.promotion_type), item.getPromotion_type());
        setText(R.id.promotion_name, item.getPromotion_name());
        setSubText(R.id.promotion_sub_title, item.getPlan_content());
        // The tag written above is the only link between the two halves of this method, so it must
        // be set before this check. Example: an invalid item gets "删除" even if it has a money
        // text, and a valid item with a null money text gets "".
        if ("delete_promotion".equals(findView(R.id.promotion_tips).getTag())) {
            setText(R.id.promotion_tips, "删除");
        } else {
            setText(R.id.promotion_tips, item.getPlan_money_content() != null ? item.getPlan_money_content() : "");
        }
    }
}
