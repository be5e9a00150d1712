/*
 * Supplies the per-row content that DHBCommonTicketAdapter renders for outbound orders. Each
 * override maps one OutboundOrderModel field to display text or a resource: the type icon, the
 * ticket number, the status text colored by status code, the prefixed remark and the nested
 * columns.
 */
package rs.dhb.manager.business.outboundOrder.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.OutboundOrderModel

import rs.dhb.manager.business.outboundOrder.model.OutboundTicketStatusEnum
import rs.dhb.manager.business.outboundOrder.model.OutboundTypeEnum
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.business.shipping.adapter.DHBCommonTicketAdapter

class MOutboundTicketAdapter : DHBCommonTicketAdapter<OutboundOrderModel>() {

    override fun getTicketIcon(item: OutboundOrderModel): Int {
        // An unknown or null type_id yields 0, meaning no icon resource.
        return OutboundTypeEnum.findByKey(item.type_id)?.icon ?: 0
    }

    override fun getTicketNum(item: OutboundOrderModel): CharSequence? {
        return item.ships_num;
    }

    /**
     * 有颜色的单据状态
     */
    override fun getStatusName(item: OutboundOrderModel): CharSequence {
        // The text comes from workflow_status, but the color comes from status. A null
        // workflow_status becomes an empty string with a zero-length span.
        return SpannableString(item.workflow_status ?: "").apply {
            setSpan(
                ForegroundColorSpan(getStatusColor(item.status)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun getStatusColor(statusCode: String?): Int {
        // Codes that are neither RECEIVED nor SHIPPED, including null or unrecognized ones, fall
        // back to color_999999.
        val colorId = when (OutboundTicketStatusEnum.fromCode(statusCode)) {
            OutboundTicketStatusEnum.RECEIVED -> {
                R.color.new_green_text_color
            }
            OutboundTicketStatusEnum.SHIPPED -> {
                R.color.color_FF3487ED
            }
            else -> {
                R.color.color_999999
            }
        }
        return DhbApplication.instance.resources.getColor(colorId)
    }

    /**
     * 备注
     */
    override fun getTicketRemark(item: OutboundOrderModel): CharSequence? {
        val none = DhbApplication.instance.getString(R.string.two_dash)
        // A remark equal to the two_dash placeholder counts as absent. Returning null drops the
        // remark line entirely.
        return if (item.remark.isNullOrEmpty() || item.remark == none) {
            null
        } else {
            "${DhbApplication.instance.getString(R.string.beizhu_ddr)}: ${item.remark}"
        }
    }

    override fun getColumns(item: OutboundOrderModel): MutableList<NestedColumnsAdapter.IColumnModel>? {
        // The columns are copied into a new mutable list. Null columns give null.
        return item.columns?.toMutableList()
    }
}
