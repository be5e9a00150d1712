/*
 * Inflates a bottom bar: setCartData writes the total, showing 0 when the data or its total is
 * null, and setOnConfirmListener sends taps on the confirm text to a lambda.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.goods.model.MCartGoodsListData

/**
 * 在线下单购物车底栏：合计金额与提交按钮
 */
class MOnlineCartBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val totalMoneyTv: TextView
    private val confirmTv: TextView

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.layout_m_online_cart_bottom_view, this)
        totalMoneyTv = findViewById(R.id.cartTotalMoneyTv)
        confirmTv = findViewById(R.id.cartConfirmTv)
    }

    fun setCartData(data: MCartGoodsListData?) {
        totalMoneyTv.text = data?.total_money ?: "0"
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        // Each call replaces the previous click listener.
        confirmTv.setOnClickListener { listener() }
    }
}
