/*
 * Shows client areas as a checkable tree in a titled drawer popup and reports the chosen area to
 * listener. Clicks leave at most one area in mSelectItems. That list is the caller's own, so it is
 * changed in place. Assigning a new selection rebuilds the adapter once onCreate has built the
 * list the first time.
 */
package rs.dhb.manager.view

import android.content.Context
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.ClientArea
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import kotlinx.android.synthetic.main.layout_m_common_list_filterview.view.*

class MClientAreaFilterView(
    context: Context,
    private var lists: MutableList<ClientArea>,
    mSelectItems: MutableList<ClientArea>,
    private var showTitle: String = "",
    private var listener: ((item: ClientArea?) -> Unit)?
) : DHBBaseTitleDrawerPopupView(context) {

    private var adapter: CheckAbleTreeRVAdapter? = null

    // Before onCreate the adapter is still null, so the setter only stores the list and onCreate
    // later builds the view with it.
    var mSelectItems: MutableList<ClientArea> = mSelectItems
        set(value) {
            field = value
            if (adapter != null) initRecyclerView()
        }

    override fun onBackPressed(): Boolean {
        p()
        return super.onBackPressed()
    }

    override fun onCreate() {
        super.onCreate()
        initRecyclerView()
    }

    // Each call creates a new adapter over lists and the current mSelectItems, replacing any
    // earlier one.
    private fun initRecyclerView() {
        val mLayoutManager = DHBLinearLayoutManager(context)
        mLayoutManager.isAutoMeasureEnabled = true
        goodsTagRv.layoutManager = mLayoutManager
        goodsTagRv.setHasFixedSize(true)
        goodsTagRv.itemAnimator?.changeDuration = 300
        goodsTagRv.itemAnimator?.moveDuration = 300

        adapter = CheckAbleTreeRVAdapter(
            goodsTagRv,
            lists,
            mSelectItems, 0
        ) { node, position ->
            // Single selection: tapping the selected area clears it, any other area replaces it
            val selectItem = mSelectItems.find { it.area_id == node.getData().area_id }
            if (selectItem != null)
                mSelectItems.remove(selectItem)
            else {
                mSelectItems.clear()
                mSelectItems.add(node.getData())
            }
            // Every row is refreshed because both the unchecked row and the newly checked row may
            // have changed.
            adapter!!.notifyDataSetChanged()
            // The listener receives null after a deselection, otherwise the single remaining area.
            listener?.invoke(if (mSelectItems.isEmpty()) null else mSelectItems[0])
        }
        goodsTagRv.adapter = adapter
    }

    override fun getLayoutResId() = R.layout.layout_m_common_list_filterview


    override fun getTitle(): String {
        return showTitle
    }

    companion object
}
