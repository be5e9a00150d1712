/*
 * Binds each function in the current workbench group to a draggable row with its icon, its name
 * and a visible delete icon, and always hides the badge; the adapter starts with no data.
 */
package rs.dhb.manager.business.workbench.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem

/**
 * 工作台设置：当前分组已添加的功能，可拖动排序，点击一项将其移出分组（移除由点击监听完成）
 */
class MWorkbenchFunDelAdapter : BaseItemDraggableAdapter<WorkbenchGroupItem.WorkbenchItem, BaseViewHolder>(
    R.layout.item_workbench_setting, null
) {
    override fun convert(helper: BaseViewHolder?, item: WorkbenchGroupItem.WorkbenchItem) {
        // helper is nullable in this override's signature; the assertion smart-casts it to
        // non-null for the rest of the method.
        helper!!
        helper.getView<SimpleDraweeView>(R.id.ivFunctionImg).setImageURI(item.icon)
        helper.setText(R.id.tvFunctionName, item.name)
        val ivAction = helper.getView<ImageView>(R.id.ivAction)
        ivAction.setImageResource(R.drawable.ic_workbench_item_del)
        ivAction.visibility = View.VISIBLE
        helper.getView<View>(R.id.tvBadge).visibility = View.GONE
    }
}
