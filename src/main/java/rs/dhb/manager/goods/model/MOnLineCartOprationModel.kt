/*
 * Sends two admin cart requests: delete cart lines by unique id, and set a remark on one line.
 * Each request shows a loading dialog and puts the session skey and its parameters into a "val"
 * map. It wraps that map with controller "Admin/AdminCart" and an action, then posts it to
 * C.BaseUrl through doPostWithHandleError. The caller's callback and a fixed numeric code go with
 * each post.
 */
package rs.dhb.manager.goods.model

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.view.LoadingDialog

object MOnLineCartOprationModel {
    fun requestDeleteGoods(context: Context, uniqueIds: List<String>, callBack: NetworkCallback) {
        LoadingDialog.show(context, "加载中...")
        val url = C.BaseUrl
        val keyAndValues: MutableMap<String, Any?> = HashMap()
        keyAndValues["skey"] = AppConfig.skey
        // The whole id list is sent as one value, and an empty list is still posted.
        keyAndValues["list"] = uniqueIds

        val json = HashMap<String, Any>()
        json["c"] = "Admin/AdminCart"
        json["a"] = "del"
        json["val"] = keyAndValues
        ZenviDexNet.doPostWithHandleError(
            context,
            callBack,
            url,
            2065,
            json
        )
    }

    fun requestAddReMark(
        context: Context,
        reMark: String,
        uniqueId: String?,
        callBack: NetworkCallback
    ) {
        // A null uniqueId does nothing: no dialog, no request, and the callback is never used.
        uniqueId?.let {
            LoadingDialog.show(context, "加载中...")
            val url = C.BaseUrl
            val keyAndValues: MutableMap<String, Any?> = HashMap()
            keyAndValues["skey"] = AppConfig.skey
            keyAndValues["remark"] = reMark
            keyAndValues["unique_id"] = it

            val json = HashMap<String, Any>()
            json["c"] = "Admin/AdminCart"
            json["a"] = "listsSetRemark"
            json["val"] = keyAndValues
            ZenviDexNet.doPostWithHandleError(
                context,
                callBack,
                url,
                2064,
                json
            )
        }
    }

}
