/*
 * Picks one or more entries of the kind named by the type extra and returns their ids and names.
 * onCreate reads the extras, preselects the given ids with empty names and loads page 1. loadItems
 * picks the warehouse API call by type, and loadData fills or appends the list, completes
 * preselected names as rows arrive, and handles paging. Typed keywords are only stored in the
 * request, and a search action, clearing the box or pull-to-refresh sends them. selected is the
 * state shared by the click handler, the row binder and finishWithResult. Any unrecognized type is
 * treated as a collaborator.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.request.InboundFilterSomeoneReq
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenvidex.dhbplugin.view.ClearEditText
import io.reactivex.rxjava3.core.Observable
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.view.watcher.SimpleTextWatcher

/**
 * 选择经办人（operator）、供应商（supplier）、运营合作商（collaborator）或品牌（brand）：分页搜索列表，
 * 单选点一行即返回，多选点确定返回；结果为 "ids" / "names" 两个字符串列表
 */
class MInboundFilterSomethingActivity : MOutStockFrameActivity() {

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_IDS = "ids"
        private const val EXTRA_NAMES = "names"
        private const val EXTRA_MULTI = "isMultiSelection"

        /**
         * A null ids list writes no list extra, so nothing starts preselected.
         */
        fun createIntent(context: Context?, type: String, ids: List<String>?, isMultiSelection: Boolean): Intent =
            Intent(context, MInboundFilterSomethingActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
                putStringArrayListExtra(EXTRA_IDS, ids?.let { ArrayList(it) })
                putExtra(EXTRA_MULTI, isMultiSelection)
            }
    }

    private class Item(val id: String, val name: String)

    private val request = InboundFilterSomeoneReq()
    /**
     * Maps id to name in insertion order, so the ids and names results line up index by index.
     */
    private val selected = LinkedHashMap<String, String>()
    private var type = ""
    private var isMultiSelection = false
    private val adapter = ItemAdapter()
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbound_filter_something)
        type = intent.getStringExtra(EXTRA_TYPE).orEmpty()
        isMultiSelection = intent.getBooleanExtra(EXTRA_MULTI, false)
        // Preselected names start empty. An id that never shows up in a loaded page keeps an empty
        // name in the result.
        intent.getStringArrayListExtra(EXTRA_IDS)?.forEach { selected[it] = "" }

        // Any type other than these three gets the collaborator title, which matches the else
        // branch of loadItems.
        findViewById<TextView>(R.id.tvTitle).text = when (type) {
            "operator" -> "选择经办人"
            "supplier" -> "选择供应商"
            "brand" -> "选择品牌"
            else -> "选择运营合作商"
        }
        findViewById<View>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvConfirm).apply {
            // In single-select the confirm button is hidden, because a row tap finishes.
            visibility = if (isMultiSelection) View.VISIBLE else View.GONE
            setOnClickListener { finishWithResult() }
        }
        findViewById<ClearEditText>(R.id.etSearch).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Only stores the keyword; nothing is requested until a refresh.
                    request.kw = editable.toString()
                }
            })
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh()
                    true
                } else false
            }
            // Clearing the box reloads page 1 with an empty keyword.
            setOnClearClickListener { refresh() }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            if (!isMultiSelection) {
                // Single-select drops any preselected ids, so the result holds only the tapped
                // row.
                selected.clear()
                selected[item.id] = item.name
                finishWithResult()
            } else {
                // Tapping toggles the id, and only that row is redrawn to update its check mark.
                if (selected.containsKey(item.id)) selected.remove(item.id) else selected[item.id] = item.name
                adapter.notifyItemChanged(position)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MInboundFilterSomethingActivity)
            adapter = this@MInboundFilterSomethingActivity.adapter
        }
        refreshLayout = findViewById(R.id.srlRefresh)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, and the error handler steps it back.
                request.page++
                loadData()
            }
        })
        refresh()
    }

    private fun refresh() {
        request.page = 1
        loadData()
    }

    /**
     * Each branch maps a response to a pair of the last-page flag and the rows. The brand list is
     * fetched whole, without the keyword or page, and is always reported as the last page.
     */
    private fun loadItems(): Observable<Pair<Boolean?, List<Item>>> = when (type) {
        "operator" -> ApiClient.warehouseApi.listStaffs(request).convertOnMainThread()
            .map { it.isLastPage to it.list.orEmpty().map { m -> Item(m.staff_id.orEmpty(), m.staff_name.orEmpty()) } }
        "supplier" -> ApiClient.warehouseApi.listSuppliers(request).convertOnMainThread()
            .map { it.isLastPage to it.list.orEmpty().map { m -> Item(m.client_id.orEmpty(), m.client_name.orEmpty()) } }
        "brand" -> ApiClient.warehouseApi.getInboundGoodsFilters().convertOnMainThread()
            .map { true to it.brand.orEmpty().map { m -> Item(m.valueUp.orEmpty(), m.text) } }
        else -> ApiClient.warehouseApi.listCollaborators(request).convertOnMainThread()
            .map { it.isLastPage to it.list.orEmpty().map { m -> Item(m.collaborator_id.orEmpty(), m.collaborator_name.orEmpty()) } }
    }

    private fun loadData() {
        loadItems().bindToLifecycle(this).subscribe({ (isLastPage, items) ->
            // Names of preselected ids are filled in as their rows arrive.
            items.forEach { if (selected.containsKey(it.id)) selected[it.id] = it.name }
            // Page 1 replaces the list and stops the refresh indicator; later pages append and
            // stop the load-more indicator.
            if (request.page == 1) {
                refreshLayout.finishRefresh()
                adapter.setNewData(items)
            } else {
                refreshLayout.finishLoadMore()
                adapter.addData(items)
            }
            // Only an explicit false allows loading more. Both null and true mark the end.
            refreshLayout.setNoMoreData(isLastPage != false)
        }, {
            // Example: loading page 3 fails, so the page goes back to 2 and the next load-more
            // asks for 3 again. Both indicators are stopped, since either may be running.
            if (request.page > 1) request.page--
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            ErrorReporter.logError(it)
        })
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent().apply {
            // Keys and values come from the same map, so index i of ids matches index i of names.
            putStringArrayListExtra(EXTRA_IDS, ArrayList(selected.keys))
            putStringArrayListExtra(EXTRA_NAMES, ArrayList(selected.values))
        })
        finish()
    }

    private inner class ItemAdapter : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_inbound_filter_something) {
        override fun convert(helper: BaseViewHolder, item: Item) {
            helper.setText(R.id.tvName, item.name)
            // INVISIBLE rather than GONE keeps the space, so unchecked names stay aligned with
            // checked ones.
            helper.getView<View>(R.id.ivChecked).visibility =
                if (selected.containsKey(item.id)) View.VISIBLE else View.INVISIBLE
        }
    }
}
