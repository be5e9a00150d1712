/*
 * Builds a vertical form whose rows edit one InboundAddGoodsRequest for an inbound or outbound
 * document. initViewData stores the fragment, option lists, request and callback, registers the
 * view with the fragment to receive activity results, and wires each row to a list popup, date
 * popup, text popup or picker activity. Each choice is written into the request and the row's text
 * is then refreshed from it. Picker results come back through onResult keyed by request code.
 * Changes of type and collaborator can need user confirmation, depending on the callback.
 */
package rs.dhb.manager.business.inboundOrder.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import com.rs.dhb.view.datetime.DHBDateTimeChoosePopup
import com.zenvidex.dhbplugin.TimeUtil
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import rs.dhb.manager.business.inboundOrder.activity.MInboundFilterSomethingActivity
import app.goods.units.ActivityResultDispatcher
import rs.dhb.manager.business.outboundOrder.model.OutboundTypeEnum
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.view.DHBTextFilterSideItem
import rs.dhb.manager.view.popup.DHBConfirmPopup
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

/**
 * Implementing ResultClient lets the hosting fragment pass picker-activity results to onResult.
 */
class MInboundAddConditionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ActivityResultDispatcher.ResultClient {

    /**
     * Request codes tell the three picker results apart in onResult, so each value must be
     * distinct.
     */
    companion object {
        private const val REQUEST_CODE_COLLABORATOR = 0x1001
        private const val REQUEST_CODE_SUPPLIER = 0x1002
        private const val REQUEST_CODE_STAFF = 0x1003
    }

    /**
     * Each row is looked up on first access. The binding field is created before the init block
     * inflates the layout, so an eager lookup there would find nothing.
     */
    private inner class ConditionBinding {
        val inboundWarehouse: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_warehouse)
        }

        val inboundType: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_type)
        }

        val inboundPerson: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_person)
        }

        val inboundSupplier: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_supplier)
        }

        val inboundCollaborator: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_collaborator)
        }

        val inboundTime: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_time)
        }

        val inboundRemark: DHBTextFilterSideItem by lazy {
            findViewById<DHBTextFilterSideItem>(R.id.inbound_remark)
        }
    }

    /**
     * getBizType drives the row labels and the remark length limit. A null from
     * isTypeConfirmRequired counts as not required.
     */
    interface InboundCallback {
        fun getBizType():String
        fun isTypeConfirmRequired(): Boolean?

        fun onTypeChanged(type: DHBOptionModel, confirmed: Boolean)

        fun onCollaboratorChanged(collaboratorId: String?, collaboratorName: String?)
    }

    /**
     * When confirmation is required, choosing the type already set does nothing. A different type
     * is applied only after the popup is confirmed, and only then is onTypeChanged called, with
     * confirmed true. Without a callback, or when confirmation is not required, the type is
     * applied directly and the callback is not notified.
     */
    private fun onChangeInboundType(
        callback: InboundCallback?, check: DHBOptionModel, request: InboundAddGoodsRequest
    ) {
        if (callback != null && callback.isTypeConfirmRequired() == true) {
            if (check.valueUp != request.type_id) {
                DHBConfirmPopup.Builder(context).apply {
                    content = this@MInboundAddConditionView.context.getString(R.string.alert_type_change_goods)
                    leftBtn = this@MInboundAddConditionView.context.getString(R.string.cancel)
                    rightBtn = this@MInboundAddConditionView.context.getString(R.string.queren_z3w)
                    onRightClick = { popup ->
                        popup.dismiss()
                        onChangeTypeView(request, check)
                        callback.onTypeChanged(check, true)
                    }
                }
                    .build().showPopup()
            }
        } else {
            onChangeTypeView(request, check)
        }
    }
    /**
     * The supplier/collaborator refresh must follow the write, since row visibility depends on the
     * new type_name.
     */
    private fun onChangeTypeView(
        request: InboundAddGoodsRequest,
        model: DHBOptionModel
    ) {
        request.type_id = model.valueUp
        request.type_name = model.text
        updateTypeFilterTv()
        updateSupplierCollaboratorFilterTv()
    }
    /**
     * Returns true when the result was handled. Results that are not OK, or that carry no data,
     * return false even for this view's codes.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns parallel "ids" and "names" lists, and only the first entry is
            // used. An empty or missing list yields null, which then clears the field.
            val selectedId = data.getStringArrayListExtra("ids")?.firstOrNull()
            val selectedName = data.getStringArrayListExtra("names")?.firstOrNull()
            when (requestCode) {
                // The request?. calls make a result that arrives before initViewData a silent
                // no-op.
                REQUEST_CODE_STAFF -> {
                    request?.staff_id = selectedId
                    request?.staff_name = selectedName
                    updateStaffFilterTv()
                }

                REQUEST_CODE_SUPPLIER -> {
                    request?.client_id = selectedId
                    request?.client_name = selectedName
                    binding.inboundSupplier.tvValue.text = request?.client_name
                }

                REQUEST_CODE_COLLABORATOR -> {
                    // Picking the collaborator already set while confirmation is required changes
                    // nothing. A different one is stored only after confirmation, and the callback
                    // is then told.
                    val isTypeConfirmRequired = inboundCallback?.isTypeConfirmRequired() == true
                    if (isTypeConfirmRequired) {
                        if (selectedId != request?.collaborator_id) {
                            DHBConfirmPopup.Builder(context).apply {
                                content = this@MInboundAddConditionView.context.getString(R.string.alert_change_union_will_clear)
                                leftBtn = this@MInboundAddConditionView.context.getString(R.string.quxiao_yiv)
                                rightBtn = this@MInboundAddConditionView.context.getString(R.string.queren_z3w)
                                onRightClick = { popup ->
                                    popup.dismiss()
                                    updateCollaboratorText(selectedId, selectedName)
                                    inboundCallback?.onCollaboratorChanged(selectedId, selectedName)
                                }
                            }
                                .build().showPopup()
                        }
                    } else {
                        updateCollaboratorText(selectedId, selectedName)
                    }
                    return true
                }

                else -> return false
            }
            return true
        }
        return false
    }

    /**
     * Stores the collaborator id and name, then shows the stored name in the collaborator row.
     */
    private fun updateCollaboratorText(
        idFirst: String?,
        nameFirst: String?
    ) {
        request?.collaborator_id = idFirst
        request?.collaborator_id_name = nameFirst
        binding.inboundCollaborator.tvValue.text = request?.collaborator_id_name
    }

    private val binding = ConditionBinding()

    /**
     * These are null until initViewData runs. The update methods check for this and throw if it
     * hasn't.
     */
    private var fragment: Fragment? = null
    private var filterModel: InboundAddFilterModel? = null
    private var request: InboundAddGoodsRequest? = null
    var inboundCallback: InboundCallback? = null

    /**
     * Any other biz type, or no callback, gives an empty prefix, so the labels show only their
     * suffix.
     */
    fun getInOutBoundText(): String {
        val type = inboundCallback?.getBizType()
        return when (type) {
            BizType.INBOUND -> context.getString(R.string.inbound)
            BizType.OUTBOUND -> context.getString(R.string.outbound)
            else->""
        }
    }

    init {
        orientation = VERTICAL
        // The layout is inflated as children of this view, so later findViewById calls and index
        // lookups work on its rows.
        inflate(context, R.layout.include_inbound_add_conditions, this)
    }

    private fun checkInitArgument() {
        // The update methods below throw here until initViewData has stored the fragment and the
        // request. Views built from XML therefore must not call them earlier.
        requireNotNull(fragment) { "Call initViewData() first" }
        requireNotNull(request) { "Call initViewData() first" }
    }
    /**
     * Must be called once before any update method. It throws IllegalArgumentException when the
     * fragment is not a ResultClientHost. Labels are built from the callback's biz type at this
     * point, so the callback should already answer getBizType.
     */
    @SuppressLint("CheckResult")
    fun initViewData(
        fragment: Fragment,
        filterModel: InboundAddFilterModel?,
        request: InboundAddGoodsRequest,
        inboundCallback: InboundCallback?
    ) {
        this.fragment = fragment
        this.filterModel = filterModel
        this.request = request
        this.inboundCallback = inboundCallback
        (fragment as? ActivityResultDispatcher.ResultClientHost)?.addClient(this)
            ?: throw IllegalArgumentException("fragment must be OnActivityResultContract.HOST")
        // 入库仓库
        binding.inboundWarehouse.apply {
            tvLabel.text = getInOutBoundText() + "仓库"
            // The popup preselects the stock option whose valueUp matches the current stock_id, or
            // none if nothing matches.
            setOnClickListener {
                object : DHBListSelectSinglePopup<DHBOptionModel>(
                    fragment.requireContext(), "选择${getInOutBoundText()}仓库",
                    filterModel?.stock,
                    filterModel?.stock?.firstOrNull { model -> model.valueUp == request.stock_id },
                    { _, check ->
                        request.stock_id = check.valueUp
                        request.stock_name = check.text
                        updateWarehouseFilterTv()
                        binding.inboundWarehouse.tvValue.text =
                            filterModel?.stock?.firstOrNull { it.valueUp == request.stock_id }?.text
                    }) {
                    override fun getItemText(item: DHBOptionModel): String = item.text
                }.showPopup()
            }
        }
        updateWarehouseFilterTv()

        // 入库类型
        binding.inboundType.apply {
            // Type choices go through onChangeInboundType, so a confirmation may stand between the
            // choice and the request change.
            tvLabel.text = getInOutBoundText() + "类型"
            setOnClickListener {
                object : DHBListSelectSinglePopup<DHBOptionModel>(
                    fragment.requireContext(), "选择${getInOutBoundText()}类型",
                    filterModel?.type,
                    filterModel?.type?.firstOrNull { model -> model.valueUp == request.type_id },
                    { _, check ->
                        onChangeInboundType(inboundCallback, check, request)
                    }) {
                    override fun getItemText(item: DHBOptionModel): String = item.text
                }.showPopup()
            }
        }
        updateTypeFilterTv()

        // 操作人员
        binding.inboundPerson.apply {
            setOnClickListener {
                // The current staff id, if any, is passed as a one-item preselection list.
                MInboundFilterSomethingActivity.createIntent(
                    fragment.requireActivity(),
                    "operator",
                    request.staff_id?.let { listOf(it) }, false
                ).let { fragment.startActivityForResult(it, REQUEST_CODE_STAFF) }
            }
            // Editing is enabled only for the roles checked in enablePersonEdit.
            setEditAble(enablePersonEdit())
        }
        updateStaffFilterTv()
        updateSupplierCollaboratorFilterTv()
        // 供应商
        binding.inboundSupplier.apply {
            setOnClickListener {
                MInboundFilterSomethingActivity.createIntent(
                    fragment.requireActivity(),
                    "supplier",
                    request.client_id?.let { listOf(it) }, false
                ).let { fragment.startActivityForResult(it, REQUEST_CODE_SUPPLIER) }
            }
        }
        // The supplier and collaborator texts are filled from the request directly, because no
        // update method sets them.
        binding.inboundSupplier.tvValue.text = request.client_name
        // 运营合作商
        binding.inboundCollaborator.apply {
            setOnClickListener {
                MInboundFilterSomethingActivity.createIntent(
                    fragment.requireActivity(),
                    "collaborator",
                    request.collaborator_id?.let { listOf(it) }, false
                ).let { fragment.startActivityForResult(it, REQUEST_CODE_COLLABORATOR) }
            }
        }
        binding.inboundCollaborator.tvValue.text = request.collaborator_id_name
        updateSupplierCollaboratorFilterTv()
        // 入库时间
        if (request.storage_date == null) {
            // Defaults the date to the current minute. This also ensures storage_date is non-null
            // when the date popup's `!!` reads it.
            request.storage_date = TimeUtil.formatNow(TimeUtil.minuteFormat)
        }
        binding.inboundTime.apply {
            tvLabel.text = getInOutBoundText() + "时间"
            setOnClickListener {
                DHBDateTimeChoosePopup(fragment.requireContext(), request.storage_date!!,
                    getInOutBoundText() + "时间") { date->
                        request.storage_date = date
                        binding.inboundTime.tvValue.text = request.storage_date
                    }.showPopup()
            }
        }
        binding.inboundTime.tvValue.text = request.storage_date
        updateTimeFilterTv()
        // 备注
        binding.inboundRemark.apply {
            setOnClickListener {
                // The remark is capped at 200 characters for inbound and at 50 for any other biz
                // type.
                DHBSingleLimitInputPopup(
                    fragment.requireActivity(),
                    context.getString(R.string.ticket_remark), false, request.remark, null,
                    if (isInbound()) 200 else 50,
                    { popup, content ->
                        popup.dismiss()
                        request.remark = content
                        binding.inboundRemark.tvValue.text = request.remark
                    }).showPopup()
            }
        }
        binding.inboundRemark.tvValue.text = request.remark
    }

    private fun isInbound() = inboundCallback?.getBizType() == BizType.INBOUND

    private fun isOutbound() = inboundCallback?.getBizType() == BizType.OUTBOUND

    /**
     * Reads the role from a shared static on MHomeActivity, so this view depends on that value
     * being set first.
     */
    private fun enablePersonEdit() =
        arrayOf("indoorwork", "boss").contains(MHomeActivity.managerSystemInfo.role)

    /**
     * Refreshes the rows whose text comes from the request or the option lists. Supplier,
     * collaborator and remark texts are not refreshed here. It throws before initViewData.
     */
    fun updateAllFilters() {
        updateWarehouseFilterTv()
        updateTypeFilterTv()
        updateStaffFilterTv()
        updateTimeFilterTv()
        updateSupplierCollaboratorFilterTv()
    }

    fun updateStaffFilterTv() {
        checkInitArgument()
        binding.inboundPerson.tvValue.text = request!!.staff_name
    }

    /**
     * Unlike the other update methods, this returns quietly when there is no request instead of
     * throwing.
     */
    fun updateSupplierCollaboratorFilterTv() {
        request ?: return
        // A type_name equal to this fixed name switches the form to collaborator mode. In that
        // mode the collaborator row is shown and the supplier row is hidden.
        val isCollaborator = request!!.type_name == "运营入库"
        binding.inboundSupplier.setVisibility(if (isCollaborator) View.GONE else View.VISIBLE)
        binding.inboundCollaborator.setVisibility(if (isCollaborator) View.VISIBLE else View.GONE)
        // In outbound mode with the OTHER_OUTBOUND type, the supplier row is hidden and the stored
        // client is cleared. That client therefore cannot carry over into the saved request.
        if (isCollaborator.not() && isOutbound()) {
            if (OutboundTypeEnum.findByKey(request!!.type_id) == OutboundTypeEnum.OTHER_OUTBOUND) {
                binding.inboundSupplier.setVisibility(View.GONE)
                request!!.client_id = null
                request!!.client_name = null
                binding.inboundSupplier.tvValue.text = null
            }
        }
        // 出库时按时间项的位置重新放置供应商
        if (isOutbound() && binding.inboundSupplier.visibility == View.VISIBLE) {
            // The index of the time item is read after the supplier is removed, and the supplier
            // is reinserted right after it.
            removeView(binding.inboundSupplier)
            // For example, if removing the supplier leaves time at index 4, the supplier is put
            // back at index 5.
            val indexTime = indexOfChild(binding.inboundTime)
            addView(binding.inboundSupplier, indexTime + 1)
            requestLayout()
        }
    }

    fun updateTimeFilterTv() {
        checkInitArgument()
        binding.inboundTime.tvValue.text = request!!.storage_date
    }

    /**
     * The text is null when there is no filterModel or no option whose valueUp equals type_id.
     */
    fun updateTypeFilterTv() {
        checkInitArgument()
        binding.inboundType.tvValue.text =
            filterModel?.type?.firstOrNull { it.valueUp == request!!.type_id }?.text
    }

    /**
     * Shows the warehouse option matching stock_id, or clears the text when none matches.
     */
    fun updateWarehouseFilterTv() {
        checkInitArgument()
        binding.inboundWarehouse.tvValue.text =
            filterModel?.stock?.firstOrNull { it.valueUp == request!!.stock_id }?.text
    }
}
