/*
 * Shows goods waiting for outbound across warehouses as one flat list. stockOfGoods maps each
 * goods to its warehouse group. Selection is limited to one group, and quantity and batch inputs
 * write straight into the goods objects. Confirming sends a copy of the selection and a remark to
 * the view model. A successful confirmRes clears the selection.
 */
package rs.dhb.manager.business.outstock.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.OutStockDetailModel
import com.zenvidex.dhbplugin.util.ToastUtil
import core.ui.widget.list.column.binder.NestedColumnsBinder
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.business.outstock.viewmodel.MOutStockGoodsListVM
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup
import rs.dhb.manager.view.watcher.SimpleTextWatcher

/**
 * 订单详情-《待出库》：按仓库分组的待出库商品，填写出库数量与批次号并勾选后确认出库，可切换单个商品的出库仓库；
 * 一次出库只含一个仓库的商品（确认出库按首个所选商品的仓库提交）
 */
class MToOutStockFragment : DHBFragment() {

    /**
     * All selected goods always belong to the same warehouse group; the ivCheck handler enforces
     * this.
     */
    private val selectItems = mutableListOf<OutStockDetailModel.Stock.Goods>()
    /** 商品所在的仓库分组 */
    private val stockOfGoods = HashMap<OutStockDetailModel.Stock.Goods, OutStockDetailModel.Stock>()
    private var rootView: View? = null
    private lateinit var viewmodel: MOutStockGoodsListVM

    private val goodsAdapter = object :
        BaseQuickAdapter<OutStockDetailModel.Stock.Goods, BaseViewHolder>(R.layout.item_to_out_stock_goods) {
        override fun convert(helper: BaseViewHolder, item: OutStockDetailModel.Stock.Goods) {
            helper.setImageResource(
                R.id.ivCheck,
                if (selectItems.contains(item)) R.drawable.box_blue_selected else R.drawable.box_default
            )
            val stock = stockOfGoods[item]
            // 每个仓库分组的第一件商品上显示仓库名
            helper.setText(R.id.tvStockName, stock?.stock_name)
            // The name is visible when the previous row belongs to a different group, compared by
            // identity. For example, rows a1, a2, b1 in groups A, A, B show the name on a1 and b1.
            // The first row has no previous row, so it shows the name.
            helper.setGone(R.id.tvStockName, data.getOrNull(data.indexOf(item) - 1)?.let { stockOfGoods[it] } !== stock)
            helper.setText(R.id.tvGoodsName, item.goods_name)
            // Typed values are stored on the goods object itself, so they survive scrolling and
            // are sent on confirm.
            bindInput(helper.getView(R.id.etOutStockNum), item.willOutStockNum) { item.willOutStockNum = it }
            bindInput(helper.getView(R.id.etBatchNum), item.batchNum) { item.batchNum = it }
            NestedColumnsBinder.bind(helper.getView(com.rs.maitengtiyu.com.R.id.rv), item.columns, false)
            // Switching is offered only when there are alternative warehouses.
            helper.getView<View>(R.id.tvSwitchStock).visibility =
                if (item.can_out_stock_arr.isNullOrEmpty()) View.GONE else View.VISIBLE
            helper.addOnClickListener(R.id.ivCheck, R.id.tvSwitchStock)
        }
    }

    /** 详情加载后传入各仓库的待出库商品，已选商品清空 */
    fun setStockList(list: MutableList<OutStockDetailModel.Stock>) {
        // New data invalidates the old selection and the old group mapping.
        selectItems.clear()
        stockOfGoods.clear()
        list.forEach { stock -> stock.goods_list.orEmpty().forEach { stockOfGoods[it] = stock } }
        // Groups are flattened in order, so goods of the same warehouse stay adjacent.
        goodsAdapter.setNewData(list.flatMap { it.goods_list.orEmpty() }.toMutableList())
        updateSelectCount()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fgm_m_to_out_stock, container, false)
        rootView = view
        viewmodel = ViewModelProvider(this).get(MOutStockGoodsListVM::class.java)
        viewmodel.confirmRes.observe(viewLifecycleOwner) {
            // Only a successful confirm clears the selection; the inputs are kept.
            if (it) {
                selectItems.clear()
                goodsAdapter.notifyDataSetChanged()
                updateSelectCount()
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerGoods).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = goodsAdapter
        }
        goodsAdapter.setOnItemChildClickListener { _, v, position ->
            val goods = goodsAdapter.data[position]
            when (v.id) {
                R.id.ivCheck -> {
                    // Picking goods from another warehouse drops the previous selection. For
                    // example, with a1 selected, tapping b1 leaves only b1.
                    if (selectItems.any { stockOfGoods[it] !== stockOfGoods[goods] }) selectItems.clear()
                    // remove returns false when the goods was not selected, so the tap selects it
                    // instead.
                    if (!selectItems.remove(goods)) selectItems.add(goods)
                    goodsAdapter.notifyDataSetChanged()
                    updateSelectCount()
                }
                // After the popup changes the warehouse, only this row is redrawn.
                R.id.tvSwitchStock -> viewmodel.showSwitchStockPopup(
                    requireContext(), goods, goods.can_out_stock_arr
                ) { _, _ -> goodsAdapter.notifyItemChanged(position) }
            }
        }
        view.findViewById<View>(R.id.btnConfirmOutStock).apply {
            // The confirm button is shown only when PermissionUtils.canConfirmOutStock allows it.
            visibility = if (PermissionUtils.canConfirmOutStock()) View.VISIBLE else View.GONE
            setOnClickListener { onConfirmClick() }
        }
        updateSelectCount()
        return view
    }

    private fun onConfirmClick() {
        if (selectItems.isEmpty()) {
            ToastUtil.show("请先选择商品")
            return
        }
        // The remark is optional. A copy of the selection is passed, so later taps do not change
        // the list being submitted.
        DHBSingleLimitInputPopup(requireContext(), "确认出库", mustInput = false) { popup, remark ->
            viewmodel.confirmOutStock(requireActivity(), selectItems.toMutableList(), remark, popup)
        }.showPopup()
    }

    /** 输入框随行复用：先摘掉上一件商品的监听再填入本件的值 */
    private fun bindInput(editText: EditText, value: String?, onChange: (String) -> Unit) {
        (editText.tag as? SimpleTextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The value is set while no watcher is attached, so it cannot be written back into another
        // goods.
        editText.setText(value)
        // The watcher is kept in the tag so the next bind can remove it.
        editText.tag = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) = onChange("$s")
        }.also { editText.addTextChangedListener(it) }
    }

    private fun updateSelectCount() {
        // Counts selected goods of the current group.
        rootView?.findViewById<TextView>(R.id.tvSelectCount)?.text = "已选择${selectItems.size}件商品"
    }
}
