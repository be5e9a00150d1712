/*
 * Inflates the header once in init; bindData fills the image, the name with status text, the
 * off-shelf label, the option name and the stock from the goods and the chosen option, then
 * bindPurchaseRecord shows or hides the last-purchase line. Views are looked up by id on each bind
 * and each optional row's visibility is set either way, so binding again for another option
 * replaces what was shown.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.order.action.PurchaseRecordUrlHelper
import com.rs.dhb.R
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import com.rs.dhb.goods.model.GoodsOrder
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.utils.GoodsImageLoader
import com.zenvidex.dhbplugin.o.DateUtils2
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.OrderStatusTextBinder

/**
 * 代客下单单规格弹窗的商品头部：图片、名称（含销售状态）、规格名、库存，以及客户上次购买记录。
 */
class MOnLineGoodsHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_m_online_goods_header, this)
    }

    fun bindData(goodsOrder: GoodsOrder, option: NOptions, record: LastPurchaseRecordResp?) {
        GoodsImageLoader.load(context, findViewById<ImageView>(R.id.headerGoodsIv), goodsOrder.goods_picture)
        OrderStatusTextBinder.setStatusText(
            findViewById<TextView>(R.id.headerGoodsNameTv),
            goodsOrder.translation,
            goodsOrder.goods_name
        )
        val stateTv = findViewById<TextView>(R.id.headerGoodsStateTv)
        // Only "F" marks the goods as off the shelf.
        stateTv.visibility = if ("F" == goodsOrder.putaway) View.VISIBLE else View.GONE

        val optionsNameTv = findViewById<TextView>(R.id.headerOptionsNameTv)
        // A null or empty option name hides the row; the old text stays but is not visible.
        if (option.options_name.isNullOrEmpty()) {
            optionsNameTv.visibility = View.GONE
        } else {
            optionsNameTv.text = option.options_name
            optionsNameTv.visibility = View.VISIBLE
        }

        val stockTv = findViewById<TextView>(R.id.headerStockTv)
        // Stock is shown as the raw string after the label, e.g. "12" shows as "库存12"; null or
        // empty hides the row.
        if (option.available_number.isNullOrEmpty()) {
            stockTv.visibility = View.GONE
        } else {
            stockTv.text = "库存" + option.available_number
            stockTv.visibility = View.VISIBLE
        }
        bindPurchaseRecord(record)
    }

    /**
     * 没有下单日期的记录不显示
     */
    private fun bindPurchaseRecord(record: LastPurchaseRecordResp?) {
        val recordLayout = findViewById<LinearLayout>(R.id.headerLastOrderLayout)
        if (record == null || record.orders_date.isNullOrEmpty()) {
            recordLayout.visibility = View.GONE
            return
        }
        recordLayout.visibility = View.VISIBLE
        val price = DecimalFormatUtils.formatNumber(
            record.order_units_price, DecimalFormatUtils.getPriceAccuracy(), true
        )
        val quantity = DecimalFormatUtils.formatNumber(
            record.order_units_number, DecimalFormatUtils.getQuantitativeAccuracy(), true
        )
        // A null result from formatString leaves the date part empty.
        val dateStr = DateUtils2.formatString(record.orders_date, "yyyy-MM-dd") ?: ""
        // With price text "12.50", quantity text "3" and unit "箱" the line reads "上次：12.50 × 3箱 "
        // followed by the date and "买过"; a null unit adds nothing.
        findViewById<TextView>(R.id.headerLastOrderTv).text =
            "上次：$price × $quantity${record.order_units_name ?: ""} ${dateStr}买过"
        // The listener holds this record, so binding a new record replaces the target; the URL is
        // built from its client, goods and option ids.
        findViewById<TextView>(R.id.headerOrderRecordBtn).setOnClickListener {
            val url = PurchaseRecordUrlHelper.buildUrlWithSuffix(record.client_id, record.goods_id, record.options_id)
            CommonX5ManagerWebViewActivity.start(context, url)
        }
    }
}
