/*
 * Registers the app's ARouter routes. loadInto writes one RouteMeta per path into the atlas that
 * ARouter passes in, typed FRAGMENT for entries in fragments and ACTIVITY for entries in
 * activities. fragmentPath works the other way: it finds the fragment path whose string hashCode
 * equals a given fragment id, so an id built from a path's hashCode resolves back to that path.
 * Both tables are fixed when the object is created and are only read afterwards.
 */
package rs.dhb.manager.Utils

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import rs.dhb.manager.base.MFragmentContainerActivity
import rs.dhb.manager.custom.activity.MCommonClientChooseActivity
import rs.dhb.manager.custom.activity.MCustomActivity
import rs.dhb.manager.message.activity.MMessageActivity
import rs.dhb.manager.message.activity.MMessageDetailActivity
import rs.dhb.manager.order.activity.MOrderFragment
import rs.dhb.manager.order.activity.MOrderValetActivity

/**
 * 本应用的 ARouter 路由表（没有注解处理器生成 ARouter$$Group 类，DhbApplication 启动时登记它）。
 * 代码里没有目标的路径（README 列出）走 ARouter 的找不到路由处理。
 */
object AppRouteGroup : IRouteGroup {

    /** FRAGMENT_CONTAINER 的 fragmentid 是这些 fragment 路由路径的 hashCode */
    private val fragments = mapOf<String, Class<*>>(
        AppRoutes.ManagerRoutes.OrderRoutes.STOCK_ORDER to MOrderFragment::class.java,
    )

    /**
     * Each entry becomes an ACTIVITY route in loadInto; the key is the route path and the value is
     * the class that path opens.
     */
    private val activities = mapOf<String, Class<*>>(
        AppRoutes.ManagerRoutes.FRAGMENT_CONTAINER to MFragmentContainerActivity::class.java,
        AppRoutes.ManagerRoutes.ClientRoutes.CLIENT_ADD to MCustomActivity::class.java,
        AppRoutes.ManagerRoutes.STAFF_COMMISSION to CommonX5ManagerWebViewActivity::class.java,
        AppRoutes.ManagerRoutes.MessageRoutes.SYSTEM_PLACARD_MESSAGE to MMessageActivity::class.java,
        AppRoutes.ManagerRoutes.MessageRoutes.SYSTEM_DETAIL_MESSAGE to MMessageDetailActivity::class.java,
        AppRoutes.ManagerRoutes.OrderRoutes.VALET to MOrderValetActivity::class.java,
        AppRoutes.ManagerRoutes.OrderRoutes.MOCK to MCommonClientChooseActivity::class.java,
    )

    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // Fragments are written first and activities second, so a path present in both tables
        // would end up as the activity entry in the atlas.
        fragments.forEach { (path, target) -> atlas[path] = meta(RouteType.FRAGMENT, target, path) }
        activities.forEach { (path, target) -> atlas[path] = meta(RouteType.ACTIVITY, target, path) }
    }

    /** fragmentid 对应的 fragment 路由路径，没有时为 null */
    @JvmStatic
    fun fragmentPath(fragmentId: Int): String? = fragments.keys.firstOrNull { it.hashCode() == fragmentId }

    /**
     * The group is the second "/"-separated piece of the path: "/a/b" splits into ["", "a", "b"],
     * so the group is "a". A path with no "/" gives a one-element list and index 1 throws, so
     * every path here needs at least one slash.
     */
    private fun meta(type: RouteType, target: Class<*>, path: String) =
        RouteMeta.build(type, target, path, path.split("/")[1], null, -1, Int.MIN_VALUE)
}
