/*
 * Binds editable group-name rows in a draggable list, writes each edited name back into the
 * adapter's own data item, and lets rows be deleted from a swipe menu. convert wires the two
 * delete controls. It also gives each EditText one GroupNameWatcher, pointed at the row it is
 * bound to. initDragAble must be called with the RecyclerView and the drag-handle view id before
 * rows can be dragged. The watcher finds its data index through the bound holder, so names typed
 * after a drag still reach the moved item.
 */
package rs.dhb.manager.business.workbench.adapter

import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import rs.dhb.manager.view.watcher.SimpleTextWatcher

class GroupDraggableAdapter : BaseItemDraggableAdapter<WorkbenchGroupItem, BaseViewHolder>(
    R.layout.item_workbench_group_setting_drag, null
) {
    override fun convert(helper: BaseViewHolder?, item: WorkbenchGroupItem?) {
        helper!!
        val smlLayout = helper.getView<SwipeMenuLayout>(R.id.smlLayout)
        helper.setOnClickListener(R.id.ivDelete) { closeSwipeMenu(smlLayout, it) }
        helper.setOnClickListener(R.id.tvDeleteActual) {
            deleteItem(
                smlLayout,
                this,
                helper,
                it
            )
        }
        // Reuse the watcher kept in the tag so a recycled EditText gets only one listener
        val etTitle = helper.getView<View>(R.id.etTitle) as EditText
        var groupNameWatcher = etTitle.tag as? GroupNameWatcher
        if (groupNameWatcher == null) {
            groupNameWatcher = GroupNameWatcher()
            etTitle.addTextChangedListener(groupNameWatcher)
            etTitle.tag = groupNameWatcher
        }
        // Position and holder must be set before setText below, because setText fires
        // afterTextChanged. Otherwise a recycled watcher would write this name into the row it was
        // last bound to.
        groupNameWatcher.position = helper.adapterPosition
        groupNameWatcher.holder = helper
        etTitle.setText(item!!.name)
    }

    fun initDragAble(recyclerView: RecyclerView, dragViewId: Int) {
        // The callback reports drag gestures to this adapter, which reorders data to match.
        val itemTouchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(this))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        // Dragging starts from the view with dragViewId, and the true flag requests a long press
        // to start it.
        enableDragItem(itemTouchHelper, dragViewId, true)
    }

    inner class GroupNameWatcher(
        var position: Int? = null
    ) : SimpleTextWatcher(){
        // Set on bind; its live index follows the row through drags that do not rebind.
        var holder: BaseViewHolder? = null

        /**
         * adapterPosition is a plain Int, so the captured position is used only while holder is
         * null. For example, a row bound at 2 and dragged to 0 without a rebind resolves to index
         * 0.
         */
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            data[holder?.adapterPosition ?: position!!].name = s.toString()
        }
    }

    companion object {
        private fun closeSwipeMenu(swipeMenuLayout: SwipeMenuLayout, view: View) {
            swipeMenuLayout.n()
        }

        private fun deleteItem(
            smlLayout: SwipeMenuLayout,
            adapter: GroupDraggableAdapter,
            helper: BaseViewHolder,
            it: View
        ) {
            smlLayout.i()
            // The index is read from the holder at click time, so it matches the row's place after
            // any drags.
            adapter.data.removeAt(helper.adapterPosition)
            adapter.notifyDataSetChanged()
        }
    }
}
