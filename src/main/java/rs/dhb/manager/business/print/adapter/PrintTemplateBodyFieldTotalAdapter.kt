/*
 * Lists table-body fields with a check box that is ticked when totals is true; the name falls back
 * to defaultName, and taps on the box go to the child-click listener, since the adapter does not
 * change totals itself.
 */
package rs.dhb.manager.business.print.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField

/**
 * 表体字段是否合计：勾选表示合计
 */
class PrintTemplateBodyFieldTotalAdapter : BaseQuickAdapter<TemplateField, BaseViewHolder>(R.layout.item_print_template_field_check) {

    override fun convert(helper: BaseViewHolder, item: TemplateField) {
        helper.setImageResource(
            R.id.ivCheck,
            if (item.totals == true) R.drawable.box_blue_selected else R.drawable.box_default
        )
        helper.setText(R.id.tvFieldName, item.name ?: item.defaultName)
        helper.addOnClickListener(R.id.ivCheck)
    }
}
