/*
 * Syncs the shopping cart at startup unless ActivityLifecycleHelper says to skip. A manager login
 * syncs through CartSyncManager. Otherwise CartPresenter syncs only when the local cart has items,
 * with callbacks that ignore both outcomes. Any exception is caught and printed.
 */
package app.cache

import android.content.Context
import com.rs.dhb.config.ConfigHelper
import store.cart.CartCache
import com.rs.dhb.goods.present.CartPresenter
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper
import rs.dhb.manager.Utils.CartSyncManager

class ReportTask{

    fun syncOnStart(context: Context) {
        try {
            if (ActivityLifecycleHelper.shouldSkip(context)) {
                return
            }
            if (ConfigHelper.isManngerLogin()) {
                CartSyncManager().syncCart(context, {}, null)
            } else {
                if (CartCache.getItems().size > 0) {
                    CartPresenter.syncCart(context, RequestListener(), true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class RequestListener : NetworkCallback {

        override fun networkSuccess(requestCode: Int, result: Any) {

        }

        override fun networkFailure(requestCode: Int, result: Any) {

        }
    }
}
