/*
 * Binds each print document type to a row whose colors follow its isSelected flag, so the caller
 * marks a choice by setting the flag and refreshing the list.
 */
package rs.dhb.manager.business.print.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintCategoryResponse.PrintCategoryModel

/**
 * 打印单据类型列表，选中项高亮
 */
class PrintCategoryAdapter : BaseQuickAdapter<PrintCategoryModel, BaseViewHolder>(R.layout.item_print_category) {

    override fun convert(helper: BaseViewHolder, item: PrintCategoryModel) {
        helper.setText(R.id.tvName, item.printObject)
        helper.setTextColor(
            R.id.tvName,
            ContextCompat.getColor(mContext, if (item.isSelected) R.color.color_3487ED else R.color.color_333333)
        )
        // The selected row turns white against the grey of the others, together with its blue
        // text.
        helper.getConvertView().setBackgroundColor(
            ContextCompat.getColor(mContext, if (item.isSelected) R.color.white else R.color.color_f7f7f7)
        )
    }
}
