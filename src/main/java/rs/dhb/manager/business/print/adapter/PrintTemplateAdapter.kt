/*
 * Binds each print template to a row with its name, a paper and copies line, and a check box
 * reflecting isSelected; taps on the box go to the child-click listener.
 */
package rs.dhb.manager.business.print.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.PrintTemplateModel

/**
 * 打印模板列表：名称、纸张规格与份数，右侧勾选为当前使用的模板
 */
class PrintTemplateAdapter : BaseQuickAdapter<PrintTemplateModel<String>, BaseViewHolder>(R.layout.item_print_template) {

    override fun convert(helper: BaseViewHolder, item: PrintTemplateModel<String>) {
        helper.setText(R.id.tvTemplateName, item.name)
        // Null parts are dropped before joining with two spaces, so a template with neither paper
        // type nor copy count shows an empty line.
        helper.setText(
            R.id.tvTemplateInfo,
            listOfNotNull(item.paperType, item.printNum?.let { mContext.getString(R.string.print_num_fmt, it) })
                .joinToString("  ")
        )
        helper.setImageResource(
            R.id.ivCheckTemplate,
            if (item.isSelected) R.drawable.box_blue_selected else R.drawable.box_default
        )
        helper.addOnClickListener(R.id.ivCheckTemplate)
    }
}
