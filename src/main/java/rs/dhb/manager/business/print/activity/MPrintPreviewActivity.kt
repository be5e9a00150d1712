/*
 * Opens a web page that previews a print document, in one of two modes. The companion launchers
 * pack intent extras: either a parameter map with a scene name, or template preview data. onCreate
 * attaches the view model and calls initData before any view work, and closes the page if no print
 * object results. The web view loads the URL the view model builds. In template mode, after the
 * first load it stores the template data in the page's localStorage and reloads once; the print
 * button shows only outside template mode.
 */
package rs.dhb.manager.business.print.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.viewmodel.PrintPreviewVM
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import app.print.tips.ActivityDialogHelper
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class MPrintPreviewActivity : MOutStockFrameActivity() {

    private val webView by lazy { findViewById<WebView>(R.id.webview) }

    private val tvRight by lazy { findViewById<TextView>(R.id.tvRight) }

    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }

    private lateinit var viewModel: PrintPreviewVM

    private var loadPrintDataOnce = false // 防止 onPageFinished 多次回调时重复注入打印数据

    enum class PrintScene {
        ORDER, // 订货单打印
        OUTSTOCK_SHIP, // 出库配货, 送货单
        OUTSTOCK_PICKING, // 出库配货, 配货单
        INBOUND, // 入库单打印
        OUTBOUND, // 出库单打印
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_preview)
        // attach is applied to the view model before initData runs, so initData is always called
        // on an attached instance.
        viewModel = ViewModelProvider(this).get(PrintPreviewVM::class.java).apply {
            attach(this@MPrintPreviewActivity)
        }
        viewModel.initData()
        // The return after finish keeps initView and initWebView from running without a print
        // object.
        if (null == viewModel.printObject) {
            ToastUtil.show("页面初始化异常")
            finish()
            return
        }
        initView()
        initWebView()
    }

    private fun initView() {
        // Template mode is chosen by the presence of templatePreviewData, and the same check
        // decides whether print data is injected later.
        val hasTemplate = null != viewModel.templatePreviewData

        tvRight.setOnClickListener {
            // A second tap within 500 ms is ignored, so one gesture opens at most one confirm
            // dialog; printing starts only on confirm.
            if (DeviceUtils.isFastDoubleClickWithin(500)) return@setOnClickListener
            ActivityDialogHelper.showConfirmDialog(this) {
                viewModel.printWithBL()
            }
        }
        // In template preview the print action is hidden, since the page shows a template rather
        // than a printable document.
        tvRight.visibility = if (hasTemplate) View.GONE else View.VISIBLE
        tvTitle.text = getString(if (hasTemplate) R.string.template_preview else R.string.print_preview)
    }

    private fun initWebView() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The loading dialog is dismissed on every finished load, including the one after
                // the injection reload.
                LoadingDialog.dismiss()
                loadPrintDataJS(webView)
            }
        }
        LoadingDialog.show(this, "加载中...")
        webView.loadUrl(viewModel.buildUrlWithParam())
    }


    // 打印预览 - 加载传递打印数据的JS
    private fun loadPrintDataJS(webView: WebView) {
        // In normal print preview nothing is injected; the page uses only what the URL carries.
        if (null == viewModel.templatePreviewData) return
        // The flag is never reset, so injection happens once for the life of this activity.
        if (!loadPrintDataOnce) {
            loadPrintDataOnce = true
            // 模板预览的数据
            val jsCode = """
                                (
                                    function() {
                                        var printData = ${JSONObject.quote(JsonUtils.toJson(viewModel.templatePreviewData))};
                                        localStorage.setItem('printData', printData);
                                    }
                                )(); 
                            """.trimIndent()
            webView.evaluateJavascript(jsCode, null)
            // The reload makes the page run again with printData already stored; its
            // onPageFinished then reaches the flag check and does nothing more.
            webView.reload()
        }
    }

    companion object {
        /**
         * These keys name the intent extras shared by the launchers and the view model.
         */
        const val PRINT_OBJECT = "printObject"
        const val PRINT_SCENE = "printScene"
        const val PRINT_PREVIEW_PARAM = "printPreviewParam"
        const val TEMPLATE_PREVIEW_PARAM = "templatePreviewParam"
        const val PREVIEW_SERVICE_URL = "previewServiceUrl" // 入库、出库场景必须由外部传入

        // 跳转打印预览页面
        fun launchPreview(
            context: Context,
            printPreviewParam: Map<String, Any?>,
            printScene: PrintScene = PrintScene.ORDER,
        ) {
            when (printScene) {
                PrintScene.INBOUND, PrintScene.OUTBOUND -> {
                    // Only the presence of the key is checked, so a null value passes; the literal
                    // equals PREVIEW_SERVICE_URL.
                    if (!printPreviewParam.containsKey("previewServiceUrl")) {
                        throw IllegalArgumentException("打印预览 - 预览服务地址不能为空")
                    }
                }

                else -> {}
            }
            // The exhaustive when maps each scene to a localized title, e.g. INBOUND gives the
            // inbound_order string.
            val printObject = when (printScene) {
                PrintScene.INBOUND -> DhbApplication.instance.getString(R.string.inbound_order)
                PrintScene.OUTBOUND -> DhbApplication.instance.getString(R.string.outbound_order)
                PrintScene.ORDER -> DhbApplication.instance.getString(R.string.dinghuodan_r4l)
                PrintScene.OUTSTOCK_SHIP -> DhbApplication.instance.getString(R.string.shipping_ticket)
                PrintScene.OUTSTOCK_PICKING -> DhbApplication.instance.getString(R.string.picking_list)
            }
            context.startActivity<MPrintPreviewActivity>(
                PRINT_PREVIEW_PARAM to printPreviewParam,
                PRINT_OBJECT to printObject,
                PRINT_SCENE to printScene.name
            )
        }

        // 跳转模板打印预览页面
        fun launchTemplatePreview(
            context: Context,
            printObject: String?,
            data: PrintTemplateResponse.PrintTemplateModel<Any>?
        ) {
            // No scene or preview parameter map is passed here, so this launch always opens in
            // template mode when data is non-null.
            context.startActivity<MPrintPreviewActivity>(
                PRINT_OBJECT to printObject,
                TEMPLATE_PREVIEW_PARAM to data,
            )
        }
    }

}
