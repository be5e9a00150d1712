/*
 * Confirms receipt of a shipped order, picking the manager or client API endpoints from the login
 * role. It first asks for the order's mini-program shipping flags. Only when both flags are "T"
 * does it request the receive info. On a manager login that info opens a popup; otherwise it
 * launches a WeChat mini program. When either flag is not "T", the caller's callback runs instead.
 * A loading dialog covers the whole chain, and errors are only logged.
 */
package app.order.action

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.pay.wechat.WechatPayUtils
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.IsMiniAppRecvOrder
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import kotlin.jvm.JvmStatic
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.view.OrderConfirmRecvPopup

class OrderRecvConfirmHelper {
    companion object {
        @JvmStatic
        fun confirmReceive(context: Context, provider: LifecycleOwner, orderId: String, shipsId: String, call: () -> Unit) {
            // The role is read once so both requests and the later popup or mini-program branch
            // all follow the same role.
            val manngerLogin = ConfigHelper.isManngerLogin()
            val setupMiniShips = (
                if (manngerLogin) ApiClient.orderApi.getManagerMiniShips(orderId, shipsId) else ApiClient.orderApi.getClientMiniShips(orderId, shipsId)
            ).convertOnMainThread()
            /**
             * 物流二维码信息
             */
            val mRecvQrCode = (
                if (manngerLogin) ApiClient.orderApi.getManagerMiniReceiveInfo(orderId) else ApiClient.orderApi.getClientMiniReceiveInfo(orderId)
            ).convertOnMainThread().doOnNext { objects ->
                 val code = objects.firstOrNull()
                 // Only the first element of the response is used; its share_params nickname is
                 // what the manager popup receives.
                 val nickname = code?.share_params?.nickname
                 if (manngerLogin){
                     OrderConfirmRecvPopup(context,nickname!!,objects).showPopup()
                 } else {
                     val shareParams = objects.firstOrNull()
                     shareParams?.let {
                         // The client path takes user_name and share_path from the first element,
                         // and an empty list launches nothing.
                         WechatPayUtils.launchMiniProgram(shareParams.share_params?.user_name,shareParams.share_path)
                     }
                 }
            }


            LoadingDialog.show(context, "加载中...")
            // If is_mini_shipping is "T" and sync_mini_shipping is "F", call() runs as soon as the
            // flags arrive and an empty BaseResponse is emitted; only "T" and "T" switch to the
            // receive-info request with its doOnNext side effect.
            val shipsFlow = setupMiniShips.flatMap { isMiniAppRecvOrder: IsMiniAppRecvOrder ->
                if (isMiniAppRecvOrder.is_mini_shipping == "T"  &&
                    isMiniAppRecvOrder.sync_mini_shipping == "T") mRecvQrCode
                else { call();Observable.just(BaseResponse<Any>()) }
            }
            // doFinally closes the dialog opened above whether the chain completes, errors or is
            // disposed.
            val finalFlow =
                shipsFlow.subscribeOnMainThread().doFinally { LoadingDialog.dismiss() }
            // onSuccess has an empty body, so every visible effect comes from doOnNext or call().
            finalFlow.bindToLifecycle(provider).subscribe({ o: Any -> onSuccess(o) }, { e: Throwable ->
                ErrorReporter.logError(e)
            })
        }


        private fun onSuccess(o: Any) {

        }
    }
}
