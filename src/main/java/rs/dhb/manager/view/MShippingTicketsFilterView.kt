/*
 * A right-side drawer popup for editing the filters of a ShippingTicketsRequest, with options and
 * date text taken from the MShippingTicketsVM it is given. Every picker writes straight into
 * requestCopy and refreshes its own row, so the edits live in that one object from the first tap.
 * Confirm hands requestCopy to onActionClickListener, and reset first calls resetFilters on it in
 * place. Client selection leaves the popup through selectClientLauncher, and the host feeds the
 * result back via selectClientResp. Binding must exist before any bind method runs, which onCreate
 * ensures.
 */
package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.netease.yunxin.kit.common.utils.toIntOrNull
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.tools.okhttp.request.ShippingTicketsRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup
import com.zenvidex.dhbplugin.o.DateUtils2
import rs.dhb.manager.Utils.common.toArrayList
import rs.dhb.manager.business.shipping.viewmodel.MShippingTicketsVM
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity

/**
 * requestCopy is edited in place and never copied here, so the object the caller passed already
 * holds the changes, even if the popup closes without confirm or reset.
 */
@SuppressLint("ViewConstructor")
class MShippingTicketsFilterView(
    context: Context,
    private val viewmodle: MShippingTicketsVM,
    private var requestCopy: ShippingTicketsRequest,
    private val selectClientLauncher: ActivityResultLauncher<Intent>,
    private var onActionClickListener: ((ShippingTicketsRequest) -> Unit)?,
) : DHBBaseTitleDrawerPopupView(context) {

    /**
     * Assigned in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: Binding

    override fun getLayoutResId(): Int = R.layout.layout_shipping_tickets_filter_view

    override fun getTitle(): String = ""

    /**
     * Back dismisses without calling onActionClickListener, so no callback fires, though edits
     * already made stay in requestCopy.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return super.onBackPressed()
    }

    override fun onCreate() {
        super.onCreate()

        // Binding's initializers call findViewById on this popup, so it is built here, once the
        // popup has been created, and not as a field initializer.
        binding = Binding()

        setViewData()
    }

    /**
     * Each bind step reads the current requestCopy values to preselect its row, so the drawer
     * opens showing the filters already in effect.
     */
    private fun setViewData() {
        bindFilterDatetime()
        bindFilterWarehouse()
        bindFilterClient()
        bindFilterClientTag()
        bindFilterLogistics()
        bindFilterShippingPxStatus()
        bindFilterShippingStatus()
        bindFilterElectronicPrintStatus()
        bindFilterTicketPrintStatus()
        bindFilterExpressPrintStatus()
        findViewById<TextView>(R.id.resetTv).setOnClickListener { onResetClick() }
        findViewById<TextView>(R.id.confirmTv).setOnClickListener { onConfirmClick() }
    }

    /**
     * The listener receives the same requestCopy instance that the pickers have been mutating.
     */
    private fun onConfirmClick() {
        onActionClickListener?.invoke(requestCopy)
        dismiss()
    }

    /**
     * resetFilters runs on requestCopy itself before it is passed on, so the caller's object is
     * cleared as well.
     */
    private fun onResetClick() {
        onActionClickListener?.invoke(requestCopy.apply { resetFilters() })
        dismiss()
    }

    /**
     * Single-choice grid for kuaididan_print_flag, with "F" for the not-printed label and "T" for
     * the printed one.
     */
    private fun bindFilterExpressPrintStatus() {
        val item = binding.expressPrintStatusItem
        val items = arrayListOf(
            CommonKeyValueItem(
                item.context.getString(R.string.not_print),
                "F"
            ),
            CommonKeyValueItem(
                item.context.getString(R.string.has_print),
                "T"
            ),
        )
        // The preselection holds the index of each option whose value equals the current flag: "T"
        // gives [1], and null or any other value gives [], so nothing is highlighted.
        val selectIndex = items.withIndex().filter {
            it.value.value == requestCopy.kuaididan_print_flag
        }.map { it.index }


        item.setData(
            items,
            selectIndex,
            isSingle = true
        ) { selectPos ->
            if (selectPos.isEmpty()) {
                // Deselecting the chosen cell yields an empty selection, and the flag goes back to
                // null so this filter is not applied.
                requestCopy.kuaididan_print_flag = null
            } else {
                items[selectPos.first()].run {
                    requestCopy.kuaididan_print_flag = value
                }
            }

        }
    }


    /**
     * Same two-option pattern as the express-print row, but stored in orders_print_flag.
     */
    private fun bindFilterTicketPrintStatus() {
        val item = binding.ticketPrintStatusItem
        val items = arrayListOf(
            CommonKeyValueItem(
                item.context.getString(R.string.not_print),
                "F"
            ),
            CommonKeyValueItem(
                item.context.getString(R.string.has_print),
                "T"
            ),
        )
        val selectIndex = items.withIndex().filter {
            it.value.value == requestCopy.orders_print_flag
        }.map { it.index }


        item.setData(
            items,
            selectIndex,
            isSingle = true
        ) { selectPos ->
            if (selectPos.isEmpty()) {
                requestCopy.orders_print_flag = null
            } else {
                items[selectPos.first()].run {
                    requestCopy.orders_print_flag = value
                }
            }

        }
    }


    /**
     * Same two-option pattern, stored in print_status.
     */
    private fun bindFilterElectronicPrintStatus() {
        val item = binding.electronicPrintStatusItem
        val items = arrayListOf(
            CommonKeyValueItem(
                item.context.getString(R.string.not_print),
                "F"
            ),
            CommonKeyValueItem(
                item.context.getString(R.string.has_print),
                "T"
            ),
        )
        val selectIndex = items.withIndex().filter {
            it.value.value == requestCopy.print_status
        }.map { it.index }

        item.setData(
            items,
            selectIndex,
            isSingle = true
        ) { selectPos ->
            if (selectPos.isEmpty()) {
                requestCopy.print_status = null
            } else {
                items[selectPos.first()].run {
                    requestCopy.print_status = value
                }
            }
        }
    }

    private fun bindFilterShippingStatus() {
        // Options with a null valueUp are dropped, so the positions returned by the grid index
        // this filtered list, not the raw list from viewmodle.
        val statusDataSet = viewmodle.getShippingStatusOptions().filter { it.valueUp != null }.map {
            CommonKeyValueItem(
                name = it.text,
                value = it.valueUp,
            )
        }
        val selectIndex = statusDataSet.withIndex().filter {
            it.value.value == requestCopy.status
        }.map { it.index }

        binding.shippingStatusItem.setData(
            statusDataSet,
            selectIndex,
            isSingle = true
        ) { selectPos ->
            if (selectPos.isEmpty()) {
                requestCopy.status = null
                // Takes the name of the option whose value is empty
                requestCopy.status_name =
                    viewmodle.getShippingStatusOptions().find { s -> s.valueUp == requestCopy.status }?.text
            } else {
                // A selection sets both the status code and the display name shown elsewhere for
                // it.
                statusDataSet[selectPos.first()].run {
                    requestCopy.status = value
                    requestCopy.status_name = name
                }
            }
        }
    }

    private fun bindFilterShippingPxStatus() {
        binding.shippingPxStatusItem.run {
            // The row is shown only when the company feature enabled_erp_delivery is "T";
            // otherwise it stays hidden with no data set, and routing_status_flag keeps whatever
            // value requestCopy already had.
            val isVisiable =
                ConfigHelper.companyFeature().enabled_erp_delivery == "T"
            visibility = if (isVisiable) VISIBLE else GONE
            if (isVisiable) {
                // The two fixed options are built as DHBOptionModel and then mapped the same way
                // as the shipping status list.
                val statusDataSet = mutableListOf<DHBOptionModel>().apply {
                    add(DHBOptionModel("F", resources.getString(R.string.not_px)))
                    add(DHBOptionModel("T", resources.getString(R.string.has_px)))
                }.filter { it.valueUp != null }.map {
                    CommonKeyValueItem(
                        name = it.text,
                        value = it.valueUp,
                    )
                }
                // Preselection by equality with routing_status_flag: "F" gives [0], and null gives
                // no selection.
                val selectIndex = statusDataSet.withIndex().filter {
                    it.value.value == requestCopy.routing_status_flag
                }.map { it.index }

                setData(
                    statusDataSet,
                    selectIndex,
                    isSingle = true
                ) { selectPos ->
                    if (selectPos.isEmpty()) {
                        requestCopy.routing_status_flag = null
                    } else {
                        statusDataSet[selectPos.first()].run {
                            requestCopy.routing_status_flag = value
                        }
                    }
                }
            }
        }
    }

    private fun bindFilterLogistics() {
        updateLogisticsText()
        binding.logisticsItem.setOnClickListener { onLogisticsClick() }
    }

    private fun onLogisticsClick() {
        // When getFilterData or its logistics list is null, the picker opens with an empty list.
        val data = (viewmodle.getFilterData()?.logistics?.map {
            CommonKeyValueItem(
                name = it.text,
                value = it.valueUp,
            )
        } ?: arrayListOf()) as ArrayList<CommonKeyValueItem>

        // The current logistics id and name are passed as the single preselected item, even when
        // both are null.
        MCommonListTagFilterView(
            context,
            data,
            arrayListOf(
                CommonKeyValueItem(
                    name = requestCopy.logistics_name,
                    value = requestCopy.logistics_id
                )
            ),
            context.getString(R.string.wuliugongsi_d6y),
            false,
            object : DHBBaseTitleDrawerPopupView.OnTagClickListener {
                override fun onTagClick(position: Int, item: CommonKeyValueItem?) {
                    // A null item clears both logistics_id and logistics_name, and the row text
                    // follows through updateLogisticsText.
                    requestCopy.logistics_id = item?.value
                    requestCopy.logistics_name = item?.name
                    updateLogisticsText()
                }
            }
        ).showPopup()
    }

    private fun bindFilterClientTag() {
        val item = binding.clientTagItem
        updateClientTagText()
        // The tag groups are built once when the row is bound, not on each tap: each group becomes
        // a MCommonTagModel whose list holds its child tags as name/id pairs.
        val tagList = viewmodle.getFilterData()?.client_new_tag?.map {
            MCommonTagModel().apply {
                title = it.group_name
                id = it.group_id
                list = it.child.map { c ->
                    CommonKeyValueItem(c.tag_name, c.tag_id)
                }.toMutableList().toArrayList()
            }
        }?.toMutableList().toArrayList()
        item.setOnClickListener {
            // Only ids are stored as the current selection, so names are left null; for example,
            // client_tag_id "12,15" becomes two items with the values "12" and "15".
            val selected = requestCopy.client_tag_id?.split(",")?.map {
                CommonKeyValueItem(
                    name = null,
                    value = it
                )
            }?.toMutableList()
             MCommonGridTagFilterView(
                 item.context,
                 tagList,
                 selected.toArrayList(),
                 DhbApplication.instance.getString(R.string.customer_tag),
                 object : DHBBaseTitleDrawerPopupView.OnTagsClickListener {
                     override fun onTagsClick(
                         items: ArrayList<CommonKeyValueItem>,
                         titles: ArrayList<String>
                     ) {
                         // Ids and names are comma-joined in the order the picker returns them,
                         // and an empty selection stores "" rather than null.
                         requestCopy.client_tag_id = items.joinToString(",") { it.value!! }
                         requestCopy.client_tag_name = items.joinToString(",") { it.name!! }
                         updateClientTagText()
                     }
                 }
            ).dialog
        }
    }
    private fun updateClientTagText() {
        // The row shows the stored comma-joined names, not one label per tag.
        binding.clientTagItem.tvValue.text = requestCopy.client_tag_name
    }
    private fun updateLogisticsText() {
        binding.logisticsItem.tvValue.text = requestCopy.logistics_name
    }

    private fun bindFilterClient() {
        binding.clientItem.run {
            setOnClickListener { onClientClick() }
        }
        updateSelClientText()
    }

    private fun updateSelClientText() {
        binding.clientItem.tvValue.text = requestCopy.client_name
    }

    /**
     * Public entry point for the client picker result, since this class never receives the
     * launcher's result itself; it stores the id and name and refreshes the row.
     */
    fun selectClientResp(clientId: String?, clientName: String?) {
        requestCopy.client_id = clientId
        requestCopy.client_name = clientName
        updateSelClientText()
    }

    private fun onClientClick() {
        // The picker is opened with the current client_id, which is null when no client is chosen.
        selectClientLauncher.launch(
            MOnLineCustomerChooseActivity.createIntent(
                context,
                requestCopy.client_id,
            )
        )
    }

    private fun bindFilterWarehouse() {
        binding.warehouseItem.tvValue.text = requestCopy.stock_name
        binding.warehouseItem.setOnClickListener { onWarehouseClick() }
    }


    private fun onWarehouseClick() {
        // stock_id is converted to a String to match the request field, and a null id stays null.
        val data = viewmodle.getWarehouses().map {
            CommonKeyValueItem(
                name = it.stock_name,
                value = it.stock_id?.toString(),
            )
        } as ArrayList<CommonKeyValueItem>
        MCommonListTagFilterView(
            context,
            data,
            arrayListOf(
                CommonKeyValueItem(
                    name = requestCopy.stock_name,
                    value = requestCopy.stock_id,
                )
            ),
            context.getString(R.string.sel_warehouse),
            false,
            object : DHBBaseTitleDrawerPopupView.OnTagClickListener {
                override fun onTagClick(position: Int, item: CommonKeyValueItem?) {
                    // The row text is set directly here, unlike the logistics and tag rows, which
                    // go through helper methods.
                    requestCopy.stock_id = item?.value
                    requestCopy.stock_name = item?.name
                    binding.warehouseItem.tvValue.text = item?.name
                }
            }
        ).showPopup()
    }

    private fun bindFilterDatetime() {
        val item = binding.dateTimeItem
        // Two lines leave room for the range text that getDateTimeText produces.
        item.tvValue.maxLines = 2
        item.tvValue.text = viewmodle.getDateTimeText(requestCopy)
        item.setOnClickListener {
            onDatetimeClick(item)
        }
    }

    private fun onDatetimeClick(item: DHBTextFilterSideItem) {
        // viewmodle returns the range options together with the item describing the current
        // selection, both derived from requestCopy.
        val (data, currentItem) = viewmodle.getDateTimeRangeOptions(requestCopy)
        // The earliest pickable date is the start of the year two years back (DateUtils2.getStartOfYear).
        currentItem.minDate = DateUtils2.getStartOfYear(2)
        DHBDateTimeRangeSelBizPopup(
            item.context,
            data,
            currentItem,
        ) { r, t, startTime, endTime ->
            // Start at second 0, end at second 59
            requestCopy.setFilterDateTime(
                field = r?.valueUp.toIntOrNull(),
                start = DateUtils2.run { parseWithSecond(startTime, 0).format2("yyyy-MM-dd HH:mm:ss") }!!,
                end = DateUtils2.run { parseWithSecond(endTime, 59).format2("yyyy-MM-dd HH:mm:ss") }!!,
            )
            // The row text is rebuilt from requestCopy after the update, so it shows the stored
            // range.
            item.tvValue.text = viewmodle.getDateTimeText(requestCopy)
        }.showPopup()
    }

    /**
     * Wraps this view in an XPopup opened from the right edge and returns the shown popup.
     */
    fun showPopup(): BasePopupView? {
        return XPopup.Builder(context).popupPosition(PopupPosition.Right)
            .b0(true)
            .asCustom(this)
            .show()
    }

    /**
     * Holds the filter rows, each looked up by id once when Binding is constructed.
     */
    private inner class Binding {
        val dateTimeItem: DHBTextFilterSideItem = findViewById(R.id.filterDatetime)
        val warehouseItem: DHBTextFilterSideItem = findViewById(R.id.filterWarehouse)
        val clientItem: DHBTextFilterSideItem = findViewById(R.id.filterClient)
        val clientTagItem: DHBTextFilterSideItem = findViewById(R.id.filterClientTag)
        val logisticsItem: DHBTextFilterSideItem = findViewById(R.id.filterLogistics)
        val shippingStatusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterShippingStatus)
        val shippingPxStatusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterShippingPxStatus)
        val electronicPrintStatusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterElectornicPrintStatus)
        val ticketPrintStatusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterTicketPrintStatus)
        val expressPrintStatusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterExpressPrintStatus)
    }
}
