/*
 * Maps an order status string to a colour int. Finished orders get one resource, force-done and
 * cancelled orders share another, and any other value, null included, falls to a third.
 */
package app.goods.columns

import com.rs.dhb.base.app.DhbApplication
import rs.dhb.manager.order.model.OrderStatusEnum

/**
 * 订单状态颜色
 */
object OrderStatusColors {

    /** 根据状态返回对应颜色 */
    fun getStatusColor(status: String?): Int {
        val colorRes = when (status) {
            OrderStatusEnum.FINISHED.status -> com.rs.dhb.R.color.new_green_text_color
            OrderStatusEnum.FORCEDONE.status,
            OrderStatusEnum.CANCELLED.status -> com.rs.dhb.R.color.color_FFEBEBEB
            else -> com.rs.dhb.R.color.color_FF3487ED
        }
        // Resolves the resource through the application instance's Resources.
        return DhbApplication.instance.getResources().getColor(colorRes)
    }
}
