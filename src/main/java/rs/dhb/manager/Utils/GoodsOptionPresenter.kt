/*
 * Loads option and price data for a goods item or a cart line from the admin cart API, then shows
 * a popup for choosing specifications. showOptions or showCartItemOptions stores the item, shows a
 * loading dialog and posts request 2058 for multi-spec goods or 2059 for a single price entry.
 * networkSuccess first tries to fetch the customer's last purchase of that goods, then parses the
 * response. The parsed options receive unit and pricing fields from the goods order and are merged
 * with the stored cart lines. After that, the multi or single dialog opens. The multi dialog takes
 * resultCallback and dismissListener when it opens. The single dialog reads them only when the
 * user confirms or dismisses it.
 */
package rs.dhb.manager.Utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.c.i
import com.lxj.xpopup.core.BasePopupView
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.goods.model.GoodsOrder
import com.rs.dhb.goods.model.GroupGoodsItem
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.goods.model.NOptionsResult
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.web.js.ResultCallback
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.dialog.MOnLineGoodsMulteDialog
import rs.dhb.manager.dialog.MOnLineGoodsMulteUpdatePriceDialog
import rs.dhb.manager.dialog.MOnLineGoodsSingleDialog
import rs.dhb.manager.goods.activity.MScanNewActivity
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.goods.model.MPriceResult
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnLineCategoryActivity
import rs.dhb.manager.order.activity.MOnLineGoodsSearchActivity

class GoodsOptionPresenter(private val activity: Activity) : NetworkCallback {
    private var selectedOption: AbsGoodsOptionModel? = null
    private var cartGoodsItem: MOnlineCartGoodsItem? = null
    private var fallbackCartGoodsItem: MOnlineCartGoodsItem? = null
    private var resultCallback: ResultCallback? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var loadingDialog: android.app.Dialog? = null

    companion object {
        /**
         * Passed as the request code to resultCallback when the single-spec dialog confirms,
         * together with the chosen NOptions.
         */
        const val REQUEST_CODE_OPTION_CONFIRM = 1001
    }

    fun showOptions(item: AbsGoodsOptionModel) {
        selectedOption = item
        showLoadingDialog()
        // Multi-spec goods go through addCartPopOld (2058) and end in the multi dialog. All other
        // goods go through pricePop (2059) with their price_id and end in the single dialog.
        if (item.isIs_multi) {
            requestAddCartOptions(item)
        } else {
            requestPriceOptions(item.price_id)
        }
    }

    fun showCartItemOptions(cartItem: MOnlineCartGoodsItem?, fallbackItem: MOnlineCartGoodsItem?) {
        cartGoodsItem = cartItem
        fallbackCartGoodsItem = fallbackItem
        showLoadingDialog()
        // The price id comes from the cart line when one is given, otherwise from the fallback
        // line. If both are null, the request is sent with a null price_id.
        val priceId = cartItem?.price_id ?: fallbackCartGoodsItem?.price_id
        requestPriceOptions(priceId)
    }

    fun setResultCallback(callback: ResultCallback?) {
        resultCallback = callback
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        dismissListener = onDismissListener
    }

    // 2058: addCartPopOld, 2059: pricePop
    @SuppressLint("CheckResult")
    override fun networkSuccess(requestCode: Int, apiRes: Any) {
        // The last-purchase lookup needs a customer, and only these four host activities expose
        // one. Any other host yields null, so the popup opens without purchase history.
        val lastPurchaseFlow = when (activity) {
            is MOnLineCartActivity -> activity.customer
            is MOnLineCategoryActivity -> activity.mCustomer
            is MScanNewActivity -> activity.mCustomer
            is MOnLineGoodsSearchActivity -> activity.mCustomer
            else -> null
        }
        // A cart line's goods_id takes precedence over the option stored by showOptions.
        val goodsId = cartGoodsItem?.goods_id ?: getGoodsId()
        // Without a customer or goods id, the raw response is dispatched directly with a null
        // record. Only codes 2058 and 2059 are handled here.
        if (lastPurchaseFlow == null || goodsId.isNullOrEmpty()) {
            when (requestCode) {
                2058 -> subscribeOptionsResponse(apiRes, null)
                2059 -> handlePriceResponse(apiRes, null)
            }
            return
        }

        val queryParams = mutableMapOf<String, String?>(
            "client_id" to lastPurchaseFlow.client_id,
            "goods_id" to goodsId
        )
        // options_id is added to the query only when it is non-empty, so a line without options
        // looks up the goods as a whole.
        cartGoodsItem?.options_id?.takeIf { it.isNotEmpty() }?.let { optionsId ->
            queryParams["options_id"] = optionsId
        }

        ApiClient.orderApi.getLastPurchaseRecord(queryParams).convertOnMainThread().subscribe({ purchaseRecord ->
            when (requestCode) {
                2058 -> {
                    subscribeOptionsResponse(apiRes, purchaseRecord)
                }
                2059 -> {
                    handlePriceResponse(apiRes, purchaseRecord)
                }
            }
        }, { throwable ->
            throwable.printStackTrace()
            // If the lookup fails, the error is printed and the popup still opens, with a null
            // purchase record, so the history request never blocks option selection.
            when (requestCode) {
                2058 -> subscribeOptionsResponse(apiRes, null)
                2059 -> handlePriceResponse(apiRes, null)
            }
        })
    }

    /**
     * Shows the failure payload's string form as a toast and closes the loading dialog. No popup
     * opens.
     */
    override fun networkFailure(requestCode: Int, `object`: Any) {
        ToastUtil.show("" + `object`)
        dismissLoadingDialog()
    }

    /**
     * The request body is a map with controller "c", action "a" and the parameters under "val".
     * The code 2058 is how networkSuccess routes the reply.
     */
    private fun requestAddCartOptions(option: AbsGoodsOptionModel) {
        val url = C.BaseUrl
        val params = HashMap<String, Any?>()
        params["skey"] = AppConfig.skey
        params["goods_id"] = option.goods_id
        val p = HashMap<String, Any?>()
        p["c"] = "Admin/AdminCartGoods"
        p["a"] = "addCartPopOld"
        p["val"] = params
        ZenviDexNet.doPostNoHandleError(activity, this, url, 2058, p)
    }

    /**
     * Same envelope as requestAddCartOptions but with action pricePop and code 2059. priceId may
     * be null when it comes from showCartItemOptions.
     */
    private fun requestPriceOptions(priceId: String?) {
        val url = C.BaseUrl
        val params = HashMap<String, Any?>()
        params["skey"] = AppConfig.skey
        params["price_id"] = priceId
        val p = HashMap<String, Any?>()
        p["c"] = "Admin/AdminCartGoods"
        p["a"] = "pricePop"
        p["val"] = params
        ZenviDexNet.doPostNoHandleError(activity, this, url, 2059, p)
    }

    private fun getGoodsId(): String? {
        return if (selectedOption != null) selectedOption!!.goods_id else null
    }

    /**
     * Parsing and applySecondOptions run on the io scheduler. Dialog work happens on the main
     * thread. A failed cast, bad JSON or any exception inside create goes to onError, which closes
     * the loading dialog and shows the data-error toast.
     */
    private fun subscribeOptionsResponse(obj: Any, response: LastPurchaseRecordResp?) {
        Observable.create { e: ObservableEmitter<NOptionsResult.NOptionsData> ->
            val attr = JsonUtils.fromJson(obj.toString(), NOptionsResult::class.java) as NOptionsResult
            val data = attr.data
            applySecondOptions(data)
            e.onNext(data)
            e.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<NOptionsResult.NOptionsData> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(data: NOptionsResult.NOptionsData) {
                dismissLoadingDialog()
                showMultiDialog(data, response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                dismissLoadingDialog()
                ToastUtil.show(AppConfig.getString(R.string.shujucuowu_jmv))
            }

            override fun onComplete() {}
        })
    }

    /**
     * Unlike the 2058 path, this runs on the calling thread. The loading dialog is dismissed
     * before parsing, and dismissing again in the catch block does nothing once it is closed.
     */
    private fun handlePriceResponse(`as`: Any, response: LastPurchaseRecordResp?) {
        try {
            dismissLoadingDialog()
            val result = JsonUtils.fromJson(`as`.toString(), MPriceResult::class.java) as MPriceResult
            val goodsInfo = result.data.goods_info
            val option = result.data.price_info
            val groupGoodsList = result.data.group_goods_list
            applyOrderToOptions(goodsInfo, option)
            showSingleDialog(goodsInfo, option, groupGoodsList, response)
        } catch (e: Exception) {
            e.printStackTrace()
            dismissLoadingDialog()
            ToastUtil.show(AppConfig.getString(R.string.shujucuowu_jmv))
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored reference. dismissLoadingDialog
     * therefore acts only on the most recent one.
     */
    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog.create(activity, true)
        loadingDialog!!.show()
    }

    /**
     * Does nothing if no dialog was created yet or if it is already hidden.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * When the response has no price_info (options is null), nothing is shown, and the dismiss
     * listener is never called.
     */
    private fun showSingleDialog(goodsOrder: GoodsOrder, options: NOptions?, groupGoodsList: List<GroupGoodsItem>?, response: LastPurchaseRecordResp?) {
        if (options != null) {
            val dialog = MOnLineGoodsSingleDialog(activity, options, goodsOrder, null, response)
            dialog.setCartItems(cartGoodsItem, fallbackCartGoodsItem)
            dialog.setCombineGoodsList(groupGoodsList)
            dialog.setOnConfirmClickListener(object : MOnLineGoodsMulteUpdatePriceDialog.OnConfirmClickListener {
                override fun onConfirm(option: NOptions) {
                    if (resultCallback != null) {
                        resultCallback!!.callBack(REQUEST_CODE_OPTION_CONFIRM, option)
                    }
                }
            })
            // The override of h forwards to dismissListener with a null dialog argument, so
            // listeners must not rely on the DialogInterface they receive.
            XPopup.Builder(activity).t0(object : i() {
                override fun h(mBasePopupView: BasePopupView?) {
                    if (dismissListener != null) {
                        dismissListener!!.onDismiss(null)
                    }
                }
            }).j0(false).r(dialog).S()
        }
    }

    /**
     * resultCallback is passed in at construction, so a callback set after this point is not seen
     * by this dialog. The dismiss listener is attached after show().
     */
    private fun showMultiDialog(data: NOptionsResult.NOptionsData, response: LastPurchaseRecordResp? = null) {
        val mDialog = MOnLineGoodsMulteDialog(data, resultCallback, activity, R.style.Dialog_Fullscreen, response)
        mDialog.setCartItem(cartGoodsItem)
        mDialog.show()
        mDialog.setOnDismissListener(dismissListener)
    }

    /**
     * Applies the goods-order fields to every option in every second_option list. An empty map
     * changes nothing. This runs on the io thread, before the dialog reads the data.
     */
    private fun applySecondOptions(data: NOptionsResult.NOptionsData) {
        val goodsOrder = data.goods_order
        val secondOptions = data.second_option
        for (key in secondOptions.keys) {
            val options = secondOptions.getValue(key)
            for (option in options) {
                applyOrderToOptions(goodsOrder, option)
            }
        }
    }

    /**
     * Copies selling-unit settings from the goods order onto one option. inventory_control becomes
     * "Y" or "N" from the current config. For example, buy_price "12.5" replaces whole_price with
     * "12.5", while a null buy_price leaves whole_price unchanged. buy_units_list, when present,
     * has each entry's whole_price set to its buy_price and then replaces units_list. The cart
     * merge runs last, so it sees all the copied fields.
     */
    private fun applyOrderToOptions(goodsOrder: GoodsOrder, options: NOptions) {
        options.inventory_control = if (ConfigHelper.mInventoryControl()) "Y" else "N"
        options.is_double_sell = goodsOrder.is_double_sell
        options.base_units = goodsOrder.base_units
        options.middle_units = goodsOrder.middle_units
        options.container_units = goodsOrder.container_units
        options.conversion_number = goodsOrder.conversion_number
        options.base2middle_unit_rate = goodsOrder.base2middle_unit_rate
        options.isIs_multi = goodsOrder.isIs_multi
        options.buy_units?.let {
            options.units = it
        }
        options.buy_price?.let {
            options.whole_price = it
        }
        options.buy_units_list?.let {
            for (goods in it) {
                goods.whole_price = goods.buy_price
            }
            options.units_list = it
        }
        options.translation = goodsOrder.translation
        OrderEditCartCache.mergeOption(options, cartGoodsItem, fallbackCartGoodsItem)
    }
}
