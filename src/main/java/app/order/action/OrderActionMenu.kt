/*
 * Builds the bottom-grid action menu for one order and shows it. The order's status string picks a
 * fixed list of title and icon items. Permission checks then remove items by matching their
 * resolved titles. The remaining list goes to DHBBottomGridPopup, and a tap maps the popup
 * position back into that same list before calling the listener with the activity, popup and item.
 * The caller then decides what each action does, typically by comparing the item's title.
 */
package app.order.action

import android.app.Activity
import com.rs.dhb.R
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.order.model.MOrderDetailResult
import rs.dhb.manager.view.popup.DHBBottomGridPopup

/**
 * Holds no state, so each call builds a fresh item list and one instance can serve any number of
 * orders.
 */
class OrderActionMenu {

    /**
     * 展示订单操作菜单
     *
     * @param activity 当前页面
     * @param data 订单详情数据
     * @param onActionClickListener 菜单点击回调，传入当前页面、弹窗和被点击的菜单项
     */
    fun showOrderActions(
        activity: Activity,
        data: MOrderDetailResult.MOrderDetailData,
        onActionClickListener: (Activity, DHBBottomGridPopup, DHBBottomGridPopup.ItemModel) -> Unit
    ) {
        // Status is matched as an exact string. Any value not listed below, including null or a
        // different wording, falls into the else branch and gets only share and print.
        val status = data.status
        val actions = mutableListOf<DHBBottomGridPopup.ItemModel>()
        // Share and print appear in every branch, so their icons are taken once here.
        val shareIcon = R.drawable.icon_fxdd
        val printIcon = R.drawable.icon_dy
        // Each branch lists items in display order, and the popup later indexes the filtered
        // version of this list by position.
        when (status) {
            "已取消" -> {
                listOf(
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.zaicidinggou_qw4) to R.drawable.icon_zcdg
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            "待审核" -> {
                // The "待审核" branch has six items, the most of any. Without edit-goods, audit and
                // reorder permissions it shrinks to three: share, print and quxiaodingdan_qpd.
                listOf(
                    activity.getString(R.string.approved) to R.drawable.icon_tgsh,
                    activity.getString(R.string.edit_order) to R.drawable.icon_bjdd,
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.quxiaodingdan_qpd) to R.drawable.icon_qxdd,
                    activity.getString(R.string.zaicidinggou_qw4) to R.drawable.icon_zcdg
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            "待出库" -> {
                listOf(
                    activity.getString(R.string.querenchuku_w4o) to R.drawable.icon_ck,
                    activity.getString(R.string.order_approval) to R.drawable.icon_ddsh,
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.quxiaoshenhe_nyz) to R.drawable.icon_qxsh
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            "待核价" -> {
                // Here order_price_audit survives only with canPriceAudit, and edit_order only
                // with canEditOrderGoods.
                listOf(
                    activity.getString(R.string.order_price_audit) to R.drawable.icon_ddsh,
                    activity.getString(R.string.edit_order) to R.drawable.icon_bjdd,
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.quxiaodingdan_qpd) to R.drawable.icon_qxdd
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            "待收货" -> {
                listOf(
                    activity.getString(R.string.querenshouhuo_vch) to R.drawable.icon_sh,
                    activity.getString(R.string.order_approval) to R.drawable.icon_ddsh,
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.quxiaofahuo_wog) to R.drawable.icon_qxfh
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            "待发货", "部分出库" -> {
                // Two statuses share one list, so "待发货" and "部分出库" show identical actions.
                listOf(
                    activity.getString(R.string.querenfahuo_gp4) to R.drawable.icon_fh,
                    activity.getString(R.string.order_approval) to R.drawable.icon_ddsh,
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon,
                    activity.getString(R.string.quxiaochuku_xsv) to R.drawable.icon_qxck
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }

            else -> {
                listOf(
                    activity.getString(R.string.share_order) to shareIcon,
                    activity.getString(R.string.dayindingdan_vj5) to printIcon
                ).forEach { (title, icon) ->
                    actions.add(DHBBottomGridPopup.ItemModel(title, icon))
                }
            }
        }

        // Filtering runs after the branch, so each check applies whichever status added the item.
        // A title the branch never added makes that removeAll a no-op.
        if (!PermissionUtils.canEditOrderGoods()) {
            actions.removeAll { it.title == activity.getString(R.string.edit_order) }
        }
        // Audit permission covers two different titles. order_approval is used in the outbound,
        // receiving and shipping branches, and approved is used in the "待审核" branch.
        if (!PermissionUtils.canOrderAudit()) {
            actions.removeAll { it.title == activity.getString(R.string.order_approval) }
            actions.removeAll { it.title == activity.getString(R.string.approved) }
        }
        if (!PermissionUtils.canReorderButton()) {
            actions.removeAll { it.title == activity.getString(R.string.zaicidinggou_qw4) }
        }
        if (!PermissionUtils.canPriceAudit()) {
            actions.removeAll { it.title == activity.getString(R.string.order_price_audit) }
        }

        // Guards against showing an empty popup. Every branch adds share and print, and none of
        // the checks above target those titles.
        if (actions.isEmpty()) return
        // The click lambda captures the filtered list, so position counts only the surviving
        // items. For example, in "待审核" without audit rights but with edit rights, position 0 is
        // edit_order, not approved.
        DHBBottomGridPopup(activity, actions) { menuPopup, position ->
            onActionClickListener(activity, menuPopup, actions[position])
        }.showPopup()
    }
}
