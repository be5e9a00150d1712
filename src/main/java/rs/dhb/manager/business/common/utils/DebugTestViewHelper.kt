/*
 * Debug tooling that appears only in debuggable builds. attach adds a DEBUG button to a container,
 * and tapping it opens the menu popup with a DebugMenuItemHandler for that activity. The public
 * functions are the entry points that menu items and popups call. They read and replace the
 * per-service hosts in DomainManager's domain model, store test settings under two preference
 * keys, and open selection, input and confirm popups. The domain model and those preference keys
 * are the state these entry points share.
 */
package rs.dhb.manager.business.common.utils

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.rs.dhb.base.activity.CommonX5ClientWebViewActivity
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.pay.wechat.WechatPayUtils
import com.rs.dhb.tools.okhttp.domain.DomainChangeForSubProcess
import com.rs.dhb.tools.okhttp.domain.DomainConfig
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBConfirmPopup
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

/**
 * 调试工具入口：可调试的安装包在页面上放一个 DEBUG 按钮，点击弹出调试菜单；菜单各项的弹窗也由这里打开
 */
object DebugTestViewHelper {

    /**
     * setPayTestUid writes the first key and applyWebViewType writes the second; changePayTestUID
     * and changeWebViewType read them back to preselect an option.
     */
    private const val KEY_PAY_TEST_UID = "debug_pay_test_uid"
    private const val KEY_USE_X5_WEBVIEW = "debug_use_x5_webview"

    /** 菜单文字与 DebugMenuItemHandler 的分支一一对应 */
    private val DEBUG_MENU = listOf(
        "DEBUG: 设置局域网服务Host",
        "DEBUG: 切换WebView类型",
        "DEBUG: 切换小程序环境",
        "DEBUG: 设置云资金余额支付testUID",
        "DEBUG: SWITCH蓝牙打印(控制台)",
        "DEBUG: 隐私追踪管理器测试",
        "蓝牙打印-测试打印一行文本",
        "测试网页",
        "输入网址打开网页",
        "测试通用弹窗",
        "测试透明背景底部弹窗WebView",
        "测试透明Activity演示",
        "测试AppLink拉起",
        "SMS Popup",
        "通联支付-云闪付测试"
    )

    /**
     * The host picker lists these services in this order, each followed by its current host, and
     * then two more entries.
     */
    private val SERVICES = listOf(
        "dhbfront-manager-mobile",
        "dhb168-passport",
        "dhb168-api",
        "dhbfront-mobile-pay",
        "dhbfront-mobile",
        "bff-warehouse",
        "bff-user",
        "bff-payment",
        "bff-order",
        "dhbsrv-print"
    )

    /**
     * Accepts an optional http or https scheme, a host of letters, digits, dots and hyphens that
     * starts and ends with a letter or digit, an optional port of 1 to 5 digits, and an optional
     * path. For example, api-test:8080/x matches and -host fails. The port's numeric range is not
     * checked.
     */
    private val ADDRESS_PATTERN =
        Regex("^(https?://)?[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?(:\\d{1,5})?(/.*)?$")

    /**
     * Static for Java callers, so they can call it on the object directly.
     */
    @JvmStatic
    fun attach(activity: Activity?, view: View?) {
        // Anything other than a FragmentActivity with a ViewGroup container adds no button.
        val host = activity as? FragmentActivity ?: return
        val container = view as? ViewGroup ?: return
        // Release builds without the debuggable flag return here, so they never see the button.
        if (host.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return
        val button = TextView(host).apply {
            text = "DEBUG"
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99FF3B30.toInt())
            setPadding(16, 8, 16, 8)
            setOnClickListener {
                // A new popup and handler are built on every tap.
                DebugToolsPopup(host, DEBUG_MENU, DebugMenuItemHandler(host)).showPopup()
            }
        }
        // The gravity puts the button at the bottom end only when the container honors FrameLayout
        // parameters.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.BOTTOM
        )
        container.addView(button, params)
    }

    /**
     * Surrounding spaces are trimmed before matching.
     */
    fun isValidAddress(address: String): Boolean = ADDRESS_PATTERN.matches(address.trim())

    fun applyServiceHost(
        activity: FragmentActivity,
        service: String,
        host: String,
        serviceOption: String
    ) {
        // Any exception while building or applying the model is caught and shown as a toast with
        // its message.
        try {
            val current = DomainManager.domainModel
            val model = DomainModel()
            model.envCode = current.envCode
            // A new ordered map is built from the current hosts, or from an empty map when hosts
            // is null, with this service's host put in or replaced. The current model's map is
            // left as it was until updateDomains runs.
            model.hosts = LinkedHashMap(current.hosts ?: emptyMap()).apply { put(service, host) }
            DomainManager.updateDomains(model)
            // Called after updateDomains with the same model.
            DomainChangeForSubProcess.broadcastDomain(model)
            ToastUtil.show(activity, "$serviceOption 已设置为: $host")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(activity, "设置失败: " + e.message)
        }
    }

    fun changeLanServiceHost(activity: FragmentActivity) {
        val hosts = DomainManager.domainModel.hosts ?: emptyMap<String, String>()
        // Each service becomes a line showing its name and current host, empty when unset. Indexes
        // past the service list are the view and restore entries added next.
        val options = SERVICES.map { "$it: ${hosts[it] ?: ""}" }.toMutableList()
        options.add("查看当前配置")
        options.add("恢复默认配置")
        ServiceHostPopup(activity, options, ServiceSelectHandler(activity)).showPopup()
    }

    fun switchService(activity: FragmentActivity, service: String, serviceOption: String) {
        val currentHost = DomainManager.domainModel.hosts?.get(service) ?: ""
        val options = mutableListOf("当前: $currentHost")
        // Candidates are the configured hosts for this service that are non-empty, differ from the
        // current one and are not repeated. Example: current A and configured values A, B, B and
        // empty give the options current A, B, then custom input.
        DomainConfig.domainMap[service]?.values?.filter { it.isNotEmpty() && it != currentHost }
            ?.distinct()?.let { options.addAll(it) }
        options.add("自定义输入")
        ServiceHostListPopup(
            activity,
            options,
            "设置 $service",
            CustomHostSelectHandler(currentHost, activity, service, serviceOption)
        ).showPopup()
    }

    fun showCustomHostInput(activity: FragmentActivity, service: String, serviceOption: String) {
        DHBSingleLimitInputPopup(
            activity,
            "输入 $service 地址",
            true,
            null,
            "如: 192.168.0.237:7001",
            100,
            AddressInputHandler(activity, service, serviceOption)
        ).showPopup()
    }

    /**
     * Shows the environment code and then each service host on its own line, in the map's order.
     */
    fun showCurrentConfig(activity: FragmentActivity) {
        val model = DomainManager.domainModel
        val content = StringBuilder("环境: ${model.envCode}")
        model.hosts?.forEach { (key, value) -> content.append("\n").append(key).append(": ").append(value) }
        val builder = DHBConfirmPopup.Builder(activity)
        builder.title = "当前配置"
        builder.content = content.toString()
        builder.contentGravity = Gravity.START
        builder.rightBtn = "确定"
        builder.onRightClick = ConfirmCloseHandler
        builder.build().showPopup()
    }

    fun showRestoreDefaultConfirm(activity: FragmentActivity) {
        val builder = DHBConfirmPopup.Builder(activity)
        builder.title = "恢复默认配置"
        builder.content = "将清除所有自定义的服务Host，恢复为当前环境的默认地址，是否继续？"
        builder.leftBtn = "取消"
        builder.rightBtn = "确定"
        builder.onLeftClick = ConfirmCloseHandler
        // Confirming runs the shared restore handler, and cancelling only closes.
        builder.onRightClick = RestoreDefaultConfigHandler.instance
        builder.build().showPopup()
    }

    fun changePayTestUID(activity: FragmentActivity) {
        // A missing preference reads as empty, which matches the no-testUID option.
        val current = PreferenceUtils.getString(DhbApplication.instance, KEY_PAY_TEST_UID) ?: ""
        val list = arrayListOf(
            DHBOptionModel("", "不使用testUID"),
            DHBOptionModel("1", "testUID: 1"),
            DHBOptionModel("2", "testUID: 2"),
            DHBOptionModel("3", "testUID: 3")
        )
        // Example: a stored "2" preselects testUID 2, while a stored "7" has no match and falls
        // back to the first option.
        val model = list.firstOrNull { it.valueUp == current } ?: list[0]
        PayTestUidPopup(activity, list, model, PayTestUidSelector.instance).showPopup()
    }

    fun setPayTestUid(uid: String) {
        PreferenceUtils.putString(DhbApplication.instance, KEY_PAY_TEST_UID, uid)
    }

    fun changeMiniProgramType(activity: FragmentActivity) {
        val list = arrayListOf(
            DHBOptionModel("0", "正式版"),
            DHBOptionModel("1", "开发版"),
            DHBOptionModel("2", "体验版")
        )
        // The current type becomes text to compare with 0, 1 and 2. Any other value preselects the
        // first option.
        val current = WechatPayUtils.miniprogramType.toString()
        val model = list.firstOrNull { it.valueUp == current } ?: list[0]
        MiniProgramTypePopup(activity, list, model, MiniProgramTypeSelector.instance).showPopup()
    }

    fun changeWebViewType(activity: FragmentActivity) {
        val list = arrayListOf(
            DHBOptionModel("true", "X5 WebView"),
            DHBOptionModel("false", "系统 WebView")
        )
        // The stored boolean as true or false text picks one of the two options.
        val current = PreferenceUtils.getBoolean(DhbApplication.instance, KEY_USE_X5_WEBVIEW).toString()
        val model = list.firstOrNull { it.valueUp == current } ?: list[0]
        WebViewTypePopup(activity, list, model, WebViewTypeSelector.instance).showPopup()
    }

    fun applyWebViewType(useX5WebView: Boolean) {
        PreferenceUtils.putBoolean(DhbApplication.instance, KEY_USE_X5_WEBVIEW, useX5WebView)
    }

    fun showPrivacyOptions(activity: FragmentActivity) {
        PrivacyTrackingListPopup(
            activity,
            listOf(
                "跳转个人信息收集清单页",
                "添加位置信息收集记录",
                "添加应用使用统计记录",
                "添加设备信息收集记录",
                "添加手机号收集记录",
                "添加收藏记录收集记录",
                "清除所有日志"
            ),
            PrivacyOptionHandler(activity)
        ).showPopup()
    }

    fun showTransparentWebView(activity: FragmentActivity) {
        // Opens a bundled asset page in the transparent web view.
        CommonX5ClientWebViewActivity.startTransparent(
            activity,
            "file:///android_asset/test_transparent_modal.html",
            true
        )
    }

    fun showTransparentActivity(activity: FragmentActivity) {
        TransparentListPopup(
            activity,
            listOf(
                "透明WebView - 加载网页",
                "透明WebView - 加载本地HTML",
                "透明WebView - 空白页面"
            ),
            TransparentWebViewHandler(activity)
        ).showPopup()
    }

    fun printTestLine(activity: FragmentActivity) {
        // Runs the print test right away, with no popup first.
        PrintTestHandler(activity).invoke()
    }

    fun inputWebUrl(activity: FragmentActivity) {
        // Any entered text goes to CustomUrlInputHandler.
        DHBSingleLimitInputPopup(
            activity,
            "输入网址打开网页",
            false,
            null,
            "请输入网址",
            500,
            CustomUrlInputHandler(activity)
        ).showPopup()
    }

    fun showCommonDialog(activity: FragmentActivity) {
        CommonPopupTypePopup(
            activity,
            arrayListOf("确认弹窗", "输入弹窗", "列表选择弹窗", "信息提示弹窗", "加载弹窗"),
            CommonPopupOptionHandler(activity)
        ).showPopup()
    }
}
