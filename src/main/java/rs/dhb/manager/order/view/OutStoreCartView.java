/*
 * Callbacks an out-store cart screen implements: loading indicator toggles, text messages, an
 * order status change, and the ship goods and stock lists from MOutStoreCartResult.
 */
package rs.dhb.manager.order.view;

import java.util.List;

import rs.dhb.manager.order.model.MOutStoreCartResult;

public interface OutStoreCartView {
    void hideLoading();

    void onOrderStatusChanged(String message);

    void showLoading();

    void showMessage(String message);

    void showShipGoods(List<MOutStoreCartResult.DataBean.ShipGoodsBean> goods, boolean flag);

    void showStockList(List<MOutStoreCartResult.DataBean.StockListBean> stockList);
}
