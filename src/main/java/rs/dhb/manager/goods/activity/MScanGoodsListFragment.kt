/*
 * Sends a scanned barcode to the admin cart-goods `scanBarCode` endpoint and turns the reply into
 * either a single-item options dialog or a list of matches. `requestBarcodeSearch` posts the
 * request, and both network callbacks end in `parseData` or `notifyFinish`. `parseData` parses an
 * `MGoodsResult` and, when `OrderEditCartCache` holds edit info, filters it first. It then
 * converts the items and hands them to `handlerGoodsList`. `initData` creates the options
 * presenter, whose dismissal also calls `notifyFinish`; until `initData` runs, a single match
 * shows nothing.
 */
package rs.dhb.manager.goods.activity

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.goods.activity.ScanGoodsListFragment
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.zenvidex.dhbplugin.view.LoadingDialog
import app.status.StatusCodes.FlagValues
import rs.dhb.manager.Utils.GoodsOptionPresenter
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.adapter.MOnLineGoodsAdapter
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.goods.model.MGoodsResult

class MScanGoodsListFragment : ScanGoodsListFragment() {

    var goodsAdapter: BaseQuickAdapter<Any, BaseViewHolder>? = null
    var mGoodsShowDialogHelper: GoodsOptionPresenter? = null

    override fun initData() {
        mGoodsShowDialogHelper = GoodsOptionPresenter(requireActivity())
        mGoodsShowDialogHelper?.setOnDismissListener { notifyFinish() }
    }

    override fun requestBarcodeSearch() {

        LoadingDialog.show(context, "")
        val url = C.BaseUrl
        val val_ = HashMap<String, Any?>()
        val_["skey"] = AppConfig.skey
        val_["barcode"] = barcode

        val params: MutableMap<String, Any> = HashMap()
        params["c"] = "Admin/AdminCartGoods"
        params["a"] = "scanBarCode"
        params["val"] = val_
        // Both callbacks below ignore the type argument, so every reply reaching this fragment is
        // treated as a scan result.
        ZenviDexNet.doPostWithHandleError(requireContext(), this, url, 2062, params)
    }

    override fun networkSuccess(type: Int, data: Any?) {
        parseData(data)
    }

    override fun networkFailure(type: Int, data: Any?) {
        notifyFinish()
    }

    private fun parseData(data: Any?) {
        try {
            val goodsResult =
                JsonUtils.fromJsonOrNull<MGoodsResult>(data.toString(), MGoodsResult::class.java)
            if (OrderEditCartCache.hasEditInfo()) {
                // `filterModifyOrderGoods` may replace the contents of `listsData` in place, so
                // the conversion below sees only the items it kept.
                if (!filterModifyOrderGoods(goodsResult)) return
            }

            val goodsItems = goodsResult?.data?.listsData
            MGoodsItem.converteGoodsItems(goodsItems)

            handlerGoodsList(goodsResult)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyFinish()
            ToastUtil.show(context, getString(R.string.shujucuowu_jmv))
        }
    }

    private fun handlerGoodsList(goodsResult: MGoodsResult) {
        val goodsItems = goodsResult.data?.listsData
        // An empty or missing list is reported to the listener as a search failure instead of
        // finishing.
        if (goodsItems == null || goodsItems.size <= 0) {
            listener?.onSearchFailed(getString(R.string.wugaishang_gaz))
            return
        }

        // For example, three matches fill the list, while exactly one goes straight to the options
        // dialog.
        if (goodsItems.size > 1) {
            listener?.onMultipleGoods()
            setGoodsListAdapter(goodsItems)
        } else {
            mGoodsShowDialogHelper?.showOptions(goodsItems[0] as AbsGoodsOptionModel)
        }
    }

    private fun setGoodsListAdapter(goodsItems: ArrayList<MGoodsItem>) {
        goodsRV.setBackgroundColor(Color.WHITE)
        goodsRV.layoutManager = DHBLinearLayoutManager(context)
        goodsAdapter = MOnLineGoodsAdapter(requireActivity(), goodsItems)
        goodsRV.adapter = goodsAdapter
    }

    // 修改订单时，只保留可加入当前订单的商品
    private fun filterModifyOrderGoods(goodsResult: MGoodsResult?): Boolean {
        // Returns true when parsing should continue. Zero items toasts and finishes. One item must
        // pass `isGoodsAddable`, which toasts its own reason. Several items keep only those whose
        // `split_type` matches the edited order and whose type is not flagged two.
        val goods = goodsResult?.data?.listsData ?: return false
        when (goods.size) {
            0 -> {
                showToastAndReset(getString(R.string.wugaishang_gaz))
                return false
            }
            1 -> {
                if (!goods[0].isGoodsAddable()) {
                    return false
                }
            }
            else -> {
                val filterGoods =
                    goods.filter { item -> OrderEditCartCache.currentEditInfo?.splitType == item.split_type && !FlagValues.isTwo(item.type) }
                val filterList = ArrayList(filterGoods)
                if (filterList.isEmpty()) {
                    showToastAndReset(getString(R.string.wugaishang_gaz))
                    return false
                }
                // This mutates the result's own list, so later steps see only the kept items.
                goods.clear()
                goods.addAll(filterList)
            }
        }
        return true
    }

    private fun showToastAndReset(message: String) {
        notifyFinish()
        ToastUtil.show(context, message)
    }

    /**
     * Single-item form of the multi-item filter that names the failed rule; a type-two item is
     * rejected before `split_type` is checked.
     */
    private fun MGoodsItem.isGoodsAddable(): Boolean {
        if (FlagValues.isTwo(this.type)) {
            showToastAndReset(getString(R.string.adding_bundled_products_not_supported))
            return false
        }
        if (OrderEditCartCache.currentEditInfo?.splitType != this.split_type) {
            showToastAndReset(getString(R.string.goods_split_type_inconsistent))
            return false
        }
        return true
    }
}
