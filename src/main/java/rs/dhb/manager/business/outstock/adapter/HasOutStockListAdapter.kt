/*
 * Binds one row per outbound record of an order. The record's function codes become enum actions.
 * At most two are shown as buttons, which call onAction with the row's position. When there are
 * more, tvMoreAction is shown and its click goes through the adapter's child-click listener.
 */
package rs.dhb.manager.business.outstock.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList.WaitToOutStock
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.Utils.common.StringFormatUtils
import rs.dhb.manager.business.outstock.model.OutStockRecordActionEnum

/**
 * 订单的出库记录：发货单号、状态、发货信息；前两个可用操作直接显示为按钮（回调 position 与操作），
 * 更多操作通过 tvMoreAction 的子项点击打开
 */
class HasOutStockListAdapter(
    private val onAction: (position: Int, action: OutStockRecordActionEnum) -> Unit
) : BaseQuickAdapter<WaitToOutStock, BaseViewHolder>(R.layout.item_has_out_stock_record) {

    override fun convert(helper: BaseViewHolder, item: WaitToOutStock) {
        helper.setText(R.id.tvShipsNum, StringFormatUtils.withDefault(item.ships_num))
        helper.setText(R.id.tvStatusName, item.status_name)
        helper.setText(R.id.tvShipsDate, StringFormatUtils.withDefault(item.ships_date))
        helper.setText(R.id.tvLogisticsName, StringFormatUtils.withDefault(item.logistics_name))
        helper.setText(R.id.tvExpressNum, StringFormatUtils.withDefault(item.express_num))
        helper.setText(R.id.tvRemark, StringFormatUtils.withDefault(item.remark))

        // Codes with no matching enum are dropped, and the order of the functions list is kept.
        val actions = item.functions.orEmpty().mapNotNull { code ->
            OutStockRecordActionEnum.values().firstOrNull { it.actionCode == code }
        }
        val llActions = helper.getView<LinearLayout>(R.id.llActions)
        // Rows are recycled, so the buttons of the previous record are removed first.
        llActions.removeAllViews()
        actions.take(MAX_BUTTONS).forEachIndexed { index, action ->
            llActions.addView(
                ShapeTextFactory.createShapeTextView(mContext, action.actionName, index == 0).apply {
                    // The position is read at click time, so it stays correct after items move.
                    setOnClickListener { onAction(helper.adapterPosition, action) }
                }
            )
        }
        // For example, 3 actions give 2 buttons plus a visible "more". With 2 or fewer actions,
        // "more" is hidden.
        helper.getView<View>(R.id.tvMoreAction).visibility =
            if (actions.size > MAX_BUTTONS) View.VISIBLE else View.GONE
        // The more click goes to the child-click listener. The handler there has to offer the
        // actions beyond the first two.
        helper.addOnClickListener(R.id.tvMoreAction)
    }

    companion object {
        private const val MAX_BUTTONS = 2
    }
}
