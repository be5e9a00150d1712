/*
 * Shows goods in rows with a sized picture, name, price and unit, and reports each user action to
 * one listener by request code. In edit mode a single-spec item gets an inline number control that
 * updates the item and reports a cart request. Otherwise a cart button asks the page to open a
 * chooser. setEditMode only stores the flag, so a row changes at its next bind.
 */
package com.rs.dhb.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.GoodsImageLoader;
import com.rs.dhb.view.ListAddView;

import java.util.List;

/**
 * 订货端商品列表（大图）。行内动作通过 OnItemActionListener 交给页面：
 * 100 单规格选数量、201 多规格选规格、200 编辑模式下直接改购物车数量（data 为 CartRequest）、
 * 300 打开商品详情（data 为商品名称，v 为商品图片）。
 */
public class GoodsListBigImgAdapter extends RecyclerView.Adapter<GoodsListBigImgAdapter.ViewHolder> {
    protected final List<GoodsItem> goodsItems;
    /**
     * Read in onBindViewHolder; rows already bound keep their mode until they are rebound.
     */
    private boolean editMode;
    private OnItemActionListener onItemActionListener;

    public GoodsListBigImgAdapter(List<GoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    /**
     * One dimension resource sets both the width and the height of the picture; a subclass returns
     * another for a different size.
     */
    protected int getImageSizeRes() {
        return R.dimen.dimen_184_dip;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list_img, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Applied once per holder rather than on each bind, since every row shares the size.
        int size = parent.getResources().getDimensionPixelSize(getImageSizeRes());
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.imageView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsItem item = goodsItems.get(position);
        GoodsImageLoader.INSTANCE.load(holder.itemView.getContext(), holder.imageView, item.getGoods_picture());
        holder.nameTv.setText(item.getGoods_name());
        holder.priceTv.setText(CommonUtil.getSpanPrice(item.getWhole_price(), R.dimen.dimen_24_dip));
        holder.unitTv.setText(" /" + item.getUnitName());
        // The position is read at click time, so it reflects moves since the bind.
        holder.imageView.setOnClickListener(v -> notifyAction(300, holder.getAdapterPosition(), item.getGoods_name(), v));

        // 编辑模式且单规格：行内直接加减；否则点按钮打开规格/数量弹窗
        if (editMode && !item.isIs_multi()) {
            holder.cartTv.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
            // Shows the number currently stored on the item.
            holder.addView.setNum(item.getNumber());
            holder.addView.setOnViewClickListener(new ListAddView.OnViewClickListener() {
                @Override
                public String onMinus() {
                    // item.minus gets the number shown in the control; the result is stored,
                    // reported as a cart request and returned to the control.
                    return changeNumber(holder, item, item.minus(holder.addView.getNum()));
                }

                @Override
                public String onAdd() {
                    return changeNumber(holder, item, item.add(holder.addView.getNum()));
                }

                @Override
                public void onInputClick() {
                    // Tapping the number asks for the quantity chooser, the same code 100 the cart
                    // button uses.
                    notifyAction(100, holder.getAdapterPosition(), item, holder.addView);
                }
            });
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.cartTv.setVisibility(View.VISIBLE);
            // Multi-spec items always use the button, in edit mode too, and ask for the spec
            // chooser (201); single-spec items ask for the number chooser (100).
            holder.cartTv.setOnClickListener(v ->
                    notifyAction(item.isIs_multi() ? 201 : 100, holder.getAdapterPosition(), item, v));
        }
    }

    private String changeNumber(ViewHolder holder, GoodsItem item, String number) {
        // The item is updated first, so a rebind shows the new number before any cart answer.
        item.setNumber(number);
        // Built from the item's goods, price, unit and promotion fields plus the new number.
        CartRequest request = CartRequest.getRequestInstance(item.getGoods_id(), item.getPrice_id(), number,
                item.getUnits(), item.getGoodsPromotion());
        notifyAction(200, holder.getAdapterPosition(), request, holder.addView);
        return number;
    }

    /**
     * Without a listener the action is dropped.
     */
    private void notifyAction(int requestCode, int position, Object data, View v) {
        if (onItemActionListener != null) {
            onItemActionListener.onItemAction(requestCode, position, data, v);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return goodsItems == null ? 0 : goodsItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameTv;
        final TextView priceTv;
        final TextView unitTv;
        final TextView cartTv;
        final ListAddView addView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.goodsListImgIv);
            nameTv = itemView.findViewById(R.id.goodsListNameTv);
            priceTv = itemView.findViewById(R.id.goodsListPriceTv);
            unitTv = itemView.findViewById(R.id.goodsListUnitTv);
            cartTv = itemView.findViewById(R.id.goodsListCartTv);
            addView = itemView.findViewById(R.id.goodsListAddView);
        }
    }

    public interface OnItemActionListener {
        void onItemAction(int requestCode, int position, Object data, View v);
    }
}
