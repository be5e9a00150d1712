/*
 * A right-side drawer popup that edits the filters of an inbound order list, stored in the
 * InboundListRequest it is given, and hands that same request back when the user confirms or
 * resets. onCreate binds each filter row. The type and status grid rows choose from lists held by
 * the view model. Other rows open a date range dialog or a warehouse tag list, or launch picker
 * activities through the launchers the caller supplies. The public update methods write picker
 * results back as comma-joined ids and names and refresh the row text. Every edit changes
 * requestCopy in place, and the action listener receives that same object.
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
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.request.InboundListRequest
import com.rs.dhb.view.DateTimeRangeChooseDialog
import com.zenvidex.dhbplugin.TimeUtil

import data.dhb.db.BizType

import java.util.Date

import org.jetbrains.anko.intentFor

import rs.dhb.manager.business.inboundOrder.activity.MInboundFilterGoodsActivity
import rs.dhb.manager.business.inboundOrder.activity.MInboundFilterSomethingActivity
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundOrderVM
import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * The popup takes extra constructor arguments, so lint's check for the standard view constructors
 * is suppressed.
 */
@SuppressLint("ViewConstructor")
class MInboundOrderFilterView(
    context: Context,
    private val viewmodle: MInboundOrderVM,
    private var requestCopy: InboundListRequest,

    private var selectGoodsLauncher: ActivityResultLauncher<Intent>?,
    private var selectSupplierLauncher: ActivityResultLauncher<Intent>?,
    private var selectCollaboratorLauncher: ActivityResultLauncher<Intent>?,
    //点击确定或重置
    private var onActionClickListener: ((InboundListRequest) -> Unit)?
    ) : DHBBaseTitleDrawerPopupView(context) {

    /**
     * The lookups are lazy because findViewById only works once the layout is inflated. The first
     * access happens in setViewData, after super.onCreate.
     */
    private val binding: Binding by lazy { Binding() }

    override fun getLayoutResId(): Int {
        return R.layout.layout_inbound_order_filter_view
    }

    override fun getTitle(): String = ""

    override fun onCreate() {
        super.onCreate()
        // This must follow super.onCreate so that the layout views exist when the rows are bound.
        setViewData()
    }

    private fun setViewData() {
        bindInboundTime()
        bindInboundType()
        bindInboundStatus()
        bindInboundWarehouse()
        bindInboundGoods()
        bindInboundSupplier()
        bindInboundCollaborator()
        // Reset clears the request's filters only when a listener is set. With no listener, the
        // request keeps its values and the popup just closes.
        findViewById<TextView>(R.id.resetTv).setOnClickListener {
            onActionClickListener?.let {
                requestCopy.resetFilters()
                it.invoke(requestCopy)
            }
            // The popup is dismissed whether or not a listener is set.
            dismiss()
        }
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // Confirm passes the request exactly as the rows have edited it. No separate copy is
            // made at this point.
            onActionClickListener?.invoke(requestCopy)
            dismiss()
        }
    }

    /**
     * 更新协作人显示
     * @param selectIds ArrayList<String>?
     * @param selectNames ArrayList<String>?
     */
    fun updateSelectCollaborator(
        selectIds: ArrayList<String>?,
        selectNames: ArrayList<String>?
    ) {
        // The lists are joined with commas, so ["3","7"] becomes "3,7". A null list stores null,
        // which leaves no collaborator filter.
        requestCopy.collaborator_id = selectIds?.joinToString(",")
        requestCopy.collaborator_name = selectNames?.joinToString(",")
        updateSelCollaboratorText()
    }

    private fun updateSelCollaboratorText() {
        // The label counts the comma-separated ids. For example, "3,7" splits into 2 and shows
        // 已选2个. A null id shows an empty label.
        val ids = requestCopy.collaborator_id?.split(',')
        binding.collaboratorItem.tvValue.text = if (ids.isNullOrEmpty()) {
            ""
        } else {
            "已选${ids.size}个"
        }
    }

    /**
     * 更新商品显示
     * @param goodsId String?
     * @param goodsName String?
     */
    fun updateSelectGoods(goodsId: String?, goodsName: String?) {
        // Goods is a single selection, so the id and name are stored as they are, and a null name
        // clears the row text.
        requestCopy.goods_id = goodsId
        requestCopy.goods_name = goodsName
        binding.goodsItem.tvValue.text = goodsName
    }

    /**
     * 更新供应商显示
     * @param selectIds ArrayList<String>?
     * @param selectNames ArrayList<String>?
     */
    fun updateSelectSupplier(selectIds: ArrayList<String>?, selectNames: ArrayList<String>?) {
        // This uses the same comma-join format as the collaborator filter and is read back by
        // updateSelSupplierText and bindInboundSupplier.
        requestCopy.client_id = selectIds?.joinToString(",")
        requestCopy.client_name = selectNames?.joinToString(",")
        updateSelSupplierText()
    }

    private fun updateSelSupplierText() {
        val ids = requestCopy.client_id?.split(',')
        binding.supplierItem.tvValue.text = if (ids.isNullOrEmpty()) {
            ""
        } else {
            "已选${ids.size}个"
        }
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        // The popup is dismissed before the base class handles the back press.
        return super.onBackPressed()
    }

    fun showPopup(): BasePopupView? {
        // The popup is shown as a custom popup anchored to the right edge. The returned instance
        // is the one XPopup displays.
        return XPopup.Builder(getContext())
            .popupPosition(PopupPosition.Right)
            .b0(true)
            .asCustom(this)
            .show()
    }

    private fun bindInboundCollaborator() {
        binding.collaboratorItem.setOnClickListener {
            // The current ids are split back from the comma-joined string so the picker can
            // preselect them. The result arrives through updateSelectCollaborator.
            selectCollaboratorLauncher?.launch(
                MInboundFilterSomethingActivity.createIntent(
                    context,
                    "collaborator",
                    ids = requestCopy.collaborator_id?.split(','),
                    isMultiSelection = true
                )
            )
        }
        // The initial label reflects any collaborator ids already in the request.
        updateSelCollaboratorText()
    }

    private fun bindInboundGoods() {
        binding.goodsItem.setOnClickListener {
            // The current goods id and the INBOUND scene are passed as extras. The chosen goods
            // return through updateSelectGoods.
            val intent = context.intentFor<MInboundFilterGoodsActivity>(
                "goodsID" to requestCopy.goods_id,
                "scene" to BizType.INBOUND
            )
            selectGoodsLauncher?.launch(intent)
        }
        binding.goodsItem.tvValue.text = requestCopy.goods_name
    }

    private fun bindInboundStatus() {
        val item = binding.statusItem
        // Each status option becomes a name/value pair, using valueUp as the value compared
        // against the request.
        val dataList = viewmodle.orderStatusFilterList.map {
            CommonKeyValueItem(it.text, it.valueUp)
        }
        // The selection holds every index whose value equals the request's status. For example, if
        // the third option matches, this gives [2]. If nothing matches, it is empty.
        val selectedPosList =
            dataList.withIndex().filter { it.value.value == requestCopy.status }.map { it.index }
        item.setData(
            dataList,
            selectedPosList,
            onSelectItemsChangeListener = {
                if (it.isEmpty()) {
                    requestCopy.status = null
                    requestCopy.status_name = null
                } else {
                    // Only the first selected index is used, so status holds a single value even
                    // if several indexes are reported.
                    val selectItem = dataList[it.first()]
                    requestCopy.status = selectItem.value
                    requestCopy.status_name = selectItem.name
                }
            })
    }

    private fun bindInboundSupplier() {
        binding.supplierItem.setOnClickListener {
            selectSupplierLauncher?.launch(
                MInboundFilterSomethingActivity.createIntent(
                    context,
                    "supplier",
                    ids = requestCopy.client_id?.split(','),
                    isMultiSelection = true
                )
            )
        }
        updateSelSupplierText()
    }

    //时间筛选
    private fun bindInboundTime() {
        val item = binding.timeItem
        item.tvValue.maxLines = 2
        item.setOnClickListener {
            // The start time is asserted non-null, so the request must already have a start_time
            // before this row is tapped. A missing end time defaults to the current time in minute
            // format.
            DateTimeRangeChooseDialog(
                item.context,
                requestCopy.start_time!!,
                requestCopy.start_time_end ?: TimeUtil.minuteFormat.format(Date())
            ) { start, end ->
                requestCopy.start_time = start
                requestCopy.start_time_end = end
                // The label is rebuilt by the view model from the updated start and end times.
                item.tvValue.text = viewmodle.getTimeRangeFilterText(requestCopy)
            }.showPopup()
        }
        // The initial label comes from the same view model formatter used after a change.
        item.tvValue.text = viewmodle.getTimeRangeFilterText(requestCopy)
    }

    private fun bindInboundType() {
        val item = binding.typeItem
        // This is built the same way as the status options, but matched against type_id.
        val dataList = viewmodle.inboundTypeFilterList.map {
            CommonKeyValueItem(it.text, it.valueUp)
        }
        val selectedPosList =
            dataList.withIndex().filter { it.value.value == requestCopy.type_id }.map { it.index }
        item.setData(
            dataList,
            selectedPosList,
            onSelectItemsChangeListener = {
                if (it.isEmpty()) {
                    requestCopy.type_id = null
                    requestCopy.type_name = null
                } else {
                    // Only the first selected index is kept, and it sets both the type id and the
                    // type name.
                    val selectItem = dataList[it.first()]
                    requestCopy.type_id = selectItem.value
                    requestCopy.type_name = selectItem.name
                }
            })
    }

    private fun bindInboundWarehouse() {
        binding.warehouseItem.tvValue.text = requestCopy.stock_name
        binding.warehouseItem.setOnClickListener {
            // The warehouse list is read at click time, so it reflects whatever the view model
            // holds when the row is tapped.
            val dataList = viewmodle.warehouseFilterList
            val cataList = ArrayList<CommonKeyValueItem>()
            cataList.addAll(
                dataList.map {
                    // A numeric stock_id is converted to a string, and a null id stays null.
                    CommonKeyValueItem(it.stock_name, it.stock_id?.toString())
                }
            )
            //本次请求入库仓库
            val choices = arrayListOf(CommonKeyValueItem(requestCopy.stock_name, requestCopy.stock_id))
            // The request's current warehouse is passed as the preselected choice.
            MCommonListTagFilterView(
                context,
                cataList,
                choices,
                "选择仓库",
                false,
                listener = object : DHBBaseTitleDrawerPopupView.OnTagClickListener {
                    override fun onTagClick(position: Int, item: CommonKeyValueItem?) {
                        // A null item clears the stock id, the stock name and the row text
                        // together.
                        requestCopy.stock_id = item?.value
                        requestCopy.stock_name = item?.name
                        binding.warehouseItem.tvValue.text = item?.name
                    }
                }
            ).showPopup()
        }
    }

    /**
     * All seven filter rows are looked up by id once, when the lazy binding is first read.
     */
    private inner class Binding {
        val timeItem: DHBTextFilterSideItem =
            findViewById(R.id.filterInboundTime)
        val typeItem: DHBGridFilterSideItem =
            findViewById(R.id.filterInboundType)
        val statusItem: DHBGridFilterSideItem =
            findViewById(R.id.filterInboundStatus)

        val warehouseItem: DHBTextFilterSideItem =
            findViewById(R.id.filterWarehouse)

        //商品筛选
        val goodsItem: DHBTextFilterSideItem =
            findViewById(R.id.filterInboundGoods)

        //供应商
        val supplierItem: DHBTextFilterSideItem =
            findViewById(R.id.filterInboundSupplier)

        //协作人
        val collaboratorItem: DHBTextFilterSideItem =
            findViewById(R.id.filterInboundCollaborator)
    }
}
