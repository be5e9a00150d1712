/*
 * Supplies the per-ticket content that the shared ticket-list base adapter renders for shipping
 * tickets: the column list, a status label tinted by status, the ticket number, a remark line, a
 * fixed icon and an action bar. The action bar is rebuilt on every bind. Only a ticket whose
 * status equals the SHIPPED key gets a print button, and a confirm-shipment button is added beside
 * it only when the permission check passes. Button clicks are forwarded to onActionClickListener,
 * which the hosting screen assigns.
 */
package rs.dhb.manager.business.shipping.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.ShippingTicketModel
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.business.shipping.model.ShippingTicketStatus

/**
 * 发货单列表
 */
class MShippingTicketAdapter(): DHBCommonTicketAdapter<ShippingTicketModel>() {
    /**
     * Assigned by the host screen. While it is null, both action buttons do nothing, because the
     * click handlers call it through safe calls.
     */
    var onActionClickListener:OnActionClickListener?=null
    /**
     * Resolves the raw status through ShippingTicketStatus.fromKey. RECEIVED maps to green and
     * CANCELLED to grey. Any other status, including null or an unrecognised key, falls to the
     * blue default. The resource id is then turned into a color int through the application
     * resources.
     */
    private fun getStatusColor(statusCode: String?):Int {
        return when (ShippingTicketStatus.fromKey(statusCode)) {
            ShippingTicketStatus.RECEIVED -> R.color.new_green_text_color
            ShippingTicketStatus.CANCELLED -> R.color.color_999999
            else -> R.color.color_FF3487ED
        }.run {
            DhbApplication.instance.resources.getColor(this)
        }
    }
    override fun getColumns(item: ShippingTicketModel): MutableList<NestedColumnsAdapter.IColumnModel>? {
        return item.columns?.toMutableList<NestedColumnsAdapter.IColumnModel>()
    }
    override fun getStatusName(item: ShippingTicketModel): CharSequence {
        val name = item.status_name ?: ""
        // A null status_name becomes an empty string. The color span covers the whole text, so a
        // three-character name gets a span from 0 to 3.
        return SpannableString(name).apply {
            this.setSpan(
                ForegroundColorSpan(getStatusColor(item.status)),
                0,
                this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    override fun getTicketNum(item: ShippingTicketModel): CharSequence? {
        return item.ships_num
    }
    override fun getTicketRemark(item: ShippingTicketModel): CharSequence? {
        // A null or empty remark returns null. Otherwise the localized label is joined to the
        // remark with a colon, as "label: remark".
        return item.remark?.takeIf { it.isNotEmpty() }?.let {
            "${DhbApplication.instance.getString(R.string.beizhu_ddr)}: ${item.remark}"
        }
    }
    override fun getTicketIcon(item: ShippingTicketModel): Int {
        return R.drawable.icon_fhd
    }
    override fun bindOperationActionBar(parent: LinearLayout, item: ShippingTicketModel) {
        // Rows are recycled, so old buttons must be cleared first. Without this, buttons from a
        // previously bound ticket would pile up in the bar.
        parent.removeAllViews()
        if(item.status==ShippingTicketStatus.SHIPPED.key){
            val printTicket = ShapeTextFactory.createShapeTextView(
                mContext = DhbApplication.instance,
                operation = DhbApplication.instance.getString(R.string.dayin_l7a),
                radius = R.dimen.dimen_12_dip
            ).apply {
                setOnClickListener {
                    handlePrintClick(this@MShippingTicketAdapter,item,it)
                }
            }
            parent.addView(printTicket)
            // The confirm button is only offered for SHIPPED tickets, and only when this
            // permission check returns true.
            if(PermissionUtils.canConfirmShipments()){
                val confirmShipments = ShapeTextFactory.createShapeTextView(
                    mContext = DhbApplication.instance,
                    operation = DhbApplication.instance.getString(R.string.querenfahuo_gp4),
                    isPrimary = true,
                    radius = R.dimen.dimen_12_dip
                ).apply {
                    setOnClickListener {
                        handleConfirmShipClick(this@MShippingTicketAdapter,item,it)
                    }
                }
                parent.addView(confirmShipments)
            }
        }
        // Every ShapeTextView child gets the same minimum width, so one or two buttons line up
        // evenly.
        for (i in 0 until parent.childCount) {
            (parent.getChildAt(i) as? ShapeTextView)?.let {
                it.minWidth = it.context.resources.getDimensionPixelSize(R.dimen.dimen_184_dip)
            }
        }
        // The bar is hidden whenever no button was added, which happens for any status other than
        // SHIPPED.
        parent.visibility = if (parent.childCount > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    interface OnActionClickListener{
        /**
         * 去打印
         */
        fun onPrint(order: ShippingTicketModel)
        /**
         * 确认发货
         */
        fun onConfirmShip(order: ShippingTicketModel)
    }
    /**
     * Passes the bound ticket to the listener's onPrint. If no listener is set, nothing happens.
     */
    private fun handlePrintClick(adapter: MShippingTicketAdapter, shippingTicketModel: ShippingTicketModel, v: View) {
        adapter.onActionClickListener?.onPrint(shippingTicketModel)
    }
    /**
     * Passes the bound ticket to the listener's onConfirmShip. If no listener is set, nothing
     * happens.
     */
    private fun handleConfirmShipClick(adapter: MShippingTicketAdapter, shippingTicketModel: ShippingTicketModel, v: View) {
        adapter.onActionClickListener?.onConfirmShip(shippingTicketModel)
    }
}
