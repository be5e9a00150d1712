/*
 * Lists first-level categories and colours the row whose position equals clickPosition differently
 * from the rest.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.categry.model.CategoryResult

/**
 * 左侧一级分类列表，clickPosition 为选中项（高亮）
 */
class MInboundFirstCategoryAdapter(val context: Context) :
    BaseQuickAdapter<CategoryResult.CategoryItem, BaseViewHolder>(R.layout.item_inbound_first_category) {

    /**
     * Selection is by position and starts at 0, so the first row is highlighted before any click.
     * The setter rebinds every row, so both the old and the new selection redraw.
     */
    var clickPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: CategoryResult.CategoryItem) {
        val selected = helper.adapterPosition == clickPosition
        helper.setText(R.id.tvCategoryName, item.category_name)
        helper.setTextColor(
            R.id.tvCategoryName,
            ContextCompat.getColor(context, if (selected) R.color.color_3487ED else R.color.color_333333)
        )
        helper.setBackgroundRes(R.id.tvCategoryName, if (selected) R.color.white else R.color.color_F9F9F9)
    }
}
