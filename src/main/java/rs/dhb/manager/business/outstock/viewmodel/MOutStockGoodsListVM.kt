/*
 * Backs an out-stock goods list: it submits the confirm-out-stock request for the selected goods
 * and lets the user switch the stock a single goods row ships from. showSwitchStockPopup writes
 * the chosen stock into the goods object, and confirmOutStock later reads that field when it
 * builds its request entries. On success, true is posted to confirmRes, a tip is shown, and page
 * refresh events follow. The loading dialog shown before the request is dismissed in both the
 * success and error callbacks.
 */
package rs.dhb.manager.business.outstock.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.request.ConfirmOutStockReq
import com.rs.dhb.tools.okhttp.response.ColumnFieldModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailModel
import com.zenvidex.dhbplugin.view.LoadingDialog
import org.greenrobot.eventbus.EventBus
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.view.TipDialog
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

class MOutStockGoodsListVM : ViewModel() {

    companion object {
        private val STOCK_NAME_KEY = "stock_name"

        /**
         * 处理确认出库成功的回调
         */
        private fun onOutStockConfirmed(
            vm: MOutStockGoodsListVM,
            activity: FragmentActivity,
            popup: DHBSingleLimitInputPopup,
            o: Any
        ) {
            LoadingDialog.dismiss()
            // postValue can be called from any thread, and observers receive the value on the main
            // thread.
            vm.confirmRes.postValue(true)
            // The input popup is closed and the detail and list pages are refreshed only when the
            // tip's callback runs, not straight after the response.
            TipDialog.show(activity, activity.getString(R.string.request_success)) {
                popup.dismiss()
                EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
                EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
            }
        }

        /**
         * 处理确认出库失败的回调
         */
        private fun onOutStockError(e: Throwable) {
            LoadingDialog.dismiss()
            // On failure, confirmRes is not posted and the input popup stays open, so the user can
            // retry.
            ErrorReporter.logError(e)
        }

        // 获取“出库仓库”字段的 key，用于更新 columns 的显示值
        fun getStockNameKey(): String {
            return STOCK_NAME_KEY
        }
    }

    // 用于通知确认出库的结果，提供给外部观察
    val confirmRes = MutableLiveData<Boolean>()

    /**
     * 确认出库请求
     */
    fun confirmOutStock(
        activity: FragmentActivity,
        selectItems: MutableList<OutStockDetailModel.Stock.Goods>,
        remark: String,
        popup: DHBSingleLimitInputPopup
        ) {

        // 获取订单ID
        val orderId = selectItems[0].orders_id
        // 获取订单的仓库ID
        val associateId = selectItems[0].order_stock_id

        // 显示加载中对话框
        LoadingDialog.show(activity, "加载中...")

        // 构建出库商品请求数据
        val items = selectItems.map {
            // A goods row with no switched stock (null or empty willOutStockID) falls back to the order's
            // own stock ID taken from the first selected item.
            val stockId = it.willOutStockID?.takeIf { s -> s.isNotEmpty() } ?: associateId
            // Every entry is sent under the first selected item's order ID. An empty selectItems
            // throws at selectItems[0] before the loading dialog appears.
            ConfirmOutStockReq.OrderGoods(
                it.orders_list_id,
                stockId,
                it.willOutStockNum,
                it.batchNum
            )
        }

        // 构建请求报文体
        val requestDTO = ConfirmOutStockReq(
            orderId,
            associateId,
            remark,
            items
        )

        // 执行网络请求
        ApiClient.warehouseApi
            .confirmOutStock(requestDTO)
            .convertAndBindLifecycle(activity)
            .subscribe({ onOutStockConfirmed(this, activity, popup, it) }, { onOutStockError(it) })
    }

    /**
     * 显示切换出库仓库的弹窗
     */
    fun showSwitchStockPopup(
        context: Context,
        goods: OutStockDetailModel.Stock.Goods,
        stockList: List<OutStockDetailModel.Stock.Goods.CanOutStockArr>?,
        onConfirm: (goods: OutStockDetailModel.Stock.Goods, stock: OutStockDetailModel.Stock.Goods.CanOutStockArr) -> Unit
    ) {
        val willOutStockID = goods.willOutStockID
        // As in confirmOutStock, an empty string also counts as not switched here, so the order's
        // stock is treated as the current selection.
        val stockId = if (willOutStockID.isNullOrEmpty()) goods.order_stock_id else willOutStockID
        // 当前已选中的仓库
        val selectedItem = stockList?.find { it.stock_id == stockId }

        // If stockList is null or no stock matches stockId, selectedItem is null and the popup
        // opens with no preselected entry.
        val popup = object : DHBListSelectSinglePopup<OutStockDetailModel.Stock.Goods.CanOutStockArr>(
            context,
            "选择出库仓库",
            stockList,
            selectedItem,
            { popup, item ->
                popup.dismiss()
                // The goods row is changed in place. A later confirmOutStock call sends this
                // stock_id for the row.
                goods.willOutStockID = item.stock_id
                goods.willOutStockName = item.stock_name
                // Only the first column that is a ColumnFieldModel keyed "stock_name" is updated,
                // so the row shows the new stock name. Columns of other types are skipped.
                goods.columns?.firstOrNull { (it as? ColumnFieldModel)?.key == getStockNameKey() }?.let {
                    if (it is ColumnFieldModel) {
                        it.value = goods.willOutStockName
                    }
                }
                // onConfirm runs after the goods row and its column are updated, so the caller
                // sees the new values.
                onConfirm(goods, item)
            }) {
            override fun getItemText(item: OutStockDetailModel.Stock.Goods.CanOutStockArr): String {
                // A stock with a null name is listed as empty text.
                return item.stock_name ?: ""
            }
        }
        popup.show()
    }
}
