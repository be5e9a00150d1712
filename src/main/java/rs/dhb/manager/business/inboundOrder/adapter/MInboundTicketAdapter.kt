/*
 * Supplies inbound-order details to the shared ticket list: columns, type icon, ticket number, a
 * status label coloured by status code, and a remark line. Each override maps fields of one
 * InboundOrderModel, and missing values fall back to null, icon 0 or empty text.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.InboundOrderModel

import rs.dhb.manager.business.inboundOrder.model.InboudTypeEnum
import rs.dhb.manager.business.inboundOrder.model.InboundTicketStatusEnum
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.business.shipping.adapter.DHBCommonTicketAdapter

class MInboundTicketAdapter : DHBCommonTicketAdapter<InboundOrderModel>() {
    override fun getColumns(item: InboundOrderModel): MutableList<NestedColumnsAdapter.IColumnModel>? {
        return item.columns?.toMutableList()
    }

    override fun getTicketIcon(item: InboundOrderModel): Int {
        // An unknown or null type_id gives 0, meaning no icon resource.
        return InboudTypeEnum.fromTypeId(item.type_id)?.getIcon() ?: 0
    }

    override fun getTicketNum(item: InboundOrderModel): CharSequence? {
        return item.warehousing_num
    }

    override fun getStatusName(item: InboundOrderModel): CharSequence {
        // The colour span covers the whole label. A null status_name gives an empty span of length
        // 0.
        return SpannableString(item.status_name ?: "").apply {
            setSpan(
                ForegroundColorSpan(
                    getStatusColor(item.status)
                ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun getTicketRemark(item: InboundOrderModel): CharSequence? {
        val emptyStr = DhbApplication.instance.getString(R.string.two_dash)
        val remark = item.remark

        // The remark is hidden when null, empty or equal to the two_dash placeholder. Otherwise it
        // is prefixed with the beizhu_ddr label and ": ".
        return if (remark.isNullOrEmpty() || remark == emptyStr) null else DhbApplication.instance.getString(
            R.string.beizhu_ddr
        ) + ": " + (item.remark ?: "")
    }

    private fun getStatusColor(statusCode: String?): Int {
        val enum = InboundTicketStatusEnum.fromStatusCode(statusCode)

        // THROUGHED maps to the green colour and PENDING to color_FF3487ED. Any other or
        // unrecognised code falls back to color_999999.
        return DhbApplication.instance.resources.getColor(
            when (enum) {
                InboundTicketStatusEnum.THROUGHED -> R.color.new_green_text_color
                InboundTicketStatusEnum.PENDING -> R.color.color_FF3487ED
                else -> R.color.color_999999
            }
        )
    }
}
