/*
 * Shows inbound goods from the warehouse API one page at a time, lets the user search, and returns
 * the tapped goods' id and name to the caller. onCreate copies the required "scene" extra into the
 * shared request. It then runs initView, which wires search, pull-to-refresh, load-more and the
 * table-config screen. Each of these either resets or advances request.page and calls loadData.
 * loadData drops empty columns from each row and hands the page to updateListView. updateListView
 * replaces the rows on page DEFAULT_PAGE and appends them on later pages.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.utils.EditTextUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zenvidex.dhbplugin.view.ClearEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration
import rs.dhb.manager.view.watcher.SimpleTextWatcher

/**
 * 入库过滤商品
 */
class MInboundFilterGoodsActivity : MOutStockFrameActivity() {

    companion object {
        /**
         * Serves two purposes: on input it carries the currently selected goods id, and it is also
         * the result key under which the tapped goods id is returned.
         */
        const val EXTRA_GOODS_ID = "goodsID"
        const val EXTRA_GOODS_NAME = "goodsName"
    }

    /**
     * Rows whose goods_id equals this value show the check mark in ParentRvAdapter.convert.
     */
    private var selectGoodsId: String? = null

    /**
     * 入库类型
     */
    private var bizType: String? = null
    /**
     * Shared by every load: refresh, loadMore, the failure path and the search text watcher all
     * change page or kw here, so each call sends the latest state.
     */
    var request = InboundGoodsRequest()

    private var mAdapter: ParentRvAdapter = ParentRvAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbound_filter_select_single)

        selectGoodsId = intent.extras?.getString(EXTRA_GOODS_ID)
        // Without a "scene" extra the activity throws here, before initView runs or any data is
        // requested.
        val scene = intent.extras?.getString("scene") ?: throw IllegalArgumentException("bizType is null")
        bizType = scene
        request.updateWithBizType(scene)

        initView()
        refresh()
    }

    private fun initView() {
        // AndroidX requires result launchers to be registered before the activity is started;
        // initView runs from onCreate, so this registration happens in time. A RESULT_OK from the
        // config screen reloads from the first page.
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }

        binding.ivSetting.setOnClickListener { v ->
            launcher.launch(MTableConfigActivity.createIntent(context, TableNameEnum.APP_STOCK_GOODS_LIST))
        }

        binding.etSearch.apply {
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The IME search key starts a fresh first-page load using whatever kw the text
                    // watcher last stored.
                    refresh()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Only records the keyword; nothing is requested until the search key or the
                    // clear button triggers refresh.
                    request.kw = editable.toString()
                }
            })

            setOnClearClickListener {
                // Clearing makes the watcher set kw to an empty string before refresh sends the
                // request.
                setText(null)
                EditTextUtil.hideSoftInput(this)
                refresh()
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)!!
            val intent = Intent().apply {
                putExtra(EXTRA_GOODS_ID, item.goods_id)
                putExtra(EXTRA_GOODS_NAME, item.goods_name)
            }
            // 设置返回结果
            setResult(Activity.RESULT_OK, intent)
            // 结束当前Activity
            finish()
        }

        binding.recycler.apply {
            layoutManager = LinearLayoutManager(this@MInboundFilterGoodsActivity)
            val thickness = resources.getDimensionPixelSize(R.dimen.divider_thickness)
            val color = resources.getColor(R.color.divider_color)
            addItemDecoration(DHBDividerItemDecoration(thickness, color))

            adapter = mAdapter
        }

        binding.srlRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    /**
     * 更新列表数据
     */
    private fun updateListView(data: PageModel<InboundGoodsModel>?) {
        // A null response is treated as an empty page, so the refresh or load-more indicator still
        // finishes.
        var data2 = data ?: PageModel<InboundGoodsModel>()

        val (page, pageSize, total, isLastPage, records) = data2
        // A refresh sets page to 1, so setNewData replaces the rows; a loadMore that raised page
        // to 2 takes the else branch and appends.
        if (request.page == PageRequest.DEFAULT_PAGE) {
            binding.srlRefresh.finishRefresh()
            mAdapter.setNewData(records)
        } else {
            binding.srlRefresh.finishLoadMore()
            mAdapter.addData(records ?: emptyList())
        }
        // Only an isLastPage that is explicitly false leaves load-more on; null counts as the last
        // page.
        if (isLastPage != false) {
            // Once no-more-data is set here, this method does not switch it back off.
            binding.srlRefresh.setNoMoreData(true)
        }
    }

    fun loadData() {
        // Captured before the request so the failure handler still knows which kind of load
        // failed.
        val isFirstPage = request.page == PageRequest.DEFAULT_PAGE
        if (isFirstPage) {
            // Only first-page loads show the blocking dialog; load-more relies on the refresh
            // layout's footer.
            LoadingDialog.show(this, "加载中...")
        }

        ApiClient.warehouseApi.listInboundGoods(request).convertAndBindLifecycle(this)
            .subscribe({ data ->
                LoadingDialog.dismiss()
                // 去掉没有值的列
                data.list?.forEach { output ->
                    output.columns = output.columns?.filter {
                        // Columns with a null or empty value are removed before the rows are
                        // bound, so the nested list shows only filled fields.
                        !it.value.isNullOrEmpty()
                    }
                }

                updateListView(data)
            }, { e ->
                if (isFirstPage) {
                    binding.srlRefresh.finishRefresh(false)
                } else {
                    binding.srlRefresh.finishLoadMore(false)
                }
                // Rolls back the increment from loadMore: if page went from 2 to 3 and the call
                // failed, page returns to 2, so the next load-more asks for 3 again.
                if (!isFirstPage && request.page > PageRequest.DEFAULT_PAGE) {
                    request.page -= 1
                }
                LoadingDialog.dismiss()
                ErrorReporter.logError(e)
            })
    }

    private fun loadMore() {
        // The page is raised before the request; the failure path in loadData undoes it.
        request.page++
        loadData()
    }

    private fun refresh() {
        request.page = PageRequest.DEFAULT_PAGE
        loadData()
    }

    /**
     * Views are looked up on first access, which must come after setContentView in onCreate.
     */
    private val binding by lazy {
        Binding()
    }

    private inner class Binding {
        val srlRefresh: SmartRefreshLayout by lazy {
            findViewById(R.id.srlRefresh)
        }

        val recycler: RecyclerView by lazy {
            findViewById(com.rs.maitengtiyu.com.R.id.recycler)
        }

        val ivSetting: ImageView by lazy {
            findViewById(R.id.ivSetting)
        }
        val etSearch: ClearEditText by lazy {
            findViewById(R.id.etSearch)
        }
    }


    /**
     * Each row shows the goods name, picture and check mark, plus a nested list of that goods'
     * columns.
     */
    private inner class ParentRvAdapter : BaseQuickAdapter<InboundGoodsModel, BaseViewHolder>(
        R.layout.item_common_select_with_sublist
    ) {
        override fun convert(
            helper: BaseViewHolder,
            item: InboundGoodsModel
        ) {
            helper.setText(com.rs.maitengtiyu.com.R.id.tvTitle, item.goods_name)

            helper.getView<SimpleDraweeView>(R.id.sdvImg).setImageURI(
                Uri.parse(
                    item.goods_picture_full_path
                )
            )

            // Compares against the id passed in at launch, so only the preselected goods shows the
            // check mark.
            val isSelect = selectGoodsId == item.goods_id
            helper.getView<ImageView>(R.id.ivChecked).setVisibility(
                if (isSelect) android.view.View.VISIBLE else android.view.View.INVISIBLE
            )

            val recycler = helper.getView<RecyclerView>(com.rs.maitengtiyu.com.R.id.recycler)
            // Recycled row views keep their nested layout manager and adapter, so these are
            // created only the first time a view holder is bound.
            if (recycler.layoutManager == null) {
                recycler.layoutManager = LinearLayoutManager(mContext)
            }
            val adapter = if (recycler.adapter == null) {
                NestedColumnsAdapter().apply { recycler.adapter = this }
            } else {
                recycler.adapter as NestedColumnsAdapter
            }

            // 点击子列表时按点击父项处理
            adapter.setOnItemClickListener { adapter, view, position ->
                onItemClickListener?.onItemClick(this, helper.itemView, helper.adapterPosition)
            }

            // Replaces the nested rows on every bind so a recycled view never shows the previous
            // goods' columns.
            adapter.setNewData(item.columns)
        }
    }

    data class PageRequest(
        var page: Int = DEFAULT_PAGE, // 页码
        val pageSize: Int? = DEFAULT_PAGE_SIZE,  // 分页
        var keyword: String? = null,  // 关键字
    ) {
        companion object {
            /**
             * Within this activity, a page value equal to DEFAULT_PAGE marks a first-page load.
             */
            const val DEFAULT_PAGE = 1
            const val DEFAULT_PAGE_SIZE = 20
        }

    }
}
