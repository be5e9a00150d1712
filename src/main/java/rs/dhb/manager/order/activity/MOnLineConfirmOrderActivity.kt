/*
 * Confirms an order placed on behalf of one customer, using a checkout result passed in the
 * intent. onCreate reads the customer and checkout extras. It then fills the goods list, the
 * editable consignee fields and the delivery and invoice radio groups, adds the footer and
 * computes the totals. Checking a delivery or invoice option stores it in a field and reruns
 * updateTotals, which writes tax and freight back into the checkout data and shows the payable
 * total. Submitting posts the form; on success the success page receives the displayed total and
 * this page closes.
 */
package rs.dhb.manager.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.utils.CommonUtil
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.order.model.MOnLineSubmitModel
import rs.dhb.manager.order.model.MOnlineChekOutModel
import rs.dhb.manager.view.DHBTitleBar
import rs.dhb.manager.view.MOnLineConfirmOrderFooterView
import java.math.BigDecimal

/**
 * 线上代客下单确认页：结算返回的商品、收货人与地址、配送方式、发票、备注和购物车选定的业务员，
 * 提交（Admin/AdminCartOrder/submit）成功后进入下单成功页
 */
class MOnLineConfirmOrderActivity : DHBActivity(), NetworkCallback {

    /**
     * Holds the checkout response. updateTotals changes its total_invoice_price and
     * total_freight_money in place, so anything that reads it later sees the current selection. If
     * the extras are missing it stays null and the page shows empty fields.
     */
    private var checkOutModel: MOnlineChekOutModel? = null
    var customer: CommonMCustom? = null
    private lateinit var footerView: MOnLineConfirmOrderFooterView
    /**
     * These hold the currently checked delivery and invoice options. They stay null when the
     * checkout has no choices; freight and tax then count as zero and submit sends null for both.
     */
    private var delivery: MOnlineChekOutModel.Delivery? = null
    private var invoice: MOnlineChekOutModel.Invoice? = null

    fun getCheckOutModel(): MOnlineChekOutModel? = checkOutModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customer = intent.getSerializableExtra(EXTRA_CUSTOMER) as CommonMCustom?
        checkOutModel = intent.getSerializableExtra(EXTRA_CHECKOUT) as MOnlineChekOutModel?
        setContentView(R.layout.activity_m_on_line_confirm_order)
        val titleBar = findViewById<DHBTitleBar>(R.id.confirmTitleBar)
        titleBar.setTitleText(customer?.client_name)
        titleBar.setBackButtonClickListener { finish() }
        val data = checkOutModel?.data
        bindGoods(data?.goods_list)
        findViewById<EditText>(R.id.confirmConsigneeEt).setText(data?.address?.consignee)
        findViewById<EditText>(R.id.confirmPhoneEt).setText(data?.address?.phone)
        findViewById<EditText>(R.id.confirmAddressEt).setText(data?.address?.address)
        // bindChoices checks the first option at once, which sets delivery here. updateTotals runs
        // at that moment too, but it returns early because footerView is not created yet.
        bindChoices(R.id.confirmDeliveryRg, data?.delivery_list.orEmpty(), { it.delivery_name }) { delivery = it }
        bindChoices(R.id.confirmInvoiceRg, data?.invoice_list.orEmpty(), { it.invoice_name }) { invoice = it }
        findViewById<TextView>(R.id.confirmStaffTv).text = customer?.default_staff_name
        // The footer must exist before the explicit updateTotals call below, which is the first
        // run that actually fills it.
        footerView = MOnLineConfirmOrderFooterView(this)
        findViewById<LinearLayout>(R.id.confirmContentLl).addView(footerView)
        updateTotals()
        findViewById<TextView>(R.id.confirmSubmitTv).setOnClickListener { submit() }
    }

    private fun bindGoods(goods: List<MGoodsItem>?) {
        val goodsLl = findViewById<LinearLayout>(R.id.confirmGoodsLl)
        // Null or empty goods leave the list empty. Gift lines use giftNumber and buy_price, other
        // lines use number and managerViewShowPrice. listOfNotNull drops missing name parts so no
        // "null" text appears, and a missing unit shows as nothing.
        goods?.forEach { item ->
            MGoodsItem.converteGoodsItem(item)
            val number = if (item.isIs_gift) item.giftNumber else item.number
            goodsLl.addView(TextView(this).apply {
                text = listOfNotNull(item.goods_name, item.options_name, if (item.isIs_gift) "赠品" else null).joinToString(" ") +
                    "  ×${CommonUtil.roundBySystemNoZeroEnd(number)}${item.getUnitsBeanByUnit()?.units_name ?: ""}  ¥${if (item.isIs_gift) item.buy_price else item.managerViewShowPrice}"
            })
        }
    }

    /** One radio button per choice; the first is checked, and each check calls [onChecked] and updates the totals. */
    private fun <T> bindChoices(groupId: Int, choices: List<T>, name: (T) -> String?, onChecked: (T) -> Unit) {
        val group = findViewById<RadioGroup>(groupId)
        choices.forEach { choice ->
            group.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = name(choice)
                setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        onChecked(choice)
                        updateTotals()
                    }
                }
            })
        }
        // group.check fires the child's listener right away, so the caller's field is set before
        // bindChoices returns. With no choices nothing is checked and the field stays null.
        if (choices.isNotEmpty()) group.check(group.getChildAt(0).id)
    }

    /** 增值税按所选发票的税率、运费按所选配送方式计，应付 = 商品总额 + 增值税 + 运费 */
    private fun updateTotals() {
        // Returns without changes when there is no checkout data, and while footerView is still
        // uninitialized during onCreate.
        val data = checkOutModel?.data ?: return
        if (!::footerView.isInitialized) return
        // Missing or unparseable amounts count as zero. The invoice rate is used directly as a
        // multiplier: total_price "100", rate "0.13" and freight "10" give tax 13.00, freight
        // 10.00 and a payable 123.00.
        val goodsTotal = data.total_price?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val tax = goodsTotal.multiply(invoice?.rate?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
        val freight = delivery?.freight?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        data.total_invoice_price = "%.2f".format(tax)
        data.total_freight_money = "%.2f".format(freight)
        footerView.setViewData()
        findViewById<TextView>(R.id.confirmOrderTotalTv).text = "%.2f".format(goodsTotal + tax + freight)
    }

    private fun submit() {
        // The form goes in as a map under "val". Consignee, phone, address and remark are read
        // from the edit fields at tap time, so the user's edits are sent rather than the checkout
        // values.
        val value = HashMap<String, Any?>()
        value["skey"] = AppConfig.skey
        value["client_id"] = customer?.client_id
        value["staff_id"] = customer?.default_staff_id
        value["consignee"] = findViewById<EditText>(R.id.confirmConsigneeEt).text.toString()
        value["phone"] = findViewById<EditText>(R.id.confirmPhoneEt).text.toString()
        value["address"] = findViewById<EditText>(R.id.confirmAddressEt).text.toString()
        value["delivery_id"] = delivery?.delivery_id
        value["invoice_type"] = invoice?.invoice_type
        value["remark"] = findViewById<EditText>(R.id.confirmRemarkEt).text.toString()
        val params = HashMap<String, Any>()
        params["c"] = "Admin/AdminCartOrder"
        params["a"] = "submit"
        params["val"] = value
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, 2068, params)
    }

    override fun networkSuccess(requestCode: Int, result: Any?) {
        // An unparseable response or missing data returns silently and keeps this page open.
        val model = JsonUtils.fromJsonOrNull<MOnLineSubmitModel>(result.toString(), MOnLineSubmitModel::class.java) ?: return
        // The total passed on is the text last shown by updateTotals. finish keeps Back from
        // returning to an order that was already submitted.
        MOnLineAddOrderSuccessActivity.start(this, findViewById<TextView>(R.id.confirmOrderTotalTv).text.toString(), model.data ?: return)
        finish()
    }

    companion object {
        const val EXTRA_CUSTOMER = "intent_custom"
        const val EXTRA_CHECKOUT = "intent_checkout_model"

        /**
         * Packs the two extras under the keys that onCreate reads back with getSerializableExtra.
         */
        fun launch(context: Context, customer: CommonMCustom, model: MOnlineChekOutModel) {
            context.startActivity(Intent(context, MOnLineConfirmOrderActivity::class.java).apply {
                putExtra(EXTRA_CUSTOMER, customer)
                putExtra(EXTRA_CHECKOUT, model)
            })
        }
    }
}
