/*
 * Loads bluetooth print template categories and their paged template lists through GraphQL, and
 * posts the results to LiveData for the screen. initData fetches the category groups, marks the
 * first group as selected and chains a first-page request for it. loadTemplateList then reloads or
 * pages through whichever group is selected, and getTemplateListReq rebuilds or extends
 * templateListWrap. categoryData, templateListWrap and page are shared by these calls. Every
 * request shows a LoadingDialog and casts activity to LifecycleOwner, so activity must be set to a
 * lifecycle-aware screen before any call.
 */
package rs.dhb.manager.business.print.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.api.PrintApi
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertAndSchedule
import com.rs.dhb.tools.okhttp.request.GraphqlRequest
import com.rs.dhb.tools.okhttp.response.PrintCategoryResponse
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.PrintTemplateModel
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplatePart
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.base.DHBViewModel

class PrintTemplateListVM : DHBViewModel() {
    private val START_PAGE = 1

    /**
     * Set to true after initData succeeds, even when no category groups came back, and set to
     * false on a request error.
     */
    var initDataLiveData = MutableLiveData<Boolean>()
    /**
     * Carries getTemplateListReq's result: true when the page held templates, false when it was
     * empty or failed.
     */
    var refreshDataLiveData = MutableLiveData<Boolean>()

    var updateTemplateSelectLiveData = MutableLiveData<String>()
    val getDefaultTemplateForAdd =
        MutableLiveData<PrintTemplateModel<TemplatePart>>()

    //表单类型下拉列表数据
    var categoryData: PrintCategoryResponse? = null

    //模板列表数据
    val templateListWrap = mutableListOf<PrintTemplateModel<String>>()

    //分页页码
    private var page = START_PAGE

    //加载当前分类的模板列表，refresh为true时从第一页开始
    fun loadTemplateList(refresh: Boolean) {
        // The page is moved before the request, so a refresh starts again at 1 and a load-more
        // asks for the next page.
        if (refresh) page = START_PAGE else page++
        LoadingDialog.show(activity, "加载中...")
        curCheckedCategory?.printObject ?: run {
            LoadingDialog.dismiss()
            return
        }
        getTemplateListReq(curCheckedCategory?.printObject, page)
            .bindToLifecycle(activity as LifecycleOwner).subscribe(
                {
                    LoadingDialog.dismiss()
                    refreshDataLiveData.value = it
                },
                {
                    // Rolls the page back on failure so the next load-more asks for the same page
                    // again.
                    page--
                    LoadingDialog.dismiss()
                    refreshDataLiveData.value = false
                    ErrorReporter.logError(it)
                }
            )
    }

    fun updateTemplateSelect(printObject: String, templateId: String) {
        val queryContent = PrintApi.saveTemplateActivitiesMutation
        val request = GraphqlRequest(
            queryContent,
            hashMapOf("printObject" to printObject, "templateId" to templateId.toIntOrNull())
        )
        LoadingDialog.show(activity, "加载中...")
        ApiClient.printApi.executeGraphql(request).convertAndSchedule()
            .bindToLifecycle(activity as LifecycleOwner)
            .subscribe(
                {
                    LoadingDialog.dismiss()
                    // Posts the id that was sent, not data from the response.
                    updateTemplateSelectLiveData.value = templateId
                }, {
                    LoadingDialog.dismiss()
                    ErrorReporter.logError(it)
                }
            )
    }

    /**
     * Returns the first group flagged isSelected, or null when categories or their printGroup list
     * are absent. In the shown code, initData is the only place that sets the flag.
     */
    val curCheckedCategory: PrintCategoryResponse.PrintCategoryModel?
        get() {
            categoryData ?: return null
            categoryData!!.printGroup ?: return null
            return categoryData!!.printGroup!!.firstOrNull { it.isSelected }
        }

    fun getDefaultTemplate() {
        // Does nothing until a category is selected.
        val category = curCheckedCategory ?: return

        val device = "bluetooth"
        val queryContent =
            "query Template(\$printObject: String!,\$device: String) { defaultTemplate2(printObject:\$printObject,device: \$device) { printObject paperType datasources }}"
        val request = GraphqlRequest(
            queryContent,
            hashMapOf("device" to device, "printObject" to category.printObject)
        )
        LoadingDialog.show(activity, "加载中...")
        ApiClient.printApi.executeGraphql(request).convertAndSchedule()
            .bindToLifecycle(activity as LifecycleOwner)
            .subscribe(
                {
                    // The response is a raw map, so defaultTemplate2 is pulled out and converted
                    // to the model with a Gson round trip.
                    val template =
                        map2Class<PrintTemplateModel<TemplatePart>>((it as Map<*, *>?)?.get("defaultTemplate2"))
                    // Gson only gets the raw class here, so the generic datasources field comes
                    // back as a plain map and is converted again. If it is not a map, it becomes
                    // null.
                    template?.datasources = map2Class((template as PrintTemplateModel<*>?)?.datasources)
                    LoadingDialog.dismiss()
                    getDefaultTemplateForAdd.value = template
                },
                {
                    LoadingDialog.dismiss()
                    ErrorReporter.logError(it)
                }
            )
    }

    private inline fun <reified T : Any> map2Class(it: Any?): T? {
        // Serializes the map to JSON and parses it back as T. Any input that is not a map yields
        // null.
        if (it is Map<*, *>) return Gson().run { fromJson(toJson(it), T::class.java) }
        return null
    }

    fun initData() {
        LoadingDialog.show(activity, "加载中...")
        val device = "bluetooth"
        val request = GraphqlRequest(
            "query Template(\$device: String! ) { printGroup(device: \$device) { id printObject } }",
            hashMapOf("device" to device)
        )
        // Resets paging so the chained first-page request below starts at page 1.
        page = START_PAGE
        ApiClient.printApi.executeGraphql(request).convertAndSchedule()
            .flatMap {
                categoryData = map2Class(it)
                if (categoryData?.printGroup.isNullOrEmpty()) {
                    // An empty or missing group list ends the chain with false instead of an
                    // error.
                    Observable.just(false)
                } else {
                    val first = categoryData!!.printGroup!!.first()
                    // The first group becomes the selected category that curCheckedCategory and
                    // loadTemplateList rely on.
                    first.isSelected = true
                    getTemplateListReq(first.printObject, page)
                }
            }
            .bindToLifecycle(activity as LifecycleOwner)
            .subscribe({
                LoadingDialog.dismiss()
                initDataLiveData.value = true
            }, {
                LoadingDialog.dismiss()
                initDataLiveData.value = false
                ErrorReporter.logError(it)
            })
    }

    private fun getTemplateListReq(
        printObject: String?,
        page: Int = 1
    ): Observable<Boolean> {
        val device = "bluetooth"


        val queryContent =
            "query Template(\$printObject: String!, \$device: String, \$page: Int) { templateList2(printObject:\$printObject, device:\$device, page:\$page) { page pageSize total template { id name printObject device printNum paperType datasources } } templateActivities(printObject: \$printObject) { templateId } defaultTemplate(printObject:\$printObject,device: \$device) { device id name printObject printNum paperType } }"

        val request =
            GraphqlRequest(
                queryContent,
                hashMapOf("printObject" to printObject, "device" to device, "page" to page)
            )
        return ApiClient.printApi.executeGraphql(request).convertAndSchedule()
            .map {
                val r = map2Class<PrintTemplateResponse>(it)
                // The first page replaces the list, and the default template is put at its head,
                // flagged isDefault.
                if (page == START_PAGE) {
                    templateListWrap.clear()
                    r?.defaultTemplate?.let {
                        it.isDefault = true
                        // A missing name falls back to a generated label; for printObject "order"
                        // it becomes "默认order模板".
                        it.name = it.name ?: "默认" + it.printObject + "模板"
                        // A template counts as selected when its id equals the active templateId
                        // in string form.
                        it.isSelected = r.templateActivities?.templateId.toString() == it.id
                        templateListWrap.add(it)
                    }
                }
                r?.templateList2?.template?.let {
                    it.forEach { m ->
                        m.isSelected = r.templateActivities?.templateId.toString() == m.id
                    }
                    // Later pages append after the entries already in the list.
                    templateListWrap += it
                }
                // An empty page yields false, which tells the screen there is nothing more to
                // load.
                !(r?.templateList2?.template.isNullOrEmpty())
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the screen reference so the cleared ViewModel no longer holds it.
        activity = null
    }
}
