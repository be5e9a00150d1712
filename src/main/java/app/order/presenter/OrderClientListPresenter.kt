/*
 * Loads one page of active clients, with status "T", that match optional search keywords, and
 * reports them to CustomView. Only request code 1001 is sent, and neither onFailed nor parseData
 * checks the code. A network failure forwards the raw response to onCustomError. Null data or a
 * parse exception forwards null to onCustomError.
 */
package app.order.presenter

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.NewBasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.text.StringUtils
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.home.model.CustomResult
import rs.dhb.manager.order.view.CustomView

class OrderClientListPresenter(iView: CustomView) : NewBasePresenter<CustomView>() {

    init {
        mActivity = iView
    }

    fun loadClients(context: Context, pageId: Int, searchContent:String) {
        val baseUrl = C.BaseUrl
        val map_val = HashMap<String, Any>()
        map_val["skey"] = AppConfig.skey
        // The page size is shared with MBaseRefershActivity, and step and pageId are sent as
        // strings.
        map_val["step"] = MBaseRefershActivity.pageSize.toString()
        map_val["pageId"] = pageId.toString()
        // An empty search is sent as an empty keywords value rather than being left out.
        map_val["keywords"] = if (StringUtils.isEmpty(searchContent)) "" else searchContent
        map_val["status"] = "T"

        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminClient"
        map["a"] = "getList"
        map["val"] = map_val
        ZenviDexNet.doPostWithHandleError(context, this, baseUrl, 1001, map)
    }

    override fun onFailed(requestCode: Int, o: Any?) {
        mActivity.onCustomError(o)
    }

    /**
     * Success reaches onCustomLoaded only when parsing succeeds and data is non-null.
     */
    override fun parseData(requestCode: Int, o: Any?) {
        try {
            val result =
                JsonUtils.fromJson(o.toString(), CustomResult::class.java) as CustomResult
            if (result.data != null) {
                val customData = result.data
                mActivity.onCustomLoaded(customData)
            } else {
                mActivity.onCustomError(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mActivity.onCustomError(null)
        }
    }

}
