/*
 * Lets the user choose which columns of a table are shown and reorder them by dragging, then saves
 * the result to the server or restores the defaults. onCreate reads the table name and API scene
 * from the intent extras, builds the list, and loads the columns into the shared `columns` list.
 * ItemDragAdapter renders that list and toggles visibility on click. ItemDragListener undoes any
 * drag whose range contains a fixed column. For some scenes the purchase_price column is held
 * aside in onlinePurchasePrice. For the inbound-goods scene it is appended again before saving. A
 * successful save updates the stock goods column cache when the table is that one, and finishes
 * with RESULT_OK.
 */
package rs.dhb.manager.business.outstock.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goods.columns.GoodsColumnCache
import com.rs.dhb.tools.okhttp.ApiClient
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.ApiSceneEnum
import com.rs.dhb.tools.okhttp.request.ResetTableConfigReq
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.request.UpdateTableConfigReq
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.TableColumn
import com.rs.dhb.utils.AppUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import java.util.Collections
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.view.TipDialog

class MTableConfigActivity : MOutStockFrameActivity() {
    companion object {
        const val TABLE_NAME_KEY = "tableName"
        const val TABLE_NAME_SCENE_KEY = "tableNameScene"

        /**
         * Passes the enum's table name and scene straight through, so the scene default of
         * createIntentForTable does not apply here.
         */
        fun createIntent(context: Context?, tableNameScene: TableNameEnum) = createIntentForTable(
            context,
            tableNameScene.tableName,
            tableNameScene.apiScene
        )

        /**
         * When no scene is given, it is ONLINE_GOODS only for the online goods list table name and
         * COMMON for every other name.
         */
        fun createIntentForTable(
            context: Context?,
            tableName: String,
            tableNameScene: ApiSceneEnum = if (tableName == TableNameEnum.APP_ONLINE_GOODS_LIST.tableName) ApiSceneEnum.ONLINE_GOODS else ApiSceneEnum.COMMON
        ): Intent {
            return Intent(context, MTableConfigActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    putString(TABLE_NAME_KEY, tableName)
                    // The scene is stored by its enum name and read back in onCreate through
                    // ApiSceneEnum.fromKey.
                    putString(TABLE_NAME_SCENE_KEY, tableNameScene.name)
                })
            }
        }
    }

    private var tableName: String? = null
    private var tableScene: ApiSceneEnum? = null
    private lateinit var adapter: ItemDragAdapter
    /**
     * Holds the purchase_price column found by the last load, whether or not it was removed from
     * the displayed list. It is consumed by updateDataApiCall.
     */
    var onlinePurchasePrice: TableColumn? = null
    /**
     * One list is shared by the adapter, the drag listener and the save request. It is changed in
     * place, never reassigned, so the adapter always renders the current contents.
     */
    private val columns: MutableList<TableColumn> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_morder_table_config)
        this.tableName = intent.extras?.getString(TABLE_NAME_KEY)
        this.tableScene = ApiSceneEnum.fromKey(intent.extras?.getString(TABLE_NAME_SCENE_KEY))
        // initView must run before loadColumns, because the load callback uses the lateinit
        // adapter that initView creates.
        initView()
        loadColumns()
    }

    /**
     * 如果当前页面是修改库存商品列表的表名
     */
    private fun MutableList<TableColumn>.cacheStockGoodsColumns() {
        if (tableName == TableNameEnum.APP_STOCK_GOODS_LIST.tableName) {
            // The cache receives a new list holding the same column objects, so later adds or
            // removes on `columns` do not change the cached list.
            GoodsColumnCache.setColumns(this.toMutableList())
        }
    }

    class ItemDragAdapter(list: MutableList<TableColumn>?) :
        BaseItemDraggableAdapter<TableColumn, BaseViewHolder>(R.layout.item_order_column_table, list) {
        override fun convert(helper: BaseViewHolder?, item: TableColumn) {
            helper?.setImageResource(R.id.ivCheck, getCheckIcon(item))
            helper?.getView<TextView>(R.id.tvTitle)?.apply {
                this.text = item.name
                if (item.tips?.startsWith("T:") == true) {
                    val spanStr = SpannableStringBuilder(item.name)
                    spanStr.append(
                        ShapeTextFactory.createSpannableString(
                            "　(${item.tips?.replace("T:", "")})",
                            R.dimen.dimen_30_dip,
                            R.color.color_B5B5B5
                        )
                    )
                    this.text = spanStr
                }
            }
            // Fixed columns have no drag handle, and drag is enabled only through that handle.
            helper?.setGone(R.id.ivDrag, "T" == item.canFixed)

            helper?.setOnClickListener(R.id.llItem) {
                // Only showable columns react to clicks. A show value of "F" becomes "T", and any
                // other value, including null, becomes "F".
                if ("T" == item.canShow) {
                    item.show = if ("F" == item.show) "T" else "F"
                    this.notifyItemChanged(helper.adapterPosition)
                }
            }
        }

        /**
         * A column that cannot be shown always gets print_uncheck, whatever its show value.
         */
        private fun getCheckIcon(column: TableColumn) = if ("T" == column.canShow)
                          if ("T" == column.show) R.drawable.checked else R.drawable.uncheck
                          else R.drawable.print_uncheck
    }

    /**
     * 监听拖拽分发事件
     */
    private class ItemDragListener(
        private val activity: MTableConfigActivity,
        private val adapter: ItemDragAdapter
    ) : OnItemDragListener {

        /**
         * Set when a drag starts and zeroed after each drag that ends at a new position.
         */
        private var dragStartPosition: Int = 0
        private var dragTargetPosition: Int = 0

        private fun isValidPosition(position: Int): Boolean {
            return position in 0 until activity.columns.size
        }

        private fun isFixedPosition(position: Int): Boolean {
            return "T" == activity.columns[position].canFixed
        }

        /**
         * Moves one item by swapping neighbours step by step, so the items in between shift by
         * one. For example, from 4 to 1 swaps (4,3), (3,2), (2,1). If either position is out of
         * range the list is left as it is, but the scroll is still scheduled.
         */
        private fun moveItemInColumns(fromPosition: Int, toPosition: Int) {
            if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
                if (fromPosition < toPosition) {
                    for (position in fromPosition until toPosition)
                        Collections.swap(activity.columns, position, position + 1)
                } else {
                    for (position in fromPosition downTo toPosition + 1)
                        Collections.swap(activity.columns, position, position - 1)
                }
                adapter.notifyItemMoved(fromPosition, toPosition)
            }

            // The posted scroll reads dragTargetPosition when it runs, 300 ms later, not when it
            // is posted.
            activity.findViewById<RecyclerView>(R.id.rv).postDelayed({
                scrollToDragTarget(activity)
            }, 300)
        }

        private fun scrollToDragTarget(activity: MTableConfigActivity) {
            activity.findViewById<RecyclerView>(R.id.rv).smoothScrollToPosition(dragTargetPosition)
        }

        private fun resetDragState() {
            dragStartPosition = 0
            dragTargetPosition = 0
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, startPosition: Int) {
            dragStartPosition = startPosition
        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder?,
            from: Int,
            target: RecyclerView.ViewHolder?,
            to: Int
        ) {
            com.orhanobut.logger.d.b("onItemDragMoving from $from to $to")
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, endPosition: Int) {
            // A drop at the start position changes nothing and leaves the state as it is. The next
            // drag start overwrites it.
            if (dragStartPosition == endPosition) return
            dragTargetPosition = endPosition
            val minPosition = minOf(dragStartPosition, endPosition)
            val maxPosition = maxOf(dragStartPosition, endPosition)

            // a fixed column inside the dragged range means the move is undone
            val hasFixedItems = (minPosition..maxPosition).any { isFixedPosition(it) }

            // This moves the item from the end position back to the start position. For example,
            // dragging 1 to 4 with column 3 fixed gives range 1..4, which contains 3, so
            // moveItemInColumns(4, 1) runs.
            if (hasFixedItems) {
                moveItemInColumns(dragTargetPosition, dragStartPosition)
            }

            resetDragState()
        }

    }

    /**
     * The touch helper handles drag gestures on the list. The dragged item's handle is ivDrag, and
     * the listener adds the fixed-column check.
     */
    private fun setupDragAndSwipe(adapter: ItemDragAdapter) {
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv))
        // 开启拖拽
        adapter.enableDragItem(itemTouchHelper, R.id.ivDrag, true)
        adapter.setOnItemDragListener(ItemDragListener(this, adapter))
    }

    private fun loadColumns() {
        LoadingDialog.show(this, "加载中...")
        getDataApiCall().convertAndBindLifecycle(this).subscribe({
            val list = it.toMutableList()

            var targetPurchasePriceColumn : TableColumn? = null
            run {
                // Because && binds tighter than ||, purchase_price is removed for INBOUND_GOODS in
                // all cases, and for ONLINE_GOODS only without the privilege. It is remembered in
                // both cases.
                it.firstOrNull {it.key == "purchase_price"}?.let {
                    if (tableScene == ApiSceneEnum.INBOUND_GOODS ||
                        tableScene == ApiSceneEnum.ONLINE_GOODS && !AppUtils.hasPurchasePricePrivilege()
                    ) {
                        list.remove(it)
                    }
                    targetPurchasePriceColumn = it
                }
            }
            this.onlinePurchasePrice = targetPurchasePriceColumn

            LoadingDialog.dismiss()
            // The list is cleared and refilled instead of replaced, because the adapter holds this
            // same list instance.
            this.columns.clear()
            this.columns.addAll(list)
            adapter.notifyDataSetChanged()
            // The freshly loaded order is cached straight away, not only after a save.
            this.columns.cacheStockGoodsColumns()
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
        })
    }

    /**
     * 获取加载表格数据的网络调用
     */
    private fun getDataApiCall(): Observable<BaseResponse<List<TableColumn>>> {
        // 获取表名对应的 API Scene
        val apiScene = TableNameEnum.fromKey(tableName).firstOrNull()?.apiScene

        // The call is chosen from the scene looked up by table name, not from tableScene. A name
        // with no match leads to an error that the subscriber's error branch logs.
        return when (apiScene) {
            // 默认方式调用
            ApiSceneEnum.COMMON -> ApiClient.warehouseApi.getTableColumns(tableName.orEmpty())

            // 入库列表配置
            ApiSceneEnum.INBOUND_LIST -> ApiClient.warehouseApi.getInboundColumnsSetting()

            // 入库商品列表配置 || 上架商品列表配置
            ApiSceneEnum.INBOUND_GOODS, ApiSceneEnum.ONLINE_GOODS -> ApiClient.warehouseApi.getInboundColumnConfig()

            // 处理未知表名或其他情况
            else -> Observable.error(Exception("未知的表名"))
        }
    }

    /**
     * 恢复默认配置
     */
    private fun resetDataApiCall() = ApiClient.warehouseApi.resetTableColumns(ResetTableConfigReq(tableName))

    private fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        // The adapter gets `columns` itself, so loads and drags that change that list appear after
        // the matching notify call.
        adapter = ItemDragAdapter(columns)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        setupDragAndSwipe(adapter)

        findViewById<ShapeTextView>(R.id.tvRestoreDefault).setOnClickListener {
            resetTable()
        }

        findViewById<ShapeTextView>(R.id.tvComfirm).setOnClickListener {
            updateTable()
        }
    }

    private fun resetTable() {
        LoadingDialog.show(this, "加载中...")
        // After a successful reset, the columns are fetched again to show the server defaults. The
        // activity stays open.
        resetDataApiCall().convertAndBindLifecycle(this).subscribe({
            LoadingDialog.dismiss()
            loadColumns()
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
        })
    }

    private fun setResultAndFinish() {
        // Callers only get RESULT_OK with an empty bundle. They must reload whatever they need.
        setResult(RESULT_OK, Intent().apply { putExtras(Bundle()) })
        finish()
    }

    private fun updateDataApiCall(): Observable<BaseResponse<Any>> {
        // The held-aside column goes back in only for INBOUND_GOODS with the privilege, and it is
        // appended last. Nulling it prevents a repeated save from adding it twice. For
        // ONLINE_GOODS it is never added back.
        if (tableScene == ApiSceneEnum.INBOUND_GOODS) {
            if (onlinePurchasePrice != null && AppUtils.hasPurchasePricePrivilege()) {
                this.columns.add(onlinePurchasePrice!!)
                onlinePurchasePrice = null
            }
        }
        return ApiClient.warehouseApi.updateTableColumns(UpdateTableConfigReq(tableName, columns))
    }

    private fun updateTable() {
        LoadingDialog.show(this, "加载中...")
        updateDataApiCall().convertAndBindLifecycle(this).subscribe({
            LoadingDialog.dismiss()
            // The cache gets the saved order and visibility before the activity finishes.
            columns.cacheStockGoodsColumns()
            // The result is set and the activity finishes only from the tip dialog's callback, not
            // right after the request succeeds.
            TipDialog.show(this, getString(R.string.request_success)) {
                setResultAndFinish()
            }
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
        })
    }
}
