/*
 * Loads the staff that can be picked for one client, one page at a time, and reports the outcome
 * to the OnlineStaffView passed to the constructor. loadStaffList posts Admin/AdminClient
 * getStaffList under request code 1007, with this presenter as the callback. A reply arrives in
 * parseData and a failure in onFailed, and both end in a call to the view.
 */
package rs.dhb.manager.order.presenter

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.NewBasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.json.JsonUtils
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.home.model.MOnLineStaffDataModel
import rs.dhb.manager.order.view.OnlineStaffView

/**
 * 在线下单选业务员：按客户分页加载可选业务员
 */
class MOnLineStaffChoosePresenter(iView: OnlineStaffView) : NewBasePresenter<OnlineStaffView>() {

    /**
     * mActivity is the base class's view field, and parseData and onFailed both report through it.
     */
    init {
        mActivity = iView
    }

    fun loadStaffList(context: Context, pageId: Int, clientId: String) {
        val mapVal = HashMap<String, Any?>()
        mapVal["skey"] = AppConfig.skey
        // The page size comes from MBaseRefershActivity.pageSize, and pageId picks which page of
        // that size is returned.
        mapVal["step"] = MBaseRefershActivity.pageSize.toString()
        mapVal["pageId"] = pageId.toString()
        mapVal["select_client_id"] = clientId

        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminClient"
        map["a"] = "getStaffList"
        map["val"] = mapVal
        ZenviDexNet.doPostWithHandleError(context, this, C.BaseUrl, 1007, map)
    }

    override fun onFailed(requestCode: Int, result: Any?) {
        super.onFailed(requestCode, result)
        mActivity.onOnlineStaffError(result)
    }

    override fun parseData(requestCode: Int, result: Any?) {
        val model = JsonUtils.fromJsonOrNull<MOnLineStaffDataModel>(result.toString(), MOnLineStaffDataModel::class.java)
        val data = model?.data
        // A reply that fails to parse or carries no data goes to onOnlineStaffError with null,
        // never to onOnlineStaffLoaded.
        if (data != null) {
            mActivity.onOnlineStaffLoaded(data)
        } else {
            mActivity.onOnlineStaffError(null)
        }
    }
}
