/*
 * A bottom sheet lists the inbound goods passed in its arguments and loads the stored add-goods
 * request for its bizType. It keeps that request in reqCache, which both the option cache helper
 * and the adapter's merge callback read. The list is filled only after the request lookup
 * succeeds. On dismiss, it gathers each listed goods' options from the cached table by goods_id
 * and hands them to the caller's callback.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goods.units.InboundConfirmHelper
import app.goods.units.InboundOptionCache
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.adapter.MInboundGoodsAdapter
import app.cache.GoodsDao

class MInboundGoodsListDialogFrag : DHBBottomSheetFragment() {

    // The goods and bizType travel in the arguments, so a copy that the system restores has them.
    @Suppress("UNCHECKED_CAST")
    val data get() = requireArguments().getSerializable("data") as List<InboundGoodsModel>
    val bizType get() = requireArguments().getString("bizType")!!

    private var reqCache: InboundAddGoodsRequest? = null

    override fun configBehavior(behavior: BottomSheetBehavior<*>) {
        val metrics = rs.dhb.manager.Utils.DeviceUtils.screenMetrics
        // Caps the sheet at four fifths of the screen height, dividing first, so 1923 px gives 384
        // * 4 = 1536 px.
        behavior.maxHeight = (metrics.heightPixels / 5) * 4
    }

    override fun initView(rootView: View) {
        // On dismiss, hand the cached options of every listed goods back to the caller
        super.setDialogListener(object : DHBBottomSheetFragment.DialogListener {
            override fun onDismiss(dialogFragment: DHBBottomSheetFragment, dialog: DialogInterface?) {
                iOnResultCallback?.apply {
                    val orMa = mutableMapOf<String, List<InboundGoodsOption>?>()
                    data.forEach {
                        // A null goods_id throws here, and a repeated goods_id keeps only the last
                        // entry, though both get the same filtered list.
                        orMa[it.goods_id!!] = cachedOptionsOf(it)
                    }
                    // If the sheet closes before the request loads, every value in the map is
                    // null.
                    this.onResult(WeakReference(this@MInboundGoodsListDialogFrag), orMa)
                }
            }
        })
        rootView.findViewById<ImageView>(R.id.ivClose).let {

            it.setOnClickListener(this@MInboundGoodsListDialogFrag::onCloseClicked)
        }
        // getRequest reads reqCache on each call, so the helper sees the request once loadRequest
        // has stored it.
        val helper = object : InboundOptionCache() {
            override fun getBizType(): String {
                return this@MInboundGoodsListDialogFrag.bizType
            }

            override fun getRequest(): InboundAddGoodsRequest? = reqCache
        }
        mAdapter = MInboundGoodsAdapter(
            helper.getBizType(), childFragmentManager, helper,
            object : MInboundScanFragment.IOnResultCallback {
                override fun onResult(ref: WeakReference<BottomSheetDialogFragment>, map: Map<String, List<InboundGoodsOption>?>) {

                    // This expects the request and its table_result to be loaded before the
                    // adapter reports options, and merges the returned map into that table.
                    InboundConfirmHelper.mergeOptionMap(mAdapter!!, reqCache!!.table_result!!, map)

                }
            }
        )
        rootView.findViewById<RecyclerView>(R.id.recyclerGoods).let {
            it.layoutManager =
                LinearLayoutManager(requireContext())
            it.adapter = mAdapter
        }
    }

    // Options of the cached request that belong to the given goods, or null without a cached table
    private fun cachedOptionsOf(model: InboundGoodsModel): List<InboundGoodsOption>? {
        // With a table holding goods A, B and A, goods A gets both of its rows in table order, and
        // a goods with no rows gets an empty list.
        return reqCache?.table_result?.filter { tr ->
            tr.goods_id == model.goods_id
        }?.toMutableList()
    }


    override fun initData() {
        super.initData()
        // The !! in loadRequest turns a missing request into an error, which the empty error
        // handler swallows, so the list stays empty.
        Observable.fromCallable {
            loadRequest()
        }.bindSubscribeOnMainLifecycle(this).subscribe({
            populateAdapter(it)

        }) { }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            fm: FragmentManager,
            data: List<InboundGoodsModel>,
            callback: MInboundScanFragment.IOnResultCallback? = null,
            bizType: String
        ): MInboundGoodsListDialogFrag {
            return MInboundGoodsListDialogFrag().apply {
                arguments = Bundle().apply { putSerializable("data", ArrayList(data)); putString("bizType", bizType) }
                // The callback lives only in a field, so a copy that the system restores has none
                // and reports nothing on dismiss.
                iOnResultCallback = callback
                show(fm, MInboundGoodsListDialogFrag::class.java.simpleName)
            }
        }


    }

    private var iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null


    private fun onCloseClicked(v: View) {
        dismiss()
    }

    private fun loadRequest(): InboundAddGoodsRequest {
        val request = GoodsDao.findRequest(bizType)
        // reqCache is assigned before the null check, so a missing request stays cached as null.
        reqCache = request
        return request!!
    }

    var mAdapter: MInboundGoodsAdapter? = null

    private fun populateAdapter(request: InboundAddGoodsRequest?) {
        // Shows the goods from the arguments, and the loaded request is not used here.
        mAdapter!!.setNewData(data)

    }


    override fun getImpLayoutId() = R.layout.dialog_barcode_goods_list


}
