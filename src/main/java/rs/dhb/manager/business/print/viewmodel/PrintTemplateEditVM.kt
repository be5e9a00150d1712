/*
 * Holds the state behind a print template edit screen. It takes a template from the screen's
 * arguments, fills in defaults, and saves or deletes it through GraphQL mutations. initData must
 * run first, because both mutations dereference request with !! and bind to the activity. Save and
 * delete share one flow: show a loading dialog, send the request, read the success flag and
 * message from the named result field, and toast the message. On success they close the activity
 * and post a refresh event for the template list.
 */
package rs.dhb.manager.business.print.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertAndSchedule
import com.rs.dhb.tools.okhttp.request.GraphqlRequest
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import org.greenrobot.eventbus.EventBus
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import java.util.concurrent.TimeUnit

class PrintTemplateEditVM : DHBViewModel() {

    /**
     * Observers get the page state here; initData sets it once directly and again when its single
     * interval tick arrives.
     */
    val multiStateNotify: MutableLiveData<MultiState> = MutableLiveData()

    /**
     * Paper spec used when the incoming template has none; it matches one entry of paperSpecList.
     */
    val SEPC_DEF = "80mm"

    val paperSpecList = listOf("58mm", "80mm", "110mm")

    /**
     * The template being edited, null until initData reads it from the bundle. The same object is
     * sent as the template variable on save.
     */
    var request: PrintTemplateResponse.PrintTemplateModel<Any>? = null

    /**
     * Copy-count choices 1 to 5, each paired with its label; for example, 3 is paired with
     * print_num_fmt filled with 3.
     */
    val printNumList: List<Pair<Int, String>> =
        (1..5).map { Pair(it, printNumItemText(it)) }

    val titles = listOf(
        DhbApplication.instance.getString(R.string.table_head),
        DhbApplication.instance.getString(R.string.table_body),
        DhbApplication.instance.getString(R.string.total),
        DhbApplication.instance.getString(R.string.table_tail)
    )

    fun printNumItemText(num: Int): String {
        return DhbApplication.instance.getString(R.string.print_num_fmt, num)
    }

    /**
     * Returns null while datasources is still a string, is null, or holds another type.
     */
    fun templatePart(): PrintTemplateResponse.TemplatePart? {
        return request?.datasources as? PrintTemplateResponse.TemplatePart
    }

    /**
     * Sends the whole request object as the template and its id as a separate variable; the id may
     * be null.
     */
    fun addOrUpdateTemplate() {
        val variables = hashMapOf(
            "id" to request!!.id,
            "template" to request
        )
        val req = GraphqlRequest(
            "mutation Template(${'$'}id: ID, ${'$'}template: TemplateInput!) { save(id: ${'$'}id, template: ${'$'}template) { success message }}",
            variables
        )

        // id 已放入变量, 模板本身不再带 id
        val id = request!!.id
        // The variables map holds this same request object, so clearing the id here also clears it
        // inside the template variable.
        if (request!!.id != null) {
            request!!.id = null
        }

        LoadingDialog.show(activity, "加载中...")
        ApiClient.printApi.executeGraphql(req)
            .convertAndSchedule()
            .bindToLifecycle(activity!!)
            .subscribe({
                // The id is put back on the shared request in both outcomes, so a later save sends
                // it again.
                request?.id = id
                onSaveResult(it)
            }, {
                request?.id = id
                onSaveError(it)
            })
    }

    /**
     * A false or missing success flag leaves the screen open with only the message shown.
     */
    private fun onSaveResult(result: Any) {
        val pair = parseApiResult(result, "save")
        LoadingDialog.dismiss()
        ToastUtil.show(pair.second)
        if (pair.first) finishAndNotify()
    }

    private fun onSaveError(throwable: Throwable) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(throwable)
    }

    fun deleteTemplate() {
        val variables = hashMapOf(
            "id" to request!!.id
        )
        val req = GraphqlRequest(
            "mutation Template(${'$'}id: ID!) { delete(id: ${'$'}id) { success message }}", variables
        )

        LoadingDialog.show(activity, "加载中...")
        ApiClient.printApi.executeGraphql(req)
            .convertAndSchedule()
            .bindToLifecycle(activity!!)
            .subscribe(::onDeleteResult, ::onDeleteError)
    }

    private fun onDeleteResult(result: Any) {
        val pair = parseApiResult(result, "delete")
        LoadingDialog.dismiss()
        ToastUtil.show(pair.second)
        if (pair.first) finishAndNotify()
    }

    private fun onDeleteError(throwable: Throwable) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(throwable)
    }

    private fun finishAndNotify() {
        // Skips finishing and the refresh event when the activity is already finishing or
        // destroyed.
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            activity!!.finish()
            EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.TEMPLATE_LIST))
        }
    }

    /**
     * Reads result[action].success and .message; for example, {"save": {"success": true,
     * "message": "ok"}} gives (true, "ok"). Any other shape keeps the defaults of false and the
     * request_success string.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseApiResult(result: Any?, action: String): Pair<Boolean, String> {
        var message = DhbApplication.instance.getString(R.string.request_success)
        var success = false
        if (result is Map<*, *>) {
            if (result[action] is Map<*, *>) {
                val resultData: Map<String, Any> = result[action] as Map<String, Any>
                message = resultData["message"] as String? ?: message
                success = resultData["success"] as Boolean? ?: success
            }
        }
        return Pair(success, message)
    }

    /**
     * Gives every header, footer and body item a non-null select flag, keeping values already set.
     */
    private fun setDataSourcesDefault() {
        val part = request?.datasources as? PrintTemplateResponse.TemplatePart
        part?.apply {
            header?.forEach {
                it.select = it.select ?: false
            }
            footer?.forEach {
                it.select = it.select ?: false
            }
            body?.forEach {
                it.select = it.select ?: false
                // Totals are on only for body items that can be totalled and are selected; a
                // select that was null has just become false, so such an item gets totals false.
                it.totals = it.can_total == true && it.select == true
            }
        }
    }

    /**
     * Closes the screen with a toast when the bundle has no "template". Otherwise it normalizes
     * the template before setting the page state.
     */
    fun initData(bundle: Bundle?) {
        request = bundle?.getParcelable("template")
        if (request == null) {
            activity?.finish()
            ToastUtil.show(activity?.getString(R.string.shujuyichang_n16))
            return
        }

        // 数据规范化, 防止空指针问题
        request?.apply {
            paperType = paperType ?: SEPC_DEF
            // Null, or a value below 1, becomes 1: 0 or -2 give 1, and 4 stays 4.
            printNum = if (printNum == null || printNum!! < 1) 1 else printNum
            device = "bluetooth"
        }

        // datasources may arrive as a JSON string. It is parsed into a TemplatePart and becomes
        // null if parsing fails, so templatePart() then returns null.
        if (request!!.datasources is String) {
            request?.datasources = JsonUtils.fromJsonOrNull(
                (request!!.datasources as String),
                PrintTemplateResponse.TemplatePart::class.java
            )
        }

        // Defaults apply only to templates counted as new, so existing templates keep their saved
        // flags.
        if (isNewTemplate()) {
            setDataSourcesDefault()
        }

        // The interval emits one tick with no delay, observed on the main thread, which replaces
        // this state; an error sets EmptyMultiState instead.
        multiStateNotify.value = com.zy.multistatepage.h.c()
        // 模拟请求过程
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                multiStateNotify.value = com.zy.multistatepage.h.d()
            }, {
                it.printStackTrace()
                multiStateNotify.value = EmptyMultiState()
            })
    }

    /**
     * A template with a null or empty name is treated as new.
     */
    private fun isNewTemplate(): Boolean {
        return request?.name.isNullOrEmpty()
    }

}
