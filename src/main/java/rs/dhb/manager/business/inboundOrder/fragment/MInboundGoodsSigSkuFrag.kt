/*
 * Shows a bottom sheet where the user enters the quantity, unit, unit price and remark for one
 * goods option, all taken from a Config parcelable passed in the fragment arguments. newInstance
 * stores the Config in a bundle, sets the two listeners and shows the sheet, after which initView
 * reads the Config back and binds each section in turn. The quantity and price fields are watched
 * through debounced RxBinding streams that write into config.goodsOption and refresh the total and
 * the stock tips. Confirm hands goodsOption to mListener, while dismissing reports an empty map to
 * the result callback.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rs.dhb.extensions.setNumberInputFilter
import com.rs.dhb.goods.model.MultiUnitsBean
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import data.dhb.db.BizType
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding3.widget.textChanges
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.KeyboardUtils
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.model.Config
import app.goods.units.InboundConfirmHelper
import app.goods.units.OptionSelectListener
import app.goods.units.UnitConverter
import rs.dhb.manager.business.inboundOrder.view.MInboundGoodsHeader
import rs.dhb.manager.view.ManagerMultiUnitButtonNoBg

/**
 * 单个 SKU 商品的数量、单价输入弹窗
 */
class MInboundGoodsSigSkuFrag : DHBBottomSheetFragment() {

    /**
     * Built lazily on first use, inside initView; every lookup in Binding dereferences view!!, so
     * touching it before the view exists or after it is destroyed would throw.
     */
    private val binding by lazy {
        Binding()
    }

    /**
     * The two stream subscriptions are kept here only so that onDestroyView can dispose them when
     * the view goes away.
     */
    private var disposablePriceEt: Disposable? = null
    private var disposableGoodsCountEt: Disposable? = null

    override fun getImpLayoutId(): Int {
        return com.rs.dhb.R.layout.dialog_m_inbound_single_sku_goods
    }

    /**
     * Set only through newInstance; it is told about every dismissal, not about confirmation.
     */
    private var iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null
    var mListener: OptionSelectListener? = null
    /**
     * Assigned in initView from the arguments bundle and read by every bind method after that.
     */
    lateinit var config: Config

    /**
     * Dragging is disabled so the sheet cannot be swiped shut, and it opens fully expanded instead
     * of peeking.
     */
    override fun configBehavior(behavior: BottomSheetBehavior<*>) {
        behavior.setDraggable(false)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun initView(rootView: View) {
        arguments?.getParcelable<Config>(CONFIG_MODEL_KEY)?.let {
            config = it
        } ?: run {
            ToastUtil.show(getString(com.rs.dhb.R.string.init_param_exception))
            dismiss()
        }
        // Whenever the sheet is dismissed, the callback gets a weak reference to this fragment and
        // an empty LinkedHashMap.
        setDialogListener(object : DHBBottomSheetFragment.DialogListener {
            override fun onDismiss(dialogFragment: DHBBottomSheetFragment, di: DialogInterface?) {
                iOnResultCallback?.onResult(WeakReference(this@MInboundGoodsSigSkuFrag), LinkedHashMap())
            }
        })

        binding.closeView.setOnClickListener {
            dismiss()
        }
        // Tapping the outer parent view closes the sheet, the same as the close button.
        binding.dialogParentView.setOnClickListener {
            dismiss()
        }

        bindGoodsHeaderViewData()
        bindOptionsNameViewData()
        setKeyBoardViewData()
        bindConfirmViewData()
        bindRemarkViewData()
        bindTipsViewData()
        // The quantity input filter is installed before bindUnitsNumberViewData puts the initial
        // text into the field.
        configGoodsCountEt()
        // Passing true subscribes to price edits once; later calls from the unit switch only
        // refresh the text and the unit suffix.
        bindPriceViewData(true)
        bindUnitsNumberViewData(true)
        bindUnitsChangeBtnViewData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposableGoodsCountEt?.dispose()
        disposablePriceEt?.dispose()
    }

    /**
     * The unit button shows the current unit name and is fed every unit of the goods, with
     * commonUnitsName passed as the second argument.
     */
    private fun bindUnitsChangeBtnViewData() {
        binding.goodsCountUnitsBtn.text = config.goodsOption.warehousing_list_units_name
        val unitModel = config.goods

        val allUnits = unitModel.unitList ?: mutableListOf()
        val pid = unitModel.commonUnitsName
        binding.goodsCountUnitsBtn.setUnitsData(allUnits.map {
            MultiUnitsBean(it.units_type, it.units_name, it.rate_number, it.purchase_price)
        }, pid)

        // Switching units is allowed only when there is more than one unit and the business type
        // is not OUTBOUND; otherwise the divider and the switch are hidden.
        if (allUnits.size > 1 && config.bizType != BizType.OUTBOUND) {
            binding.lineView.visibility = View.VISIBLE
            binding.goodsCountUnitsBtn.setChangeListener { _, s ->
                val unit = allUnits.find { u ->
                    u.units_type == s
                }
                // The selected type comes from the list given to the button, so a miss means the
                // two lists disagree, and it fails loudly.
                if (unit == null) {
                    throw IllegalStateException("未找到商品单位")
                }
                // fillUnit updates goodsOption for the chosen unit; the button label and the price
                // row are then re-read from it, and the price row gets a new "/unit" suffix and
                // price text.
                config.goodsOption.fillUnit(unit)
                binding.goodsCountUnitsBtn.text = config.goodsOption.warehousing_list_units_name

                // 更新单价展示
                bindPriceViewData()
            }
        } else {
            binding.lineView.visibility = View.GONE
            binding.goodsCountUnitsBtn.hideUnitSwitch()
        }
    }

    private fun bindUnitsNumberViewData(isNeedObserver: Boolean = false) {
        binding.goodsCountTextView.text =
            getString(if (BizType.OUTBOUND == config.bizType) com.rs.dhb.R.string.outbound_quantity else com.rs.dhb.R.string.inbound_number)
        val initialText = NumberFormatUtils.format(
            config.goodsOption.warehousing_list_units_number,
            DecimalFormatUtils.getQuantitativeAccuracy(),
            true
        )
        binding.goodsCountEt.setText(initialText)
        // Only the call from initView subscribes, so there is a single quantity stream; it fires
        // 200 ms after typing stops, on the main thread.
        if (isNeedObserver) {
            disposableGoodsCountEt = binding.goodsCountEt.textChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // The raw text is stored, so an empty field is kept as an empty string; the
                    // total is then recomputed with the current price text and the tips are
                    // rebuilt.
                    config.goodsOption.warehousing_list_units_number = it?.toString()
                    bindTotalPriceViewData(binding.priceEt.text.toString())
                    bindTipsViewData()
                }
        }
    }

    private fun configGoodsCountEt() {
        val rate = DecimalFormatUtils.getQuantitativeAccuracy()
        // Applies the shared number input filter to the quantity field, with the quantity accuracy
        // from DecimalFormatUtils as its last argument.
        binding.goodsCountEt.setNumberInputFilter(true, 6, rate)
    }

    /**
     * Returns an empty string when the number is zero, cannot be parsed, or the goods has no
     * units. Otherwise each unit becomes a name and rate pair for UnitConverter.formatUnits.
     */
    private fun getCountTextHint(num: String): String {
        val count = num.toDoubleOrNull() ?: 0.0
        val unitModel = config.goods
        val allUnits = unitModel.unitList ?: mutableListOf()
        return if (count != 0.0 && allUnits.isNotEmpty()) {
            val units = allUnits.map {
                // A missing units_name becomes an empty string, but rate_number is
                // force-unwrapped, so a unit without a rate throws here.
                UnitConverter.UnitRate(it.units_name ?: "", it.rate_number!!.toDouble())
            }
            UnitConverter.formatUnits(count, units, grouping = true)
        } else {
            ""
        }
    }

    /**
     * Builds up to two lines: an optional auxiliary-quantity line in color_666666, then available
     * and actual stock in color_999999, each followed by the common unit name.
     */
    private fun getInboundTipsSpan(purchaseNum: String): SpannableStringBuilder {
        val unitModel = config.goods
        val availableInventoryNumber = unitModel.availableInventoryNumber
        val realInventoryNumber = unitModel.realInventoryNumber
        val goodsCommonUnitsName = unitModel.commonUnitsName
        val spanBuilder = SpannableStringBuilder()
        val counterText = getCountTextHint(purchaseNum)
        if (counterText.isNotEmpty()) {
            val counterSpan = SpannableString("辅助数量：${counterText}")
            counterSpan.setSpan(
                ForegroundColorSpan(resources.getColor(com.rs.dhb.R.color.color_666666)),
                0,
                counterSpan.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanBuilder.append(counterSpan)
        }

        // The line break is added only when the auxiliary line exists, so the stock line never
        // starts with a blank line.
        if (spanBuilder.isNotEmpty()) spanBuilder.append("\n")

        // 可售库存：x + 单位
        val availableInventoryText = NumberFormatUtils.format(
            availableInventoryNumber ?: "0.0",
            DecimalFormatUtils.getQuantitativeAccuracy(),
            true
        )
        val realInventoryText = NumberFormatUtils.format(
            realInventoryNumber ?: "0.0",
            DecimalFormatUtils.getQuantitativeAccuracy(),
            true
        )
        listOf(
            SpannableString("可售库存: $availableInventoryText${goodsCommonUnitsName ?: ""}"),
            SpannableString(" | "),
            SpannableString("实际库存: $realInventoryText${goodsCommonUnitsName ?: ""}")
        ).forEach { span ->
            span.setSpan(
                ForegroundColorSpan(resources.getColor(com.rs.dhb.R.color.color_999999)),
                0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanBuilder.append(span)
        }
        return spanBuilder
    }

    /**
     * Sends the edited option as a one-item list; the sheet is not dismissed here, so closing it
     * is left to the listener.
     */
    private fun performConfirm() {
        mListener?.onOptionsSelected(
            this@MInboundGoodsSigSkuFrag,
            listOf(config.goodsOption)
        )
    }

    /**
     * Quantity always uses the custom keyboard. The price field is attached only for INBOUND, and
     * for other types only its system keyboard is hidden.
     */
    private fun setKeyBoardViewData() {
        val keyBoardView = binding.keyBoardView;
        keyBoardView.setRootView(binding.contentScrollView);
        if (BizType.INBOUND == config.bizType) {
            keyBoardView.attachEditText(binding.priceEt);
        } else {
            // 不是入库则隐藏单价输入框的系统键盘
            KeyboardUtils.hideSoftInput(binding.priceEt);
        }
        keyBoardView.attachEditText(binding.goodsCountEt);
        // The custom keyboard opens on the quantity field after a 500 ms delay rather than right
        // away in initView.
        binding.goodsCountEt.postDelayed({
            binding.keyBoardView.show(binding.goodsCountEt);
        }, 500);
    }

    private fun bindConfirmViewData() {
        binding.confirmView.setOnClickListener {
            if (verify()) {
                performConfirm()
            }
        }
    }

    private fun verify(): Boolean {
        return true
    }

    /**
     * The header is shown and bound only when the goods carries goodsInfo, and it uses the
     * GOODS_DIALOG scene.
     */
    private fun bindGoodsHeaderViewData() {
        binding.goodsHeader.let {
            it.visibility = if (config.goods.goodsInfo != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it.visibility == View.VISIBLE) {
                it.bindData(
                    config.goods,
                    config.extraInfo,
                    scene = MInboundGoodsHeader.Scene.GOODS_DIALOG
                )
            }
        }
    }

    /**
     * The option name is shown only when options_id is present and not empty.
     */
    private fun bindOptionsNameViewData() {
        val mOptionsId = config.goodsOption.options_id
        if (mOptionsId == null) {
            binding.optionsNameTv.visibility = View.GONE
        } else {
            binding.optionsNameTv.text = config.goodsOption.options_name
            binding.optionsNameTv.visibility = if (mOptionsId.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 绑定单价的显示和输入
     * @param init 第一次赋值数据才为 true
     */
    @SuppressLint("SetTextI18n")
    private fun bindPriceViewData(init: Boolean = false) {
        // When InboundConfirmHelper reports the feature off, the price row is hidden and the
        // method returns early, so no stream, filter or text is set up.
        binding.priceLayout.visibility = if (InboundConfirmHelper.isFeatureEnabled())
            View.VISIBLE else
            View.GONE

        if (binding.priceLayout.visibility != View.VISIBLE) {
            return
        }
        if (init) {
            // 第一次赋值数据在监听单价的输入
            disposablePriceEt = binding.priceEt.textChanges()
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { text ->
                    val value = text?.toString()
                    // The total is worked out from the raw text before it is stored, so an
                    // unparsable price still goes to bindTotalPriceViewData as typed.
                    bindTotalPriceViewData(value)
                    // Only a parsable number is kept, normalised through Double: "12.50" is stored
                    // as "12.5", and an empty or non-numeric entry is stored as null.
                    config.goodsOption.warehousing_list_units_cost_price = value?.toDoubleOrNull()?.toString()
                }
        }
        binding.priceUnitsTv.text = "/${config.goodsOption.warehousing_list_units_name}"
        // Applies the shared number input filter to the price field, with the price accuracy from
        // DecimalFormatUtils as its last argument.
        binding.priceEt.setNumberInputFilter(
            true,
            8,
            DecimalFormatUtils.getPriceAccuracy()
        )
        // 一些初始化需要赋值的
        binding.priceEt.setText(NumberFormatUtils.formatPrice(config.goodsOption.warehousing_list_units_cost_price))
        // The cursor is moved to the end so that typing appends to the formatted price.
        binding.priceEt.setSelection(binding.priceEt.text.length)
    }

    private fun bindRemarkViewData() {
        binding.remarkView.setText(config.goodsOption.remark)
        // Focusing the remark field hides the custom number keyboard, so the system keyboard can
        // be used for free text.
        binding.remarkView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.keyBoardView.hide()
            }
        }
        binding.remarkView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is written straight into goodsOption.remark, so confirm sends the
                // latest text without reading the view again.
                config.goodsOption.remark = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * 输入的数量都先转化为当前规格的个数，在根据规格的单位去分割数据
     */
    private fun bindTipsViewData() {
        // Example: a quantity of 3 with a conversion number of 12 gives 36, which getCountTextHint
        // then splits across the goods units.
        val unitsNumber = NumberFormatUtils.multiply(
            config.goodsOption.warehousing_list_units_number,
            config.goodsOption.warehousing_list_conversion_number
        )
        binding.orderTipsTv.text = getInboundTipsSpan(unitsNumber.toString())
    }

    /**
     * 规格数量 * 单价 = 总金额
     */
    private fun bindTotalPriceViewData(value: String?) {
        // Hidden under the same feature check as the price row; when it is hidden, nothing is
        // computed.
        binding.totalCostLayout.visibility = if (InboundConfirmHelper.isFeatureEnabled())
            View.VISIBLE else
            View.GONE
        if (binding.totalCostLayout.visibility != View.VISIBLE) {
            return
        }
        var totalPrice = 0.0
        // Any parsing or multiply failure is caught and leaves the total at 0.0. Example: a
        // quantity of 2 and a price of 3.5 show 7 at the order accuracy.
        try {
            val count =
                NumberFormatUtils.toDouble(config.goodsOption.warehousing_list_units_number)
            val price =
                NumberFormatUtils.toDouble(value)
            totalPrice = NumberFormatUtils.multiply(price, count)
        } catch (e: Exception) {
            // 格式化失败
            e.printStackTrace()
        }
        binding.totalPriceTv.text =
            NumberFormatUtils.format(
                totalPrice,
                DecimalFormatUtils.getOrderAccuracy(),
                true
            )
    }

    /**
     * Each property calls findViewById once, when the Binding object is created, so the views must
     * already be inflated by then.
     */
    inner class Binding {
        val orderTipsTv = view!!.findViewById<TextView>(com.rs.maitengtiyu.com.R.id.orderTipsTv)
        val remarkView = view!!.findViewById<EditText>(com.rs.maitengtiyu.com.R.id.remarkView)
        val confirmLayout = view!!.findViewById<View>(com.rs.maitengtiyu.com.R.id.confirmLl)
        val confirmView = view!!.findViewById<View>(com.rs.dhb.R.id.confirmView)
        val totalCostLayout = view!!.findViewById<View>(com.rs.dhb.R.id.llTotalCost)
        val totalPriceTv = view!!.findViewById<TextView>(com.rs.maitengtiyu.com.R.id.totalPriceTv)
        val goodsCountEt = view!!.findViewById<EditText>(com.rs.maitengtiyu.com.R.id.goodsCountEt)
        val goodsCountTextView: TextView = view!!.findViewById(com.rs.dhb.R.id.tvGoodsCountView)
        val priceLayout = view!!.findViewById<View>(com.rs.dhb.R.id.llPrice)
        val priceEt = view!!.findViewById<EditText>(com.rs.maitengtiyu.com.R.id.priceEt)
        val priceUnitsTv = view!!.findViewById<TextView>(com.rs.maitengtiyu.com.R.id.priceUnitsTv)
        val goodsCountUnitsBtn = view!!.findViewById<ManagerMultiUnitButtonNoBg>(com.rs.maitengtiyu.com.R.id.goodsCountUnitsBtn)
        val lineView = view!!.findViewById<View>(com.rs.maitengtiyu.com.R.id.lineView)
        val kbRootView = view!!.findViewById<View>(com.rs.dhb.R.id.kbRootView)
        val contentScrollView = view!!.findViewById<View>(com.rs.maitengtiyu.com.R.id.contentScrollView)
        val keyBoardView = view!!.findViewById<DHBKeyBoardView>(com.rs.maitengtiyu.com.R.id.keyBoardView)
        val closeView = view!!.findViewById<View>(com.zenvidex.dhbplugin.R.id.closeTv)
        val dialogParentView = view!!.findViewById<View>(com.rs.maitengtiyu.com.R.id.dialogParentView)
        val goodsHeader: MInboundGoodsHeader = view!!.findViewById(com.rs.dhb.R.id.mInboundGoodsHeader)
        val optionsNameTv: TextView = view!!.findViewById(com.rs.maitengtiyu.com.R.id.optionsNameTv)
    }

    /**
     * The arguments key links newInstance, which writes the Config, to initView, which reads it
     * back.
     */
    companion object {
        const val CONFIG_MODEL_KEY = "config_model"

        /**
         * 创建并显示单 sku 商品弹窗
         * @param fm
         * @param config 基础配置
         * @param iOnResultCallback 弹窗关闭时的结果回调
         * @param mOptionSelectListener 确认后的结果回调
         * @return 返回对象
         */
        @JvmStatic
        fun newInstance(
            fm: FragmentManager,
            config: Config,
            iOnResultCallback: MInboundScanFragment.IOnResultCallback? = null,
            mOptionSelectListener: OptionSelectListener? = null,
        ): MInboundGoodsSigSkuFrag {
            // Creating the fragment here guarantees the config is in arguments and the listeners
            // are set before show.
            val frag = MInboundGoodsSigSkuFrag()
            // Only the Config travels in the arguments bundle; the two listeners are plain fields
            // on this instance.
            frag.mListener = mOptionSelectListener
            frag.iOnResultCallback = iOnResultCallback
            val bundle = Bundle()
            bundle.putParcelable(CONFIG_MODEL_KEY, config)
            frag.arguments = bundle
            // The fragment is shown under its simple class name as the tag and then returned to
            // the caller.
            frag.show(fm, MInboundGoodsSigSkuFrag::class.java.simpleName)
            return frag
        }
    }
}
