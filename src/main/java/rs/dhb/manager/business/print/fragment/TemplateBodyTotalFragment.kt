/*
 * Lists the body fields that are both selected and marked can_total, under a fixed tip, and lets
 * the user flip each one's totals flag. Field data arrives through setFields, and getAptData
 * filters it into the adapter. The fragment is subscribed to the event bus from onViewCreated
 * until onDestroyView. While subscribed, a TEMPLATE_BODY_FIELD_SEL refresh re-filters the stored
 * list. Checkbox taps change the same TemplateField objects held in the stored list, so the new
 * totals values are visible to whoever passed that list in.
 */
package rs.dhb.manager.business.print.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField
import com.rs.dhb.utils.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.print.activity.MPrintTemplateEditActivity
import rs.dhb.manager.business.print.adapter.PrintTemplateBodyFieldTotalAdapter

class TemplateBodyTotalFragment: DHBFragment(), MPrintTemplateEditActivity.TemplateDataCallback {
    /**
     * 可选字段列表数据
     */
    private var mAllBodyFieldsList: List<TemplateField>? = null


    /**
     * 可选字段适配器
     */
    private val fieldAdapter: PrintTemplateBodyFieldTotalAdapter by lazy {
        PrintTemplateBodyFieldTotalAdapter()
    }

    override fun setFields(fields: List<TemplateField>?) {
        val oldFields = mAllBodyFieldsList
        mAllBodyFieldsList = fields

        // The comparison uses equals, so passing the same or an equal list keeps the current
        // adapter rows; onPageRefresh rebuilds them without this check.
        if (oldFields != fields) {
            fieldAdapter.setNewData(getAptData())
        }
    }

    /**
     * 只保留已勾选且可合计的字段
     */
    private fun getAptData(): List<TemplateField>? {
        // With no list yet, the adapter receives null rather than an empty list.
        val allFields = mAllBodyFieldsList ?: return null
        val fieldList = ArrayList<TemplateField>()
        allFields.forEach {field ->
            if (field.select == true && field.can_total == true) {
                fieldList.add(field)
            }
        }

        // The result holds the original field objects, not copies, so totals toggles write through
        // to mAllBodyFieldsList.
        return fieldList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return LinearLayout(requireContext()).also { layout ->
            layout.orientation = LinearLayout.VERTICAL
            // -1 and -1 make the layout match its parent in both directions.
            layout.layoutParams = ViewGroup.LayoutParams(-1, -1)

            val tvTip = ShapeTextView(requireContext()).also {
                it.text = "需要勾选对应的表体字段才会显示"
                // Full width, wrapped height.
                it.layoutParams = LinearLayout.LayoutParams(-1, -2).also {lp ->
                    val dp20 = it.resources.getDimensionPixelSize(R.dimen.dimen_20_dip)
                    lp.topMargin = dp20
                    lp.leftMargin = dp20
                    lp.rightMargin = dp20
                }
                it.gravity = Gravity.CENTER_HORIZONTAL
                val dp10 = it.resources.getDimensionPixelSize(R.dimen.dimen_10_dip)
                it.setPadding(0, dp10, 0, dp10)
                it.textColorBuilder.also { builder ->
                    builder.r(it.resources.getColor(R.color.color_999999))
                    builder.n()
                }
                it.shapeDrawableBuilder.also { builder ->
                    builder.m0(it.resources.getColor(R.color.light))
                    builder.b0(it.resources.getDimensionPixelSize(R.dimen.dimen_16_dip))
                    builder.R()
                }
            }

            val rvField = RecyclerView(requireContext()).also {
                it.layoutManager = LinearLayoutManager(requireContext())
                it.adapter = fieldAdapter
                // Weight 1 with full height lets the list take all the space left below the tip.
                it.layoutParams = LinearLayout.LayoutParams(-1, -1, 1f).also { lp ->
                    lp.topMargin = it.resources.getDimensionPixelSize(R.dimen.dimen_20_dip)
                }
            }

            fieldAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = fieldAdapter.data[position] as TemplateField

                if (view.id == R.id.ivCheck) {
                    val totals = item.totals
                    // A null totals counts as unchecked, so the first tap sets it to true; after
                    // that each tap inverts it.
                    item.totals = totals == null || !totals
                    // Only the tapped row is redrawn, and the list is not re-filtered.
                    fieldAdapter.notifyItemChanged(position)
                }
            }

            layout.addView(tvTip)
            layout.addView(rvField)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop reaching a fragment whose
        // view is gone.
        EventBusHelper.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
    }

    @Subscribe
    fun onPageRefresh(event: PageRefreshEvent) {

        // Refreshes for other pages are ignored.
        if (event.page == PageRefreshEvent.Page.TEMPLATE_BODY_FIELD_SEL) {

            fieldAdapter.setNewData(getAptData())
        }
    }
}
