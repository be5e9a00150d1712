/*
 * Edits the list of custom workbench groups shown in a draggable list. groupList has no storage of
 * its own: it reads the host MWorkbenchSettingActivity's list on each access, so edits land in
 * that activity's data and the fragment needs that host. onViewCreated sets up the add button,
 * drag handle and adapter, then loads the list. onHiddenChanged reloads the list whenever the
 * fragment is shown again. New groups start with an empty name and the lowest free numeric id.
 */
package rs.dhb.manager.business.workbench.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.layout.ShapeRecyclerView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.business.workbench.activity.MWorkbenchSettingActivity
import rs.dhb.manager.business.workbench.adapter.GroupDraggableAdapter

class MWorkbenchGroupSettingFragment : DHBFragment() {
    /**
     * The views are looked up on the first use of binding, so binding must not be used before
     * onCreateView has returned a view.
     */
    private inner class Views {
        val recycler: ShapeRecyclerView = view!!.findViewById(R.id.recycler)
        val addGroupLayout: ShapeLinearLayout = view!!.findViewById(R.id.llAddGroup)
    }

    private val binding by lazy { Views() }
    private val groupList: MutableList<WorkbenchGroupItem>
        get() = (requireActivity() as MWorkbenchSettingActivity).getCustomGroupList()

    /**
     * Ids that are not integers are skipped. For example, ids "1", "3" and "x" give {1, 3}, so "2"
     * is returned; an empty list gives "1".
     */
    private fun getNextGroupId(list: List<WorkbenchGroupItem>): String {
        // 收集所有已存在的 ID 数字
        val existingIds = list.mapNotNull { it.id?.toIntOrNull() }.toSortedSet()
        // 从 1 开始递增，直到找到没被占用的 ID
        var newId = 1
        while (existingIds.contains(newId)) {
            newId++
        }
        return newId.toString()
    }

    fun addNewGroup(mGroupList: MutableList<WorkbenchGroupItem>, name: String) {
        mGroupList.add(
            WorkbenchGroupItem(
                id = getNextGroupId(mGroupList),
                name = name,
                items = mutableListOf()
            )
        )
    }

    private val adapter = GroupDraggableAdapter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fgm_workbench_group_setting, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // 从其他页面返回
            updateGroupList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addGroupLayout.setOnClickListener {
            // Allows at most 10 groups; at the limit a toast is shown and nothing is added.
            if (groupList.size >= 10) {
                ToastUtil.show(requireContext(), getString(R.string.max_groups_limit))
                return@setOnClickListener
            }
            addNewGroup(groupList, "")
            // Only the newly appended last position is announced, not a full reload.
            adapter.notifyItemInserted(groupList.size - 1)
        }
        adapter.initDragAble(binding.recycler, R.id.ivDrag)
        binding.recycler.adapter = adapter
        updateGroupList()

    }

    fun updateGroupList() {
        adapter.setNewData(groupList)
    }
}
