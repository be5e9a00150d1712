/*
 * Declares one GraphQL endpoint on the dhbsrv-print service and keeps the query texts and preview
 * paths in its companion. The body is a GraphqlRequest, and the data comes back only as Any, so
 * the caller must convert it.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.request.GraphqlRequest
import com.rs.dhb.tools.okhttp.response.BaseResponse

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PrintApi {

    @POST("/graphql") @Headers("dhb_domain_anchor:dhbsrv-print")
    fun executeGraphql(@Body request: GraphqlRequest): Observable<BaseResponse<Any>>

    companion object {

        // The \$ escapes stop Kotlin string templates, so the server receives literal GraphQL
        // variables such as $device; here device is declared non-null.
        const val printGroupQuery =
            "query Template(\$device: String! ) { printGroup(device: \$device) { id printObject } }"

        // One request returns three root fields: a page of templateList2, templateActivities and
        // defaultTemplate. printObject is required, while device and page may be null.
        const val templateListQuery =
            "query Template(\$printObject: String!, \$device: String, \$page: Int) { templateList2(printObject:\$printObject, device:\$device, page:\$page) { page pageSize total template { id name printObject device printNum paperType datasources } } templateActivities(printObject: \$printObject) { templateId } defaultTemplate(printObject:\$printObject,device: \$device) { device id name printObject printNum paperType } }"

        const val defaultTemplateQuery =
            "query Template(\$printObject: String!,\$device: String) { defaultTemplate2(printObject:\$printObject,device: \$device) { printObject paperType datasources }}"

        const val saveTemplateMutation =
            "mutation Template(\$id: ID, \$template: TemplateInput!) { save(id: \$id, template: \$template) { success message }}"

        const val deleteTemplateMutation =
            "mutation Template(\$id: ID!) { delete(id: \$id) { success message }}"

        // Unlike its siblings this is a plain val, not a const, so Java reads it through a
        // Companion getter instead of an inlined constant.
        val saveTemplateActivitiesMutation: String =
            "mutation saveTemplateActivities(\$templateId: Int!, \$printObject: String!) { " +
                "saveTemplateActivities(templateId: \$templateId,printObject: \$printObject) " +
                "{ success message } }"

        const val printPreviewPath = "/api/v1/printPreview"

        const val inStockPrintPreviewPath = "/inStock/printPreview"

        const val outWarehousePrintPreviewPath = "/outWarehouse/printPreview"

        const val templatePreviewPath = "/api/v1/templatePreview"

        const val bluetoothDevice = "bluetooth"
    }
}
