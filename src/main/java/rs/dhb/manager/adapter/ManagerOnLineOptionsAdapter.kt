/*
 * Customizes a shared option-list adapter for a manager's online order screen by overriding its
 * binding hooks. Rows show a check mark when the entered number is positive, swap the input for a
 * label when the option is out of stock, and show `available_number` as the count. Tapping an
 * option first tries to fetch the client's last purchase record, then opens a price-update dialog.
 * When that dialog is confirmed, the whole list is rebound, so `getWholePrice` and
 * `getPriceSuffix` pick up any `isUpdatePrice` value set on the option.
 */
package rs.dhb.manager.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import com.lxj.xpopup.XPopup
import com.rs.dhb.R
import com.rs.dhb.base.adapter.NewAdd2SPCAdapter
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.goods.model.GoodsOrder
import com.rs.dhb.goods.model.MultiUnitsBean
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.goods.model.NOptionsResult
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.web.js.AdapterClickListener
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.OrderStatusTextBinder
import rs.dhb.manager.dialog.MOnLineGoodsMulteUpdatePriceDialog

class ManagerOnLineOptionsAdapter(
    private val context: Context,
    list: List<NOptions>?,
    order: GoodsOrder?,
    option: NOptionsResult.FirstOption?,
    b1: AdapterClickListener?,
    private val clientId: String? = null
) : NewAdd2SPCAdapter(list, order, option, b1) {

    /**
     * Left empty, so this adapter attaches nothing to the keyboard view.
     */
    override fun setKeyBoard(keyBoardView: DHBKeyBoardView) {

    }

    override fun bindTips(options: NOptions?, holder: Holder?) {
        // The super call runs first so the inherited tip content is bound; only the styling is
        // changed afterwards.
        super.bindTips(options, holder)
        holder?.tipsV?.setBackgroundColor(Color.TRANSPARENT)
        holder?.tipsV?.setTextColor(AppConfig.getColor(R.color.common_color_m_goods_error_msg))
        holder?.tipsV?.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onItemBound(option: NOptions, h: Holder) {
        // For example, "2" shows the check mark, while "0" or a negative number hides it.
        // INVISIBLE keeps the icon's space so rows stay aligned.
        val optionsNumber = NumberFormatUtils.toDouble(option.number)
        if (optionsNumber.toDouble() > 0) {
            h.managerCheckIv.visibility = View.VISIBLE
        } else {
            h.managerCheckIv.visibility = View.INVISIBLE
        }
    }

    private fun showUpdatePriceDialog(options: NOptions, resp: LastPurchaseRecordResp?) {
        val dialog = MOnLineGoodsMulteUpdatePriceDialog(context, options, firstOption, resp).apply {
            // The updated options passed to the callback are not used. Rebinding every row
            // re-reads each option, so it shows any change the dialog made to these option
            // objects.
            setOnConfirmClickListener { optionsAfterUpdating ->
                notifyDataSetChanged()
            }
        }
        XPopup.Builder(context).j0(false)
            .asCustom(dialog)
            .S()
    }

    /**
     * Returns the flag to the caller. The else branch restores the input and hides the label but
     * leaves `tipsV` as other binding steps set it.
     */
    override fun bindOutOfStock(h: Holder, option: NOptions): Boolean {
        val outOfStock = option.managerNoneStock()
        if (outOfStock) {
            h.inputLayout.visibility = View.GONE
            h.tipsV.visibility = View.INVISIBLE
            h.noGoodsV.visibility = View.VISIBLE
            h.noGoodsV.text = "缺货"
        } else {
            h.inputLayout.visibility = View.VISIBLE
            h.noGoodsV.visibility = View.GONE
        }
        return outOfStock
    }

    override fun bindOptionsName(h: Holder, option: NOptions) {
        val putaway = option.putaway
        OrderStatusTextBinder.setOffShelfText(h.optionsNameV, putaway, option.options_name)
    }

    override fun getShowNumber(option: NOptions): String {
        // Shows the available number in place of whatever the inherited implementation would show.
        return option.available_number
    }

    override fun getWholePrice(bean: MultiUnitsBean?, options: NOptions?): String {
        // A non-empty isUpdatePrice replaces the inherited price display, and getPriceSuffix then returns an
        // empty string for the same option.
        return if (!options?.isUpdatePrice.isNullOrEmpty()) {
            options?.isUpdatePrice!!
        } else super.getWholePrice(bean, options)
    }

    override fun getPriceSuffix(options: NOptions?): String {
        if (!options?.isUpdatePrice.isNullOrEmpty()) {
            return ""
        }
        return super.getPriceSuffix(options)
    }

    override fun onOptionClicked(option: NOptions) {
        requestLastPurchaseRecord(option)
    }

    @SuppressLint("CheckResult")
    private fun requestLastPurchaseRecord(options: NOptions) {
        // Without a client id or goods id, no request is made and the dialog opens with no record.
        // The dialog opens on every path: no request, success and failure.
        if (clientId == null || options.goods_id.isNullOrEmpty()) {
            showUpdatePriceDialog(options, null)
        } else {
            val postMap = mapOf(
                "client_id" to clientId,
                "goods_id" to options.goods_id,
                "options_id" to options.options_id
            )
            // The returned subscription is not stored or disposed, which is why the CheckResult
            // lint warning is suppressed.
            ApiClient.orderApi
                .getLastPurchaseRecord(postMap)
                .convertOnMainThread()
                .subscribe({
                    showUpdatePriceDialog(options, it)
                }, {
                    // A failed request still opens the dialog, just without a last purchase
                    // record.
                    it.printStackTrace()
                    showUpdatePriceDialog(options, null)
                })
        }
    }

    override fun bindNumber(holder: Holder?, option: NOptions) {
        // The input view shows the option's own `number` string as it is.
        val inputView = getInputView(holder)
        inputView.setNum(option.number)
    }

    override fun showOrderUnit(h: Holder) {
        h.orderUnitV.setManagerOnLineDefaultBackground(true)
    }

    /**
     * Returns true in every case for this adapter.
     */
    override fun isHelpNumEnabled(): Boolean {
        return true
    }

}
