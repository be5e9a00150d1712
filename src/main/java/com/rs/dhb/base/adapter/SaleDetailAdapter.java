/*
 * Backs a list of the goods in one promotion. Each row shows the picture, the name, the price and
 * a quantity input. getView shows whatever number each item holds, so prepareBuyList is what gives
 * the items their starting quantities before display. Taps and quantity changes go out through the
 * ItemListener set by setItemListener, and they are dropped while none is set. The plus and minus
 * buttons write the new quantity back into the bean, so a recycled row shows the same value when
 * it is rebound.
 */
package com.rs.dhb.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.goods.model.CartShowResult;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.sale.model.SaleDetailResultNew.DataBean.BuyListBean;
import com.rs.dhb.utils.GoodsImageLoader;
import com.rs.dhb.view.InputView;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import store.cart.CartCache;

/**
 * 促销详情的商品列表：图片、名称、价格（有促销价时显示促销价）与数量输入。
 * 加减按钮改数量并回调 onNumberChange；点数字回调 onEditAction(201)；活动不在进行中时不显示数量输入。
 */
public class SaleDetailAdapter extends BaseAdapter {

    /**
     * This is the type code passed to onEditAction when the number in the middle of the input is
     * tapped. It is the only value this adapter sends there.
     */
    public static final int ACTION_EDIT_NUMBER = 201;

    public interface ItemListener {
        void onGoodsClick(int position, ImageView iv, String name);

        void onEditAction(int type, BuyListBean data, InputView goodsNumberItemView);

        void onNumberChange(int position, String quantity, View v);
    }

    private final List<BuyListBean> buyList;
    /**
     * Compared with the localized in-progress string in getView to decide whether the quantity
     * input is shown.
     */
    private final String promotionStatus;
    private final String promotionType;
    private final String promotionId;
    private final Context context;
    /**
     * May stay null. Every callback path checks it before calling.
     */
    private ItemListener itemListener;

    public SaleDetailAdapter(List<BuyListBean> buyList, String promotionStatus, String promotionType, String promotionId, Context context) {
        this.buyList = buyList;
        this.promotionStatus = promotionStatus;
        this.promotionType = promotionType;
        this.promotionId = promotionId;
        this.context = context;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 团购的数量只在本页，没有数量时为 0；其它促销的数量取购物车中该规格在本促销下的数量
     */
    public static void prepareBuyList(List<BuyListBean> buyList, String promotionId, String promotionType) {
        // Items are changed in place, so the caller's list itself carries the quantities
        // afterwards.
        for (BuyListBean item : buyList) {
            // Group-buy quantities live only on this page: an existing number is kept, and only a
            // blank one becomes "0".
            if ("group_buy".equals(promotionType)) {
                if (StringUtils.isEmpty(item.getNumber())) {
                    item.setNumber("0");
                }
            } else {
                // A promotion object carrying only this promotion's id and type is built so that
                // CartCache.buildCartKey keys the lookup by price id plus this promotion.
                GoodsItem.GoodsPromotion promotion = new GoodsItem.GoodsPromotion();
                promotion.setDefault_promotion(GoodsItem.DefaultPromotion.getInstance(promotionId, promotionType));
                CartShowResult.CartShowBean cartBean = CartCache.getCartBean(item.getGoods_id(), CartCache.buildCartKey(item.getPrice_id(), promotion));
                // Any previous number is overwritten. A missing cart entry or a blank quantity
                // gives "0"; for example, a cart entry with quantity "3" yields "3".
                item.setNumber(cartBean == null || StringUtils.isEmpty(cartBean.quantity) ? "0" : cartBean.quantity);
            }
        }
    }

    @Override
    public int getCount() {
        return buyList.size();
    }

    @Override
    public Object getItem(int position) {
        return buyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // A recycled row is reused as is. Every child view and listener is set again below, so
        // nothing from the previous item remains.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_sale_detail_goods, parent, false);
        }
        final BuyListBean data = buyList.get(position);
        final ImageView imageV = rootView.findViewById(R.id.sale_goods_img);
        TextView nameV = rootView.findViewById(R.id.sale_goods_name);
        TextView priceV = rootView.findViewById(R.id.sale_goods_price);
        final InputView inputV = rootView.findViewById(R.id.sale_goods_input);

        GoodsImageLoader.INSTANCE.load(context, imageV, data.getGoods_picture());
        nameV.setText(data.getGoods_name());
        // The promotion price wins when it is non-empty. For example, a promotion_price of "" with
        // a goods_price of "12.5" shows 12.5.
        priceV.setText(StringUtils.isEmpty(data.getPromotion_price()) ? data.getGoods_price() : data.getPromotion_price());
        // The lambda captures this bind's position and bean, so a recycled row reports the item it
        // now shows.
        View.OnClickListener goodsClick = v -> {
            if (itemListener != null) {
                itemListener.onGoodsClick(position, imageV, data.getGoods_name());
            }
        };
        imageV.setOnClickListener(goodsClick);
        nameV.setOnClickListener(goodsClick);

        // GONE rather than INVISIBLE, so the row collapses when the promotion is in any other
        // status.
        inputV.setVisibility(context.getString(R.string.jinxingzhong_kwa).equals(promotionStatus) ? View.VISIBLE : View.GONE);
        // The tag carries the row position for code that only gets the InputView back.
        inputV.setTag(position);
        inputV.setNum(data.getNumber());
        inputV.setOnInputViewCenterClickListener(() -> {
            if (itemListener != null) {
                itemListener.onEditAction(ACTION_EDIT_NUMBER, data, inputV);
            }
        });
        // Both buttons go through changeNumber, with steps of -1 and +1.
        inputV.minusBtn.setOnClickListener(v -> changeNumber(position, data, inputV, -1));
        inputV.addBtn.setOnClickListener(v -> changeNumber(position, data, inputV, 1));
        return rootView;
    }

    private void changeNumber(int position, BuyListBean data, InputView inputV, int step) {
        // The current value comes from the input's text, not from the bean, so a number typed
        // through onEditAction is the base for the step.
        double number = NumberFormatUtils.toDouble(inputV.getNum()) + step;
        // A result below zero is ignored completely, with no callback and no change. For example,
        // "0" minus 1 is -1, and "0.5" minus 1 is -0.5.
        if (number < 0) {
            return;
        }
        // String.valueOf on a double gives text such as "3.0", so the value is passed through
        // CommonUtil.roundBySystemNoZeroEnd before it is used.
        String quantity = CommonUtil.roundBySystemNoZeroEnd(String.valueOf(number));
        // The listener runs before the bean and the view are updated, so the inputV it receives
        // still shows the old number.
        if (itemListener != null) {
            itemListener.onNumberChange(position, quantity, inputV);
        }
        // The bean is updated too, so a rebind after scrolling keeps the new quantity.
        data.setNumber(quantity);
        inputV.setNum(quantity);
    }
}
