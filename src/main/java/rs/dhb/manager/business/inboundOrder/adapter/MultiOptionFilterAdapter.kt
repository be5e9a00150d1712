/*
 * Lists first-level specs, with the selected one coloured and its count shown beside the name.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.Option

/**
 * 多规格弹窗的一级规格列表：显示规格名和已选数量，选中项高亮
 */
class MultiOptionFilterAdapter : BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_m_inbound_multi_option_filter) {

    override fun convert(helper: BaseViewHolder, item: Option) {
        val color = ContextCompat.getColor(
            helper.itemView.context,
            if (item.select) R.color.color_3487ED else R.color.color_333333
        )
        helper.setText(R.id.tvOptionName, item.options_name)
        helper.setTextColor(R.id.tvOptionName, color)
        // A null options_num counts as 0, and a count of 0 hides the number, so only specs that
        // have quantities show one.
        val num = item.options_num ?: 0
        helper.setText(R.id.tvOptionNum, num.toString())
        helper.getView<View>(R.id.tvOptionNum).visibility = if (num != 0) View.VISIBLE else View.GONE
    }
}
