/*
 * Shows the workbench home screen: a horizontal strip of commonly used functions above a vertical
 * grouped list of all functions, both backed by the MWorkbenchVM lists commonUsedData and
 * allFunData. onCreate builds the views before initData starts loading and observes two LiveData
 * streams. One stream replaces the data in both adapters; the other redraws a single group row.
 * Taps in the full list go to WorkbenchNavigator, though the valet-order keys can show the home
 * system dialog instead. A PageRefreshEvent for the settings page reloads the data, and onResume
 * pushes the lists again once allFunData is non-empty.
 */
package rs.dhb.manager.business.workbench.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import kotlinx.android.synthetic.main.activity_mworkbench.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import app.workbench.WorkbenchNavigator
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.Utils.ItemKeyHelper
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.workbench.adapter.MWorkbenchFunShowAdapter
import rs.dhb.manager.business.workbench.adapter.MWorkbenchGroupFunAdapter
import rs.dhb.manager.business.workbench.viewmodel.MWorkbenchVM
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.view.DHBDialogNew
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration

/**
 * - 管理器-工作台首页
 */
class MWorkbenchActivity : MOutStockFrameActivity() {
    private var workbenchGroupFunAdapter: MWorkbenchGroupFunAdapter? = null
    private var workbenchFunShowAdapter: MWorkbenchFunShowAdapter? = null
    /**
     * Created on first access, which happens inside initView when the commonly used strip reads
     * commonUsedData, so attach runs once and before loadData in initData.
     */
    private val viewModel : MWorkbenchVM by lazy {
        ViewModelProvider(this).get(MWorkbenchVM::class.java).apply {
            attach(this@MWorkbenchActivity)
        }
    }

    /**
     * Drags start from the child view with id llRoot, and each call installs a new
     * ItemDragPositionTracker as the drag listener.
     */
    private fun enableDragList(view: RecyclerView, adapter: BaseItemDraggableAdapter<*,*>){
        val callback: ItemTouchHelper.Callback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(view)
        adapter.enableDragItem(itemTouchHelper, R.id.llRoot,true)
        adapter.setOnItemDragListener(ItemDragPositionTracker())
    }

    private fun initAllFunctionsView() {
        workbenchGroupFunAdapter = MWorkbenchGroupFunAdapter(
            viewModel.allFunData,
            isEdit=false,
            isAddedInCommonlyUsed = { item ->
                viewModel.commonUsedData.any{
                    it.key == item.key
                }
            },
            onSubItemClick = click@{adapter, group, item, position ->
                if (DeviceUtils.isFastDoubleClickWithin(500))return@click
                // Normalising with a leading slash lets keys stored as "m/order/valet" or
                // "/m/order/valet" both match the route comparisons below.
                val itemKey=ItemKeyHelper.addLeadingSlash(item.key)
                // For the two valet routes, if the host activity2 is set and the manager system
                // info carries a dialog type, activity2 is cast to MHomeActivity and its system
                // dialog replaces navigation.
                if ((itemKey == "/m/order/valet" || itemKey == "/m/order/valet/return")&& activity2 != null) {
                    if(MHomeActivity.managerSystemInfo?.dialog?.dialog_type != null){
                        (activity2 as MHomeActivity).showSystemDialog()
                        return@click
                    }
                }
                // Reached for every other key, and for valet keys when no system dialog applies.
                WorkbenchNavigator.handleItemClick(this, item)
            }
        )
        rvAllFunction.adapter = workbenchGroupFunAdapter
        rvAllFunction.layoutManager = LinearLayoutManager(this)
        rvAllFunction.addItemDecoration(
            DHBDividerItemDecoration(
                resources.getDimension(R.dimen.dimen_20_dip).toInt(),
                resources.getColor(R.color.color_f7f7f7)
            )
        )
    }

    /**
     * 初始化常用功能视图
     */
    private fun initCommonlyUsedFunctionsView() {
        workbenchFunShowAdapter = MWorkbenchFunShowAdapter(viewModel.commonUsedData)
        recyCommonlyUsedShow.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyCommonlyUsedShow.adapter = workbenchFunShowAdapter
    }

    /**
     * 刷新Adapter数据
     */
    private fun refreshAdapters(b: Boolean?) {
        // The Boolean argument is not read; both adapters receive the view model's current lists.
        workbenchGroupFunAdapter?.setNewData(viewModel.allFunData)
        workbenchFunShowAdapter?.setNewData(viewModel.commonUsedData)
    }

    /**
     * 通知指定分组项发生变化
     */
    private fun notifyGroupItemChanged(item: WorkbenchGroupItem.WorkbenchItem) {
        // Groups are matched by comparing the string id with groupId converted to a string. When
        // no group matches, indexOfFirst gives -1, and that value is passed on.
        val index = viewModel.allFunData.indexOfFirst { it.id==item.groupId?.toString() }
        workbenchGroupFunAdapter?.notifyItemChanged(index)
    }

    /**
     * 打开工作台设置
     */
    private fun openSettings() {
        startActivity<MWorkbenchSettingActivity>()
    }

    /**
     * 重置按钮点击事件
     */
    private fun onResetClick() {
        showResetConfirmationDialog()
    }

    /**
     * 显示重置确认对话框
     */
    private fun showResetConfirmationDialog() {
        val dhbDialog = DHBDialogNew.Build(this)
        dhbDialog.setMessage(getString(R.string.confirm_restore_home_features))
        dhbDialog.setListener(object : DHBDialogNew.OnDialogListener{
            override fun onConfirm() {
                // Items are reset only on confirmation.
                viewModel.resetItems()
            }

        })
        dhbDialog.build().showDialog()
    }

    /**
     * 更新编辑模式
     */
    private fun updateEditMode() {
        // When called from initView, neither adapter exists yet, so both ?. calls do nothing and
        // only the title is set.
        tv_title.text = getString(R.string.all_features)
        workbenchGroupFunAdapter?.notifyDataSetChanged()
        workbenchFunShowAdapter?.notifyDataSetChanged()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Loading starts before observing. LiveData hands the latest value to a new observer once
        // the activity is started, so a result that arrives first is still delivered.
        viewModel.loadData()

        viewModel.loadDataLiveData.observe(this) { refreshAdapters(it) }
        viewModel.todoLiveData.observe(this) { notifyGroupItemChanged(it) }
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        updateEditMode()
        // 设置按钮点击事件
        tvEdit.setOnClickListener { openSettings() }
        tvReset.setOnClickListener { onResetClick() }

        // The strip and the full list are built after updateEditMode, and the full list's lambda
        // reads commonUsedData at bind time.
        initCommonlyUsedFunctionsView()

        initAllFunctionsView()
    }

    /**
     * MAIN delivery keeps the reload and the later adapter updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageRefreshEvent(event: PageRefreshEvent){
        when(event.a()){
            PageRefreshEvent.Page.WORKBENCH_SETTING -> {
                // The reload passes the view model's handleResetDefaultConfig value.
                viewModel.loadData(viewModel.handleResetDefaultConfig)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Java 等价创建 Intent
         */
        @JvmStatic
        fun createIntent(context: FragmentActivity): Intent =
            Intent(context, MWorkbenchActivity::class.java)
    }
    // 记录拖动起始与结束位置

    private class ItemDragPositionTracker: OnItemDragListener{
        /**
         * Holds the positions from the most recent drag start and drag end; onItemDragMoving
         * records nothing.
         */
        var dragStartPosition = 0
        var dragEndPosition = 0

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder?,
            from: Int,
            target: RecyclerView.ViewHolder?,
            to: Int
        ) {

        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            dragStartPosition = pos
        }


        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            dragEndPosition = pos

        }
    }

    /**
     * The status bar is styled before the content view is set. initView runs before initData so
     * the adapters exist when the first LiveData value arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.setStatusBarStyle(this)
        DeviceUtils.setStatusBarDarkMode(this, true)
        setContentView(R.layout.activity_mworkbench)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Adapters are refreshed only after data has loaded. On the first resume the list may
        // still be empty, and then nothing happens.
        if (viewModel.allFunData.isNotEmpty()){
            refreshAdapters(null)
        }
    }
}
