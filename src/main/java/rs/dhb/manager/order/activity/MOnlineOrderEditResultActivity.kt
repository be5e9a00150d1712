/*
 * Shows the result of submitting an edited online order. onCreate reads an
 * MOnlineOrderEditSubmitResModel from the launching intent's extras under extraResultKey, sets the
 * submit-status layout and then fills the views in initView through a lazily created Binding.
 * Whether the screen shows success or failure depends only on the model's errorMsg. One button
 * opens the order detail screen for the returned order id, and the other closes this screen.
 */
package rs.dhb.manager.order.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import org.jetbrains.anko.startActivity
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.order.model.MOnlineOrderEditSubmitResModel
import rs.dhb.manager.view.DHBTitleBar

/**
 * 在线订单修改的结果界面
 */
class MOnlineOrderEditResultActivity : MOutStockFrameActivity() {
    /**
     * Lazy, so the findViewById calls run on first use in initView, after setContentView; looking
     * the views up before the layout is set would fail to find them.
     */
    private val binding by lazy { Binding() }
    lateinit var orderEditResult: MOnlineOrderEditSubmitResModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the extra is missing or is not this model type, so whoever starts this
        // screen must put the model under extraResultKey.
        orderEditResult =
            (intent.extras?.getSerializable(extraResultKey) as? MOnlineOrderEditSubmitResModel)!!

        setContentView(R.layout.activity_order_submit_status)
        initView()
    }

    private fun initView() {
        // For example, a null or "" errorMsg gives the success title, the success icon and a
        // hidden failure hint; any other text gives the failure title, the fail icon and shows
        // that text.
        val isSubmitSucceed = orderEditResult.errorMsg.isNullOrEmpty()
        val statusText =
            getString(if (isSubmitSucceed) R.string.order_submission_successful else R.string.order_submission_failed)
        binding.titleBar.setTitleText(statusText)
        binding.tvStatus.text = statusText
        binding.ivStatus.setImageResource(if (isSubmitSucceed) R.drawable.success_mini else R.drawable.pay_fail)
        binding.tvFailReasonHint.run {
            visibility = if (isSubmitSucceed) View.GONE else View.VISIBLE
            // Set on both paths; on success the view is GONE, so whatever text it holds is not
            // visible.
            text = orderEditResult.errorMsg
        }
        binding.tvOrderNum.text = orderEditResult.orderNum
        binding.tvClientName.text = orderEditResult.clientName
        binding.tvOrderAmount.text = orderEditResult.orderTotal

        binding.tvReviewOrder.setOnClickListener {
            // The detail screen gets the order id as an extra under the key "id".
            startActivity<MOrderDetailActivity>("id" to orderEditResult.ordersId)
        }
        binding.tvBackToCart.setOnClickListener {
            finish()
        }
    }


    companion object {
        const val extraResultKey = "result"
    }

    private inner class Binding {
        val titleBar: DHBTitleBar = findViewById(com.rs.maitengtiyu.com.R.id.titleBar)
        val ivStatus: ImageView = findViewById(R.id.ivStatus)
        val tvStatus: TextView = findViewById(R.id.tvStatus)
        val tvFailReasonHint: TextView = findViewById(R.id.tvFailReasonHint)
        val tvOrderNum: TextView = findViewById(com.rs.maitengtiyu.com.R.id.tvOrderNum)
        val tvClientName: TextView = findViewById(com.rs.maitengtiyu.com.R.id.tvClientName)
        val tvOrderAmount: TextView = findViewById(R.id.tvOrderAmount)
        val tvReviewOrder: ShapeTextView = findViewById(R.id.tvReviewOrder)
        val tvBackToCart: ShapeTextView = findViewById(R.id.tvBackToCart)
    }
}
