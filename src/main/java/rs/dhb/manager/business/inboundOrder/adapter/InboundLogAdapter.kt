/*
 * Shows inbound-order log entries as timeline rows. Each entry's create_date is parsed once and
 * split into a date label and a time label. The operation and operator fill the other labels, and
 * whether the remark hint shows depends on whether a remark exists.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundDetailModel
import com.zenvidex.dhbplugin.date.DateUtils
import java.util.Date

class InboundLogAdapter : BaseQuickAdapter<InboundDetailModel.InboundLog, BaseViewHolder>(R.layout.item_inbound_log) {
    override fun convert(helper: BaseViewHolder, item: InboundDetailModel.InboundLog) {
        // The connecting bottom line is hidden only on the last row, e.g. with 3 entries the row
        // at position 2 has none.
        helper.setVisible(R.id.tvBottomLine, helper.adapterPosition != data.size - 1)
        val date: Date = DateUtils.parseDate(item.create_date, "yyyy-MM-dd HH:mm:ss")
        helper.setText(R.id.tvDate, DateUtils.formatDate(date.time, "yyyy-MM-dd"))
        helper.setText(R.id.tvTime, DateUtils.formatDate(date.time, "HH:mm:ss"))
        helper.setText(R.id.tvTitle, item.operation)
        helper.setText(R.id.tvContent, "操作人员: ${item.account_name}")
        helper.setGone(R.id.tvHint, !item.remark.isNullOrEmpty())
        helper.setText(R.id.tvHint, item.remark)
    }
}
