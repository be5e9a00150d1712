/*
 * Binds each goods line of a shipping detail into a recycler row. A row shows the name, the
 * picture, a 1-based position, an optional remark, a nested column list and a cost or quantity
 * line. The scene given to the constructor decides whether the rows count as an outbound order,
 * meaning OUTBOUND or OUTBOUND_ORDER. Only then, and only with the cost permission, does the line
 * read price × quantity unit = total, and only in an outbound scene does the rr_ships_number count
 * appear. Otherwise the line shows a localized quantity label followed by the quantity and unit,
 * or stays empty when the quantity formats to nothing.
 */
package rs.dhb.manager.business.shipping.adapter

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.ShippingDetailResp
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import core.ui.widget.list.column.binder.NestedColumnsBinder
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.Utils.ext.orDefault
import rs.dhb.manager.Utils.common.toSizeColorSpan
import rs.dhb.manager.Utils.common.toTextSizeSpan
import rs.dhb.manager.business.shipping.activity.MShippingDetailActivity

class ShippingGoodsAdapter(val scene: MShippingDetailActivity.Scene?): BaseQuickAdapter<ShippingDetailResp.Goods, BaseViewHolder>(R.layout.item_m_out_stock_goods_list){
    override fun convert(helper: BaseViewHolder?, item: ShippingDetailResp.Goods?) {
        // The base adapter hands over nullable arguments. If either is null, the row is left
        // unbound.
        if (helper == null || item == null) return
        helper.setText(R.id.tvGoodsName,item.goods_name)
        helper.getView<SimpleDraweeView>(R.id.sdvGoodsImg).setImageURI(Uri.parse(item.goods_picture_full_path))
        helper.getView<TextView>(R.id.tvGoodsNum).apply {
            // adapterPosition is 0-based, so the first row displays "1".
            text = (helper.adapterPosition + 1).toString()
            visibility = View.VISIBLE
        }
        helper.getView<TextView>(R.id.tvGoodsRemark).apply {
            text = item.remark
            // The text is always set, but the view is only shown for a non-empty remark.
            visibility = if (item.remark?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        val rv = helper.getView<RecyclerView>(com.rs.maitengtiyu.com.R.id.rv)
        //绑定
        NestedColumnsBinder.bind(rv, item.columns, true)
        bindGoodsCntCost(helper, item)
    }
    /**
     * 发货单价 x 发货数量
     */
    private fun bindGoodsCntCost(helper: BaseViewHolder, item: ShippingDetailResp.Goods){
        val tvCost = helper.getView<TextView>(R.id.tvGoodsCost)
        // Cost needs both an outbound scene and the cost-price permission.
        val isShowCost = isOutboundOrder() && PermissionUtils.canCostpriceAmount()
        tvCost.text = SpannableStringBuilder().apply {
            // The quantity is formatted to quantity accuracy. A null formatting result becomes an
            // empty string.
            val shipsNum = NumberFormatUtils.formatDecimal(
                item.ships_number,
                DecimalFormatUtils.getQuantitativeAccuracy()
            ).orEmpty()
            if(isShowCost){
                val shipsCost = NumberFormatUtils.formatDecimal(
                    item.purchase_price,
                    DecimalFormatUtils.getPriceAccuracy()
                ).orEmpty()
                append(getNormalNumSpan(shipsCost))
                append(getTextSpan("×"))
                append(getNormalNumSpan(shipsNum)).append(getTextSpan(item.ships_unit))
                // This holds the formatted quantity parsed back into a number. Text that cannot be
                // parsed gives 0.0, so the total becomes 0.
                val totalPrice = shipsNum.toDoubleOrNull()?:0.0
                append(getTextSpan("="))
                val unitCost = shipsCost.toDoubleOrNull() ?: 0.0
                // The total is unit cost times quantity, rounded to order accuracy. For example, a
                // price of 12.5 and a quantity of 3 give 37.5, which is shown in the highlighted
                // style.
                append(getHigltNumSpan(NumberFormatUtils.round(
                    NumberFormatUtils.multiply(unitCost, totalPrice),
                    DecimalFormatUtils.getOrderAccuracy()
                ).toString()))
            }else if(shipsNum.isNotEmpty()){
                val totalCnt = "$shipsNum${item.ships_unit.orDefault("")}"
                val countText = "${tvCost.context.getString(R.string.outbound_quantity)}${tvCost.context.getString(R.string.colon)}"
                append(countText).append(" ")
                append(totalCnt)
            }
        }
        //只有出库单才能显示出库数量
        val tvCount = helper.getView<TextView>(R.id.tvGoodsCount)
        // The count view is visible only in an outbound scene when rr_ships_number is non-empty.
        tvCount.visibility = if(isOutboundOrder() && !item.rr_ships_number.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The text is only written when the view is visible. A hidden view keeps whatever text it
        // had before.
        if(tvCount.visibility!= View.GONE){
            tvCount.text = item.rr_ships_number.orEmpty()
        }
    }
    /**
     * Uses the same size list as getNormalNumSpan and differs only in using the orange color for
     * the total.
     */
    private fun getHigltNumSpan(str:String):CharSequence{
        return str.toSizeColorSpan(
            textSizeList = listOf(R.dimen.dimen_30_dip, R.dimen.dimen_24_dip),
            textSizeColorList = listOf(R.color.color_FF6645, R.color.color_FF6645),
        )
    }
    private fun getNormalNumSpan(str:String):CharSequence{
        return str.toSizeColorSpan(
            textSizeList = listOf(R.dimen.dimen_30_dip, R.dimen.dimen_24_dip),
            textSizeColorList = listOf(R.color.color_333333, R.color.color_333333),
        )
    }
    /**
     * 符号span
     */
    private fun getTextSpan(str:String?):CharSequence{
        // Symbols and the unit are rendered at one text size. A null unit is accepted here.
        return str.toTextSizeSpan(R.dimen.dimen_30_dip)
    }
    /**
     * Returns true for either outbound scene. A null scene returns false.
     */
    private fun isOutboundOrder() = (scene==MShippingDetailActivity.Scene.OUTBOUND || scene==MShippingDetailActivity.Scene.OUTBOUND_ORDER)
}
