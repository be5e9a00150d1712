/*
 * Shows a print template's body fields in a RecyclerView and lets the user tick at most 10 of
 * them, rename one through a popup, or open a merge-setting screen whose result updates fields by
 * key. The host activity pushes the list in through setFields. The click handler edits those
 * TemplateField objects in place and posts a TEMPLATE_BODY_FIELD_SEL refresh event after a tick or
 * rename. A TEMPLATE_BODY_FIELD_SORT event redraws the list, and the event bus subscription lasts
 * from onViewCreated to onDestroyView.
 */
package rs.dhb.manager.business.print.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.intentFor
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.print.activity.MPrintMergeFieldSettingActivity
import rs.dhb.manager.business.print.activity.MPrintTemplateEditActivity
import rs.dhb.manager.business.print.adapter.PrintTemplateBodyFieldEditAdapter
import rs.dhb.manager.business.print.utils.popup.TemplateFiledModifyPopup

class TemplateBodySelectFragment : DHBFragment(), MPrintTemplateEditActivity.TemplateDataCallback {

    private var fieldList: List<TemplateField>? = null

    private val fieldAdapter by lazy { PrintTemplateBodyFieldEditAdapter() }

    /**
     * The reference is always stored, but the adapter is rebound only when the new list is not
     * equal to the previous one, so pushing an equal list skips setNewData.
     */
    override fun setFields(fields: List<TemplateField>?) {
        val old = fieldList
        fieldList = fields
        if (old != fields) {
            fieldAdapter.setNewData(fields)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rvFieldList = RecyclerView(requireContext())
        rvFieldList.layoutManager = LinearLayoutManager(requireContext())
        rvFieldList.adapter = fieldAdapter

        // Registered during view creation, before the fragment is started, as the result API
        // requires; the launcher is captured by the tvFieldMergeHint click branch below.
        val mergeFieldSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                val resp = it.data!!.getSerializableExtra("mergeField") as MPrintMergeFieldSettingActivity.Resp
                val fieldListSize = fieldAdapter.data.size
                // Apply the merge result to every field carrying the returned key
                fieldAdapter.data.let { fields ->
                    for (i in 0..fieldListSize - 1) {
                        val field = fields[i]
                        // Matching is by key, not by row, so every row with resp.key is updated.
                        // editWidth becomes the inverse of merge, and width is cleared.
                        if (field.key == resp.key) {
                            field.name = resp.newName
                            field.editWidth = !resp.merge
                            field.width = null
                            fieldAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }

        fieldAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = fieldList!![position]
            when (view.id) {
                R.id.ivCheck -> {
                    if (item.disabled == true) {
                        return@setOnItemChildClickListener
                    }

                    // A null select counts as unselected, so the first tap on it selects.
                    val newSel = item.select != true
                    if (newSel) {
                        // The limit is checked only when selecting. With 10 already selected, an
                        // 11th tick shows the toast and changes nothing; unticking skips this
                        // check.
                        val alreadySeledCount = fieldList?.filter { f -> f.select == true }?.size ?: 0
                        if (alreadySeledCount >= 10) {
                            ToastUtil.show(getString(R.string.template_body_field_max_num, 10))
                            return@setOnItemChildClickListener
                        }
                    }

                    item.select = newSel
                    if (newSel) {
                        // A newly selected field gets totals = true only when can_total is true;
                        // otherwise, and on deselect, totals is null rather than false.
                        item.totals = if (item.can_total ?: false) true else null
                    } else {
                        item.totals = null
                    }
                    fieldAdapter.notifyItemChanged(position)
                    EventBusHelper.post(PageRefreshEvent(PageRefreshEvent.Page.TEMPLATE_BODY_FIELD_SEL))
                }
                R.id.ivEditFieldName -> {
                    // The popup is seeded with defaultName. Empty input leaves name unchanged but
                    // still dismisses the popup.
                    TemplateFiledModifyPopup(requireActivity(), item.defaultName) { popup, newName ->
                        if (newName.isNotEmpty()) {
                            item.name = newName
                            fieldAdapter.notifyItemChanged(position)
                            EventBusHelper.post(PageRefreshEvent(PageRefreshEvent.Page.TEMPLATE_BODY_FIELD_SEL))
                        }
                        popup.dismiss()
                    }.showPopup()
                }
                R.id.tvFieldMergeHint -> {
                    // merge is passed as the inverse of editWidth (a null editWidth gives true),
                    // matching how the result handler maps it back.
                    val mergeField = MPrintMergeFieldSettingActivity.Resp(
                        item.defaultName,
                        item.name,
                        !(item.editWidth ?: false),
                        item.key
                    )

                    val intent = requireActivity().intentFor<MPrintMergeFieldSettingActivity>(
                        "mergeField" to mergeField
                    )
                    mergeFieldSettingLauncher.launch(intent)
                }
            }
        }

        return rvFieldList
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
    }

    @Subscribe
    fun onPageRefresh(event: PageRefreshEvent) {
        // Only sort events redraw the list; the selection events this fragment posts itself are
        // ignored here.
        if (event.page == PageRefreshEvent.Page.TEMPLATE_BODY_FIELD_SORT) {
            fieldAdapter.notifyDataSetChanged()
        }
    }

}
