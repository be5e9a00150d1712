/*
 * Lets the user choose which workbench functions belong to each custom group. A tab strip lists
 * the groups. An upper draggable grid shows the functions chosen for the current group, and a
 * lower list shows every function that can be added. Group data is read from the hosting
 * MWorkbenchSettingActivity through mGroupList, while the selection state lives in the view model.
 * initData asks for the data, and when the LiveData fires it picks a starting group and calls
 * handleCurrentGroupData, which refreshes both adapters and the empty state. Grid clicks remove an
 * item and list clicks add one, and both paths end in handleCurrentGroupStateView.
 */
package rs.dhb.manager.business.workbench.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.lxj.xpopup.XPopup
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.utils.DimenUtils
import com.rs.dhb.view.CustomPagerTitleView
import com.zy.multistatepage.MultiStateContainer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.business.workbench.activity.MWorkbenchSettingActivity
import rs.dhb.manager.business.workbench.adapter.MWorkbenchFunDelAdapter
import rs.dhb.manager.business.workbench.adapter.MWorkbenchGroupFunAdapter
import rs.dhb.manager.business.workbench.viewmodel.MWorkbenchItemSettingVM
import rs.dhb.manager.view.emptystate.EmptyStateView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration
import rs.dhb.manager.view.popup.DHBFlexboxSelectPopup

/**
 * 工作台-工作台设置
 */
class MWorkbenchItemSettingFragment : DHBFragment() {

    /**
     * Binding looks views up through view!!, so the first access must come after onCreateView has
     * returned a view, or it throws NullPointerException.
     */
    private val binding by lazy { Binding() }

    /**
     * Scoped to this fragment; the fragment back-reference is set only once, on the first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MWorkbenchItemSettingVM::class.java).apply {
            fragment = this@MWorkbenchItemSettingFragment
        }
    }

    private var mWorkbenchGroupFunAdapter: MWorkbenchGroupFunAdapter? = null

    private var mWorkbenchFunDelAdapter: MWorkbenchFunDelAdapter? = null

    /**
     * Rebuilt on every read, and requires the host to be MWorkbenchSettingActivity or the cast
     * throws. Groups with a null or empty name are dropped, so with groups [A, "", B] the result
     * is [A, B] and tab index 1 means B. Indexes from separate reads agree only while the
     * activity's list is unchanged.
     */
    val mGroupList: List<WorkbenchGroupItem>
        get() = (requireActivity() as MWorkbenchSettingActivity)
            .getCustomGroupList()
            .filter { !it.name.isNullOrEmpty() }
            .toList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_mworkbench_item_setting, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment becomes visible again, so that edits made elsewhere in the
        // activity are picked up.
        if (!hidden) {
            val naviAdapter = binding.getIndicator().navigator
            naviAdapter.e()
            handleGroupMorePopupBtn(binding.getIndicator())
            // Keeps the current group only if it is still in the list, checked with equals;
            // otherwise falls back to the first group. first() throws when no named group exists.
            viewModel.currentGroupItem = if (mGroupList.contains(viewModel.currentGroupItem)) {
                viewModel.currentGroupItem
            } else {
                mGroupList.first()
            }
            val curItemIndex = mGroupList.indexOf(viewModel.currentGroupItem)
            // Flattens the items of all groups, treating null items as empty. For example, group A
            // with 2 items and group B with null give 2 items.
            val items = mGroupList.map { groupItem ->
                groupItem.items ?: arrayListOf()
            }.flatten().toList()
            // Clearing before addAll makes the selection mirror the groups exactly, with no
            // leftovers from an earlier pass.
            viewModel.allItemsSelected.clear()
            viewModel.allItemsSelected.addAll(items)
            handleCurrentGroupData(curItemIndex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        mWorkbenchFunDelAdapter = MWorkbenchFunDelAdapter()

        // Drag support is attached before the adapter is set on the recycler, so long-press
        // reordering of the chosen grid works from the start.
        enableDragList(binding.getCommonlyUsedRecycler(), mWorkbenchFunDelAdapter!!)
        mWorkbenchFunDelAdapter!!.apply {
            setOnItemClickListener { adapter, _, position ->
                if (DeviceUtils.isFastDoubleClickWithin(500L)) {
                    return@setOnItemClickListener
                }
                viewModel.removeItem(position)
                // Animates only the removed cell; the full list is refreshed as a whole because
                // its selected marks come from isSelected.
                adapter.notifyItemRemoved(position)
                mWorkbenchGroupFunAdapter?.notifyDataSetChanged()
                handleCurrentGroupStateView()
            }
        }
        binding.getCommonlyUsedRecycler().adapter = mWorkbenchFunDelAdapter
        binding.getCommonlyUsedRecycler().layoutManager = GridLayoutManager(requireContext(), 4)

        // Seeds the selection before the full-list adapter is built, so its isSelected callback
        // already sees the existing group items.
        val items = mGroupList.map { groupItem ->
            groupItem.items ?: arrayListOf()
        }.flatten().toList()
        viewModel.allItemsSelected.clear()
        viewModel.allItemsSelected.addAll(items)
        mWorkbenchGroupFunAdapter = MWorkbenchGroupFunAdapter(
            viewModel.allFunData,
            true,
            { viewModel.isSelected(it) },
            { adapter, _, item, _ ->
                if (DeviceUtils.isFastDoubleClickWithin(500L)) {
                    return@MWorkbenchGroupFunAdapter
                }
                // An item that is already selected is ignored, so the same function cannot be
                // added twice.
                if (viewModel.isSelected(item)) {
                    return@MWorkbenchGroupFunAdapter
                }
                // Tags the item with the current group's id; this needs currentGroupItem to be
                // set, which first happens when the data arrives.
                item.customGroupId = viewModel.currentGroupItem!!.id
                viewModel.addItem(item)
                mWorkbenchFunDelAdapter!!.notifyDataSetChanged()
                adapter.notifyDataSetChanged()
                handleCurrentGroupStateView()
            }
        )
        binding.getAllFunctionRecycler().adapter = mWorkbenchGroupFunAdapter

        binding.getAllFunctionRecycler().layoutManager = LinearLayoutManager(requireContext())
        binding.getAllFunctionRecycler()
            .addItemDecoration(
                DHBDividerItemDecoration(
                    resources.getDimension(R.dimen.dimen_20_dip).toInt(),
                    resources.getColor(R.color.color_f7f7f7)
                )
            )

        // Popup and tabs are wired before data exists; the tabs stay hidden until initData's
        // observer shows them.
        initGroupPopup()
        initIndicator()
        fixScrollViewScroll()
    }

    /**
     * Wraps the adapter in an ItemDragAndSwipeCallback and an ItemTouchHelper, attaches the helper
     * to the recycler and hands it to the adapter's enableDragItem, so that drags move the
     * adapter's data.
     */
    private fun enableDragList(recycler: RecyclerView, mAdapter: BaseItemDraggableAdapter<*, *>) {
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(mAdapter)
        ItemTouchHelper(itemDragAndSwipeCallback).apply {
            attachToRecyclerView(recycler)
            mAdapter.enableDragItem(this)
        }
    }

    private fun initData() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        viewModel.loadData()
        viewModel.loadDataLiveData
            .observe(viewLifecycleOwner) {
                binding.getIndicator().apply {
                    visibility = View.VISIBLE
                    navigator.e()
                }
                binding.getCommonlyUsedEdit().visibility = View.VISIBLE
                // The optional "groupId" argument picks the starting tab. With group ids ["3",
                // "7"] and groupId "7" the index is 1; a missing or unmatched id falls back to the
                // first group.
                arguments?.getString("groupId")
                    .let { id ->
                        mGroupList.firstOrNull {
                            it.id == id
                        }
                    }
                    .let { item ->
                        viewModel.currentGroupItem = item ?: mGroupList.first()
                        val curItemIndex = mGroupList.indexOf(viewModel.currentGroupItem)
                        handleCurrentGroupData(curItemIndex)
                    }
                // Posted so it runs after the new content is laid out. It resets the position that
                // the global layout listener may have scrolled.
                binding.getScrollView().post {
                    binding.getScrollView().scrollTo(0, 0)
                    resetScrollViewScroll.isAutoScroll = true
                }
                // Posted so the indicator and its titles have been measured before their widths
                // are compared.
                binding.getIndicator().post {
                    handleGroupMorePopupBtn(binding.getIndicator())
                }
            }
    }

    private fun initIndicator() {
        mFragmentContainerHelper.d(binding.getIndicator())
        binding.getIndicator().apply {
            navigator = CommonNavigator(requireContext()).apply {
                adapter = GroupTabAdapter()
            }

        }
        mFragmentContainerHelper.i(0)
        binding.getIndicator().visibility = View.GONE
    }

    /**
     * Initialized at construction, so it already exists when initIndicator runs, even though it is
     * declared below it.
     */
    private var mFragmentContainerHelper = net.lucode.hackware.magicindicator.b()


    /**
     * Shared by tab clicks and the popup; index is a position in mGroupList. The scroll-to-top is
     * posted so it happens after the recycler's pending layout.
     */
    private fun selectTab(index: Int) {
        viewModel.currentGroupItem = mGroupList[index]
        handleCurrentGroupData(index)
        binding.getAllFunctionRecycler().post {
            binding.getScrollView().scrollTo(0, 0)
        }
    }

    private fun handleCurrentGroupData(index: Int) {
        mFragmentContainerHelper.i(index)
        handleCurrentGroupStateView()
        // Requires currentGroupItem to be non-null, like every caller sets it first.
        binding.getGroupNameView().text = viewModel.currentGroupItem!!.name
        mWorkbenchFunDelAdapter?.setNewData(viewModel.curSetGroupItems)

        mWorkbenchGroupFunAdapter?.setNewData(viewModel.allFunData)
    }

    private fun handleCurrentGroupStateView() {
        // A null or empty list for the current group shows the empty-state view with a message and
        // icon; otherwise the other state is shown.
        if (viewModel.curSetGroupItems.isNullOrEmpty()) {
            binding.getStateContainer().k(EmptyStateView::class.java, true) {
                it.setEmptyMessage(getString(R.string.no_features_added))
                it.setEmptyIcon(R.drawable.icon_no_data)
            }
        } else {
            binding.getStateContainer().k(com.zy.multistatepage.h.d::class.java, true) {}
        }
    }

    private fun handleGroupMorePopupBtn(indicator: MagicIndicator) {
        indicator.apply {
            findViewById<LinearLayout>(
                R.id.title_container
            ).apply {
                // Measuring with UNSPECIFIED gives the full natural width of all titles. For
                // example, titles 900 px wide in a 720 px indicator make the more button visible,
                // while 600 px hides it.
                measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                binding.getMoreView().visibility =
                    if (measuredWidth <= indicator.measuredWidth) View.GONE else View.VISIBLE
            }
        }
        indicator.navigator.e()
    }

    /**
     * Reads mGroupList live, so the tab count and titles follow the activity's current groups
     * whenever the navigator rebuilds.
     */
    inner class GroupTabAdapter : net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a() {
        override fun a(): Int = mGroupList.size

        override fun b(context: Context): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c? {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 2
            indicator.lineWidth = DimenUtils.getDimenPx(R.dimen.dimen_30_dip).toFloat()
            indicator.yOffset = DimenUtils.getDimenPx(R.dimen.dimen_20_dip).toFloat()
            indicator.setColors(indicator.resources.getColor(R.color.color_3487ED))
            return indicator
        }

        override fun c(context: Context, index: Int): net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d {
            val customPagerTitle = CustomPagerTitleView(context)
            customPagerTitle.selectedColor = resources.getColor(R.color.color_191919)
            customPagerTitle.normalColor = resources.getColor(R.color.color_666666)
            customPagerTitle.text = mGroupList[index].name
            val size = DimenUtils.getDimenPx(R.dimen.dimen_28_dip)
            customPagerTitle.mSelectedSize = size.toFloat()
            // Selected and normal sizes are equal, so only the color marks the selected tab.
            customPagerTitle.mNormalSize = size.toFloat()

            // The index is captured when the title is created, so a click selects the group at
            // that position.
            customPagerTitle.setOnClickListener {
                selectTab(index)
            }
            return customPagerTitle
        }
    }

    private fun initGroupPopup() {
        binding.getMoreView().setOnClickListener {
            // The popup gets one read of mGroupList and the current group as its pre-selection.
            // The chosen position goes to selectTab, which indexes a fresh read of the same list.
            val pop = object : DHBFlexboxSelectPopup<WorkbenchGroupItem>(
                requireContext(),
                mGroupList, listOf(viewModel.currentGroupItem!!),
                { postion, _ ->
                    selectTab(postion)
                },
                null,

                ) {
                // Null ids and names become "", so groups without them still render and compare.
                override fun getIdsFocus(t: WorkbenchGroupItem): Any = t.id ?: ""

                override fun getItemName(t: WorkbenchGroupItem): String = t.name ?: ""
            }
            XPopup.Builder(context)
                .b0(true)
                .F(binding.getMoreView())
                .asCustom(pop)
                .S()
        }
    }

    private fun fixScrollViewScroll() {
        // Removing before adding keeps repeated calls from registering the listener twice.
        binding.getScrollView().viewTreeObserver.removeOnGlobalLayoutListener(resetScrollViewScroll)
        binding.getScrollView().viewTreeObserver.addOnGlobalLayoutListener(resetScrollViewScroll)
    }

    /**
     * 滚动缓存
     */
    private val resetScrollViewScroll = OnGlobalLayoutListener()

    // Scrolls down by the amount the scroll view's content has grown since the last layout
    inner class OnGlobalLayoutListener(var isAutoScroll: Boolean = false) :
        ViewTreeObserver.OnGlobalLayoutListener {
        // Starts at 0, so the first layout treats the whole content height as growth. Later,
        // content growing from 800 to 1000 px scrolls down by 200, and shrinking only records the
        // new height.
        private var lastHeight = 0

        override fun onGlobalLayout() {
            // Takes the scroll view's first child as its content.
            val childHeight = binding.getScrollView().getChildAt(0).height
            if (childHeight > lastHeight) {
                binding.getScrollView().scrollBy(0, childHeight - lastHeight)
            }
            lastHeight = childHeight
        }
    }

    /**
     * Finds each view once, on the first use of binding. The field commonlyUsedEdit holds the
     * MultiStateContainer returned by getStateContainer, while getCommonlyUsedEdit returns the
     * llCommonlyUsedEdit view.
     */
    private inner class Binding {
        private val scrollView: NestedScrollView = view!!.findViewById(
            R.id.scrollView
        )
        private val commonlyUsedEdit: MultiStateContainer = view!!.findViewById(
            R.id.multiStateContainer
        )
        private val indicator: MagicIndicator = view!!.findViewById(
            R.id.mcIndicator
        )
        private val moreView: View = view!!.findViewById(
            R.id.llMore
        )

        private val groupNameView: TextView = view!!.findViewById(
            R.id.tvGroupName
        )


        private val commonlyUsedEditView: View = view!!.findViewById(
            R.id.llCommonlyUsedEdit
        )

        private val commonlyUsedRecycler: RecyclerView = view!!.findViewById(
            R.id.recyCommonlyUsedEdit
        )
        private val allFunctionRecycler: RecyclerView = view!!.findViewById(
            R.id.rvAllFunction
        )

        fun getCommonlyUsedEdit() = commonlyUsedEditView

        fun getGroupNameView() = groupNameView

        fun getMoreView() = moreView

        fun getIndicator() = indicator

        fun getScrollView() = scrollView

        fun getStateContainer() = commonlyUsedEdit

        fun getCommonlyUsedRecycler() = commonlyUsedRecycler

        fun getAllFunctionRecycler() = allFunctionRecycler
    }
}
