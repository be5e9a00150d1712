/*
 * Drawer that edits a request copy: each option grid writes its id and name fields on every tap,
 * the client row launches a customer chooser, and the chosen customer comes back through
 * setMCustom. Grids are bound once in onCreate from the copy's current values. Reset first applies
 * clearSideFilters to the copy, confirm sends it as it is, and both hand the same copy to
 * onConfirm and close the drawer.
 */
package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.request.GetOutWarehouseListRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.FilterConditions
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity

/**
 * 批量出库的侧滑筛选：客户、客户标签、订单类型、地区、拆单方式及三种打印状态；
 * 选择写入 requestCopy，重置或确定时交给 onConfirm
 */
@SuppressLint("ViewConstructor")
class MOrderBatchOutWarehouseFilterView(
    activity: Activity,
    private val filterConditions: FilterConditions,
    private val requestCopy: GetOutWarehouseListRequest,
    private val selectClientLauncher: ActivityResultLauncher<Intent>?,
    private val onConfirm: (GetOutWarehouseListRequest) -> Unit
) : DHBBaseTitleDrawerPopupView(activity) {

    /**
     * Kept so setMCustom can update the client row; it stays null until onCreate runs.
     */
    private var clientItem: DHBTextFilterSideItem? = null

    override fun getLayoutResId(): Int = R.layout.layout_order_batch_out_warehouse_filter_view

    override fun getTitle(): String = ""

    override fun onCreate() {
        super.onCreate()
        clientItem = findViewById<DHBTextFilterSideItem>(R.id.filterClient).apply {
            tvValue.text = requestCopy.client_name
            setOnClickListener {
                // With a null launcher tapping the client row does nothing.
                selectClientLauncher?.launch(MOnLineCustomerChooseActivity.createIntent(context, requestCopy.client_id))
            }
        }
        bindOptions(R.id.filterClientTag, filterConditions.client_new_tag, requestCopy.new_client_tag_id) { id, name ->
            requestCopy.new_client_tag_id = id
            requestCopy.new_client_tag_name = name
        }
        bindOptions(R.id.filterOrderType, filterConditions.type, requestCopy.type_id) { id, name ->
            requestCopy.type_id = id
            requestCopy.type_name = name
        }
        bindOptions(R.id.filterArea, filterConditions.area, requestCopy.area_id) { id, name ->
            requestCopy.area_id = id
            requestCopy.area_name = name
        }
        bindOptions(R.id.filterSplitType, filterConditions.split_type, requestCopy.split_type) { id, name ->
            requestCopy.split_type = id
            requestCopy.split_type_name = name
        }
        bindPrintFlag(R.id.filterElectronicPrint, requestCopy.electronic_print_flag) {
            requestCopy.electronic_print_flag = it
        }
        bindPrintFlag(R.id.filterExpressPrint, requestCopy.kuaididan_print_flag) {
            requestCopy.kuaididan_print_flag = it
        }
        bindPrintFlag(R.id.filterShipsPrint, requestCopy.ships_print_flag) {
            requestCopy.ships_print_flag = it
        }
        findViewById<TextView>(R.id.resetTv).setOnClickListener {
            // The reset changes requestCopy itself, so the copy passed on and any later edits
            // start from the cleared filters.
            onConfirm(requestCopy.apply { clearSideFilters() })
            dismiss()
        }
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            onConfirm(requestCopy)
            dismiss()
        }
    }

    /** 客户选择页返回后由页面调用 */
    fun setMCustom(clientId: String?, clientName: String?) {
        // Only the copy and the row text change; onConfirm is not called here.
        requestCopy.client_id = clientId
        requestCopy.client_name = clientName
        clientItem?.tvValue?.text = clientName
    }

    private fun bindOptions(
        viewId: Int,
        options: List<DHBOptionModel>?,
        selectedValue: String?,
        onChange: (id: String?, name: String?) -> Unit
    ) {
        // Options without valueUp are dropped, so each tag has a non-null value to match and write
        // back.
        val items = options.orEmpty().filter { it.valueUp != null }.map { CommonKeyValueItem(it.text, it.valueUp) }
        // Preselects the tags whose value equals selectedValue; a null selectedValue selects none
        // because every kept value is non-null, and if two options share a value single mode keeps
        // only the first.
        findViewById<DHBGridFilterSideItem>(viewId).setData(
            items,
            items.withIndex().filter { it.value.value == selectedValue }.map { it.index },
            isSingle = true
        ) {
            // Deselecting leaves the list empty, so both id and name are written as null.
            val item = it.firstOrNull()?.let { pos -> items[pos] }
            onChange(item?.value, item?.name)
        }
    }

    private fun bindPrintFlag(viewId: Int, selectedFlag: String?, onChange: (String?) -> Unit) {
        // Each print flag grid has two fixed choices, "F" paired with the not-printed text and "T"
        // with the printed text.
        val items = listOf(
            CommonKeyValueItem(context.getString(R.string.not_print), "F"),
            CommonKeyValueItem(context.getString(R.string.has_print), "T")
        )
        findViewById<DHBGridFilterSideItem>(viewId).setData(
            items,
            items.withIndex().filter { it.value.value == selectedFlag }.map { it.index },
            isSingle = true
        ) {
            // Deselecting writes null into the flag.
            onChange(it.firstOrNull()?.let { pos -> items[pos].value })
        }
    }
}
