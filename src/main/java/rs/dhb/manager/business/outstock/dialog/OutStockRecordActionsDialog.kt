/*
 * Bottom popup that lists out-stock record actions in a three-column grid. The constructor turns
 * the given action code strings into enum entries and stores them in data. onCreate then binds
 * each entry's name and icon and makes tvCancel dismiss the popup. Tapping an item passes the
 * popup and the chosen action to listener, then dismisses.
 */
package rs.dhb.manager.business.outstock.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import rs.dhb.manager.business.outstock.model.OutStockRecordActionEnum

class OutStockRecordActionsDialog(
    context: Context,
    actions: List<String>,
    var listener: ((popup: BottomPopupView, item: OutStockRecordActionEnum) -> Unit)? = null
) :
    BottomPopupView(context) {
    /**
     * Holds only the codes that matched, in input order, and is the same list given to the
     * adapter.
     */
    var data = mutableListOf<OutStockRecordActionEnum>()

    init {
        val list = strings2Enums(actions)
        data.addAll(list)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        val adapter = object : BaseQuickAdapter<OutStockRecordActionEnum, BaseViewHolder>(R.layout.item_bottom_action) {
            override fun convert(helper: BaseViewHolder, item: OutStockRecordActionEnum) {
                helper.apply {
                    setText(R.id.tvActionText, item.actionName)
                    setImageResource(R.id.ivActionImage, item.actionImgResId)
                }
            }
        }.apply {
            setOnItemClickListener { adapter, _, position ->
                listener?.invoke(this@OutStockRecordActionsDialog, this@OutStockRecordActionsDialog.data[position])
                // Dismisses even when no listener is set.
                dismiss()
            }
        }
        findViewById<RecyclerView>(R.id.recyActions).apply {
            this.adapter = adapter
            layoutManager = GridLayoutManager(this@OutStockRecordActionsDialog.context, 3)
        }
        adapter.setNewData(data)
    }

    private fun strings2Enums(strList: List<String>) : List<OutStockRecordActionEnum>{
        val osraes:Array<OutStockRecordActionEnum> = OutStockRecordActionEnum.values()
        // Unknown codes are dropped and duplicates are kept. When several entries share a code,
        // the first declared one wins, and entries with a null code never match.
        return strList.mapNotNull {
            s -> osraes.firstOrNull { it.actionCode != null && it.actionCode == s }
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_out_stock_record_actions
}
