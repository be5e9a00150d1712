/*
 * Renders a goods status into a TextView. Statuses with a badge get a tagged label in front of the
 * content, and every other status shows the content as plain text. A null TextView makes both
 * methods do nothing.
 */
package rs.dhb.manager.Utils

import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.utils.setTagText

object OrderStatusTextBinder {
    fun setStatusText(textView: TextView?, status: String?, content: String? = "") {
        // "2" shows a presell badge and "3" shows a stop-sale badge. Both labels are fixed Chinese
        // text with white badge text. Any other value, including null, falls to plain text.
        when (status) {
            "2" -> {
                textView?.setTagText(
                    text = content,
                    status = "预售",
                    badgeRes = R.drawable.bg_goods_status_presell,
                    badgeColor = DhbApplication.instance.resources.getColor(R.color.white)
                )
            }
            "3" ->
                textView?.setTagText(
                    text = content,
                    status = "停售",
                    badgeRes = R.drawable.bg_goods_status_stop,
                    badgeColor = DhbApplication.instance.resources.getColor(R.color.white)
                )
            else -> {
                // With the default content "", an unmatched status leaves the view empty.
                textView?.text = content
            }
        }
    }

    /**
     * 设置下架状态文本（与预售相同的标签渲染）
     * @param textView 目标 TextView
     * @param status 业务状态，"F" 表示下架
     */
    fun setOffShelfText(textView: TextView?, status: String?, content: String? = "") {
        // Only "F" gets the off-shelf badge, which reuses the stop-sale background. Every other
        // status, null included, shows the content as plain text.
        when (status) {
            "F" -> {
                textView?.setTagText(
                    text = content,
                    status = "下架",
                    badgeRes = R.drawable.bg_goods_status_stop,
                    badgeColor = DhbApplication.instance.resources.getColor(R.color.white)
                )
            }
            else -> {
                textView?.text = content
            }
        }
    }
}
