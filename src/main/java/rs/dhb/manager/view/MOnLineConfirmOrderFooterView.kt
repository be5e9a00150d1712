/*
 * Fills the footer under the confirm-order list with the checkout totals: the goods total, VAT and
 * freight strings come from the owning activity's checkout model.
 */
package rs.dhb.manager.view

import android.widget.RelativeLayout
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.order.activity.MOnLineConfirmOrderActivity
import rs.dhb.manager.order.model.MOnlineChekOutModel

class MOnLineConfirmOrderFooterView(activity : MOnLineConfirmOrderActivity) : RelativeLayout(activity) {
    var attachActivity: MOnLineConfirmOrderActivity = activity

    init {
        inflate(context, R.layout.item_m_on_line_confirm_order_footerview, this)
        // Must follow inflate, because setViewData looks up the inflated text views; a null model
        // or data leaves all three texts null.
        setViewData()
    }

    fun setViewData() : Unit {
        val data : MOnlineChekOutModel.Data? = attachActivity.getCheckOutModel()?.data
        findViewById<TextView>(R.id.goodsTotalTv).text = data?.total_price // 商品总额
        findViewById<TextView>(R.id.taxTotalTv).text = data?.total_invoice_price // 增值税
        findViewById<TextView>(R.id.freightTv).text =  data?.total_freight_money // 运费
    }
}
