/*
 * Opens the online cart after handing control to CartSyncManager.syncCart, clearing
 * OrderEditCartCache just before navigation. The navigate action is passed as one callback. The
 * other callback ignores its two arguments and navigates too only when syncCart is true.
 */
package app.order.action

import android.app.Activity
import org.jetbrains.anko.startActivity
import rs.dhb.manager.Utils.CartSyncManager
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.order.activity.MOnLineCartActivity

/**
 * 购物车相关操作。
 */
object OrderCartActions {

    /**
     * 进入购物车（不携带任何特殊参数）。
     */
    private fun navigateToCart(activity: Activity) {
        activity.startActivity<MOnLineCartActivity>()
    }

    /**
     * 通过 CartSyncManager 处理后进入购物车（进入前清除缓存）。
     *
     * @param syncCart 为 true 时，另一回调也会进入购物车
     */
    fun showConfirm(syncCart: Boolean = false, context: Activity) {
        val gotoCartAction: () -> Unit = {
            OrderEditCartCache.clearCache()
            navigateToCart(context)
        }

        CartSyncManager().syncCart(context, gotoCartAction) { _, _ ->
            if (syncCart) {
                gotoCartAction()
            }
        }
    }

}
