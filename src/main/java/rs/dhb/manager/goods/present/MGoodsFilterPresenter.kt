/*
 * Each getX call sends its own getScreening request behind a loading dialog. It parses the whole
 * answer and passes just one list to that call's callback, dropping the others. Loading all five
 * lists therefore costs five requests.
 */
package rs.dhb.manager.goods.present

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.NewBasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel
import rs.dhb.manager.goods.model.MGoodsFilterResult
import rs.dhb.manager.goods.view.MGoodsFilterView

/**
 * 加载商品筛选抽屉的可选项（Admin/AdminCartGoods/getScreening）：每次 getX 调用发一次请求，
 * 取到后把对应的列表交给该次的回调。请求失败时不回调。
 */
class MGoodsFilterPresenter(iView: MGoodsFilterView, private val context: Context) :
    NewBasePresenter<MGoodsFilterView>() {

    init {
        // Registers the view with the base presenter.
        mActivity = iView
    }

    fun getGoodsBrand(callback: (ArrayList<CommonKeyValueItem>) -> Unit) =
        load { callback(it.brand_list ?: ArrayList()) }

    fun getGoodsType(callback: (ArrayList<CommonKeyValueItem>) -> Unit) =
        load { callback(it.goods_type_list ?: ArrayList()) }

    fun getSplitTypes(callback: (ArrayList<CommonKeyValueItem>) -> Unit) =
        load { callback(it.split_type_list ?: ArrayList()) }

    fun getCollaborator(callback: (ArrayList<CommonKeyValueItem>) -> Unit) =
        load { callback(it.collaborator_list ?: ArrayList()) }

    fun getGoodsTagFull(callback: (ArrayList<MCommonTagModel>) -> Unit) =
        load { callback(it.goods_tag_list ?: ArrayList()) }

    private fun load(onLoaded: (MGoodsFilterResult.Data) -> Unit) {
        // The dialog is shown before every request and dismissed when the answer arrives.
        LoadingDialog.show(context, "")
        val mapVal = HashMap<String, Any?>()
        mapVal["skey"] = AppConfig.skey
        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminCartGoods"
        map["a"] = "getScreening"
        // Here val is put in as a map, whereas MOptionsPriceModel sends a JSON string.
        map["val"] = mapVal
        // The request code is not checked on the success path, since this anonymous callback
        // serves only this one request.
        ZenviDexNet.doPostWithHandleError(context, object : NetworkCallback {
            override fun networkSuccess(requestCode: Int, result: Any?) {
                LoadingDialog.dismiss()
                // Unparseable JSON or a missing data object becomes an empty Data. onLoaded still
                // runs, and the getX callback receives an empty list.
                val data = JsonUtils.fromJsonOrNull<MGoodsFilterResult>(result.toString(), MGoodsFilterResult::class.java)?.data
                    ?: MGoodsFilterResult.Data()
                onLoaded(data)
            }

            override fun networkFailure(requestCode: Int, result: Any?) {
                // Failures are passed to the base presenter's handler. onLoaded is not called, so
                // the caller's callback never runs.
                onFailed(requestCode, result)
            }
        }, C.BaseUrl, 2052, map)
    }

    // 每个请求都带自己的回调（见 load），不经过这里
    override fun parseData(requestCode: Int, result: Any?) {
    }
}
