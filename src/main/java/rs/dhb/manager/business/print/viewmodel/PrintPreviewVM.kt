/*
 * Reads print preview settings from the launching intent and starts the print job that matches the
 * scene. initData must run first, because printScene is lateinit and printWithBL would throw if it
 * ran before the scene is set. buildUrlWithParam merges the preview parameters with skey and
 * printObject, then signs them against a URL picked by whether template data is present.
 * printWithBL sends one request per document type, passes each response through
 * PrintInfoMapper.mapper() and submits the result to the shared PrintQueue.
 */
package rs.dhb.manager.business.print.viewmodel

import com.rs.dhb.tools.okhttp.ApiClient.orderApi
import com.rs.dhb.tools.okhttp.ApiClient.warehouseApi
import app.print.tips.PrintInfoMapper
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse
import rs.dhb.manager.Utils.common.ListUtils
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.business.print.bt.PrintQueue

class PrintPreviewVM : DHBViewModel() {

    var printPreviewParam: MutableMap<String, Any?>? = null
    var printObject: String? = null
    private lateinit var printScene: MPrintPreviewActivity.PrintScene
    var templatePreviewData: PrintTemplateResponse.PrintTemplateModel<Any?>? = null

    /**
     * Uses the template preview endpoint when templatePreviewData is set, and the normal print
     * preview otherwise. Both are built on the dhbsrv-print entry of hosts2, which must already be
     * loaded because of the !!.
     */
    val url: String
        get() = if (templatePreviewData != null) DomainManager.hosts2!!["dhbsrv-print"] + "/api/v1/templatePreview"
        else DomainManager.hosts2!!["dhbsrv-print"] + "/api/v1/printPreview"

    fun buildUrlWithParam(): String {
        val params = hashMapOf<String, Any?>()
        printPreviewParam?.let {
            params += it
        }
        // These are written after the parameter copy, so they override same-named keys from
        // printPreviewParam. A null printObject is still stored as a key.
        params["skey"] = AppConfig.skey
        params["printObject"] = printObject
        return ListUtils.signUrl(url, params.toMap())
    }

    fun initData() {
        activity!!.apply {

            // A missing extra, or one that is not a map, gives null, and every print method then
            // does nothing.
            printPreviewParam = (intent.getSerializableExtra("printPreviewParam") as? MutableMap<String, Any?>)
            printObject = intent.getStringExtra("printObject")
            // Defaults to ORDER when no scene extra is given. valueOf throws
            // IllegalArgumentException if the string matches no PrintScene constant.
            printScene = MPrintPreviewActivity.PrintScene.valueOf(
                intent.getStringExtra("printScene") ?: MPrintPreviewActivity.PrintScene.ORDER.name
            )
            templatePreviewData =
                intent.getParcelableExtra("templatePreviewParam") as? PrintTemplateResponse.PrintTemplateModel<Any?>
        }

    }

    /**
     * 入库打印
     */
    private fun printInboundOrder() {
        printPreviewParam?.apply {
            // Sends only warehousing_id, stringified. A missing key sends a null value.
            val params = mapOf("warehousing_id" to get("warehousing_id")?.toString())
            // The response is turned into print bytes by PrintInfoMapper and queued on PrintQueue
            // rather than sent straight away.
            warehouseApi.printInbound(params).convertOnMainThread().flatMap(
                PrintInfoMapper.mapper()
            )
                .let { PrintQueue.instance.submit(it) }
        }

    }

    /**
     * 销售打印
     */
    private fun printOrder() {
        printPreviewParam?.apply {

            // Unlike the inbound and outbound paths, the whole parameter map is sent unchanged.
            orderApi.printOrder(this@apply)
                .convertOnMainThread()
                .flatMap(
                    PrintInfoMapper.mapper()
                )
                .let { PrintQueue.instance.submit(it) }

        }
    }

    /**
     * 出库打印
     */
    private fun printOutboundOrder() {
        printPreviewParam?.apply {
            // Sends only ships_id and orders_id, each stringified or null when absent.
            val params = mutableMapOf("ships_id" to get("ships_id")?.toString(), "orders_id" to get("orders_id")?.toString())
            warehouseApi.printOutWarehouse(params).convertOnMainThread().flatMap(
                PrintInfoMapper.mapper()
            ).let { PrintQueue.instance.submit(it) }
        }

    }

    /**
     * 备货发货单打印
     */
    private fun printPicking() {
        printPreviewParam?.apply {
            // The full parameter map goes to the picking endpoint as is.
            warehouseApi.printPicking(this)
                .convertOnMainThread()
                .flatMap(
                    PrintInfoMapper.mapper()
                )
                .let { PrintQueue.instance.submit(it) }
        }

    }

    /**
     * 备货-出库单打印
     */
    private fun printShip() {
        printPreviewParam?.apply {

            warehouseApi
                .printShips(this)
                .convertOnMainThread()
                .flatMap(
                    PrintInfoMapper.mapper()
                )
                .let { PrintQueue.instance.submit(it) }
        }
    }

    fun printWithBL() {
        printScene.let {
            // Scenes without a branch fall to else, so nothing is printed and nothing is queued.
            when (it) {
                MPrintPreviewActivity.PrintScene.ORDER -> printOrder()
                MPrintPreviewActivity.PrintScene.OUTSTOCK_SHIP -> printShip()
                MPrintPreviewActivity.PrintScene.OUTSTOCK_PICKING -> printPicking()
                MPrintPreviewActivity.PrintScene.INBOUND -> printInboundOrder()
                MPrintPreviewActivity.PrintScene.OUTBOUND -> printOutboundOrder()
                else -> {}
            }
        }

    }
}
