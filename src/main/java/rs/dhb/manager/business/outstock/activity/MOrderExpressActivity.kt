/*
 * Shows the shipping details and logistics timeline for one outbound shipment. createIntent packs
 * a WaitToOutStock under the "expressDetail" key, and onCreate reads it back. initView then sets
 * up the timeline adapter and fills the header TextViews from that object. loadData asks the
 * warehouse API for the logistics records and passes them to the adapter. initView must run before
 * loadData, so the adapter already exists when the response arrives.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.OutStockRecordLogisticsRequest
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList.WaitToOutStock
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.outstock.adapter.ExpressTimelineAdapter

class MOrderExpressActivity : MOutStockFrameActivity() {

    /**
     * Read from the launching intent. If the extra is missing it stays null, so the header is left
     * unfilled and no request is sent.
     */
    private var expressDetail: WaitToOutStock? = null
    /**
     * Assigned in initView. The success callback in loadData writes into it, so it must be set
     * before the request returns.
     */
    private var mAdapter: ExpressTimelineAdapter? = null
    private val recycler: RecyclerView by lazy {
        findViewById(com.rs.maitengtiyu.com.R.id.recycler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_timeline)
        val extras = intent.extras
        // The key must match the one written by createIntent.
        expressDetail=extras?.getParcelable("expressDetail")
        initView()
        loadData()
    }

    /**
     * 加载物流消息
     */

    private fun loadData() {
        // A null or empty number, such as "", returns here before the loading dialog is shown, so
        // the timeline stays empty.
        if (expressDetail?.express_num==null|| expressDetail?.express_num?.isEmpty()==true){
            return
        }
        // The dialog is dismissed in both the success and the error callback, so it cannot stay on
        // screen after either outcome.
        LoadingDialog.show(this,"加载中...")
        ApiClient.warehouseApi
                .getOutStockRecordLogistics(OutStockRecordLogisticsRequest(expressDetail?.logistics_id,expressDetail?.express_num,expressDetail?.ships_id))
                .convertAndBindLifecycle(this)
                .subscribe ({
                    LoadingDialog.dismiss()
                    // Replaces the adapter's whole list with the response's entries, in the order
                    // the server returns them.
                    mAdapter?.setNewData(it.logistics)
                },{
                    LoadingDialog.dismiss()
                    ErrorReporter.logError(it)
                })
    }


    private fun initView() {
        val timelineAdapter = ExpressTimelineAdapter()
        mAdapter=timelineAdapter
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = timelineAdapter
        expressDetail?.let {
            findViewById<TextView>(R.id.tvOrderStatus).text = it.status_name
            findViewById<TextView>(R.id.tvExpressTime).text = it.ships_time
            findViewById<TextView>(R.id.tvExpressCompany).text = it.logistics_name
            findViewById<TextView>(R.id.tvExpressNO).text = it.express_num
            findViewById<TextView>(R.id.tvExpressRemark).text = it.remark
        }
    }

    companion object {
        /**
         * The context and detail may be null. A null detail gives the empty-screen path in
         * onCreate.
         */
        fun createIntent(context: Context?, expressDetail: WaitToOutStock?): Intent {
            val intent = Intent(context, MOrderExpressActivity::class.java)
            intent.putExtra("expressDetail", expressDetail)
            return intent
        }
    }
}
