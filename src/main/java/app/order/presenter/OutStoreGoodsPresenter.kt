/*
 * Three steps of the out-stock flow: list an order's warehouses, load one warehouse's goods,
 * submit.
 */
package app.order.presenter

/**
 * 订单出库页（MOutStoreGoodsFragment）的数据来源：加载可出库的仓库、某仓库的出库商品，提交出库
 */
interface OutStoreGoodsPresenter {

    fun loadData(orderId: String?)

    fun loadStockGoods(stockId: String?)

    fun submitOutStore(orderId: String?, type: Int)
}
