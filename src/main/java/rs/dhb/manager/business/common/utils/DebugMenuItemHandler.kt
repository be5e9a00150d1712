/*
 * Routes each label picked from the debug tools list to a test action. DebugToolsPopup shows the
 * labels as plain strings and calls this handler with the popup and the chosen label. The handler
 * closes the popup first, then matches the label exactly against a fixed set of strings. Most
 * branches hand the activity to DebugTestViewHelper, while a few build an intent, a dialog config
 * or a payment request inline. A label that matches no branch only closes the popup.
 */
package rs.dhb.manager.business.common.utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.evvinia.unifypay.sdk.PaymentLauncher
import com.rs.dhb.R
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import com.rs.dhb.pay.model.PayMethodsResult
import com.rs.dhb.view.InputSmsCodeDialog
import com.rs.dhb.view.SmsCodeDialogConfig
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import java.util.HashMap
import rs.dhb.manager.business.print.bt.BtServiceHolder
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

/**
 * Implements the two-argument function type, so an instance can be passed directly as the list
 * popup's selection callback; the held activity is the context for every action.
 */
internal class DebugMenuItemHandler(private val activity: FragmentActivity) :
    Function2<DHBListSelectSinglePopup<String>, String, Unit> {
    /**
     * 处理调试菜单项点击事件
     */
    override fun invoke(
        popup: DHBListSelectSinglePopup<String>,
        it: String
    ): Unit {
        // Dismissed before the match, so the list closes for every label, known or not.
        popup.dismiss()
        // Labels are compared as exact strings, so an entry differing by any character falls
        // through to else.
        when (it) {
            "DEBUG: 隐私追踪管理器测试" -> {
                DebugTestViewHelper.showPrivacyOptions(
                    activity
                )
            }
            "DEBUG: SWITCH蓝牙打印(控制台)" -> {
                // Flips the flag by reading the current value and writing its opposite; the toast
                // reads it again, so it shows what the holder actually kept.
                BtServiceHolder.instance
                    .setMockOutput(!BtServiceHolder.instance.isMockOutput())
                ToastUtil.show("mockBtOutput: " + BtServiceHolder.instance.isMockOutput())
            }
            "测试透明背景底部弹窗WebView" -> {
                DebugTestViewHelper.showTransparentWebView(
                    activity
                )
            }
            "测试AppLink拉起" -> {
                // 添加测试AppLink拉起
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/payment/pay/index&query=")
                )
                // If no installed app handles the link's scheme, startActivity throws
                // ActivityNotFoundException, which nothing here catches.
                activity.startActivity(intent)
            }
            "测试透明Activity演示" -> {
                // 添加测试透明activity
                DebugTestViewHelper.showTransparentActivity(
                    activity
                )
            }
            "SMS Popup" -> {
                // 显示短信验证码对话框（演示用的交易号，确认结果以提示显示）
                val config = SmsCodeDialogConfig.Builder()
                    .setTransId("DEBUG")
                    .setCallback(NetworkCallback { _, result -> ToastUtil.show(result.toString()) })
                    .setPayMethod(
                        PayMethodsResult.PayMethods().apply {
                            // The icon and the amount the dialog shows are set; every other
                            // field keeps the default of a new PayMethods.
                            imgIcon = R.drawable.me_icon01;
                            shouldPay = "0.00"
                        }
                    )
                    .build();
                // The config carries a fixed transaction id, a pay method and a callback that
                // turns whatever result arrives into a toast through toString.
                InputSmsCodeDialog.newInstance(activity.supportFragmentManager, config);

            }
            "通联支付-云闪付测试" -> {
                val str =
                    "{\"appid\":\"YOUR_APP_ID\",\"cusid\":\"YOUR_CUS_ID\",\"expiretime\":\"20250617152508\",\"extendparams\":\"\",\"innerappid\":\"YOUR_INNER_APP_ID\",\"limit_pay\":\"no_credit\",\"notifyurl\":\"http://test.allinpay.com/yuncallback/vspMobileGateway/pay/callBack\",\"orgid\":\"YOUR_ORG_ID\",\"reqsn\":\"1934859839184379904D1\",\"sign\":\"YOUR_SIGN\",\"signtype\":\"SM2\",\"subject\":\"商品信息\",\"trxamt\":\"1\",\"validtime\":\"60\"}"
                val params = JsonUtils.parseToMap(str)
                // Set after parsing, so it replaces any paytype key the JSON text might already
                // hold.
                params["paytype"] = "unionpay"
                // Copied into a HashMap of strings, the type handed to the launcher; it holds
                // every parsed key plus paytype.
                val paymentParams = HashMap<String, String>()
                paymentParams.putAll(params)
                PaymentLauncher.pay(
                    activity,
                    paymentParams
                )
            }
            "蓝牙打印-测试打印一行文本" -> {
                // 测试打印功能
                DebugTestViewHelper.printTestLine(activity)
            }
            "DEBUG: 设置局域网服务Host" -> {
                DebugTestViewHelper.changeLanServiceHost(
                    activity
                )
            }
            "DEBUG: 设置云资金余额支付testUID" -> {
                DebugTestViewHelper.changePayTestUID(activity)
            }
            "DEBUG: 切换小程序环境" -> {
                DebugTestViewHelper.changeMiniProgramType(
                    activity
                )
            }
            "DEBUG: 切换WebView类型" -> {
                DebugTestViewHelper.changeWebViewType(activity)
            }
            "测试网页" -> {
                // 测试网页
                CommonX5ManagerWebViewActivity.startWithLightMode(
                    activity,
                    "http://192.168.0.237:5173/warehouse/supplier",
                    "测试网页",
                    null,
                    true,
                    true
                )
            }
            "输入网址打开网页" -> {
                DebugTestViewHelper.inputWebUrl(activity)
            }
            "测试通用弹窗" -> {
                DebugTestViewHelper.showCommonDialog(activity)
            }
            else -> {}
        }
    }
}
