/*
 * Binds each inbound goods row: a header, a quantity input for single-spec goods, a spec button
 * for multi-spec goods, a checked marker and available/actual stock text. Quantities live in the
 * shared InboundOptionCache. convert reads a goods' options from it, the number input writes
 * through InboundConfirmHelper, and row deletion goes back through cacheInterface.refreshOption.
 * The spec button opens MInboundScanFragment with fm, bizType, filterModel and iOnResultCallback,
 * so the callback must be supplied before the adapter is attached.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel

import data.dhb.db.InboundGoodsOption

import app.goods.units.InboundOptionCache
import app.goods.units.InboundConfirmHelper
import app.goods.units.UnitConverter

import rs.dhb.manager.business.inboundOrder.fragment.MInboundScanFragment
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.view.DHBNumInput
import rs.dhb.manager.business.inboundOrder.view.MInboundGoodsHeader

class MInboundGoodsAdapter(
    val bizType: String,
    val fm: FragmentManager,
    val cacheInterface: InboundOptionCache,
    val iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null
) : BaseQuickAdapter<InboundGoodsModel, BaseViewHolder>(R.layout.item_inbound_goods) {

    /**
     * Read during binding by the header, the number input and the spec fragment, so rows bound
     * before it is assigned keep the earlier value until they are rebound.
     */
    var filterModel: InboundGoodsFiltersModel? = null

    /**
     * Multi-spec status comes from is_multi() equal to "T", while bindGoodsStock uses item.isMulti
     * instead. The cache is queried for every bind, so the checked marker and input always reflect
     * its current contents.
     */
    override fun convert(helper: BaseViewHolder, item: InboundGoodsModel) {
        // 判断是否多规格
        val isMulti = "T" == item.is_multi()
        // 获取当前商品下所有规格的按钮选中状态
        val optionList = cacheInterface.findOptionsForGoods(item)
        // 获取单规格的转换对象
        val option = cacheInterface.getOrCreateOption(item)
        // 初始化头部的组合对象
        val headerViewWrap = Config.GoodsInfoModelWrap.create(item, option)
        // 绑定头部信息
        helper.getView<MInboundGoodsHeader>(R.id.mInboundGoodsHeader)
            .bindData(headerViewWrap, filterModel)
        // 单规格输入框绑定数据
        bindSingleSpecCount(helper, isMulti, option, item)

        // Because rows are recycled, a hidden button may keep an earlier row's listener, but being
        // GONE it cannot be clicked.
        helper.getView<ShapeTextView>(R.id.tvSelectSpec).let {
            it.visibility = if (isMulti) View.VISIBLE else View.GONE

            if (it.visibility == View.VISIBLE) {
                it.setOnClickListener { view ->
                    onSpecClick(this, item, view)
                }
            }
        }
        // 绑定是否选中某个商品的状态
        helper.getView<ImageView>(R.id.ivChecked).let {
            // 遍历规格选中状态，只要其中一个有选中即代表商品选中状态
            val isChecked = optionList.any { option -> option.inboundNum != 0.0 }

            // Checked when any option of the goods has a nonzero inboundNum: options holding 0.0
            // and 2.0 give VISIBLE, and an empty list gives INVISIBLE. INVISIBLE keeps the icon's
            // space, so the layout does not shift.
            it.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }

        bindGoodsStock(helper, item)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Fails fast at attach time because onSpecClick passes iOnResultCallback to the fragment,
        // and the constructor defaults it to null.
        if (null == iOnResultCallback) {
            throw IllegalStateException("Required value was null.")
        }
    }

    private fun bindGoodsStock(helper: BaseViewHolder, item: InboundGoodsModel) {
        val tvGoodsStock = helper.getView<TextView>(R.id.tvGoodsInventory)
        val isMulti = item.isMulti

        // Multi-spec goods show no stock line. For single-spec goods the builder always holds both
        // entries, so the line is shown.
        if (isMulti) {
            tvGoodsStock.visibility = View.GONE
        } else {
            val content = getGoodsStockStrBuilder(item)
            tvGoodsStock.text = content.toString()
            tvGoodsStock.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun getGoodsStockStrBuilder(item: InboundGoodsModel): StringBuilder {
        val content = StringBuilder()

        // A zero or null available_number, or a null unit_list, prints "可售：0". Otherwise the
        // amount, including a negative one, is formatted across the unit_list rates. A null
        // rate_number throws.
        if ((item.available_number ?: 0.0).compareTo(0.0) != 0 && null != item.unit_list) {
            val avaliableNumDisplay =
                UnitConverter.formatUnits(
                    item.available_number!!,
                    item.unit_list!!.map { model ->
                        UnitConverter.UnitRate(model.units_name ?: "", model.rate_number!!.toDouble())
                    },
                    grouping = true
                )
            content.append("可售：$avaliableNumDisplay")
        } else {
            content.append("可售：0")
        }
        // content already holds the first entry here, so a newline always separates the two
        // entries.
        content.append(if (content.isEmpty()) "" else "\n")
        // Same rule as above for the actual quantity: a zero or null real_number, or a null
        // unit_list, gives "实际：0".
        if ((item.real_number ?: 0.0).compareTo(0.0) != 0 && null != item.unit_list) {
            val realNumberDisplay =
                UnitConverter.formatUnits(
                    item.real_number!!,
                    item.unit_list!!.map { model ->
                        UnitConverter.UnitRate(model.units_name ?: "", model.rate_number!!.toDouble())
                    },
                    grouping = true
                )
            content.append("实际：$realNumberDisplay")
        } else {
            content.append("实际：0")
        }

        return content
    }

    private fun bindSingleSpecCount(
        helper: BaseViewHolder,
        isMulti: Boolean,
        inboundCountCache: InboundGoodsOption,
        item: InboundGoodsModel
    ) {

        val viewNumInput = helper.getView<DHBNumInput>(R.id.viewNumInput)

        // The input is only bound for single-spec goods. The item is wrapped with a one-element
        // cache list holding its option, and callback is passed so that a delete refreshes the
        // cache for this adapter.
        viewNumInput.visibility = if (isMulti) View.GONE else View.VISIBLE

        if (viewNumInput.visibility == View.VISIBLE) {
            InboundConfirmHelper.bindNumInput(
                viewNumInput,
                helper,
                MInboundConfirmAdapter.AdapterWrap(
                    item,
                    caches = mutableListOf(
                        inboundCountCache
                    )
                ),
                callback,
                filterModel,
                adapter = this,
                fm,
                bizType
            )
        }

        // 单个规格的数量
        helper.getView<TextView>(R.id.tvNumTips).let {
            val baseUnitNumber = inboundCountCache.baseUnitNumber

            // The tip is shown only for single-spec goods that have a nonzero baseUnitNumber and a
            // non-empty unit_list. It shows that base amount broken into the goods' units.
            it.visibility =
                if (!isMulti && baseUnitNumber.compareTo(0.0) != 0 && !item.unit_list.isNullOrEmpty()) View.VISIBLE else View.GONE

            if (it.visibility == View.VISIBLE) {
                val unitList = item.unit_list!!.map { model ->
                    UnitConverter.UnitRate(model.units_name ?: "", model.rate_number!!.toDouble())
                }
                val display = UnitConverter.formatUnits(baseUnitNumber, unitList, grouping = true)
                it.text = display
            }
        }
    }

    /**
     * Add and subtract do nothing here. Only delete forwards the adapter, the int index it
     * received and the option to cacheInterface.refreshOption.
     */
    val callback = object : MInboundConfirmAdapter.IOnItemChange {
        override fun onNumAdd(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            baseViewHolder: Int,
            itemData: InboundGoodsModel,
            cacheItem: InboundGoodsOption
        ) {
        }

        override fun onNumSubtract(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            baseViewHolder: Int,
            itemData: InboundGoodsModel,
            cacheItem: InboundGoodsOption
        ) {
        }

        override fun onItemDelete(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            baseViewHolder: Int,
            cacheItem: InboundGoodsOption
        ) {
            cacheInterface.refreshOption(
                adapter,
                baseViewHolder,
                cacheItem
            )
        }

    }

    /**
     * Called with this adapter, so the fragment gets the same fm, bizType, current filterModel and
     * result callback.
     */
    private fun onSpecClick(
        adapter: MInboundGoodsAdapter,
        item: InboundGoodsModel,
        view: View
    ) {
        MInboundScanFragment.showFragment(
            adapter.fm,
            adapter.bizType,
            consistGoods = item,
            filterModel = adapter.filterModel,
            resultCallback = adapter.iOnResultCallback
        )
    }
}
