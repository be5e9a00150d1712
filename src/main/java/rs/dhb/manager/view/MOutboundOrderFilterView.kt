/*
 * A right-side drawer popup edits the filters of an outbound-order list request in place. onCreate
 * wires four rows: time range, warehouse, type grid and goods. Each row writes its choice straight
 * into requestCopy and updates its own label, so there is no separate commit step. Goods are
 * picked in another activity through the host's launcher, and the host feeds the result back
 * through updateSelectGoods. Reset and confirm both hand the same requestCopy object to
 * onActionClickListener.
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
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.request.OutboundListRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup
import com.zenvidex.dhbplugin.o.DateUtils2
import data.dhb.db.BizType
import org.jetbrains.anko.intentFor
import rs.dhb.manager.business.inboundOrder.activity.MInboundFilterGoodsActivity
import rs.dhb.manager.business.outboundOrder.viewmodel.MOutboundOrderVM
import rs.dhb.manager.goods.model.CommonKeyValueItem

@SuppressLint("ViewConstructor")
class MOutboundOrderFilterView constructor(
    context: Context,
    private val viewmodle: MOutboundOrderVM,
    private var requestCopy: OutboundListRequest,
    private var selectGoodsLauncher: ActivityResultLauncher<Intent>?,
    private var onActionClickListener: ((OutboundListRequest) -> Unit)?,
) : DHBBaseTitleDrawerPopupView(context) {

    /**
     * Lazy, so the view lookups run on first use rather than during construction; in the normal
     * flow that first use is setViewData, called from onCreate.
     */
    private val binding by lazy {
        Binding()
    }

    // 筛选时间段
    private fun bindTimeFilter() {
        binding.timeFilter.apply {
            // Lets the combined start and end text wrap onto a second line.
            tvValue.maxLines = 2
            setOnClickListener {
                // The label is refreshed only from the confirm callback, so closing the picker
                // without confirming leaves the text as it was.
                showDateTimeRangPopup {
                    tvValue.text = viewmodle.getTimeRangeFilterText(requestCopy)
                }
            }
            tvValue.text = viewmodle.getTimeRangeFilterText(requestCopy)
        }
    }

    // 仓库
    private fun bindOutboundWarehouse() {
        binding.stockFilter.apply {
            // Falls back to the first warehouse in the view model's list only for display;
            // requestCopy.stock_id is left unchanged until the user picks one.
            tvValue.text = requestCopy.stock_name ?: viewmodle.stockFilterList.firstOrNull()?.stock_name
            setOnClickListener {
                MCommonListTagFilterView(
                    this@MOutboundOrderFilterView.context,
                    viewmodle.stockFilterList.map {
                        // Stock ids are turned into strings, matching the string value kept in
                        // requestCopy.stock_id and compared for preselection.
                        CommonKeyValueItem(
                            it.stock_name,
                            it.stock_id?.toString(),
                        )
                    } as ArrayList<CommonKeyValueItem>,
                    requestCopy.let {
                        // The current selection is passed as a one-item list even when its name
                        // and id are both null.
                        arrayListOf(
                            CommonKeyValueItem(
                                it.stock_name,
                                it.stock_id
                            )
                        )
                    },
                    DhbApplication.instance.getString(R.string.sel_warehouse),
                    false,
                    listener = object : DHBBaseTitleDrawerPopupView.OnTagClickListener {
                        override fun onTagClick(position: Int, item: CommonKeyValueItem?) {
                            // A null item clears both the id and the name.
                            requestCopy.stock_id = item?.value
                            requestCopy.stock_name = item?.name
                            binding.stockFilter.tvValue.text = item?.name
                        }
                    },
                ).showPopup()
            }
        }
    }

    // 类型
    private fun bindOutboundType() {
        binding.typeFilter.apply {
            // Types without valueUp are dropped, so the selection indices below refer to positions
            // in typeItems, not in typeFilterList.
            val typeItems = viewmodle.typeFilterList
                .filter { it.valueUp != null }
                .map {
                    CommonKeyValueItem(
                        name = it.text,
                        value = it.valueUp
                    )
                }
            setData(
                typeItems,
                typeItems
                    .withIndex()
                    .filter {
                        // Preselects by matching type_id. For example, if type_id equals the value
                        // of the second remaining item, the initial selection is [1].
                        it.value.value == requestCopy.type_id
                    }
                    .map {
                        it.index
                    },
                true
            ) {
                // An empty selection clears the type filter. Otherwise only the first selected
                // index is used: a selection of [2] stores typeItems[2].
                if (it.isEmpty()) {
                    requestCopy.type_id = null
                    requestCopy.type_name = null
                } else {
                    val data = typeItems[it.first()]
                    requestCopy.type_id = data.value
                    requestCopy.type_name = data.name
                }
            }
        }
    }

    // 商品
    private fun bindInboundGoods() {
        binding.goodsFilter.apply {
            setOnClickListener {
                // With a null launcher the tap does nothing. The chosen goods come back through
                // updateSelectGoods, not here.
                selectGoodsLauncher?.launch(
                    context.intentFor<MInboundFilterGoodsActivity>(
                        "goodsID" to requestCopy.goods_id,
                        "scene" to BizType.OUTBOUND,
                    )
                )
            }
            tvValue.text = requestCopy.goods_name
        }
    }

    private fun setViewData() {
        bindTimeFilter()
        bindOutboundWarehouse()
        bindOutboundType()
        bindInboundGoods()
        findViewById<TextView>(R.id.resetTv).setOnClickListener {
            // apply runs resetFilters on requestCopy itself, so the listener receives the same
            // object with its filters cleared.
            onActionClickListener?.invoke(requestCopy.apply { resetFilters() })
            p()
        }
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // Earlier edits were already written into requestCopy, so confirming just passes it
            // on.
            onActionClickListener?.invoke(requestCopy)
            p()
        }
    }

    /**
     * 显示时间段选择浮层
     */
    private fun showDateTimeRangPopup(callBack: () -> Unit) {
        // A null result means the stored start or end time is empty, and the picker is then not
        // shown at all.
        val rangeType = DHBDateTimeRangeSelBizPopup.RangeType.createInitData(
            requestCopy.start_time,
            requestCopy.start_time_end
        )
        if (rangeType != null) {

            // Limits how far back the picker allows selection: the start of the year two years back.
            rangeType.minDate = DateUtils2.getStartOfYear(2)
            // The start keeps second 0 and the end gets second 59, so a range ending at a given
            // minute covers that whole minute; the !! throws if either conversion returns null.
            DHBDateTimeRangeSelBizPopup(
                context,
                listOf(DHBOptionModel(null, DhbApplication.instance.getString(R.string.chukushijian_z75))),
                rangeType,
                onConfirm = { item, type, start, end ->
                    requestCopy.start_time =
                        DateUtils2.run { parseWithSecond(start, 0).format2("yyyy-MM-dd HH:mm:ss") }!!
                    requestCopy.start_time_end =
                        DateUtils2.run { parseWithSecond(end, 59).format2("yyyy-MM-dd HH:mm:ss") }!!
                    callBack()
                },
            ).showPopup()
        }
    }

    /**
     * An empty title; the rows carry their own labels from the layout.
     */
    override fun getTitle() = ""

    override fun getLayoutResId() = R.layout.layout_outbound_order_filter_view

    fun showPopup(): BasePopupView? = XPopup.Builder(context)
        .popupPosition(PopupPosition.Right)
        .b0(true)
        .r(this)
        .S()

    override fun onBackPressed(): Boolean {
        p()
        return super.onBackPressed()
    }


    override fun onCreate() {
        super.onCreate()
        // Row wiring starts only after the base popup's own onCreate has run.
        setViewData()
    }

    /**
     * Null values clear the goods filter and blank the row label.
     */
    fun updateSelectGoods(goodsId: String?, goodsName: String?) {
        requestCopy.goods_id = goodsId
        requestCopy.goods_name = goodsName

        binding.goodsFilter.tvValue.text = goodsName
    }

    /**
     * An inner class, so its findViewById calls resolve against this popup; the lazy binding
     * builds it only once.
     */
    private inner class Binding {
        val timeFilter = findViewById<DHBTextFilterSideItem>(R.id.filterTime)//time
        val typeFilter = findViewById<DHBGridFilterSideItem>(R.id.filterType) //type
        val stockFilter = findViewById<DHBTextFilterSideItem>(R.id.filterStock)
        val goodsFilter = findViewById<DHBTextFilterSideItem>(R.id.filterGoods)
    }
}
