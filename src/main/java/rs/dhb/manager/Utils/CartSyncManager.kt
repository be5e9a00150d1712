/*
 * Batches goods-to-cart requests, sends them to the admin cart endpoint or, while an order is
 * being edited, to an order change validation call, then applies the reply to OrderEditCartCache
 * and posts a result event. addGoodsToCart feeds a 350 ms debounced stream, and its subscriber
 * picks sendCartAdd or sendMergedOrderRequest by whether edit info exists at delivery time. Both
 * paths end in applyAddResult, which refreshes error markers, merges cart goods and notifies the
 * request's listener. It then posts the event through a second debounced stream, or first
 * validates the whole edit with submitOrderModify. syncCart separately pushes every cached option
 * in one "addMerge" call.
 */
package rs.dhb.manager.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.cart.event.MEventAddGoodsCartReturn
import com.orhanobut.logger.Logger
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.C
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.order.model.OrderDetailResult
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.request.OrderGoodsModifyReq
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.common.toIdParam
import rs.dhb.manager.goods.model.MAddCartModel
import rs.dhb.manager.goods.model.MCartGoodsListData
import rs.dhb.manager.goods.model.MCartGoodsListDataError
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.goods.model.MGoodsRequest
import rs.dhb.manager.goods.model.MOnLineCartOprationModel
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.order.activity.MOnLineCategoryActivity
import rs.dhb.manager.order.model.MOnlineCategoryEvent
import rs.dhb.manager.view.DHBDialogNew

class CartSyncManager {
    /**
     * Non-null means a request stream already exists, so new requests are pushed through
     * requestEmitter instead of building a stream; setting it to null makes the next
     * addGoodsToCart build a new stream and emitter.
     */
    var requestDisposable: Disposable? = null
    /**
     * Same role as requestDisposable, for the stream that posts result events in postAddResult.
     */
    var syncDisposable: Disposable? = null

    /**
     * Assigned inside the Observable.create block when the stream is subscribed; later requests
     * are pushed through it.
     */
    var requestEmitter: ObservableEmitter<MGoodsRequest>? = null
    var resultEmitter: ObservableEmitter<MEventAddGoodsCartReturn>? = null
    /**
     * The single option of the latest one-item request, kept only to compare price_id with the
     * next one.
     */
    var lastGoodsOption: AbsGoodsOptionModel? = null

    fun addGoodsToCart(request: MGoodsRequest) {
        // A request without goods is dropped: nothing is cached, sent or posted.
        if (request.goodsItems == null) {
            return
        }
        if (!request.isCartAdd) {
            // Non-cart-add requests are cached before sending; the posted event carries false when
            // there is no current activity.
            OrderEditCartCache.cacheOptions(request.goodsItems)
            EventBusHelper.post(MOnlineCategoryEvent(DhbApplication.instance.currentActivity?.get() is MOnLineCategoryActivity))
        }
        // Must run before the synchronized block, because it may null requestDisposable so this
        // request opens a new stream. Example: a request for price_id 1, then one for price_id 2
        // within 350 ms, both get sent; had the second also been price_id 1, it would replace the
        // first inside the debounce window.
        rememberGoodsOption(request)
        // Guards the check-and-create of requestDisposable and the reuse of requestEmitter against
        // two callers building streams at once.
        synchronized(this@CartSyncManager) {

            if (requestDisposable == null) {
//        延迟请求队列
                requestDisposable =
                    Observable.create { source: ObservableEmitter<MGoodsRequest> ->
                        try {
                            // With no subscribeOn, this block runs during subscribe(), so the
                            // first request is emitted and requestEmitter set before the
                            // synchronized block ends. Debounce passes on only the last request
                            // after 350 ms of quiet: taps at 0, 100 and 200 ms send only the
                            // third, at about 550 ms.
                            source.onNext(request)
                            requestEmitter = source
                        } catch (e: Exception) {
                            source.onError(e)
                        }
                    }
                        .debounce(350, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ nextRequest ->
                            if (!OrderEditCartCache.hasEditInfo()) {
                                // Checked when the debounced request arrives, not when it was
                                // submitted: without order edit info it goes to the cart endpoint,
                                // otherwise it is merged into the order being edited.
                                sendCartAdd(nextRequest)
                            } else {
                                sendMergedOrderRequest(nextRequest)
                            }
                        }) { e: Throwable? ->
                            Logger.e(
                                "Cart addition error",
                                e
                            )
                        }
            } else {
                // Each pushed request restarts the 350 ms timer and replaces any pending one.
                requestEmitter?.onNext(request)
            }

        }
    }


    private fun rememberGoodsOption(request: MGoodsRequest){
        val goodsItems = request.goodsItems
        // Multi-item requests leave lastGoodsOption unchanged and never reset the request stream.
        if (goodsItems != null && goodsItems.size == 1) {
            val currentOption = goodsItems[0]
            if (lastGoodsOption != null) {
                if (lastGoodsOption!!.price_id != currentOption.price_id) {

                    requestDisposable = null
                }
            }
            lastGoodsOption = currentOption
        }

    }

    private fun parseAddCartModel(t: Any?): MAddCartModel? {
        // The raw callback payload is parsed from its toString(); a null model gives null data to
        // applyAddResult.
        return JsonUtils.fromJsonOrNull(t.toString(), MAddCartModel::class.java) as MAddCartModel?
    }

    private fun sendCartAdd(request: MGoodsRequest) {
        if (request.isShowLoading)
            LoadingDialog.show(request.getContext(), null)
        // One option can give zero, one or two list lines; see buildRequestParams.
        val requestParams = buildRequestParams(request.getGoodsItems())
        val url = C.BaseUrl
        val inVal = HashMap<String, Any?>()
        inVal["skey"] = AppConfig.skey
        inVal["list"] = requestParams
        val params = HashMap<String, Any>()
        params["c"] = "Admin/AdminCart"
        // "listsAdd" for cart-add requests, "add" for the others; both go to the Admin/AdminCart
        // controller.
        params["a"] = if (request.isCartAdd()) "listsAdd" else "add"
        params["val"] = inVal
        ZenviDexNet.doPostNoHandleError(
            request.getContext(),
            object : NetworkCallback {
                override fun networkSuccess(type: Int, t: Any?) {
                    applyAddResult(request,parseAddCartModel(t)?.data)
                }

                override fun networkFailure(type: Int, t: Any?) {
                    // On failure the raw payload goes to the listener's onResult; applyAddResult
                    // is not run, so error markers and caches stay as they were.
                    val listener = request.getListener()
                    listener?.onResult(t)
                }

            },
            url,
            2060,
            params
        )
    }

    @SuppressLint("CheckResult")
    private fun sendMergedOrderRequest(request: MGoodsRequest) {
        // Built from the request alone, matched against the lines of the order being edited.
        val reqGoodslist = buildOrderModifyItems(request)
        val orderGoodsModifyReq = OrderGoodsModifyReq()
        orderGoodsModifyReq.orders_id = OrderEditCartCache.currentEditInfo?.order?.orders_id
        orderGoodsModifyReq.list = reqGoodslist
        if (request.isShowLoading)
            LoadingDialog.show(request.getContext(), null)
        // applyModifyResults updates currentEditInfo before applyAddResult runs, so when
        // applyAddResult calls submitOrderModify, the info handed to buildModifyItems already
        // holds the new quantities. On error only the dialog is closed.
        ApiClient.orderApi.validateOrderChangeSku(orderGoodsModifyReq).convertOnMainThread().subscribe(
            {
                LoadingDialog.dismiss()
                applyModifyResults(reqGoodslist, it)
                applyAddResult(request, it)
            },
            { LoadingDialog.dismiss() }
        )
    }

    //    做完数据同步后，发通知进行操作
    private fun postAddResult(event: MEventAddGoodsCartReturn) {
        // Same debounce pattern as the request stream: only the last event inside a 350 ms quiet
        // window is posted to the default EventBus, on the main thread.
        if (syncDisposable == null) {
            syncDisposable =
                Observable.create { e: ObservableEmitter<MEventAddGoodsCartReturn> ->
                    e.onNext(event)
                    resultEmitter = e
                }
                    .debounce(350, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { returnEvent: MEventAddGoodsCartReturn ->
                        EventBus.getDefault()
                            .post(returnEvent)
                    }
        } else {
            resultEmitter?.onNext(event)
        }
    }

    /**
     * Returns null when number is empty, so the option adds no normal line. unique_id is left out
     * when it equals gift_unique_id, e.g. both "a", so the gift's id is not sent on the normal
     * line.
     */
    private fun buildNormalParams(goods: AbsGoodsOptionModel): HashMap<String, Any>? {
        var params: java.util.HashMap<String, Any>? = null
        if (!TextUtils.isEmpty(goods.number)) {
            params = HashMap<String, Any>()
            val isGift = goods.unique_id.equals(goods.gift_unique_id)
            if (!TextUtils.isEmpty(goods.unique_id) && !isGift)
                params["unique_id"] = goods.unique_id
            params["price_id"] = goods.price_id
            params["buy_quantity"] = goods.number
            params["buy_units"] = goods.units
            // is_change_price is true only when isUpdatePrice is non-empty; change_price carries
            // that raw value either way.
            params["is_change_price"] = !TextUtils.isEmpty(goods.isUpdatePrice)
            params["change_price"] = goods.isUpdatePrice
            params["remark"] = goods.remark
            params["is_gift"] = false
        }
        return params
    }

    private fun buildGiftParams(goods: AbsGoodsOptionModel): HashMap<String, Any>? {
        // A gift line exists only with a non-empty giftNumber; it shares price_id with the normal
        // line and is marked is_gift true.
        if (!TextUtils.isEmpty(goods.giftNumber)) {
            val gift = HashMap<String, Any>()
            if (!TextUtils.isEmpty(goods.gift_unique_id)) {
                gift["unique_id"] = goods.gift_unique_id
            }
            gift["price_id"] = goods.price_id
            gift["is_gift"] = true
            gift["buy_quantity"] = goods.giftNumber
            gift["buy_units"] = goods.giftUnits
            gift["remark"] = goods.giftRemark
            return gift
        }
        return null
    }

    /**
     * Never returns null: null input gives an empty list. Lines keep item order, each normal line
     * before its gift line.
     */
    fun buildRequestParams(goodsItems: java.util.ArrayList<AbsGoodsOptionModel>?): ArrayList<HashMap<String, Any>>? {
        val list = ArrayList<HashMap<String, Any>>()

        if (goodsItems != null) {
            for (goods in goodsItems) {
                val normal = buildNormalParams(goods)
                if (normal != null) {
                    list.add(normal)
                }

                val gift = buildGiftParams(goods)
                if (gift != null) {
                    list.add(gift)
                }
            }
        }

        return list
    }

    /**
     * 同步商品状态
     * 1.在线订货2.管理员购物车
     */
    private fun applyAddResult(request: MGoodsRequest, data: MCartGoodsListData?) {
        // Any exception here is only printed and skips the remaining steps, so the listener and
        // event may never be reached.
        try {
            val errorMessage = data?.error_message
            if(errorMessage != null) ToastUtil.show(errorMessage)
            // Errors are refreshed before merging so the cache shows markers from this reply only.
            clearGoodsErrors(data?.errors ?: arrayListOf())
            mergeCartGoods(request)
            val event = MEventAddGoodsCartReturn(data, request.forceUpdateCart)
            // The listener is told at once, while the EventBus event waits for the debounce.
            notifyListener(request,event)
            // During order edit, the cached edits are validated against the order. The result event is
            // posted after that call succeeds rather than now.
            if (OrderEditCartCache.hasEditInfo()) {
                submitOrderModify()
            } else {
                postAddResult(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun notifyListener(request: MGoodsRequest, event: MEventAddGoodsCartReturn) {
        val listener = request.getListener()
        listener?.onChanged(event)
    }

    private fun submitOrderModify() {
        val info = OrderEditCartCache.currentEditInfo
        // The !! relies on the caller having checked hasEditInfo(). On failure no event is posted.
        val modifyItems = OrderEditCartCache.buildModifyItems(info!!)
        val orderGoodsModifyReq = OrderGoodsModifyReq()
        orderGoodsModifyReq.orders_id = info.order?.orders_id
        orderGoodsModifyReq.list = modifyItems
        ApiClient.orderApi.validateOrderChangeSku(orderGoodsModifyReq).convertOnMainThread().subscribe(
            {
            postAddResult(MEventAddGoodsCartReturn(it))
            },
            {  }
        )
    }

    fun syncCart(
        context: Context,
        syncSuccess: () -> Unit,
        networkError: ((type: Int, t: Any?) -> Unit)?
    ) {
        // With nothing changed, syncSuccess runs at once with no dialog or request.
        if (!OrderEditCartCache.hasChanges()) {
            syncSuccess()
            return
        }

        //增添参数
        val request = java.util.ArrayList<java.util.HashMap<String, Any>>()
        // Every cached option of every goods entry is sent; null inner maps are skipped.
        // optionCache must be set, or the !! throws.
        for ((_, value) in OrderEditCartCache.optionCache!!) {
            if (value == null) {
                continue
            }
            for ((_, item) in value) {

                buildNormalParams(item)?.let {
                    request.add(it)
                }
                buildGiftParams(item)?.let {
                    request.add(it)
                }

            }
        }

        LoadingDialog.show(context, "", false)
        val url = C.BaseUrl
        val inVal = java.util.HashMap<String, Any?>()
        inVal["skey"] = AppConfig.skey
        inVal["list"] = request

        val params = java.util.HashMap<String, Any?>()
        params["c"] = "Admin/AdminCart"
        // "addMerge" sends the full cached set in one call, unlike the debounced per-request adds.
        params["a"] = "addMerge"
        params["val"] = inVal
        ZenviDexNet.doPostNoHandleError(context, object : NetworkCallback {
            override fun networkSuccess(type: Int, t: Any?) {
                syncSuccess()
            }

            override fun networkFailure(type: Int, t: Any?) {
                // networkError runs only when the user confirms the dialog, not when the failure
                // arrives.
                showSyncErrorDialog(type, t, context, networkError)

            }
        }, url, 2066, params)
    }


    private fun showSyncErrorDialog(
        type: Int,
        t: Any?,
        context: Context,
        networkError: ((type: Int, t: Any?) -> Unit)?
    ) {
        // A null payload gives an empty message after the prefix.
        val msg = t?.toString() ?: ""
        DHBDialogNew.Build(context)
            .setMessage("数据同步异常:$msg")
            .setTitle("")
            .setListener(object : DHBDialogNew.OnDialogListener {
                override fun onConfirm() {
                    networkError?.invoke(type, t)
                }
            })
            .build()
            .show()
    }
//    返回同步购物车数据错误
    private fun clearGoodsErrors(errors: java.util.ArrayList<MCartGoodsListDataError>?) {
        //清理处理过的修改过的商品的红色
        for (good in OrderEditCartCache.optionCache!!.values) {
            // Every marker is cleared first, so goods fixed since the last reply lose their error.
            good.values.forEach {
                it.errorMessage =  null
            }
        }

        //重新赋予新获得的红色
        errors?.forEach {
            // Only errors with a non-empty message are kept, and only when goodsKey and priceKey
            // find a cached option; other errors are dropped.
            val errorMessage = it.message
            if (!TextUtils.isEmpty(errorMessage)) {
                val goodsKey = OrderEditCartCache.goodsKey(it)
                val priceKey = OrderEditCartCache.priceKey(it)
                val good = OrderEditCartCache.optionCache!![goodsKey]
                val model = good?.get(priceKey)
                if (model != null) {
                    model.errorMessage = errorMessage
                }

            }
        }
    }
    private fun mergeCartGoods(request: MGoodsRequest) {
        // Only cart-add requests are merged; other requests were already cached in addGoodsToCart.
        if (request.isCartAdd) {
            request.goodsItems!!.forEach { goodsModel ->
                OrderEditCartCache.extraOptions?.map {
                    // Assumes every extraOptions entry is an MGoodsItem; the first entry with the
                    // same unique_id gets the request's quantities, units, prices and remarks.
                    it as MGoodsItem
                }?.find {
                     goodsModel?.unique_id== it.unique_id
                }?.apply {
                    number = goodsModel?.number
                    units = goodsModel?.units
                    remark = goodsModel?.remark
                    updateBasePrice = goodsModel?.updateBasePrice
                    updateMiddlePrice = goodsModel?.updateMiddlePrice
                    updateContainerPrice = goodsModel?.updateContainerPrice
                    giftNumber = goodsModel?.giftNumber
                    giftUnits = goodsModel?.giftUnits
                    giftRemark = goodsModel?.giftRemark
                }
            }
            // The request's options are then cached as well.
            OrderEditCartCache.cacheOptions(request.getGoodsItems())
        }
    }

    /**
     * Each request item yields up to two modify items, gift first, matched to existing order lines
     * by goods_id and price_id through isSameGoods.
     */
    private fun buildOrderModifyItems(goodsRequest: MGoodsRequest): java.util.ArrayList<OrderGoodsModifyReq.OrderModifyGoodsItem> {
        val items = java.util.ArrayList<OrderGoodsModifyReq.OrderModifyGoodsItem>()
        val orderList =
            OrderEditCartCache.currentEditInfo?.goods?.orderslist ?: emptyList<OrderDetailResult.OrderList>()
        val giftList =
            OrderEditCartCache.currentEditInfo?.goods?.giftlist
                ?: emptyList<OrderDetailResult.OrderList>()

        for (item in goodsRequest.goodsItems ?: arrayListOf()) {
            val gift = giftList.firstOrNull { this@CartSyncManager.isSameGoods(item, it) }
            val normal = orderList.firstOrNull { this@CartSyncManager.isSameGoods(item, it) }

            // Tests for null, not emptiness, unlike buildGiftParams, so an empty giftNumber still
            // yields a gift line here.
            if (item.giftNumber != null) {
                val giftItem = OrderGoodsModifyReq.OrderModifyGoodsItem()
                // A matched line's orders_list_id marks an update; null marks a new gift line.
                giftItem.unique_id = gift?.orders_list_id
                giftItem.goods_id = item.goods_id
                giftItem.price_id = item.price_id
                giftItem.is_gift = true
                giftItem.buy_quantity = item.giftNumber
                giftItem.buy_units = item.giftUnits
                giftItem.change_price = null
                giftItem.is_change_price = null
                giftItem.remark = item.giftRemark
                items.add(giftItem)
            }

            if (item.number != null) {
                val giftItem = OrderGoodsModifyReq.OrderModifyGoodsItem()
                giftItem.unique_id = normal?.orders_list_id
                giftItem.goods_id = item.goods_id
                giftItem.price_id = item.price_id
                giftItem.is_gift = false
                giftItem.buy_quantity = item.number
                giftItem.buy_units = item.units
                giftItem.change_price = item.managerViewShowPrice
                // For an existing line, the price counts as changed when managerViewShowPrice
                // differs from orders_price: orders_price "10" with shown price "12" gives true,
                // "10" gives false. A new line counts as changed only when isUpdatePrice is
                // non-empty.
                giftItem.is_change_price = if (normal?.orders_list_id?.isNotEmpty() == true) {
                    item.managerViewShowPrice != normal?.orders_price
                } else {
                    item.isUpdatePrice?.isNotEmpty() == true
                }
                giftItem.remark = item.remark
                items.add(giftItem)
            }
        }

        return items
    }

    private fun isSameGoods(
        item: AbsGoodsOptionModel,
        order: OrderDetailResult.OrderList
    ): Boolean {
        // Both goods_id and price_id must match; gift and normal lists are searched separately.
        return item.goods_id == order.goods_id && order.price_id == item.price_id
    }

    /*
* 处理修改订单时 购物车中的商品添加数据修改
*/
    fun applyModifyResults(
        reqGoodslist: List<OrderGoodsModifyReq.OrderModifyGoodsItem>,
        mCartGoodsListData: MCartGoodsListData
    ) {
        // Outside order editing there is no cached order to update.
        if (OrderEditCartCache.currentEditInfo == null) {
            return
        }

        // Each modify item is written into the gift list or the order list of currentEditInfo, by
        // is_gift.
        reqGoodslist.forEach {
            if (it.is_gift == true) {
                applyGiftItem(it)
            } else {
                applyOrderItem(it)
            }
        }
    }

    private fun applyGiftItem(newItem: OrderGoodsModifyReq.OrderModifyGoodsItem) {
        val data = OrderEditCartCache.currentEditInfo?.goods ?: return
        var item =
            data.giftlist?.firstOrNull {
                it.price_id == newItem.price_id && newItem.is_gift == true
            }

        // With no match, a new gift line with null orders_list_id is appended, marking it as not
        // yet in the order.
        if (item == null) {
            item = OrderDetailResult.OrderList()
            item.goods_id = (newItem.goods_id)
            item.price_id = (newItem.price_id)
            item.orders_list_id = null
            item.orders_price = null
            item.orders_number= newItem.buy_quantity
            item.orders_units= newItem.buy_units
            item.remark = (newItem.remark)
            data.giftlist?.add(item)
        }

        // An existing line's quantity, units and remark are overwritten with the request's values.
        item.orders_number= newItem.buy_quantity
        item.orders_units= newItem.buy_units
        item.remark = (newItem.remark)

    }

    private fun applyOrderItem(newItem: OrderGoodsModifyReq.OrderModifyGoodsItem) {
        val data = OrderEditCartCache.currentEditInfo?.goods ?: return

        var item =
            data.orderslist?.firstOrNull {
                // Matches the first order line by price_id only, like applyGiftItem.
                it.price_id == newItem.price_id && newItem.is_gift != true
            }

        // With no match, a new order line with null orders_list_id and the requested price is
        // appended.
        if (item == null) {
            item = OrderDetailResult.OrderList()
            item.orders_price = (newItem.change_price)
            item.orders_number= newItem.buy_quantity
            item.orders_units= newItem.buy_units
            item.remark = (newItem.remark)
            item.orders_list_id = null
            item.goods_id = (newItem.goods_id)
            item.price_id = (newItem.price_id)
            data.orderslist?.add(item)
        }

        item.orders_price = (newItem.change_price)
        item.orders_number= newItem.buy_quantity
        item.orders_units= newItem.buy_units
        item.remark = (newItem.remark)
        // Unlike gift lines, order lines also take the new price and change-price flag.
        item.is_change_price =  (newItem.is_change_price)
    }

//删除数量为0的购物车商品
    fun removeZeroQuantityGoods(
        request: MGoodsRequest,
        addRet: MEventAddGoodsCartReturn
    ) {
        // Called with the reply of a cart add; a null data or list means nothing is removed.
        val data = addRet.data
        val newLists =data?.lists ?: arrayListOf()
        //  转换为MGoodsItem
        newLists .forEach{
            MGoodsItem.converteGoodsItem(it)
        }

        // Works on JsonUtils copies of the converted lines.
        val datas  = newLists.map {
                JsonUtils.copy(it)
        }

        //清理数量
        val deleteLists1 = datas
            .filter {
                // Non-gift lines are checked by number, gift lines by giftNumber: "0" gives 0.0
                // and is removed, "0.5" is kept.
                !it.isIs_gift && NumberFormatUtils.toDouble(it.number) == 0.0
            }.toSet()
        val deleteLists2 = datas
            .filter {
                it.isIs_gift&& NumberFormatUtils.toDouble(it.giftNumber) == 0.0
            }.toSet()
        // Merged into a set, so a line caught by both filters is handled once.
        val deleteLists = mutableSetOf<MOnlineCartGoodsItem>()
        deleteLists.addAll(deleteLists1)
        deleteLists.addAll(deleteLists2)
        if (deleteLists.isNotEmpty()) {
            // Outside order editing, the server deletes by the joined unique_ids, and local
            // entries are removed only after it succeeds.
            if (!OrderEditCartCache.hasEditInfo()) {
                //在线订货
                MOnLineCartOprationModel.requestDeleteGoods(request.getContext(),
                    deleteLists.map { it.unique_id }.toList().toIdParam(),
                    object : NetworkCallback {
                        override fun networkSuccess(type: Int, t: Any?) {
                            deleteLists.forEach {
                                OrderEditCartCache.removeEmptyEntry(it)
                            }
                        }
                    })
            } else {
                // During order editing, items are removed through OrderEditCartCache, and the
                // callback then clears each empty entry.
                OrderEditCartCache.removeItems(deleteLists.toList()) {
                    deleteLists.forEach {

                        OrderEditCartCache.removeEmptyEntry(it)
                    }
                }
            }
        }
    }
}
