package rs.dhb.manager.goods.present

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.NewBasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel
import rs.dhb.manager.goods.model.MGoodsFilterResult
import rs.dhb.manager.goods.view.MGoodsFilterView

/**
 * 加载商品筛选抽屉的可选项（Admin/AdminCartGoods/getScreening，一次取全部，之后用缓存），
 * 取到后把对应的列表交给回调。请求失败时不回调。
 */
class MGoodsFilterPresenter(iView: MGoodsFilterView, private val context: Context) :
    NewBasePresenter<MGoodsFilterView>() {

    private var filterData: MGoodsFilterResult.Data? = null
    private val pending = ArrayList<(MGoodsFilterResult.Data) -> Unit>()

    init {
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
        val loaded = filterData
        if (loaded != null) {
            onLoaded(loaded)
            return
        }
        pending.add(onLoaded)
        if (pending.size > 1) return
        LoadingDialog.show(context, "")
        val mapVal = HashMap<String, Any?>()
        mapVal["skey"] = AppConfig.skey
        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminCartGoods"
        map["a"] = "getScreening"
        map["val"] = mapVal
        ZenviDexNet.doPostWithHandleError(context, this, C.BaseUrl, 2052, map)
    }

    override fun parseData(requestCode: Int, result: Any?) {
        val data = JsonUtils.fromJsonOrNull<MGoodsFilterResult>(result.toString(), MGoodsFilterResult::class.java)?.data
            ?: MGoodsFilterResult.Data()
        filterData = data
        val callbacks = ArrayList(pending)
        pending.clear()
        callbacks.forEach { it(data) }
    }

    override fun onFailed(requestCode: Int, result: Any?) {
        super.onFailed(requestCode, result)
        pending.clear()
    }
}
