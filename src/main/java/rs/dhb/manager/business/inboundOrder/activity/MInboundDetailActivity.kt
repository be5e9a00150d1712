/*
 * Shows one inbound stock document: it loads the document's detail through MInboundDetailVM, lists
 * its lines in a RecyclerView, and offers log, print, cancel and confirm actions. onCreate builds
 * the view model and adapter, sets the layout, wires the click handlers, subscribes to the page
 * state and only then calls loadDetail. When the observed state matches the single handled branch,
 * the summary text, list, print and log views and the two review buttons are filled from the view
 * model's detail. Log and print read that detail, while cancel and confirm only call into the view
 * model.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goods.units.InboundConfirmHelper
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.view.DHBConfirmDialog
import com.zy.multistatepage.b
import java.net.URLEncoder
import org.jetbrains.anko.startActivity
import rs.dhb.manager.Utils.common.ListUtils
import rs.dhb.manager.business.inboundOrder.adapter.MInboundDetailAdapter
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundDetailVM
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

class MInboundDetailActivity : MOutStockFrameActivity() {
    companion object {
        const val EXTRA_WAREHOUSING_ID = "warehousingId"
    }

    private val binding by lazy { Binding() }
    private lateinit var mAdapter: MInboundDetailAdapter
    private lateinit var viewmodel: MInboundDetailVM


    /**
     * Each view is looked up on first access, so no property may be read before setContentView in
     * onCreate, or findViewById has nothing to find.
     */
    private inner class Binding {
        // 查看日志
        val tvLog: View by lazy {
            findViewById(R.id.tv_log)
        }

        // 单据信息
        val tvInboundInfo: TextView by lazy {
            findViewById(R.id.tvInboundInfo)
        }

        // 列表
        val recyclerview: RecyclerView by lazy {
            findViewById(R.id.recyclerview)
        }
        val llPrint: LinearLayout by lazy {
            findViewById(R.id.ll_print)
        }
        val tvCancelInbound: ShapeTextView by lazy {
            findViewById(R.id.tv_cancel_inbound)
        }
        val tvConfirmInbound: ShapeTextView by lazy {
            findViewById(R.id.tv_confirm_inbound)
        }
    }


    /**
     * Passes the detail's log entries, serialized to JSON, to the log screen under the "data" key.
     */
    private fun showLog(it: View) {
        startActivity<MInboundLogActivity>(
            "data" to ListUtils.toJson(viewmodel.getDetailModel()?.list_log?.toMutableList())
        )
    }

    /**
     * The popup is dismissed before cancelInbound runs with the entered remark.
     */
    private fun doCancelInbound(it: View) {
        val popup =
            DHBSingleLimitInputPopup(this, "取消入库", false, onConfirm = { popup, remark ->
                popup.dismiss()
                viewmodel.cancelInbound(remark)
            })
        popup.showPopup()
    }

    private fun doConfirmInbound(it: View) {
        DHBConfirmDialog(context, R.style.MyDialog, "确认审核入库", "取消", "确认",
            object : DHBConfirmDialog.ConfirmListener {
                override fun onCancel(dialog: Dialog) = dialog.dismiss()

                override fun onConfirm(dialog: Dialog) {
                    viewmodel.confirmInbound()
                    dialog.dismiss()
                }
            }).show()
    }

    /**
     * The preview URL is built from the host under the "bff-warehouse" key plus the path, with
     * warehousing_id as its parameter. It is then URL-encoded so that it can travel as a single
     * value. hosts2 must be non-null here, or the !! operator throws. The raw id is sent alongside
     * it, and it is null if no detail has loaded yet.
     */
    private fun doPrint(it: View) {
        val params = HashMap<String, String?>()
        val warehousingId = viewmodel.getDetailModel()?.info?.warehousing_id
        val previewParams = mapOf(
            "warehousing_id" to warehousingId
        )
        params["previewServiceUrl"] =
            URLEncoder.encode(
                ListUtils.buildUrl(
                    "${DomainManager.hosts2!!["bff-warehouse"]}/inStock/printPreview",
                    previewParams
                )
            )
        params["warehousing_id"] = warehousingId
        MPrintPreviewActivity.launchPreview(
            this, params, MPrintPreviewActivity.PrintScene.INBOUND
        )
    }

    private fun observeData() {
        // Only one state class is handled; every other state leaves the views unchanged.
        viewmodel.getPageState().observe(this@MInboundDetailActivity, Observer { state: b ->
            when (state) {
                is com.zy.multistatepage.h.d -> {
                    binding.llPrint.visibility = View.VISIBLE
                    binding.tvLog.visibility = View.VISIBLE
                    viewmodel.getDetailList()?.let { mAdapter.setNewData(it) }
                    viewmodel.getDetailModel()?.info?.let {
                        // Pairs are joined as "name：value" with two spaces between them, and a
                        // null value becomes empty; for example, number R001 with a null status
                        // gives "单号：R001  状态：  类型：…".
                        binding.tvInboundInfo.text = listOf("单号" to it.warehousing_num, "状态" to it.status_name, "类型" to it.type_name,
                            "仓库" to it.stock_name, "供应商" to it.client_name, "经办人" to it.staff_name, "日期" to it.create_date,
                            "备注" to it.remark).joinToString("  ") { (name, value) -> "$name：${value.orEmpty()}" }
                        // If status is null, both buttons keep their current visibility.
                        it.status?.let { constraint ->
                            val showing =
                                listOf(
                                    "pending"
                                ).contains(constraint) && InboundConfirmHelper.isInStockAudit()
                            val visibility = if (showing) View.VISIBLE else View.GONE
                            binding.tvCancelInbound.visibility = visibility
                            binding.tvConfirmInbound.visibility = visibility
                        }
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * 初始化时设置
     */
    private fun initView() {
        binding.tvLog.setOnClickListener {
            showLog(it)
        }
        binding.tvCancelInbound.setOnClickListener {
            doCancelInbound(it)
        }
        // 入库确认
        binding.tvConfirmInbound.setOnClickListener {
            doConfirmInbound(it)
        }
        binding.llPrint.setOnClickListener { doPrint(it) }

        binding.recyclerview.apply {
            layoutManager = LinearLayoutManager(this@MInboundDetailActivity)
            // mAdapter must already be assigned, which onCreate does before calling initView.
            adapter = mAdapter
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewmodel =
            ViewModelProvider(this).get(MInboundDetailVM::class.java).apply {
                attach(this@MInboundDetailActivity)

            }

        // It is created before initView, because initView reads the lateinit mAdapter.
        mAdapter = MInboundDetailAdapter(supportFragmentManager)

        setContentView(R.layout.activity_inbound_detail)


        // The click handlers and the observer are set up before loadDetail starts the request.
        initView()
        observeData()
        viewmodel.loadDetail()
    }

}
