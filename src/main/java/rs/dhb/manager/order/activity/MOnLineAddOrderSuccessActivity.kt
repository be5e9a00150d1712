/*
 * Shows the confirmation screen after an online order is submitted. start packs the order total
 * and submitted data into the intent, initData reads them back, and onCreate binds them to the
 * views. The buttons open a payment tips dialog, the cart, or online ordering again; that last
 * path first calls ActivityLifecycleHelper.finishOthers with MHomeActivity's name. Back presses
 * are ignored.
 */
package rs.dhb.manager.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rs.dhb.R
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper
import rs.dhb.manager.Utils.DialogFactory
import rs.dhb.manager.base.MNewBaseActivity
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.order.model.MOnLineSubmitModel
import rs.dhb.manager.placeod.activity.MCartActivity

class MOnLineAddOrderSuccessActivity : MNewBaseActivity() {
    var orderTotal: String? = null
    var data: MOnLineSubmitModel.Data? = null
    override fun initData() {
        orderTotal = intent.getStringExtra(EXTRA_ORDER_TOTAL)
        // The extra must be present, because the non-null cast throws if getSerializableExtra
        // returns null.
        data = intent.getSerializableExtra(EXTRA_DATA_IN) as MOnLineSubmitModel.Data
    }

    override fun initView() {
        setPageTitle(R.string.string_m_online_order_success)
        initTitleBar()
        findViewById<ImageView>(R.id.moneyTipsBtn).setOnClickListener {
            showMoneyTipsDialog(it)
        }
        findViewById<TextView>(R.id.lookOrderBtn).setOnClickListener {
            openCart(it)
        }
        // The safe call lets the layout omit this button, unlike the two buttons above.
        findViewById<TextView>(R.id.goOnLineOrderBtn)?.setOnClickListener {
            openOnLineCart(it)
        }
    }

    private fun showMoneyTipsDialog(view: View) {
        DialogFactory.createSingleButtonDialog(
            activity,
            getString(R.string.string_m_money_tips_btn_title),
            getString(R.string.string_m_money_tips_btn_content),
            null
        ).show()
    }

    private fun openCart(view: View) {
        MCartActivity.launch(this, "order")
    }

    private fun openOnLineCart(view: View) {
        ActivityLifecycleHelper.finishOthers(MHomeActivity::class.java.canonicalName)
        MOnLineCartActivity.launchChecked(context, true, null)
    }

    private fun bindViewData() {
        // Relies on initData having set data and orderTotal. Each split order number goes on its
        // own line: orders_num values "A1" and "A2" give "A1\nA2". If data or split_lists is null,
        // the text is null.
        val text = data?.split_lists?.map { it.orders_num }?.joinToString("\n")
        findViewById<TextView>(R.id.orderNumTv).text = text
        findViewById<TextView>(R.id.clientNameTv).text = data?.client_info?.client_name
        findViewById<TextView>(R.id.moneyTv).text = orderTotal
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_m_online_addorder_ok)
        bindViewData()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    companion object {
        const val EXTRA_ORDER_TOTAL = "intent_data_in_order_total"
        const val EXTRA_DATA_IN = "intent_data_in"

        /**
         * data goes in as a Serializable extra to match getSerializableExtra in initData, and both
         * keys must stay the same as the constants above.
         */
        fun start(activity: Activity, orderTotal: String, data: MOnLineSubmitModel.Data) {
            Intent(activity, MOnLineAddOrderSuccessActivity::class.java).apply {
                putExtra(EXTRA_ORDER_TOTAL, orderTotal)
                putExtra(EXTRA_DATA_IN, data)
            }.let {
                activity.startActivity(it)
            }
        }
    }
}
