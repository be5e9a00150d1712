/*
 * Two-row bar that shows the chosen customer and that customer's default staff member, each row a
 * tappable text. setData fills both rows and decides whether they show a right arrow. The two
 * listener setters attach tap handlers, and all three methods return the view so calls can be
 * chained.
 */
package com.rs.dhb.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.home.model.CommonMCustom

/**
 * 在线下单的客户 / 业务员选择栏。编辑订单时客户不可更换，不显示客户一栏的箭头。
 */
class MCustomChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val customerTv: TextView
    private val staffTv: TextView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_m_custom_choose_view, this)
        customerTv = findViewById(R.id.chooseCustomerTv)
        staffTv = findViewById(R.id.chooseStaffTv)
    }

    fun setData(customer: CommonMCustom?, isOrderEdit: Boolean): MCustomChooseView {
        // A null customer leaves both rows empty.
        customerTv.text = customer?.client_name
        staffTv.text = customer?.default_staff_name
        // Zero means no drawable, so in edit mode both rows lose the arrow.
        val arrow = if (isOrderEdit) 0 else R.drawable.ic_more_right_gray
        customerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0)
        staffTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0)
        return this
    }

    fun setOnCustomerClickListener(listener: () -> Unit): MCustomChooseView {
        customerTv.setOnClickListener { listener() }
        return this
    }

    fun setOnStaffClickListener(listener: () -> Unit): MCustomChooseView {
        staffTv.setOnClickListener { listener() }
        return this
    }
}
