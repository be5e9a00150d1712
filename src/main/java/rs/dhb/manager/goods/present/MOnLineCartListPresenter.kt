/*
 * Loads the goods in an online order's cart and submits edits to that order's goods. Loading first
 * waits for the goods column cache. It then takes one of two routes: a posted query for a new
 * order, whose reply returns through parseData or onFailed, or a validation call for an existing
 * order, built from OrderEditCartCache. Every outcome reaches the view through onCartGoodsLoaded
 * or onCartGoodsError. Submitting reads the same cache and opens the result screen whether the
 * call succeeds or fails.
 */
package rs.dhb.manager.goods.present

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.goods.columns.GoodsColumnCache
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.NewBasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.OrderGoodsModifyReq
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import org.jetbrains.anko.startActivity
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.goods.model.MCartGoodsListData
import rs.dhb.manager.goods.model.MCartGoodsResult
import rs.dhb.manager.order.activity.MOnlineOrderEditResultActivity
import rs.dhb.manager.order.model.MOnlineOrderEditSubmitResModel
import rs.dhb.manager.order.model.MOrderEditBaseInfo
import rs.dhb.manager.order.view.CartGoodsView

class MOnLineCartListPresenter : NewBasePresenter<CartGoodsView> {
    /**
     * Only its total_money is used: it becomes the order total on the result screen, or an empty
     * string when null, unless the server returns discount_total.
     */
    var currentCartGoodsListData:MCartGoodsListData? =null
    constructor(iView: CartGoodsView) : super() {
        // The view is later cast to Context, LifecycleOwner and Activity, so it must be all three.
        mActivity = iView
    }

    private fun getCartGoodsListForCreateOrder(map: java.util.HashMap<String, Any?>, context: Context) {
        val RequestUrl = C.BaseUrl
        val c = "Admin/AdminCart"
        val a = "lists"
        map["skey"] = AppConfig.skey
        // The body nests the caller's map under "val" beside controller c and action a; skey is
        // written into the caller's own map first.
        val mapFinal = HashMap<String, Any?>()
        mapFinal["c"] = c
        mapFinal["a"] = a
        mapFinal["val"] = map
        // 2063 is the request code of the cart list query
        ZenviDexNet.doPostWithHandleError(context, this, RequestUrl, 2063, mapFinal)
    }

    private fun proceedWithCartGoodsList(context: Context, map: java.util.HashMap<String, Any?>,mEditBaseInfo: MOrderEditBaseInfo?) {
        // With no order present this counts as a new order; the modify route ignores map and
        // context.
        if(mEditBaseInfo==null || mEditBaseInfo.order==null){
            getCartGoodsListForCreateOrder(map,context)
        }else{
            getCartGoodsListForModifyOrder(mEditBaseInfo)
        }
    }

    @SuppressLint("CheckResult")
    fun getCartGoodsList(context: Context, subParams: java.util.HashMap<String, Any?>,info: MOrderEditBaseInfo?) {
        // Either outcome continues, so column loading only delays the list and never blocks it.
        GoodsColumnCache.loadColumns().subscribe( { columns ->
            // Columns loaded successfully, proceed
            proceedWithCartGoodsList(context, subParams,info)
        }, { error ->
            // Proceed even if loading the columns failed
            proceedWithCartGoodsList(context, subParams,info)
        })
    }
    fun  getCartGoodsListForModifyOrder(modifyOrder: MOrderEditBaseInfo){
        val listGoods=OrderEditCartCache.buildModifyItems(modifyOrder)
        val req=OrderGoodsModifyReq()
        req.orders_id=modifyOrder.order?.orders_id
        req.list=listGoods
        // With no items the network is skipped and the view gets null, as if the cart were empty.
        if(listGoods==null || listGoods.isEmpty()){
            LoadingDialog.dismiss()
            mActivity.onCartGoodsLoaded(null)
        }else{
            val call= ApiClient.orderApi.validateOrderChangeSku( req)
             // The call is bound to the view's lifecycle, and the dialog is dismissed on both
             // success and error.
             call.convertAndBindLifecycle(mActivity as LifecycleOwner).subscribe({
                LoadingDialog.dismiss()
                mActivity.onCartGoodsLoaded(it)

            }, {
                ErrorReporter.logError(it)
                LoadingDialog.dismiss()
                mActivity.onCartGoodsError(it)

            })
        }

    }
    override fun onFailed(code: Int, `object`: Any?) {
        super.onFailed(code, `object`)
        // Other request codes stop at the base class handling.
        if (code == 2063) {
            mActivity.onCartGoodsError(`object`)
        }
    }

    override fun parseData(code: Int, data: Any?) {

        if (code == 2063) {
            try {
                // A reply that doesn't parse gives null here, which the view receives as null
                // data; only a thrown exception goes to onCartGoodsError with the raw data.
                val cartGoodsListResult = JsonUtils.fromJsonOrNull<MCartGoodsResult>(data.toString(), MCartGoodsResult::class.java)
                mActivity.onCartGoodsLoaded(cartGoodsListResult?.data)
            } catch (e: Exception) {
                e.printStackTrace()
                mActivity.onCartGoodsError(data)
            }
        }
    }

    fun submitOrderGoodsEdit(){
        // currentEditInfo must be set before this is called, or the non-null assertion throws.
        val mEditBaseInfo =OrderEditCartCache.currentEditInfo!!
        val listGoods=OrderEditCartCache.buildModifyItems(mEditBaseInfo)
        val req=OrderGoodsModifyReq()
        req.orders_id=mEditBaseInfo.order?.orders_id
        req.list=listGoods
        val submitModel= MOnlineOrderEditSubmitResModel(
            mEditBaseInfo.order?.orders_id?:""
            , mEditBaseInfo.order?.orders_num?:""
            , currentCartGoodsListData?.total_money?:""
            , mEditBaseInfo.mCustomer?.client_name?:""
        )
        LoadingDialog.show(mActivity as Context,null)
        val call= ApiClient.orderApi.editOrderGoods( req)
        call.convertAndBindLifecycle(mActivity as LifecycleOwner).subscribe({
            LoadingDialog.dismiss()
            // A returned discount_total replaces the cart total shown on the result screen.
            it.discount_total?.let {  submitModel.orderTotal=it}
            (mActivity as Activity).startActivity<MOnlineOrderEditResultActivity>("result" to submitModel)
            (mActivity as Activity).finish()
        }, {
            // On failure the result screen shows the error text, and this activity stays open
            // beneath it instead of finishing.
            submitModel.errorMsg=ErrorReporter.buildErrorMessage(it)
            (mActivity as Activity).startActivity<MOnlineOrderEditResultActivity>("result" to submitModel)
            LoadingDialog.dismiss()


        })
    }
}
