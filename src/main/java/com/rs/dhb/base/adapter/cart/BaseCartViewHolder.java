/*
 * Base holder for one cart row. A subclass fills its row in bindItem through the protected
 * helpers. Each helper looks up its child by id under itemView on every call. The helpers cast to
 * TextView, ImageView or InputView, so the id passed must name a view of that type in the row
 * layout, or the call fails.
 */
package com.rs.dhb.base.adapter.cart;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.dhb.shoppingcar.model.NewCartResult;
import com.rs.dhb.utils.GoodsImageLoader;
import com.rs.dhb.view.InputView;

/**
 * 购物车一行（商品、促销等）的 ViewHolder：按 id 填充子控件的常用方法，子类在 bindItem 中绑定一行数据
 */
public abstract class BaseCartViewHolder extends RecyclerView.ViewHolder {

    public BaseCartViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindItem(NewCartResult.DataBean.ListBean item);

    /**
     * Nothing is cached, so each helper call searches the row's view tree again.
     */
    protected View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    protected void setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
    }

    /**
     * 副标题：没有内容时隐藏
     */
    protected void setSubText(int viewId, String text) {
        // The text is set even when it is empty, and the view is then hidden with GONE. Both null
        // and "" count as empty.
        setText(viewId, text);
        setViewVisible(viewId, !TextUtils.isEmpty(text));
    }

    protected void setViewEnabled(int viewId, boolean enabled) {
        findView(viewId).setEnabled(enabled);
    }

    protected void setViewTag(int viewId, Object tag) {
        findView(viewId).setTag(tag);
    }

    /**
     * false maps to GONE, not INVISIBLE, so the row's layout closes the gap.
     */
    protected void setViewVisible(int viewId, boolean visible) {
        setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    protected void setVisibility(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
    }

    protected void setSelectState(NewCartResult.DataBean.ListBean item, int viewId) {
        findView(viewId).setSelected(item.isSelected());
    }

    protected void loadImage(int viewId, String url) {
        GoodsImageLoader.INSTANCE.load(itemView.getContext(), (ImageView) findView(viewId), url);
    }

    /**
     * 单位类型（base_units / middle_units / container_units）对应的单位名称；其它值原样返回
     */
    protected String getUnitText(String units, NewCartResult.DataBean.ListBean item) {
        // Maps a unit-type key to the item's unit name. For example, "middle_units" returns
        // item.getMiddle_units(), while an actual name such as "box" comes back unchanged.
        if ("base_units".equals(units)) {
            return item.getBase_units();
        }
        if ("middle_units".equals(units)) {
            return item.getMiddle_units();
        }
        if ("container_units".equals(units)) {
            return item.getContainer_units();
        }
        return units;
    }

    /**
     * Only the number is set here. Any listeners on the input are left to the subclass.
     */
    protected void bindInputView(int viewId, NewCartResult.DataBean.ListBean item) {
        ((InputView) findView(viewId)).setNum(item.getQuantity());
    }
}
