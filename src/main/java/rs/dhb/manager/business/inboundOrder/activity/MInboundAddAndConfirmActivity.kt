/*
 * Hosts one of two fragments for the business type taken from the "scene" extra. On create, and
 * whenever reloadFragments is called, hasCache loads or creates the stored request. On the first
 * call it also builds the shared HostContract and both fragments. A request with a non-empty
 * table_result shows the confirm fragment, and anything else shows the add fragment. The contract
 * also fetches the filter conditions for the type and caches them on the activity.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.inboundOrder.fragment.MInboundAddFragment
import rs.dhb.manager.business.inboundOrder.fragment.MInboundConfirmFragment
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import app.cache.GoodsDao

class MInboundAddAndConfirmActivity : MOutStockFrameActivity() {
    private lateinit var bizType: String
    /**
     * A missing extra throws here, so onCreate fails before any layout is set.
     */
    private fun getIntentBizType(): String =
        intent.getStringExtra("scene") ?: throw IllegalArgumentException("bizType is null")
    var hostContract: HostContract? = null
    var frgNoGoods: MInboundAddFragment? = null
    var frgWithGoods: MInboundConfirmFragment? = null
    var filterModel: InboundAddFilterModel? = null


    /**
     * request is mutable so hasCache can swap in a freshly loaded request while both fragments
     * keep this same contract.
     */
    inner class HostContract(var request: InboundAddGoodsRequest) {
        val bizType get() = this@MInboundAddAndConfirmActivity.bizType

        fun loadFilterModel(): Observable<InboundAddFilterModel> {
            // A cached model is returned without an API call; the cache is filled only in
            // doOnNext, after the first response arrives.
            filterModel?.run {
                return Observable.just(filterModel!!)
            }
            // Only INBOUND and OUTBOUND are handled; any other type throws directly from this
            // method instead of through the Observable.
            val x = when (bizType) {
                BizType.INBOUND -> {
                    ApiClient.warehouseApi.getInboundAddConditions()
                }
                BizType.OUTBOUND -> {
                    ApiClient.warehouseApi.getOutboundAddConditions()
                }
                else -> {
                    throw IllegalArgumentException("bizType is error")
                }
            }.convertResponse().subscribeOnMainThread().doOnNext {
                filterModel = it
            }
            return x
        }

        fun reloadFragments() {
            this@MInboundAddAndConfirmActivity.updateFragment()
        }
    }



    private fun updateFragment() {
        // Any exception from hasCache becomes false, so the add fragment is shown.
        Observable.fromCallable {
            hasCache()
        }.onErrorReturnItem(false)
            .subscribeOnMainThread()
            .doOnNext {
                val frg = if (it) frgWithGoods else frgNoGoods
                switchFragment(frg)
            }.bindToLifecycle(this@MInboundAddAndConfirmActivity)
            .subscribe({ }, { it.printStackTrace() })
    }

    // 读取当前业务类型的缓存请求，返回是否已有商品
    private fun hasCache(): Boolean {
        GoodsDao.removeOptionsWithoutUnits(bizType)
        val request = GoodsDao.loadOrCreateRequest(bizType)
        // Only the first call creates the contract and fragments; later calls reuse them and just
        // replace the request.
        if (hostContract == null) {
            hostContract = HostContract(request)
            frgNoGoods = MInboundAddFragment(hostContract!!)
            frgWithGoods = MInboundConfirmFragment(hostContract!!)
        } else {
            hostContract!!.request = request
        }

        // For example, a null or empty table_result gives false, and one row gives true.
        return hostContract!!.request.table_result.isNullOrEmpty().not()
    }


    private fun switchFragment(fragment: Fragment?) {
        // replace removes the current page, so only one fragment occupies the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment!!)
            .commit()
    }

    private lateinit var binding: Binding
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both pages hold the live host contract and are built again from the stored request below,
        // so the fragment manager is given no saved pages to restore.
        super.onCreate(null)
        // Must be set before updateFragment, because hasCache and the contract read this lateinit
        // field.
        bizType = getIntentBizType()
        setContentView(R.layout.activity_inbound_add_and_confirm)
        // Binding looks up the container during construction, so it must come after
        // setContentView.
        binding = Binding()
        updateFragment()
    }

    private inner class Binding {
        val container: View = findViewById(R.id.fragmentContainer)
    }
}
