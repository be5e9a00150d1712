/*
 * A bottom popup listing order statuses for a single choice. The incoming status string is mapped
 * to its enum and marked in the adapter. Tapping a row marks it, reports it through listener, then
 * calls p(). STOCK_UP and PART_STOCK are left out when PermissionUtils.canConfirmOutStock() is
 * false.
 */
package com.rs.dhb.view

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rs.dhb.utils.OrderStatusHelper
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.order.model.OrderStatusEnum

class OrderStatusChooseDialog(context: Context, val status: String?) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_order_status_choose
    var listener : OnConfirmClickListener?=null
    interface OnConfirmClickListener{
        fun onConfirm(status: OrderStatusEnum)
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { p() }
        val adapter = OrderStatusAdapter2()
        // The mapped enum marks the preselected row.
        adapter.status = OrderStatusHelper.getStatusEnum(this.status)
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = adapter.data[i] as OrderStatusEnum
            adapter.status = item
            adapter.notifyDataSetChanged()
            // The listener is optional; with none set, a tap only moves the highlight.
            listener?.onConfirm(item)
            p()
        }
        findViewById<RecyclerView>(R.id.recyList).adapter= adapter
        findViewById<RecyclerView>(R.id.recyList).layoutManager = LinearLayoutManager(context)
        val datas = mutableListOf<OrderStatusEnum>()
        for(i in OrderStatusEnum.values()){
         // The double negation keeps a status unless the permission check fails and the status is
         // STOCK_UP or PART_STOCK. Rows follow the declaration order of OrderStatusEnum.values().
         if (!(!PermissionUtils.canConfirmOutStock() && (i == OrderStatusEnum.STOCK_UP || i == OrderStatusEnum.PART_STOCK))){
                datas.add(i)
            }
        }
        adapter.setNewData(datas)
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener){
        this.listener = listener
    }

}
