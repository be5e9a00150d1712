package rs.dhb.manager.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.order.model.MOnlineChekOutModel
import rs.dhb.manager.view.DHBTitleBar
import rs.dhb.manager.view.MOnLineConfirmOrderFooterView

/**
 * REQUIRED: stands in for the online-order confirm screen (not in the first commit): shows the
 * checkout totals of the chosen customer's cart.
 */
class MOnLineConfirmOrderActivity : DHBActivity() {

    private var checkOutModel: MOnlineChekOutModel? = null
    var customer: CommonMCustom? = null

    fun getCheckOutModel(): MOnlineChekOutModel? = checkOutModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        customer = intent.getSerializableExtra(EXTRA_CUSTOMER) as CommonMCustom?
        checkOutModel = intent.getSerializableExtra(EXTRA_CHECKOUT) as MOnlineChekOutModel?
        setContentView(R.layout.activity_m_on_line_confirm_order)
        val titleBar = findViewById<DHBTitleBar>(R.id.confirmTitleBar)
        titleBar.setTitleText(customer?.client_name)
        titleBar.setBackButtonClickListener { finish() }
        findViewById<LinearLayout>(R.id.confirmContentLl).addView(MOnLineConfirmOrderFooterView(this))
    }

    companion object {
        const val EXTRA_CUSTOMER = "intent_custom"
        const val EXTRA_CHECKOUT = "intent_checkout_model"

        fun launch(context: Context, customer: CommonMCustom, model: MOnlineChekOutModel) {
            context.startActivity(Intent(context, MOnLineConfirmOrderActivity::class.java).apply {
                putExtra(EXTRA_CUSTOMER, customer)
                putExtra(EXTRA_CHECKOUT, model)
            })
        }
    }
}
