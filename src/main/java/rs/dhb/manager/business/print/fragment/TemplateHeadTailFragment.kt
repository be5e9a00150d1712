/*
 * Shows every head or tail field in a single vertical RecyclerView, with no filtering. The fields
 * come through setFields from the edit activity's callback. The adapter is created lazily and
 * reused across view recreations.
 */
package rs.dhb.manager.business.print.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField
import rs.dhb.manager.business.print.activity.MPrintTemplateEditActivity
import rs.dhb.manager.business.print.adapter.PrintTemplateHeadTailFieldAdapter

class TemplateHeadTailFragment: DHBFragment(),MPrintTemplateEditActivity.TemplateDataCallback {
    /**
     * 可选字段列表数据
     */
    private var fieldList: List<TemplateField>? = null


    /**
     * 可选字段适配器
     */
    private val fieldAdapter: PrintTemplateHeadTailFieldAdapter by lazy {
        PrintTemplateHeadTailFieldAdapter()
    }

    override fun setFields(fields: List<TemplateField>?) {
        val oldFields = fieldList
        fieldList = fields

        // Equality uses equals, so an identical or equal list leaves the adapter untouched.
        if (oldFields != fields) {

            // Unlike the body totals list, the list goes to the adapter unchanged, including when
            // it is null.
            fieldAdapter.setNewData(fields)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = fieldAdapter
            // The adapter gets the same RecyclerView that it was just set on as its adapter.
            fieldAdapter.attachToRecyclerView(it)
        }
    }
}
