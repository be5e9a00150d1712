/*
 * After the base binding, the value text is colored color_333333 only when fieldBold() returns
 * exactly true, and color_999999 when it returns false or null.
 */
package rs.dhb.manager.business.common.adapter

import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * 根据 fieldBold 设置字段值的颜色
 */
class MFieldsAdapterBold : NestedColumnsAdapter() {
    override fun convertWithBinding(binding: Binding, item: IColumnModel) {
        super.convertWithBinding(binding, item)
        binding.valueView.setTextColor(DhbApplication.instance.resources.getColor(
            if (item.fieldBold() == true) R.color.color_333333 else R.color.color_999999
        ))
    }
}
