package rs.dhb.manager.goods.model;

import android.content.Context;

import com.rs.dhb.goods.model.AbsGoodsOptionModel;

import java.util.ArrayList;
import java.util.List;

import rs.dhb.manager.Utils.OrderEditCartCache;

/**
 * One add-to-cart request for CartSyncManager. Java because Kotlin callers use both the fields
 * (request.cartAdd = ...) and the accessors (request.isCartAdd(), request.getContext()).
 */
public class MGoodsRequest {
    public Context context;
    public ArrayList<AbsGoodsOptionModel> goodsItems;
    public boolean showLoading;
    /** true: sent from the cart page (listsAdd), false: from the goods screens (add). */
    public boolean cartAdd;
    /**
     * forceUpdateCart has no accessors, so it is read and set through the field.
     */
    public boolean forceUpdateCart;
    /**
     * The listener has accessors as well as the public field; both reach the same value.
     */
    public OrderEditCartCache.CartListener listener;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<AbsGoodsOptionModel> getGoodsItems() {
        return goodsItems;
    }

    /**
     * An ArrayList is kept as given; any other list is copied.
     */
    public void setGoodsItems(List<AbsGoodsOptionModel> goodsItems) {
        // A null or an ArrayList is stored as given, so later changes to the caller's list show
        // here; any other list is copied.
        if (goodsItems == null || goodsItems instanceof ArrayList) {
            this.goodsItems = (ArrayList<AbsGoodsOptionModel>) goodsItems;
        } else {
            this.goodsItems = new ArrayList<>(goodsItems);
        }
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isCartAdd() {
        return cartAdd;
    }

    public void setCartAdd(boolean cartAdd) {
        this.cartAdd = cartAdd;
    }

    public OrderEditCartCache.CartListener getListener() {
        return listener;
    }

    public void setListener(OrderEditCartCache.CartListener listener) {
        this.listener = listener;
    }
}
