/*
 * Binds the second-level specs of the current first-level spec. Each row's quantity input is tied
 * to the cached line with the same options_id in config.mOption. Plus or minus writes the
 * formatted quantity into the line returned by findOrCreateSkuOption and reports it to the
 * listener. Tapping the number opens the single-spec dialog on that same line and reports the line
 * when the dialog returns options.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import android.view.View
import androidx.fragment.app.FragmentManager
import app.goods.units.InboundConfirmHelper
import app.goods.units.OptionSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.SecondOption
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.disposables.Disposable
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.fragment.MInboundGoodsSigSkuFrag
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.model.MultiSkuDialogConfig
import rs.dhb.manager.business.inboundOrder.view.DHBNumInput

/**
 * 多规格弹窗中当前一级规格下的二级规格列表：每行一个数量输入，改动写入 config.mOption 中对应的
 * 缓存行（没有则新建）并回调 OnOptionChangedListener；点击数量打开单规格弹窗编辑该行
 */
class MInboundGoodsMultiSkuAdapter(
    data: MutableList<SecondOption>?,
    private val config: MultiSkuDialogConfig,
    private val listener: OnOptionChangedListener?,
    private val fm: FragmentManager,
    private val bizType: String
) : BaseQuickAdapter<SecondOption, BaseViewHolder>(R.layout.item_m_inbound_multi_sku_option, data) {

    interface OnOptionChangedListener {
        fun onOptionChanged(position: Int, option: InboundGoodsOption)
    }

    override fun convert(helper: BaseViewHolder, item: SecondOption) {
        // A spec with no cached line shows the goods' base unit, a quantity of 0 and no price.
        val option = config.mOption.firstOrNull { it.options_id == item.options_id }
        helper.setText(R.id.tvOptionName, item.options_name)
        helper.setText(R.id.tvOptionUnit, option?.warehousing_list_units_name ?: config.item.base_units)
        helper.getView<View>(R.id.tvOptionPrice).visibility =
            if (InboundConfirmHelper.isFeatureEnabled() && option != null) View.VISIBLE else View.GONE
        if (InboundConfirmHelper.isFeatureEnabled() && option != null) {
            helper.setText(R.id.tvOptionPrice, InboundConfirmHelper.buildPriceSpannable(option))
        }

        // Rows are recycled, so the subscription from the previous binding, kept in the view's
        // tag, is disposed first. Without this, one view would write into several lines.
        val numInput = helper.getView<DHBNumInput>(R.id.viewNumInput)
        (numInput.getTag(numInput.id) as? Disposable)?.dispose()
        // Setting value only redraws the number and does not emit onValueChange, so binding a row
        // never writes to the bill.
        numInput.value = option?.warehousing_list_units_number?.toDoubleOrNull() ?: 0.0
        // The line is looked up when the value changes rather than reusing option, which is null
        // for a spec that had no line when the row was bound. adapterPosition is read at that
        // moment too.
        numInput.setTag(numInput.id, numInput.onValueChange.subscribe { value ->
            val changed = InboundConfirmHelper.findOrCreateSkuOption(item, config, bizType)
            changed.warehousing_list_units_number =
                NumberFormatUtils.format(value, DecimalFormatUtils.getQuantitativeAccuracy(), true)
            listener?.onOptionChanged(helper.adapterPosition, changed)
        })
        numInput.setOnNumClickListener {
            val edited = InboundConfirmHelper.findOrCreateSkuOption(item, config, bizType)
            // edited is the same object handed to the dialog, so whatever the dialog writes into
            // it is what the listener receives.
            MInboundGoodsSigSkuFrag.newInstance(
                fm,
                Config.create(config.item, config.filterModel, edited, bizType),
                mOptionSelectListener = object : OptionSelectListener {
                    override fun onOptionsSelected(dialogFrag: DHBBottomSheetFragment, options: List<InboundGoodsOption>) {
                        dialogFrag.dismiss()
                        listener?.onOptionChanged(helper.adapterPosition, edited)
                    }
                }
            )
        }
    }
}
