/*
 * Queues one print request per order after ActivityDialogHelper runs its scan-dialog callback. The
 * current activity comes from DhbApplication and may be null. Each request calls printOrder with
 * the order id and maps the result through PrintInfoMapper before PrintQueue.instance receives it.
 */
package app.order.action

import app.print.tips.ActivityDialogHelper
import app.print.tips.PrintInfoMapper
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.print.bt.PrintQueue
import rs.dhb.manager.order.model.OrderListModel

/**
 * 打印订单
 */
object PrintOrderHelper {

    fun printOrders(list: List<OrderListModel.OrderList>, callback: (Boolean) -> Unit) {
        val activity = DhbApplication.instance.currentActivity?.get()

         ActivityDialogHelper.showScanActivityDialog(activity) {
            // One request per order, built lazily and handed to the queue in order; an empty list
            // queues nothing.
            val requests = list.map { order ->
                val params = hashMapOf("orders_id" to order.orders_id)
                ApiClient.orderApi.printOrder(params)
                    .convertOnMainThread()
                    .flatMap(PrintInfoMapper.mapper())
            }
            requests.forEach(PrintQueue.instance::submit)
           // Reports success as soon as the requests are queued, before any print completes, and
           // also for an empty list.
           callback(true)
        }
    }

}
