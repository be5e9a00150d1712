/*
 * Drives the workbench screen. checkAndShowDialog gates entry on the system info held by
 * MHomeActivity. filterWorkbenchItems keeps or drops route keys according to config switches.
 * handleItemClick normalises an item's key with ItemKeyHelper.addLeadingSlash and sends it to one
 * of several targets: a permission request, a WeChat mini program launch, a report token request,
 * a direct Activity start, a web view or generic route navigation. The report path is
 * asynchronous: requestQuickBiToken shows a LoadingDialog and posts a form to C.BaseUrl.
 * QuickBiCallback then opens the returned URL with the token map, and it dismisses the loading
 * dialog on success, failure and permission denial.
 */
package app.workbench

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.rs.dhb.R
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.C
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.pay.wechat.WechatPayUtils
import com.rs.dhb.permissions.PermissionHelper
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import org.jetbrains.anko.startActivity
import rs.dhb.manager.Utils.CustomerHelper
import rs.dhb.manager.Utils.DialogFactory
import rs.dhb.manager.Utils.ItemKeyHelper
import rs.dhb.manager.business.inboundOrder.activity.MInboundOrderActivity
import rs.dhb.manager.business.outboundOrder.activity.MOutboundOrderActivity
import rs.dhb.manager.business.outstock.activity.MOutStockBatchActivity
import rs.dhb.manager.business.shipping.activity.MShippingTicketsActivity
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.home.model.CustomQuickBiResult
import rs.dhb.manager.view.DHBDialog

/**
 * 工作台导航帮助类。
 * 包含工作台页面的导航逻辑和事件处理。
 */
object WorkbenchNavigator {

    /**
     * 检查系统信息并显示对话框（如果需要）。
     * @param activity 当前 Activity，用于获取上下文和弹出对话框。
     * @return 如果不需要显示对话框，返回 true；如果显示了对话框，返回 false。
     */
    fun checkAndShowDialog(activity: Activity): Boolean {
        // Read from MHomeActivity at call time. When it is null, only a toast is shown and control
        // falls through to return true, so the caller still proceeds.
        val systemInfo = MHomeActivity.managerSystemInfo
        if (systemInfo == null) {
            ToastUtil.show(activity, activity.getString(R.string.xitongpei_udw))
        } else if (systemInfo.getDialog() != null && systemInfo.getDialog().getDialog_type() != null) {
            val dialog = DialogFactory.createDialogFromBean(systemInfo.getDialog(), activity)
            // The listener keeps this same dialog instance so that either button can dismiss it.
            dialog.setOnDialogClickListener(SystemDialogClickListener(activity, dialog))
            dialog.show()
            // Returning false tells the caller to stop here, because the user has to answer the
            // dialog first.
            return false
        }
        return true // 没有显示对话框，可以继续后续操作。
    }

    /**
     * 过滤工作台列表中的特定项。
     * @param csReturn 原始的工作台列表。
     * @return 过滤后的工作台列表。
     */
    fun filterWorkbenchItems(csReturn: List<WorkbenchGroupItem.WorkbenchItem>): MutableList<WorkbenchGroupItem.WorkbenchItem> {
        // A new list is built, so csReturn is not modified, and kept items stay in their input
        // order.
        val filteredList = mutableListOf<WorkbenchGroupItem.WorkbenchItem>()
        for (item in csReturn) {
            // Keys are compared in slash-prefixed form, so "m/order/mock" and "/m/order/mock" hit
            // the same rule. Because each branch checks item.key for null, a null key falls
            // through to the last branch.
            val key = ItemKeyHelper.addLeadingSlash(item.key)
            // Example: with offline ordering switched off, both "/m/order/valet" and
            // "/m/order/valet/return" are left out of the result.
            if (item.key != null && ("/m/order/valet" == key || "/m/order/valet/return" == key)) {
                if (ConfigHelper.checkOrderOffLine()) {
                    filteredList.add(item) // 如果离线订单打开，则添加离线订单相关项。
                }
            } else if (item.key != null && "/m/order/mock" == key) {
                if (ConfigHelper.checkOrderMock()) {
                    filteredList.add(item) // 如果 Mock 订单打开，则添加 Mock 订单相关项。
                }
            } else if (item.key != null && "/m/client/kqhb" == key) {
                // 微信小程序入口，不添加到列表。
            } else {
                // Every key not matched above is kept, including a null key.
                filteredList.add(item) // 其他项直接添加。
            }
        }
        return filteredList
    }

    /**
     * Shared target of the four order status entries, which open the same screen with different
     * extras.
     */
    private const val GOTO_ORDER_STOCK = "/m/order/stock"

    // token 请求表单 key 常量
    object TokenForm {
        /**
         * Top-level form fields of the token request. The auth key is not sent at this level; it
         * travels inside the JSON built for KEY_VALUE.
         */
        const val KEY_CLASS = "c"
        const val KEY_ACTION = "a"
        const val KEY_VALUE = "val"
        const val KEY_AUTH = "skey"
        const val CLASS_NAME = "CustomQuickBi"
        const val ACTION_NAME = "tokenInfo"
    }

    /**
     * 处理工作台项的点击事件。
     * 包括权限请求、API 调用、页面跳转等。
     * @param activity 当前 Activity，用于上下文和页面跳转。
     * @param item 被点击的工作台项。
     */
    fun handleItemClick(
        activity: Activity,
        item: WorkbenchGroupItem.WorkbenchItem
    ) {
        // The raw key may lack a leading slash and is normalised below before matching.
        val pro = item.key // 原始路由地址
        // Null or empty keys stop here with a toast, so the when below never sees an empty route.
        if (TextUtils.isEmpty(pro)) { // 检查路由地址是否为空。
            ToastUtil.show(activity, "路由为空") // 路由为空则显示提示。
            return
        }
        // Every when branch compares against this slash-prefixed form.
        val goToActivity = ItemKeyHelper.addLeadingSlash(pro) // 获取目标页面的路由地址。

        when (goToActivity) {
            "/m/message/im" -> {
                // Navigation happens only in the callback, once the permission result arrives,
                // through handlePermissionResult.
                PermissionHelper.requestImPermission(activity, "IM功能需要使用存储，拍照和录音权限，以便发送图片和语音消息，如果拒绝则该功能不能正常使用，是否同意?") { flag: Boolean ->
                    handlePermissionResult(goToActivity, flag)
                }
            }

            "/m/client/kqhb" -> {
                // 微信小程序
                val api = WXAPIFactory.createWXAPI(activity, DhbApplication.WXAPPID)
                // The request carries the mini program id and the type taken from WechatPayUtils;
                // nothing in this method waits for or handles the launch result.
                val req = WXLaunchMiniProgram.Req()
                req.userName = "MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
                req.miniprogramType = WechatPayUtils.miniprogramType
                api.sendReq(req)
            }

            "/m/quick-bi/token" -> {
                // 报表点击 更新token
                val data = item.data as? Map<*, *>
                // Only map-shaped data is used, and null or non-map data does nothing. Each entry
                // is copied into a Bundle, and then only the "id" value is read from it.
                data?.let {
                    val b = Bundle()
                    data.map { items ->
                        val key = items.key
                        val value = items.value as String?
                        b.putString(key as String?, value)
                    }
                    // Starts the asynchronous token request; the web view is opened later by
                    // QuickBiCallback.
                    requestQuickBiToken(activity, b.getString("id"))
                }
            }

            "/m/stock/outlist" -> {
                // The four stock routes start their Activities directly, with no extras.
                activity.startActivity<MOutStockBatchActivity>()
            }

            "/m/stock/inStockList" -> {
                activity.startActivity<MInboundOrderActivity>()
            }

            "/m/stock/shippingList" -> {
                activity.startActivity<MShippingTicketsActivity>()
            }

            "/m/stock/outWarehouse" -> {
                activity.startActivity<MOutboundOrderActivity>()
            }

            "/m/order/orderlist/status/pending",
            "/m/order/orderlist/status/stock_up",
            "/m/order/orderlist/status/shipped",
            "/m/order/orderlist/pay_status/wait" -> {
                // Non-map data does nothing. Otherwise the map's status becomes order_type and
                // pay_status is passed as is, with the item name as title, and all four routes
                // navigate to GOTO_ORDER_STOCK.
                val data = item.data as? Map<*, *>
                data?.let {
                    val b = Bundle()
                    b.putString("pay_status", data["pay_status"].toString())
                    b.putString("order_type", data["status"].toString())
                    b.putString("title", item.name)
                    ItemKeyHelper.navigate(GOTO_ORDER_STOCK, b)
                }
            }

            "/m/company/notice" -> {
                // The notice entry is redirected to a different route instead of its own key.
                ItemKeyHelper.navigate("/m/message/company_placard", null)
            }

            "/m/order/manager" -> {
                // These three manager entries open the same Activity, and which_list picks order,
                // custom or goods.
                activity.startActivity<MHomeThreeTabActivity>("which_list" to "order")
            }

            "/m/client/manager" -> {
                activity.startActivity<MHomeThreeTabActivity>("which_list" to "custom")
            }

            "/m/goods/manager" -> {
                activity.startActivity<MHomeThreeTabActivity>("which_list" to "goods")
            }

            else -> {
                // Fallback case. An http or https URL in data, either under a map's "url" key or
                // as data itself, opens a web view; any other key is offered to CustomerHelper and
                // then to ItemKeyHelper.
                val regex = Regex("^https?://.*")
                // Both possible shapes of data are collected so that a single any() check covers a
                // map URL and a plain string URL.
                val link = listOf((item.data as? Map<*, *>)?.get("url").toString(), item.data as? String)
                if (link.any { it != null && regex.matches(it) }) {
                    val title = item.name
                    val data = item.data as? Map<*, *>
                    var url = data?.get("url") as String?
                    var fromMap = false
                    if (!url.isNullOrEmpty()) {
                        fromMap = true
                    } else {
                        // map 中没有 url 时，data 本身可能就是链接
                        url = item.data as? String
                    }
                    url?.let {
                        CommonX5ManagerWebViewActivity.launch(
                            activity,
                            it,
                            title,
                            null,
                            fromMap,
                            true
                        )
                    }
                } else {
                    // A false result means CustomerHelper did not take the route, so generic
                    // navigation runs with no extras.
                    if (!CustomerHelper.handleOrderRoute(activity, goToActivity)) {
                        ItemKeyHelper.navigate(goToActivity, null)
                    }
                }
            }
        }
    }

    /**
     * Example: flag true navigates to the IM route with the extra client=1; flag false shows only
     * a toast.
     */
    private fun handlePermissionResult(goToActivity: String, flag: Boolean) {
        if (flag) {
            val b = Bundle()
            b.putInt("client", 1)
            ItemKeyHelper.navigate(goToActivity, b) // 跳转到 IM 界面。
        } else {
            ToastUtil.show("请在手机系统设置授予存储、录音和拍照权限") // 权限不足则显示提示。
        }
    }

    /**
     * The item id travels inside the JSON val field together with AppConfig.skey, not as a
     * separate form field.
     */
    private fun requestQuickBiToken(
        activity: Activity,
        id: String?
    ) {
        // Shown before posting; QuickBiCallback dismisses it in networkSuccess, networkFailure and
        // permissionDenied.
        LoadingDialog.show(activity, "")
        val fullUrl = C.BaseUrl
        val params = HashMap<String, String?>().apply {
            put(TokenForm.KEY_AUTH, AppConfig.skey)
            put("id", id)
        }
        val hashMap = HashMap<String, String>().apply {
            put(TokenForm.KEY_CLASS, TokenForm.CLASS_NAME)
            put(TokenForm.KEY_ACTION, TokenForm.ACTION_NAME)
            put(TokenForm.KEY_VALUE, JsonUtils.mapToJsonString(params))
        }
        // The response is delivered to a new QuickBiCallback bound to this activity.
        ZenviDexNet.doPostWithHandleError(
            activity,
            QuickBiCallback(activity),
            fullUrl,
            0x00000800,
            hashMap
        )
    }

    /**
     * 用 replacement 替换 URL 中匹配到的“协议+主机(+端口)”串（所有出现处）。
     */
    private fun replaceHost(inputUrl: String, replacement: String?): String {
        var out = inputUrl
        // The pattern is anchored at the start, so only a leading scheme and host are captured;
        // the replace call then swaps every occurrence of that string in the URL.
        val hostPattern = """^(\w+://)([^/]+)""".toRegex()
        val m = hostPattern.find(inputUrl)
        if (m != null) {
            val protocol = m.groups[1]?.value ?: ""
            val host = m.groups[2]?.value ?: ""
            val protocolHost = protocol + host
            out = out.replace(protocolHost, replacement.toString())
        }
        return out
    }

    /**
     * 处理系统对话框点击的内部类。
     */
    class SystemDialogClickListener(
        private val hostActivity: Activity,
        private val hostDialog: DHBDialog
    ) : DHBDialog.DialogClickListener {
        /**
         * Both buttons dismiss the dialog passed to the constructor, not the dialog argument.
         */
        override fun onNegativeClick(dialog: DHBDialog, v: View?, data: Any?) {
            hostDialog.dismiss()
        }

        override fun onPositiveClick(dialog: DHBDialog, v: View?, data: Any?) {
            // The positive button shows the dialog's data as text before dismissing.
            ToastUtil.show(hostActivity, data.toString())
            hostDialog.dismiss()
        }
    }

    /**
     * Receives the token response posted by requestQuickBiToken.
     */
    class QuickBiCallback(
        private val hostActivity: Activity,
    ) : NetworkCallback {
        override fun networkFailure(flag: Int, other: Any?) {
            super.networkFailure(flag, other)
            LoadingDialog.dismiss()
        }

        override fun networkSuccess(flag: Int, resultStr: Any?) {
            // The raw result is parsed into CustomQuickBiResult. When its data is null, no page
            // opens, but the loading dialog is still dismissed.
            val bean = JsonUtils.fromJson(resultStr.toString(), CustomQuickBiResult::class.java) as CustomQuickBiResult

            val data = bean.data
            data?.let {
                // The map holds a single entry, keyed by token_key with token_value, and is handed
                // to the web view together with the report url and name.
                val map = mutableMapOf<String, String>().apply { put(data.token_key, data.token_value) }
                CommonX5ManagerWebViewActivity.launch(
                    hostActivity,
                    data.url,
                    data.name,
                    map,
                    false
                )
            }
            LoadingDialog.dismiss()
        }

        override fun permissionDenied(
            reStr: JSONObject?,
            flag: Int,
            retCode: String?,
            retDesc: String?
        ) {
            super.permissionDenied(reStr, flag, retCode, retDesc)
            LoadingDialog.dismiss()
        }

        override fun networkException(flag: Int, other: Any?, e: java.lang.Exception?) {
            // Only delegates to the default NetworkCallback handling.
            super.networkException(flag, other, e)
        }
    }
}
