/*
 * Binds each table-body field to a row with a check box, its display name and a width or merge
 * hint; the box, the rename icon and the hint report child clicks for the screen to handle.
 */
package rs.dhb.manager.business.print.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField

/**
 * 模板表体字段：勾选、字段名（可改名）、宽度或合并提示
 */
class PrintTemplateBodyFieldEditAdapter : BaseQuickAdapter<TemplateField, BaseViewHolder>(R.layout.item_print_template_body_field) {

    override fun convert(helper: BaseViewHolder, item: TemplateField) {
        helper.setImageResource(
            R.id.ivCheck,
            if (item.select == true) R.drawable.box_blue_selected else R.drawable.box_default
        )
        // A disabled field only fades its box here; its clicks are still reported.
        helper.getView<View>(R.id.ivCheck).alpha = if (item.disabled == true) 0.4f else 1f
        helper.setText(R.id.tvFieldName, item.name ?: item.defaultName)
        helper.setText(
            R.id.tvFieldMergeHint,
            if (item.editWidth == false) "合并" else item.width?.let { "$it%" } ?: "--"
        )
        helper.addOnClickListener(R.id.ivCheck, R.id.ivEditFieldName, R.id.tvFieldMergeHint)
    }
}
