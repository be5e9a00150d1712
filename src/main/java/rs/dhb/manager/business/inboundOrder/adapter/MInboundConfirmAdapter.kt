/*
 * Drives the inbound confirm list, where each entry is an AdapterWrap pairing a goods model with
 * its cached options. AdapterWrap.getItemType picks the single-spec or multi-spec layout
 * registered in init. Both paths bind the shared goods header with a 1-based row number.
 * Single-spec rows bind swipe actions, price, quantity input and remark directly for the first
 * cached option. Multi-spec rows build a nested InboundMultiGoodsOptionAdapter that does the same
 * for each option. filterModel and callback are read only when a row is bound, so changing them
 * affects rows bound afterwards.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundGoodsOption
import app.goods.units.InboundConfirmHelper
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.view.DHBNumInput
import rs.dhb.manager.business.inboundOrder.view.MInboundGoodsHeader
import rs.dhb.manager.view.MCartRemarkAndDeleteView

class MInboundConfirmAdapter(val bizType: String,
                             val fm: FragmentManager,
                             var callback: IOnItemChange? = null)
    : BaseMultiItemQuickAdapter<MInboundConfirmAdapter.AdapterWrap, BaseViewHolder>(null) {

    var filterModel: InboundGoodsFiltersModel? = null

    /**
     * Each type constant is mapped to its layout here, and convert dispatches on the same
     * constants through holder.itemViewType, which the base adapter takes from
     * AdapterWrap.getItemType.
     */
    init {
        addItemType(AdapterWrap.MULTI_SPEC_TYPE, R.layout.item_inbound_confirm_goods_multi_spec)
        addItemType(AdapterWrap.SINGLE_SPEC_TYPE, R.layout.item_inbound_confirm_goods_single_spec)
    }

    private fun bindCommonViewData(holder: BaseViewHolder, itemData: AdapterWrap) {
        val goodsInfo = Config.GoodsInfoModelWrap.fromGoodsModel(itemData.data)
        // The header gets a 1-based index, e.g. adapterPosition 0 shows "1".
        holder.getView<MInboundGoodsHeader>(R.id.inboundGoodsHeader).bindData(
            goodsInfo,
            filterModel,
            (holder.adapterPosition + 1).toString(),
            MInboundGoodsHeader.Scene.GOODS_CONFIRM
        )
    }

    private fun bindMultiSpec(holder: BaseViewHolder, itemData: AdapterWrap) {
        bindCommonViewData(holder, itemData)

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
        // A new layout manager and nested adapter are built on every bind, and the nested list
        // receives this wrap's whole caches list, one row per option.
        val adapter = InboundMultiGoodsOptionAdapter(bizType, fm, itemData.data, filterModel, callback)
        recyclerView.adapter = adapter
        adapter.setNewData(itemData.caches)
    }

    private fun bindSingleSpec(holder: BaseViewHolder, itemData: AdapterWrap) {
        // Single-spec rows read only the first cached option.
        val option = itemData.caches.firstOrNull()

        bindCommonViewData(holder, itemData)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.layoutItem)
        holder.setOnClickListener(R.id.ivMore) {
            closeSwipeMenu(swipeMenuLayout, it)
        }
        val remarkAndDeleteView = holder.getView<MCartRemarkAndDeleteView>(R.id.remarkAndDeleteView)
        InboundConfirmHelper.bindSwipeActions(
            adapter = this,
            swipeMenuLayout = swipeMenuLayout,
            mCartRemarkAndDeleteView = remarkAndDeleteView,
            position = holder.adapterPosition,
            itemData = itemData,
            listener = callback,
        )

        holder.getView<TextView>(R.id.tvOptionPrice)?.let { tvOptionPrice ->
            tvOptionPrice.visibility = if (InboundConfirmHelper.isFeatureEnabled() && option != null) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Checking the visibility just set means buildPriceSpannable runs only when the
            // feature is on and option was non-null.
            if (tvOptionPrice.visibility == View.VISIBLE) {
                tvOptionPrice.text = InboundConfirmHelper.buildPriceSpannable(option!!)
            }
        }

        InboundConfirmHelper.bindNumInput(
            numInput = holder.getView<DHBNumInput>(R.id.viewNumInput),
            helper = holder,
            itemData = itemData,
            listener = callback,
            model = filterModel,
            adapter = this,
            fragmentManager = fm,
            bizType = bizType
        )

        holder.getView<TextView>(R.id.tvRemark).apply {
            // The remark label is hidden when there is no option or its remark is null or empty.
            visibility = if (option?.remark.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = "备注: ${option!!.remark}"
        }

        holder.getView<TextView>(R.id.tvNumTips).text = InboundConfirmHelper.formatUnitNumber(itemData.data, option!!)
    }

    private fun closeSwipeMenu(layout: SwipeMenuLayout, view: View) {
        layout.n()
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    /**
     * Only the two registered types are handled, and any other view type leaves the row unbound.
     */
    override fun convert(holder: BaseViewHolder, item: AdapterWrap) {
        when (holder.itemViewType) {
            AdapterWrap.SINGLE_SPEC_TYPE -> bindSingleSpec(holder, item)
            AdapterWrap.MULTI_SPEC_TYPE -> bindMultiSpec(holder, item)
        }
    }

    /**
     * Pairs one goods model with its cached options: single-spec rows use the first option, while
     * multi-spec rows list them all.
     */
    class AdapterWrap(val data: InboundGoodsModel, val caches: MutableList<InboundGoodsOption>) : MultiItemEntity {
        // Single-spec layout as soon as any cached option is a single option
        override fun getItemType(): Int {
            fun isSingle(): Boolean {
                return caches.any { it.isSingleOption() }
            }

            return if (isSingle()) SINGLE_SPEC_TYPE else MULTI_SPEC_TYPE
        }

        companion object {

            /**
             * These values double as RecyclerView view types and must stay distinct.
             */
            const val SINGLE_SPEC_TYPE: Int = 1
            const val MULTI_SPEC_TYPE: Int = 2
        }

    }


    /**
     * Row events arrive with the adapter that bound the row, which can be this class or
     * InboundMultiGoodsOptionAdapter, because both pass themselves and this same listener to
     * InboundConfirmHelper.
     */
    interface IOnItemChange {
        fun onNumAdd(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            adapterPosition: Int,
            item: InboundGoodsModel,
            option: InboundGoodsOption
        )

        fun onNumSubtract(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            adapterPosition: Int,
            item: InboundGoodsModel,
            option: InboundGoodsOption
        )

        /**
         * Deletion receives only the option, not its goods model.
         */
        fun onItemDelete(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            adapterPosition: Int,
            option: InboundGoodsOption
        )
    }
}
