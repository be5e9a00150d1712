/*
 * Shows print template categories in one list and the templates of the selected category in
 * another, with the data held by PrintTemplateListVM. onCreate inflates the layout, wires the
 * listeners, registers the LiveData observers and only then calls initData, so the first result
 * already has observers. Picking a category, pulling to refresh or load more, ticking a template
 * and tapping add all call into the view model, and its LiveData results update the adapters and
 * the refresh layout. Selection flags are set on categoryData's printGroup and templateListWrap
 * entries before notifyDataSetChanged. A PageRefreshEvent for the template list page starts an
 * automatic refresh.
 */
package rs.dhb.manager.business.print.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.zenvidex.dhbplugin.util.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rs.dhb.manager.Utils.PermissionUtils
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.adapter.PrintCategoryAdapter
import rs.dhb.manager.business.print.adapter.PrintTemplateAdapter
import rs.dhb.manager.business.print.viewmodel.PrintTemplateListVM

class MPrintTemplateListActivity : MOutStockFrameActivity() {
    private val recyclerCategory: RecyclerView by lazy { findViewById(R.id.recyclerCategory) }
    private val recyclerTemplateList: RecyclerView by lazy { findViewById(R.id.recyclerTemplateList) }
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    private val categoryAdapter = PrintCategoryAdapter()
    private val templateListAdapter = PrintTemplateAdapter()
    private val tvRight: View by lazy { findViewById(R.id.tvRight) }
    /**
     * The view model is created on first use, and attach is called once on that instance with this
     * activity; in onCreate the first access happens in observeData.
     */
    private val viewmodel: PrintTemplateListVM by lazy {
        ViewModelProvider(this).get(PrintTemplateListVM::class.java).apply {
            attach(this@MPrintTemplateListActivity)
        }
    }

    private fun initView() {
        recyclerCategory.layoutManager = LinearLayoutManager(this)
        recyclerCategory.adapter = categoryAdapter
        // Clicking the selected category does nothing; otherwise only the clicked entry stays
        // selected (clicking position 2 of 4 leaves 0, 1 and 3 false), the list redraws and
        // templates reload from the first page. categoryData and printGroup must be non-null here,
        // or the !! throws.
        categoryAdapter.setOnItemClickListener { adapter, _, position ->
            if (categoryAdapter.data[position].isSelected) {
                return@setOnItemClickListener
            }
            viewmodel.categoryData!!.printGroup!!.forEachIndexed { index, model ->
                model.isSelected = index == position
            }
            adapter.notifyDataSetChanged()
            viewmodel.loadTemplateList(true)
        }
        recyclerTemplateList.layoutManager = LinearLayoutManager(this)
        recyclerTemplateList.adapter = templateListAdapter
        // Only the check icon counts, and position indexes templateListWrap, so the adapter must
        // show that list in the same order. A template that is already selected, or that lacks
        // printObject or id, is ignored. The redraw comes later from updateTemplateSelectLiveData.
        templateListAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivCheckTemplate) {
                if (viewmodel.templateListWrap[position].isSelected) {
                    return@setOnItemChildClickListener
                }
                if (!viewmodel.templateListWrap[position].printObject.isNullOrEmpty()
                    && !viewmodel.templateListWrap[position].id.isNullOrEmpty()
                ) {
                    viewmodel.updateTemplateSelect(
                        viewmodel.templateListWrap[position].printObject!!,
                        viewmodel.templateListWrap[position].id!!
                    )
                }
            }
        }
        // The editor opens only with template permission and only for templates that are not
        // default; default ones show a toast instead.
        templateListAdapter.setOnItemClickListener { _, _, position ->
            if (!PermissionUtils.canPrintTemplate()) {
                return@setOnItemClickListener
            }
            val printTemplateModel = viewmodel.templateListWrap[position]
            if (printTemplateModel.isDefault) {
                ToastUtil.show("默认模板不能修改")
                return@setOnItemClickListener
            }
            startActivity<MPrintTemplateEditActivity>("template" to printTemplateModel)
        }
        // Pull down reloads from the start, pull up loads more
        refreshLayout.setOnRefreshListener { viewmodel.loadTemplateList(true) }
        refreshLayout.setOnLoadMoreListener { viewmodel.loadTemplateList(false) }
        // The add button shows only with template permission; its default template comes back
        // through getDefaultTemplateForAdd, which opens the editor.
        tvRight.visibility = if (PermissionUtils.canPrintTemplate()) View.VISIBLE else View.GONE
        tvRight.setOnClickListener { viewmodel.getDefaultTemplate() }
    }

    private fun observeData() {
        viewmodel.initDataLiveData.observe(this, Observer {
            // Load more is disabled only when the value is true and no templates were loaded, for
            // example true with 0 templates.
            refreshLayout.setNoMoreData(it && viewmodel.templateListWrap.size == 0)
            categoryAdapter.setNewData(viewmodel.categoryData?.printGroup)
            templateListAdapter.setNewData(viewmodel.templateListWrap)
        })
        // Both spinners are ended whichever one started the load; a false value marks the list as
        // exhausted.
        viewmodel.refreshDataLiveData.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(!it)
            templateListAdapter.setNewData(viewmodel.templateListWrap)
        })
        viewmodel.updateTemplateSelectLiveData.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            // Only the template with the returned id stays selected
            viewmodel.templateListWrap.forEachIndexed { _, model ->
                model.isSelected = model.id == it
            }
            templateListAdapter.notifyDataSetChanged()
        })
        viewmodel.getDefaultTemplateForAdd.observe(this, Observer {
            if (it != null) {
                startActivity<MPrintTemplateEditActivity>("template" to it)
            }
        })
    }

    /**
     * autoRefresh runs the pull-down listener, which reloads templates from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageRefreshEvent(event: PageRefreshEvent) {
        if (event.page == PageRefreshEvent.Page.TEMPLATE_LIST) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_template_list)
        initView()
        observeData()
        viewmodel.initData()
    }
}
