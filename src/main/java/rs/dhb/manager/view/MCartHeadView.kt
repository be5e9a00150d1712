/*
 * Inflates a horizontal header and binds picture, name and options from one cart item. bindItem
 * sets every field on each call, so it can be called again on a reused view, and a null item gives
 * a blank name and a hidden options line.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.utils.GoodsImageLoader
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 单独成行的购物车商品头部（如异常商品）：图片、名称及规格
 */
class MCartHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val pictureIv: ImageView
    private val nameTv: TextView
    private val optionsTv: TextView

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.layout_m_cart_head_view, this)
        pictureIv = findViewById(R.id.cartHeadPictureIv)
        nameTv = findViewById(R.id.cartHeadNameTv)
        optionsTv = findViewById(R.id.cartHeadOptionsTv)
    }

    fun bindItem(item: MOnlineCartGoodsItem?) {
        GoodsImageLoader.load(context, pictureIv, item?.goods_picture)
        nameTv.text = item?.goods_name
        val options = item?.options_name
        // Null and empty option names both hide the line; the text is still replaced.
        optionsTv.visibility = if (options.isNullOrEmpty()) View.GONE else View.VISIBLE
        optionsTv.text = options
    }
}
