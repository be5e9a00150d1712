/*
 * Binds each workbench entry to one grid cell. It sets the entry's name and loads its icon into a
 * Fresco view when a URL is present. It shows the count badge only for positive counts and caps
 * the badge text at 999+.
 */
package rs.dhb.manager.home.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem

class HomeWorkbenchItemAdapter(data: List<WorkbenchItem>) :
    BaseQuickAdapter<WorkbenchItem, BaseViewHolder>(R.layout.item_home_workbench, data) {

    private val suffix = StringBuilder("?x-oss-process=image/resize,m_pad")

    private val homeButtonSize =
        DhbApplication.instance.resources.getDimension(R.dimen.home_button_size).toInt()

    private val suffixString =
        suffix.append(",w_$homeButtonSize").append(",h_$homeButtonSize").toString()


    /**
     * Returns null when there is no count, which clears the badge text. For example, 1500 gives
     * "999+" and 999 gives "999". Zero and negative counts still turn into digits here, but
     * convert hides the badge for them.
     */
    private fun getBadgeText(badge: Int?): CharSequence? = when {
        badge == null -> null
        badge > 999 -> "999+"
        else -> badge.toString()
    }

    override fun convert(helper: BaseViewHolder, item: WorkbenchItem?) {
        if (item == null) return
        val image = helper.getView<SimpleDraweeView>(R.id.image_view)
        helper.setText(R.id.tv_name, item.name)
        // Runs on every bind because views are recycled, so a color filter left on the view from
        // earlier use is removed.
        image.clearColorFilter()
        if (!item.icon.isNullOrEmpty()) {
            image.setImageURI(item.icon)
        }

        // 角标
        val tvBadge = helper.getView<ShapeTextView>(R.id.tvBadge)
        val show = item.badge != null && item.badge!! > 0
        tvBadge.visibility = if (show) View.VISIBLE else View.GONE
        tvBadge.text = getBadgeText(item.badge)

    }


}
