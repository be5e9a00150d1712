/*
 * Binds one row per option of a multi-spec goods item inside a nested list of the inbound confirm
 * screen. Each row wraps the parent goods model and its one option in a fresh
 * MInboundConfirmAdapter.AdapterWrap. This lets InboundConfirmHelper reuse the same swipe-action
 * and quantity-input binding used for single-spec rows. Every row passes this adapter, its
 * position and the outer IOnItemChange listener, so changes reach the owner of the outer list. The
 * price label depends on a helper feature check, and the remark label hides when the remark is
 * empty.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundGoodsOption
import app.goods.units.InboundConfirmHelper
import rs.dhb.manager.business.inboundOrder.view.DHBNumInput
import rs.dhb.manager.view.MCartRemarkAndDeleteView

/**
 * bizType, fm and filterModel are only forwarded to InboundConfirmHelper.bindNumInput, while
 * itemData is the parent goods model shared by every option row.
 */
class InboundMultiGoodsOptionAdapter(
    val bizType: String?,
    val fm: FragmentManager,
    val itemData: InboundGoodsModel,
    val filterModel: InboundGoodsFiltersModel? = null,
    val callback: MInboundConfirmAdapter.IOnItemChange? = null
)
    : BaseQuickAdapter<InboundGoodsOption, BaseViewHolder>(R.layout.item_inboud_goods_multi_option) {

    override fun convert(helper: BaseViewHolder, item: InboundGoodsOption) {
        val swipeMenuLayout = helper.getView<SwipeMenuLayout>(R.id.layoutItem)
        helper.setOnClickListener(R.id.ivMore) {
            closeSwipeMenu(swipeMenuLayout, it)
        }

        val viewRemarkAndDeleteView = helper.getView<MCartRemarkAndDeleteView>(R.id.remarkAndDeleteView)
        // position is this row's index inside the nested option list, not the goods row's index in
        // the outer list.
        InboundConfirmHelper.bindSwipeActions(
            adapter = this,
            swipeMenuLayout = swipeMenuLayout,
            mCartRemarkAndDeleteView = viewRemarkAndDeleteView,
            position = helper.adapterPosition,
            itemData = MInboundConfirmAdapter.AdapterWrap(itemData, mutableListOf(item)),
            listener = callback,
        )

        helper.setText(R.id.tvGoodsOption, item.options_name)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tvGoodsPrice)
        val priceVisible = InboundConfirmHelper.isFeatureEnabled()
        // INVISIBLE rather than GONE keeps the price slot's space when pricing is off, so the row
        // layout does not shift.
        tvGoodsPrice.visibility = if (priceVisible) View.VISIBLE else View.INVISIBLE
        if (priceVisible) {
            tvGoodsPrice.text = InboundConfirmHelper.buildPriceSpannable(item)
        }

        val tvGoodsRemark = helper.getView<TextView>(R.id.tvRemark)
        val remarkVisible = !item.remark.isNullOrEmpty()
        tvGoodsRemark.visibility = if (remarkVisible) View.VISIBLE else View.GONE
        tvGoodsRemark.text = "备注: ${item.remark}"

        val viewNumInput = helper.getView<DHBNumInput>(R.id.viewNumInput)

        InboundConfirmHelper.bindNumInput(
            numInput = viewNumInput,
            helper = helper,
            itemData = MInboundConfirmAdapter.AdapterWrap(itemData, mutableListOf(item)),
            listener = callback,
            model = filterModel,
            adapter = this,
            fragmentManager = fm,
            bizType = bizType
        )

        // The unit tip text is derived from both the parent goods model and this option.
        helper.getView<TextView>(R.id.tvNumTips).text = InboundConfirmHelper.formatUnitNumber(itemData, item)
    }

    private fun closeSwipeMenu(layout: SwipeMenuLayout, view: View) {
        layout.n()
    }
}
