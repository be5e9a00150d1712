/*
 * Switches the client that the admin cart belongs to by posting Admin/AdminCart selectClient under
 * request code 2081, then calls the listener's onSwitched.
 */
package rs.dhb.manager.order.presenter

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.callback.NetworkCallback

/**
 * 切换管理端购物车的当前客户（服务端随之清空已选商品），成功后回调 onSwitched
 */
class MSelectClientPresenter {

    fun selectClient(context: Context, clientId: String?, listener: OnSwitchListener) {
        val mapVal = HashMap<String, Any?>()
        mapVal["skey"] = AppConfig.skey
        mapVal["client_id"] = clientId

        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminCart"
        map["a"] = "selectClient"
        map["val"] = mapVal
        // onSwitched is called only from networkSuccess, so a caller waiting on it does not go on
        // after a failed switch.
        ZenviDexNet.doPostWithHandleError(context, object : NetworkCallback {
            override fun networkSuccess(requestCode: Int, result: Any?) {
                listener.onSwitched()
            }
        }, C.BaseUrl, 2081, map)
    }

    interface OnSwitchListener {
        fun onSwitched()
    }
}
