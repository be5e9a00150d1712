/*
 * Inflates a row with a gift badge and an options label; bindItem shows or hides each from one
 * cart item, and a null item hides both.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 购物车行头部：赠品行显示“赠品”标记，其后是规格名称（没有时隐藏）
 */
class MCartBadgeHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val badgeTv: TextView
    private val optionsTv: TextView

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.layout_m_cart_badge_head_view, this)
        badgeTv = findViewById(R.id.cartBadgeTv)
        optionsTv = findViewById(R.id.cartBadgeOptionsTv)
    }

    fun bindItem(item: MOnlineCartGoodsItem?) {
        // Only an explicit true shows the badge; a null item or flag hides it.
        badgeTv.visibility = if (item?.isIs_gift == true) View.VISIBLE else View.GONE
        val options = item?.options_name
        // Text is set even when the label is hidden, so a reused row never keeps an older item's
        // options.
        optionsTv.visibility = if (options.isNullOrEmpty()) View.GONE else View.VISIBLE
        optionsTv.text = options
    }
}
