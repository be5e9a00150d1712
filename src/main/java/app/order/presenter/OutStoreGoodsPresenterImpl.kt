/*
 * Keeps the state of one out-stock flow between requests, so the calls must come in order.
 * loadData stores the order id and asks for warehouses. loadStockGoods reuses that id with the
 * chosen warehouse. submitOutStore sends the goods last loaded for that warehouse. Every request
 * goes through post, which adds the shared fields, and every answer returns to networkSuccess or
 * networkFailure, where the request code picks the handling.
 */
package app.order.presenter

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.order.model.MOutStoreCartResult
import rs.dhb.manager.order.view.OutStoreCartView

/**
 * 旧接口（OrderManager）实现：仓库列表 1101（没有仓库时提示服务端的说明）、仓库的出库商品 1102、
 * 确认出库 1103（提交所选仓库的商品及本次出库数量 ship_goods）。
 * 联营订单带上联营公司 id。出库成功后把新的订单状态交给页面。
 */
class OutStoreGoodsPresenterImpl(
    private val context: Context?,
    private val view: OutStoreCartView,
    private val isUnion: Boolean
) : OutStoreGoodsPresenter, NetworkCallback {

    /**
     * Set by loadData and read by loadStockGoods, which has no order id parameter of its own.
     */
    private var orderId: String? = null
    /**
     * Warehouse last chosen; submitOutStore sends it, so loadStockGoods must run before a submit.
     */
    private var stockId: String? = null
    /**
     * Goods of the last loaded warehouse; it starts empty, so a submit before any load sends no
     * goods.
     */
    private var goods: List<MOutStoreCartResult.DataBean.ShipGoodsBean> = emptyList()

    override fun loadData(orderId: String?) {
        this.orderId = orderId
        post("getOrderStockList", 1101, mapOf("orders_id" to orderId))
    }

    override fun loadStockGoods(stockId: String?) {
        this.stockId = stockId
        post("getOrderStockGoods", 1102, mapOf("orders_id" to orderId, "stock_id" to stockId))
    }

    override fun submitOutStore(orderId: String?, type: Int) {
        // Each row sends only its order line id and the number it currently holds; for example,
        // two lines become two {orders_list_id, number} objects.
        val shipGoods = goods.map { mapOf("orders_list_id" to it.orders_list_id, "number" to it.number) }
        post("orderOutStock", 1103, mapOf("orders_id" to orderId, "stock_id" to stockId, "type" to type.toString(),
            "ship_goods" to JsonUtils.toJson(shipGoods)))
    }

    private fun post(action: String, requestCode: Int, values: Map<String, String?>) {
        // With no context nothing is sent and no loading indicator appears, so no callback
        // follows.
        val ctx = context ?: return
        view.showLoading()
        // Copied into a mutable map because mapOf gives a read-only one and the shared fields must
        // be added.
        val param = HashMap<String, Any?>(values)
        param["skey"] = AppConfig.skey
        if (isUnion) {
            param["company_id"] = MHomeActivity.managerSystemInfo?.company_union_id
        }
        val params = HashMap<String, String>()
        params["c"] = "OrderManager"
        params["a"] = action
        // The form carries the controller, the action and all business fields as one JSON string
        // under val.
        params["val"] = JsonUtils.mapToJsonString(param)
        ZenviDexNet.doPostWithHandleError(ctx, this, C.BaseUrl, requestCode, params)
    }

    override fun networkSuccess(requestCode: Int, result: Any?) {
        // Both the global dialog and the view's indicator close before the request code is
        // checked, so neither stays up after any answer.
        LoadingDialog.dismiss()
        view.hideLoading()
        when (requestCode) {
            1101 -> {
                val stocks = parse(result)?.stock_list
                if (!stocks.isNullOrEmpty()) {
                    // The first warehouse is preselected so the screen has a default choice.
                    stocks[0].isSelected = true
                    view.showStockList(stocks)
                } else {
                    ToastUtil.show(JsonUtils.getJsonValue(result.toString(), "message")?.toString())
                }
            }
            1102 -> {
                // An answer that does not parse leaves the previous goods and screen untouched.
                val data = parse(result) ?: return
                // Stored for the later submit, with a missing list becoming empty; is_kit reaches
                // the view as true only when it is exactly "T".
                goods = data.ship_goods.orEmpty()
                view.showShipGoods(goods, "T" == data.is_kit)
            }
            1103 -> {
                // Read from the raw answer at data.status; a missing value reaches the view as
                // null.
                val status = JsonUtils.getJsonValue(result.toString(), "data", "status")
                view.showMessage("出库成功")
                ToastUtil.show("出库成功")
                view.onOrderStatusChanged(status?.toString())
            }
        }
    }

    override fun networkFailure(requestCode: Int, result: Any?) {
        // Only closes the indicators; nothing is shown, and the stored ids and goods keep their
        // values.
        LoadingDialog.dismiss()
        view.hideLoading()
    }

    /**
     * Gives the data part of the answer, or null when the parsed object is not an
     * MOutStoreCartResult.
     */
    private fun parse(result: Any?): MOutStoreCartResult.DataBean? =
        (JsonUtils.fromJson(result.toString(), MOutStoreCartResult::class.java) as? MOutStoreCartResult)?.data
}
