/*
 * Prepares and saves a stock inbound or outbound request for the add screen. Assigning the
 * fragment checks whether the host's request is new, meaning it has no type_id. If so, it stamps
 * staff and the current time. initData then loads the filter model, fills default stock and type
 * for a new request, and posts a page state to initReq. updateInboundGoodsNum strips zero
 * quantities, stores what remains and reloads the fragments, while saveRequest checks, saves and
 * opens the category screen. Most members dereference fragment with !!, so it must be assigned
 * first.
 */
package rs.dhb.manager.business.inboundOrder.viewmodel

import android.annotation.SuppressLint
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rs.dhb.R
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.TimeUtil
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState

import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.intentFor

import rs.dhb.manager.business.inboundOrder.activity.MInboundGoodsCategoryActivity
import rs.dhb.manager.business.inboundOrder.fragment.MInboundAddFragment
import rs.dhb.manager.business.inboundOrder.model.InboudTypeEnum
import rs.dhb.manager.business.outboundOrder.model.OutboundTypeEnum

import app.cache.GoodsDao

class MInboundAddVM : ViewModel() {
    var fragment: MInboundAddFragment? = null
        set(value) {
            field = value
            // The flag is computed before any defaults are filled, so a request that already has a
            // type also skips the defaults in initData.
            isReqInitEmpty = fragment?.hostContract?.request?.type_id == null
            //只有新单才走这个逻辑
            if (isReqInitEmpty) {
                // Staff fields are filled only when staff info is returned; otherwise they keep
                // their existing values.
                ConfigHelper.getManagerStaffInfo()?.let {
                    value!!.hostContract.request.staff_id = it.staff_id
                    value.hostContract.request.staff_name = it.staff_name
                }
                value!!.hostContract.request.storage_date =  TimeUtil.formatNow(TimeUtil.minuteFormat)
            }
        }

    var isReqInitEmpty = true
    var filterModel: InboundAddFilterModel? = null
    val initReq = MutableLiveData<MultiState>()

    val bizType: String
        get() = fragment!!.hostContract.bizType

    /**
     * 入库，默认采购入库
     * 出库，默认其他出库
     */
    private fun getDefaultBoundType() =
        if (isInbound()) InboudTypeEnum.PURCHASE_INBOUND.key else OutboundTypeEnum.OTHER_OUTBOUND.key

    // 默认门店、入库类型
    private fun initRequest() {
        // The first stock entry becomes the default; a null or empty list leaves the stock unset.
        filterModel?.stock?.firstOrNull()?.let {
            fragment!!.hostContract.request.stock_id = it.valueUp
            fragment!!.hostContract.request.stock_name = it.text
        }
        // The type whose valueUp equals the default key is chosen, for example the purchase key
        // for inbound; if none matches, type_id stays null.
        filterModel?.type?.firstOrNull(predicate = {
            getDefaultBoundType() == it.valueUp
        })?.let {
            fragment!!.hostContract.request.type_id = it.valueUp
            fragment!!.hostContract.request.type_name = it.text
        }
    }

    private fun isInbound() = bizType == BizType.INBOUND

    fun updateInboundGoodsNum(map: MutableMap<String, MutableList<InboundGoodsOption>?>) {
        val reqOptionsCache = mutableListOf<InboundGoodsOption>()
        // 去掉入库数量为0的规格，收集仍有规格的单品，并保存请求
        Observable.fromCallable {
            // Despite its name, this collects the keys whose option list is still non-empty after
            // removal; it decides both the save and the reload.
            val emptyKeyList = mutableListOf<String>()
            map.forEach {
                // This mutates the caller's lists in place, so zero-quantity options are also
                // removed from the map itself.
                it.value?.removeAll { item -> item.inboundNum == 0.0 }
                if (!it.value.isNullOrEmpty()) {
                    emptyKeyList.add(it.key)
                }
                it.value?.forEach { opt ->
                    if (opt.inboundNum != 0.0) reqOptionsCache.add(opt)
                }
            }
            // If every list ends up null or empty, nothing is saved and table_result keeps its
            // earlier contents.
            if (emptyKeyList.isNotEmpty()) {
                fragment!!.run {
                    val request = hostContract.request
                    // table_result must be non-null here; clearing it first means it then holds
                    // only the non-zero options gathered across all keys.
                    request.table_result!!.clear()
                    request.table_result!!.addAll(reqOptionsCache)
                    GoodsDao.saveRequest(request)
                }
            }
            // Example: {A:[0.0, 2.0], B:[0.0]} leaves A with one option and B empty, so this
            // returns [A], table_result gets one option, and the reload runs.
            emptyKeyList
        }.bindToLifecycle(fragment!!).subscribe({ eKeyList: List<String>? ->
            if (!eKeyList.isNullOrEmpty()) {
                fragment!!.hostContract.reloadFragments()
            }
        }, {
            ErrorReporter.logError(it)
        })

    }

    fun initData() {
        // 初始化卡片数据
        LoadingDialog.show(fragment!!.requireActivity(),"加载中...")
        // doOnNext stores the model and fills the defaults before the subscriber runs, so the
        // posted state always follows a filled request.
        fragment!!.hostContract.loadFilterModel().doOnNext {
            filterModel = it
            if (isReqInitEmpty)
                initRequest()
        }.bindSubscribeOnMainLifecycle(fragment!!.requireActivity()).subscribe({
            LoadingDialog.dismiss()
            initReq.postValue(com.zy.multistatepage.h.d())
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
            // On failure the dialog is still dismissed and an empty state is posted instead.
            initReq.postValue(EmptyMultiState())

        })
    }

    /**
     * 保存请求前的检查
     * */
    fun preCheck(request: InboundAddGoodsRequest): Boolean {
        // Only a request whose type_name equals this literal needs a collaborator; a null or empty
        // collaborator_id shows a toast and blocks saving.
        if (request.type_name == "运营入库" && request.collaborator_id.isNullOrEmpty()) {
            return fragment!!.requireActivity().run {
                ToastUtil.show(this, this.getString(R.string.alert_collaborator_cannot_empty))
                false
            }
        }
        return true
    }

    /**
     * 保存请求
     * */
    @SuppressLint("CheckResult")
    fun saveRequest(launcher: ActivityResultLauncher<Intent>) {
        val request = fragment!!.hostContract.request

        if (!preCheck(request)) return
        // The category screen opens only after the save completes without error; on failure the
        // error is logged and nothing is launched.
        Observable.fromCallable {
            GoodsDao.saveRequest(request)
        }.subscribeOnMainThread().subscribe({
            fragment!!.run {
                launcher.launch(
                    requireContext().intentFor<MInboundGoodsCategoryActivity>(
                        "scene" to hostContract.bizType
                    )
                )
            }
        }, {
            ErrorReporter.logError(it)
        })
    }
}
