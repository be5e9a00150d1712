/*
 * Extends the base column row binding so the value view fills the remaining row width and aligns
 * its text by the constructor's gravity, which defaults to END.
 */
package rs.dhb.manager.business.common.adapter

import android.view.Gravity
import android.widget.LinearLayout
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * - 详情页面字段列表
 * - 创建一对label和value字段
 */
class MDetailFieldsAdapter(val gravity: Int = Gravity.END) : NestedColumnsAdapter() {
    override fun convertWithBinding(binding: Binding, item: IColumnModel) {
        super.convertWithBinding(binding, item)

        (binding.valueView.layoutParams as? LinearLayout.LayoutParams)?.run {
            weight = 1f
        }
        binding.valueView.gravity = gravity
    }

    override fun getSplitChar(): String {
        return ""
    }
}
