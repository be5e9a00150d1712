/*
 * Shows a non-draggable bottom sheet where quantities are entered for each spec combination of one
 * goods item, read from a serialized MultiSkuDialogConfig. A horizontal list of first-level
 * options picks which second-level options the lower list shows, and the preselected first option
 * is set before any view is bound. The per-row adapter, the +/- buttons and the debounced batch
 * input all write into config.mOption entries. Each write is followed by bindTotalCountAndCost,
 * which rebuilds the count and cost labels and the current first option's badge. Confirm hands
 * config.mOption to the listener, and every dismissal reports an empty result to the scan
 * callback.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.Option
import com.rs.dhb.tools.okhttp.response.SecondOption
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import data.dhb.db.InboundGoodsOption
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import com.jakewharton.rxbinding3.widget.textChanges
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.adapter.MInboundGoodsMultiSkuAdapter
import rs.dhb.manager.business.inboundOrder.adapter.MultiOptionFilterAdapter
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.model.MultiSkuDialogConfig
import rs.dhb.manager.business.inboundOrder.view.MInboundGoodsHeader
import app.goods.units.InboundConfirmHelper
import app.goods.units.OptionSelectListener

@SuppressLint("NotifyDataSetChanged")
class MInboundGoodsMultiSkuFrag : DHBBottomSheetFragment() {

    private lateinit var bizType: String
    private val binding by lazy { Binding() }
    /**
     * Subscription to the batch input's text changes; it is disposed in onDestroyView so the
     * debounced callback stops after the view is gone.
     */
    private var dis: Disposable? = null
    /**
     * The selected first-level option; curOptionId and the secondOptions lookup both derive from
     * it, so changing it switches the lower list's data source.
     */
    private var curOption: Option? = null
    private var goodsOptionAdapter: MInboundGoodsMultiSkuAdapter? = null
    /**
     * Created only when firstOptions is non-empty, so a non-null adapter also means firstOptions
     * is non-null.
     */
    private var firstOptionAdapter: MultiOptionFilterAdapter? = null
    lateinit var config: MultiSkuDialogConfig

    //第一级选项, 实体: { }
    private val firstOptions: MutableList<Option>?
        get() = config.sku.first_option

    //第二级选项, 实体列表: [{}, {}, ...]
    private val secondOptions: MutableList<SecondOption>?
        get() = config.sku.second_option?.get(curOptionId)
    /**
     * Notified from the dismiss listener set in initView, whichever way the sheet closes.
     */
    private var iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null

    //第一级选项的id
    private val curOptionId: String
        get() = curOption?.options_id ?: "-1"

    private var onConfirmClickListener: OptionSelectListener? = null

    companion object {
        const val CONFIG_MODEL_KEY = "config_model"

        /**
         * @param iOnResultCallback  结果回调, 弹框关闭时通知扫码界面
         */
        @JvmStatic
        fun newInstance(
            fm: FragmentManager,
            config: MultiSkuDialogConfig,
            iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null,
            listener: OptionSelectListener? = null,
            bizType: String
        ): MInboundGoodsMultiSkuFrag {

            // The listener and callback are assigned before show(), so they are already in place
            // when initView runs.
            val fragment = MInboundGoodsMultiSkuFrag()
            fragment.onConfirmClickListener = listener
            fragment.iOnResultCallback = iOnResultCallback
            fragment.arguments = Bundle().apply {
                // The config and bizType go through the arguments bundle so they survive
                // recreation; the listener and callback are plain fields and do not.
                putSerializable(CONFIG_MODEL_KEY, config)
                putString("bizType", bizType)
            }
            // Also set directly, so the field has a value even before initView reads it back from
            // the arguments.
            fragment.bizType = bizType
            fragment.show(fm, MInboundGoodsMultiSkuFrag::class.java.simpleName)
            return fragment
        }
    }


    override fun getImpLayoutId() = R.layout.dialog_m_inbound_multi_sku_goods

    override fun configBehavior(behavior: BottomSheetBehavior<*>) {
        // Dragging is off and the sheet opens fully expanded, so the lists and keyboard are
        // visible at once and a swipe cannot close it.
        behavior.isDraggable = false;
        behavior.state = BottomSheetBehavior.STATE_EXPANDED;
    }

    override fun initView(rootView: View) {
        // Arguments are read before binding because the adapters and the batch logic pass bizType
        // and config along.
        arguments?.getString("bizType")?.let { bizType = it }
        arguments?.getSerializable(CONFIG_MODEL_KEY)?.let {
            config = it as MultiSkuDialogConfig
            // The first first-level option starts selected, so secondOptions resolves to its list;
            // with no first options curOptionId stays "-1".
            curOption = firstOptions?.firstOrNull()?.apply {
                select = true;
            }
            // Fills each first option's options_num from existing entries before the horizontal
            // list is bound, so badges show saved quantities on open.
            calcOptionGoodsCount()
        } ?: run {
            ToastUtil.show("参数错误")
            dismiss()
        }

        setDialogListener(object : DHBBottomSheetFragment.DialogListener {
            override fun onDismiss(dialogFragment: DHBBottomSheetFragment, di: DialogInterface?) {
                // The result map is always empty here; the fragment is passed inside a
                // WeakReference.
                iOnResultCallback?.onResult(WeakReference(this@MInboundGoodsMultiSkuFrag), LinkedHashMap())
            }

        })

        // The lazy Binding is first touched here, after the view exists; bindFirstOptionList must
        // run before bindTotalCountAndCost so the badge update has an adapter to refresh.
        binding.apply {

            close.setOnClickListener {
                dismiss()
            }
            // A tap on the root view also dismisses the sheet.
            dialogRootView.setOnClickListener { dismiss() }


            bindGoodsHeader()
            setKeyBoardViewData()
            bindBatchNumInput()
            bindFirstOptionList()
            bindConfirmViewData()
            bindOptionList()
            bindTotalCountAndCost()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dis?.dispose()
    }

    /**
     * 绑定数据, 对第一级规格列表;
     */
    private fun Binding.bindFirstOptionList() {

        horizontalOptionRv.apply {

            visibility = if (firstOptions.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            if (visibility == View.VISIBLE) {

                layoutManager = LinearLayoutManager(context)
                val adapter = MultiOptionFilterAdapter()
                firstOptionAdapter = adapter

                adapter.setOnItemClickListener { _, _, position ->

                    firstOptions!!.forEach { it.select = false }
                    curOption = firstOptions!![position].apply {
                        select = true
                    }
                    adapter.notifyDataSetChanged()
                    //刷新底部列表;
                    goodsOptionAdapter?.setNewData(secondOptions)
                }
                setAdapter(adapter)
                adapter.setNewData(firstOptions)
            }
        }


    }



    /**
     * 更新底部的第二规格数据, 数量变更时触发;
     * @param reset 是否直接赋值, 否则即为添加;
     */
    private fun batchSetInboundCount(num: Double, reset: Boolean) {

        // Only the second-level options of the current first option are touched. Each gets its
        // entry from InboundConfirmHelper.findOrCreateSkuOption. With reset the number is
        // overwritten; otherwise num is added, e.g. "3" with num -1.0 becomes the sum of 3 and -1.
        secondOptions?.forEach {
            InboundConfirmHelper.findOrCreateSkuOption(it, config, bizType).apply {
                warehousing_list_units_number =
                    if (reset)
                        num.toString()
                    else
                        NumberFormatUtils.addToString(warehousing_list_units_number, num.toString())
            }
        }
        // Totals are refreshed before the row redraw, so the labels and the badge reflect the new
        // numbers.
        bindTotalCountAndCost()
        goodsOptionAdapter?.notifyDataSetChanged()
    }


    /**
     * 绑定商品信息
     */
    private fun Binding.bindGoodsHeader() {

        mInboundGoodsHeader.bindData(
            Config.GoodsInfoModelWrap.create(
                config.item
            ), config.filterModel, scene = MInboundGoodsHeader.Scene.GOODS_DIALOG
        )
    }

    private fun Binding.bindOptionList() {

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context);

            // Row edits go straight into the config entries; the listener only recomputes totals
            // and redraws the edited row.
            val adapter = MInboundGoodsMultiSkuAdapter(secondOptions, config, object :
                MInboundGoodsMultiSkuAdapter.OnOptionChangedListener {
                @SuppressLint("CheckResult")
                override fun onOptionChanged(position: Int, option: InboundGoodsOption) {

                    bindTotalCountAndCost()
                    goodsOptionAdapter!!.notifyItemChanged(position)
                }
            }, childFragmentManager, bizType)
            goodsOptionAdapter = adapter
            setAdapter(adapter);
        }
    }




    private fun bindTotalCountViewData() {


        val totalCountStr =
            buildString {
                append("数量: ")

                // The total is in base units, because sumOptionGoodsCount multiplies each number
                // by its conversion number.
                val totalCount = if (config.mOption.isNotEmpty()) {
                    sumOptionGoodsCount()
                } else {
                    "0"
                }
                // The count of kinds includes only entries whose number is non-zero, e.g. numbers
                // "2", "0" and "1.5" give 2 种.
                val selectedOption = config.mOption.filter {
                    NumberFormatUtils.toDouble(it.warehousing_list_units_number) != 0.000
                }
                append(selectedOption.size.toString() + " 种 " + totalCount + " " + config.item.base_units)

            }

        binding.tvTotalCount.text = totalCountStr

    }

    /*
       绑定总金额视图
     */
    private fun bindTotalCostViewData() {
        binding.tvTotalCost.apply {
            // The cost line is shown only when InboundConfirmHelper.isFeatureEnabled() is true;
            // otherwise no cost is computed.
            visibility = if (InboundConfirmHelper.isFeatureEnabled()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (visibility == View.VISIBLE) {
                text = SpannableStringBuilder().apply {
                    append("金额: ")
                    var totalCost: Double = 0.0
                    if (config.mOption.isNotEmpty()) {
                        config.mOption.forEach {
                            // Cost is the unit cost price times the entered number, with no
                            // conversion factor, unlike the quantity total.
                            val cost = NumberFormatUtils.multiply(
                                it.warehousing_list_units_cost_price,
                                it.warehousing_list_units_number
                            )
                            totalCost = NumberFormatUtils.add(totalCost.toString(), cost.toString())
                        }
                    }
                    // The sum is formatted with the order accuracy and appended as a styled span
                    // at 40dip in the accent colour.
                    append(
                        ShapeTextFactory.createSpannableString(
                            NumberFormatUtils.format(totalCost, DecimalFormatUtils.getOrderAccuracy(), true),
                            R.dimen.dimen_40_dip,
                            R.color.color_FF6645
                        )
                    )
                }
            }
        }
    }

    /**
     * 绑定总数量和总金额数据
     */
    private fun bindTotalCountAndCost() {

        bindTotalCountViewData()
        bindTotalCostViewData()

        //更新第一级列表上对应的数量
        firstOptionAdapter?.let { adapter ->

            curOption?.options_num =
                sumOptionGoodsCount(true).toIntOrNull();      //更新当前选中项数量
            // Only the current option's badge is recomputed, counting entries whose id starts with
            // curOptionId. firstOptions!! holds here because the adapter exists only for a
            // non-empty list. A formatted total that is not a plain integer, such as "2.5", leaves
            // options_num null.
            adapter.notifyItemChanged(firstOptions!!.indexOf(curOption))
        }
    }

    /**
     * 计算每个商品第一级规格选项被选中的商品数量
     */
    private fun calcOptionGoodsCount() {

        firstOptions?.forEach { firstOption ->

            val curFirstOptionGoods = config.mOption.filter {
                // Entries are matched to a first-level option by id prefix, so every entry whose
                // options_id begins with that option's id counts toward its badge.
                it.options_id?.startsWith(firstOption.options_id!!) == true
            }
            var total = 0.0;
            curFirstOptionGoods.forEach {
                total += NumberFormatUtils.multiply(
                    it.warehousing_list_units_number,
                    it.warehousing_list_conversion_number
                )
            }
            // The sum is formatted with the quantity accuracy before toIntOrNull, so fractional
            // totals give a null badge value.
            firstOption.options_num =
                NumberFormatUtils.format(total, DecimalFormatUtils.getQuantitativeAccuracy(), true).toIntOrNull()
        }
    }


    /**
     * @param filterCurFirstOption 是否根据当前选中的规格ID过滤出子规格进行统计;
     *                        true:只过滤出第一级选中规格对应的商品; false:统计所有子规格
     */
    private fun sumOptionGoodsCount(filterCurFirstOption: Boolean = false): String {
        // With the flag off, every entry counts. With it on, only entries prefixed by curOptionId
        // count. Example: numbers 3 and 1 with conversions 12 and 1 give 37.
        val targetOptions = config.mOption.filter {
            (!filterCurFirstOption) || (filterCurFirstOption && (it.options_id?.startsWith(curOptionId) == true))
        }
        var do1 = 0.0;
        targetOptions.forEach {
            do1 += NumberFormatUtils.multiply(
                it.warehousing_list_units_number,
                it.warehousing_list_conversion_number
            );
        }

        return NumberFormatUtils.format(do1, DecimalFormatUtils.getQuantitativeAccuracy(), true)
    }


    private fun verify(): Boolean {
        return true
    }


    private fun performConfirm() {
        // The whole mOption list is passed, including zero-quantity entries, and the sheet is not
        // dismissed here.
        onConfirmClickListener?.onOptionsSelected(this, config.mOption)
    }


    /**
     * Every lookup uses view!!, so it must first be accessed after the view is created; being
     * lazy, it keeps the views found on that first access.
     */
    inner class Binding {
        val horizontalOptionRv: RecyclerView = view!!.findViewById(R.id.horizontalOptionRv)
        val close: View = view!!.findViewById(R.id.close)
        val dialogRootView: View = view!!.findViewById(R.id.dialogRootView)
        val mInboundGoodsHeader: MInboundGoodsHeader = view!!.findViewById(R.id.mInboundGoodsHeader)
        val keyBoardView: DHBKeyBoardView = view!!.findViewById(R.id.keyBoardView)
        val kbRootView: View = view!!.findViewById(R.id.kbRootView)
        val confirmView: TextView = view!!.findViewById(R.id.confirmView)
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recyclerView)
        val tvTotalCount: TextView = view!!.findViewById(R.id.tvTotalCount)
        val tvTotalCost: TextView = view!!.findViewById(R.id.tvTotalCost)
        val ivMinus: View = view!!.findViewById(R.id.ivMinus)
        val ivPlus: View = view!!.findViewById(R.id.ivPlus)
        val etValue: EditText = view!!.findViewById(R.id.etValue)
    }

    private fun bindBatchNumInput() {
        //减号
        binding.ivMinus.setOnClickListener {
            batchSetInboundCount(-1.0, false)
        }
        //+号
        binding.ivPlus.setOnClickListener {
            batchSetInboundCount(1.0, false)
        }

        // skipInitialValue stops opening the sheet from overwriting quantities. The 200 ms
        // debounce turns fast typing of "12" into a single call with 12.0. Empty or non-numeric
        // text becomes 0.0, and with reset that sets every current second-level row to 0.
        dis = binding.etValue.textChanges()
            .skipInitialValue()
            .debounce(200L, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                batchSetInboundCount(it.toString().toDoubleOrNull() ?: 0.0, true)
            }) {
                it.printStackTrace()
            }

    }

    private fun bindConfirmViewData() {
        binding.confirmView.setOnClickListener {
            if (verify()) {
                performConfirm()
            }
        }
    }

    private fun setKeyBoardViewData() {
        binding.keyBoardView.apply {
            // The custom keyboard is tied to kbRootView and etValue, so the batch field is typed
            // through it.
            setRootView(binding.kbRootView)
            attachEditText(binding.etValue)
        }
    }
}
