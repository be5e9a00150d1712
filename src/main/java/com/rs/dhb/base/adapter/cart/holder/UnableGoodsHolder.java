/*
 * Binds a cart row for goods that cannot be settled: picture, name, option, an order-rule line,
 * price with an optional struck-through original price, a quantity input, an error tip from
 * CartCache and a list of sub-goods inventory errors. When the item needs hiding, the price block
 * and input give way to a plain "X" quantity text. Sub-goods errors are found by turning an
 * error's map metadata back into JSON and parsing it as ErrorMetadata, and each one found is
 * inflated as its own row. The input's center click goes through the holder's action helper.
 */
package com.rs.dhb.base.adapter.cart.holder;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.cart.BaseCartViewHolder;
import com.rs.dhb.web.js.InputCenterClickListener;
import com.rs.dhb.goods.model.CartBaseInfoResult;
import com.rs.dhb.goods.model.CartShowResult;
import com.rs.dhb.goods.model.ErrorMetadata;
import com.rs.dhb.common.helper.CartGoodsActionHelper;
import com.rs.dhb.shoppingcar.model.NewCartResult;
import com.rs.dhb.view.InputView;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;
import java.util.Map;

import store.cart.CartCache;

/**
 * 无法结算的商品
 */
public class UnableGoodsHolder extends BaseCartViewHolder {
    /**
     * Built once per holder. The cast means the item view must come from an Activity context, or
     * the constructor throws ClassCastException.
     */
    private CartGoodsActionHelper operationHelper;

    public UnableGoodsHolder(@NonNull View itemView) {
        super(itemView);
        operationHelper = new CartGoodsActionHelper((Activity) itemView.getContext());
    }

    /**
     * 填充子商品错误信息
     */
    private void fillSubGoodsError(View itemView, ErrorMetadata.GroupSubGoodsInventoryError error) {
        TextView tvGoodsId = itemView.findViewById(R.id.subGoodsIdTv);
        TextView tvGoodsName = itemView.findViewById(R.id.subGoodsNameTv);

        if (tvGoodsId != null) {
            tvGoodsId.setText(error.goods_id);
        }
        if (tvGoodsName != null) {
            String nameStr = error.goods_name;
            if (!StringUtils.isEmpty(error.options_name)) {
                nameStr += " " + error.options_name;
            }
            tvGoodsName.setText(nameStr);
        }
    }

    /**
     * 展示子商品错误信息
     */
    private void showSubGoodsErrors(NewCartResult.DataBean.ListBean item) {
        LinearLayout subGoodsContainer = (LinearLayout) findView(R.id.subGoodsContainer);
        LinearLayout subGoodsListLayout = (LinearLayout) findView(R.id.subGoodsList);

        if (subGoodsContainer == null || subGoodsListLayout == null) {
            return;
        }
        subGoodsListLayout.removeAllViews();
        List<ErrorMetadata.GroupSubGoodsInventoryError> groupSubGoodsInventoryErrors = findSubGoodsErrors(item);

        if (groupSubGoodsInventoryErrors == null || groupSubGoodsInventoryErrors.isEmpty()) {
            subGoodsContainer.setVisibility(View.GONE);
        } else {
            subGoodsContainer.setVisibility(View.VISIBLE);
            for (ErrorMetadata.GroupSubGoodsInventoryError errorData : groupSubGoodsInventoryErrors) {
                // Inflating against the parent without attaching gives the row the parent's layout
                // params, and addView then attaches it.
                View errorItem = LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_cart_sub_goods_error, subGoodsListLayout, false);
                fillSubGoodsError(errorItem, errorData);
                subGoodsListLayout.addView(errorItem);
            }
        }
    }

    /**
     * 从商品项中查找子商品错误信息
     */
    private List<ErrorMetadata.GroupSubGoodsInventoryError> findSubGoodsErrors(NewCartResult.DataBean.ListBean item) {
        try {
            List<CartBaseInfoResult.CartErrorResponse> errors = item.getErrors();
            if (errors == null || errors.isEmpty()) {
                return null;
            }
            for (CartBaseInfoResult.CartErrorResponse error : errors) {
                if (error.metadata == null) {
                    continue;
                }
                ErrorMetadata errorMetadata = null;
                if (error.metadata instanceof Map) {
                    // The map is serialized to a JSON string and parsed again to get a typed
                    // object from the untyped metadata.
                    Map<String,Object> metadataMap = (Map<String, Object>) error.metadata;
                    try {
                        String metadataStr = JsonUtils.mapToJsonString(metadataMap);
                        errorMetadata = JsonUtils.fromJsonOrNull(metadataStr, ErrorMetadata.class);
                    } catch (Exception e) {
                        errorMetadata = null;
                    }
                } else {
                    errorMetadata = null;
                }
                if (errorMetadata == null || errorMetadata.group_sub_goods_inventory_error == null) {
                    continue;
                }
                return errorMetadata.group_sub_goods_inventory_error;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void bindItem(NewCartResult.DataBean.ListBean item) {
        setSelectState(item, R.id.unable_goods_sel);
        setViewEnabled(R.id.unable_goods_img, true);
        setViewEnabled(R.id.unable_goods_name, true);
        loadImage(R.id.unable_goods_img, item.getGoods_picture());
        setText(R.id.unable_goods_name, item.getGoods_name());
        setText(R.id.unable_goods_option, item.getGoods_options_name());
        String infoText = "";
        // Builds e.g. "5箱起订 | 限购10箱" when min order is 5, limit is 10 and getUnitText gives "箱"
        // for both. With an empty min order and a limit, the text starts with " | 限购".
        if (!StringUtils.isEmpty(item.getMin_order())) {
            infoText = item.getMin_order() + getUnitText(item.getOrder_units(), item) + "起订";
        }
        if (item.getIs_limit()) {
            infoText += " | 限购" + item.getLimit_order() + getUnitText(item.getLimit_units(), item);
        }
        setText(R.id.unable_goods_info, infoText);
        setText(R.id.unable_goods_price, item.getPrice());
        setText(R.id.unable_goods_unit, "/" + getUnitText(item.getUnits(), item));
        TextView oldPriceTv = (TextView) findView(R.id.unable_goods_old_price);
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        String oldPrice = "";
        // The original price is shown only for "special" promotions; otherwise the struck-through
        // view gets an empty string.
        if ("special".equals(item.getPromotion_type())) {
            oldPrice = item.getOrigin_price();
        }
        setText(R.id.unable_goods_old_price, oldPrice);
        bindInputView(R.id.unable_goods_input, item);
        InputView inputView = (InputView) findView(R.id.unable_goods_input);
        // A new listener capturing this item is attached on every bind, so the click opens input
        // for the goods currently bound.
        inputView.setOnInputViewCenterClickListener(new InputCenterClickListener() {
            @Override
            public void onCenterClick() {
                operationHelper.openGoodsInput(item.getGoods_id(), "cart", item.getPrice_id(), item.getPromotion_id(), item.getPromotion_type());
            }
        });
        // needHide swaps the price, rule line and input for the "X" quantity text.
        boolean showCart = !item.isNeedHide();
        setViewVisible(R.id.unable_goods_info, showCart);
        setViewVisible(R.id.unable_goods_price, showCart);
        setViewVisible(R.id.unable_goods_unit, showCart);
        setViewVisible(R.id.unable_goods_old_price, showCart);
        setViewVisible(R.id.unable_goods_input, showCart);

        setViewVisible(R.id.unable_goods_count, !showCart);
        setText(R.id.unable_goods_count, "X" + item.getQuantity());
        String errorMsg = null;
        CartShowResult.CartShowBean showBean = CartCache.getCartShowBean(item);

        if (showBean != null) {
            errorMsg = showBean.errorMsg;
        }
        // Without a message the tip is hidden outright. With one, it still stays hidden when the
        // item needs hiding.
        if (StringUtils.isEmpty(errorMsg)) {
            setVisibility(R.id.unable_goods_tips, View.GONE);
        } else {
            setViewVisible(R.id.unable_goods_tips, showCart);
            setText(R.id.unable_goods_tips, errorMsg);
        }

        showSubGoodsErrors(item);
    }
}
