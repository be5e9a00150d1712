/*
 * A bottom popup with a title and a vertical RecyclerView of items. The subclass supplies each
 * row's text through getItemText, and the row equal to selected is drawn in the highlight colour.
 * Tapping a row closes the popup and then passes this popup and the tapped item to onSelect. The
 * cancel icon only closes the popup.
 */
package rs.dhb.manager.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R

/**
 * 底部单选列表弹窗：子类给出每项显示的文字，点击某项关闭弹窗并回调 (popup, item)
 */
@SuppressLint("ViewConstructor")
abstract class DHBListSelectSinglePopup<T>(
    context: Context,
    private val title: String,
    private val items: List<T>?,
    private val selected: T?,
    private val onSelect: (DHBListSelectSinglePopup<T>, T) -> Unit
) : BottomPopupView(context) {

    abstract fun getItemText(item: T): String

    override fun getImplLayoutId(): Int = R.layout.popup_list_select_single

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ItemAdapter().apply {
                // toMutableList copies items, so the adapter's list is separate from the caller's.
                setNewData(items?.toMutableList())
                setOnItemClickListener { _, _, position ->
                    dismiss()
                    // Reads the adapter's own data, which is the copy made above.
                    onSelect(this@DHBListSelectSinglePopup, data[position])
                }
            }
        }
    }

    fun showPopup(): BasePopupView? = XPopup.Builder(context).r(this).S()

    private inner class ItemAdapter : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_popup_list_select_single) {
        override fun convert(helper: BaseViewHolder, item: T) {
            // Compares with equals. When selected is null, no non-null row is highlighted.
            val checked = item == selected
            helper.setText(R.id.tvName, getItemText(item))
            helper.setTextColor(
                R.id.tvName,
                ContextCompat.getColor(mContext, if (checked) R.color.color_3487ED else R.color.color_333333)
            )
        }
    }
}
