/*
 * Shows an inbound bill's operation log as a plain list, parsed from the JSON string in the "data"
 * extra.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundDetailModel
import rs.dhb.manager.business.inboundOrder.adapter.InboundLogAdapter
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity

/**
 * 入库单操作日志：extra "data" 为日志列表的 JSON
 */
class MInboundLogActivity : MOutStockFrameActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbound_log)
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
        // The TypeToken keeps the generic element type, so Gson builds InboundLog objects. Without
        // the extra, logs stays null.
        val logs: List<InboundDetailModel.InboundLog>? = intent.getStringExtra("data")?.let {
            Gson().fromJson<List<InboundDetailModel.InboundLog>>(it, object : TypeToken<List<InboundDetailModel.InboundLog>>() {}.type)
        }
        val adapter = InboundLogAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MInboundLogActivity)
            this.adapter = adapter
        }
        // The data is set after the adapter is attached, so the parsed list, or null, is the
        // list's only content.
        adapter.setNewData(logs)
    }
}
