/*
 * Renders a list of label/value rows, with a label column whose width fits the widest field name
 * among the adapter's items. Each bind applies the configured text size to both views, adds the
 * separator to the name, shows "--" for a missing value, and sets the value's line limit. The
 * label width is measured on the first bind and cached in leftSideWidth. Later binds reuse it
 * until resetLeftSideWidth clears it, so new data keeps the old width unless a reset happens
 * first. Subclasses can change the separator and the line limit through the open hooks.
 */
package rs.dhb.manager.business.outstock.adapter

import android.graphics.Paint
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication

open class NestedColumnsAdapter : BaseQuickAdapter<NestedColumnsAdapter.IColumnModel, BaseViewHolder>(R.layout.item_sub_list_out_stock) {
    private var leftSideWidth: Float? = null
    /**
     * Dimension resource read in pixels and applied to both the key and value views on every bind.
     */
    var textSizeRes = R.dimen.dimen_28_dip
    private var mRecyclerViewLocal: RecyclerView? = null;

    class Binding(helper: BaseViewHolder) {
        val keyView = helper.getView<TextView>(R.id.tvKey)
        val valueView = helper.getView<TextView>(R.id.tvValue)
    }

    // Key column width is the widest field name among all items
    @Synchronized
    private fun calculateLeftSideWidth(binding: Binding) {
        if (leftSideWidth == null) {
            val paint = Paint()
            paint.textSize = binding.keyView.textSize
            leftSideWidth =
                data.maxOf { paint.measureText(it.fieldName()) }
        }
    }

    open fun getSplitChar() = ":"

    open fun getMaxLine(key: String?, value: String?):Int=Int.MAX_VALUE

    final override fun convert(holder: BaseViewHolder?, item: IColumnModel?) {
        if (holder != null && item != null) {
            convertWithBinding(Binding(holder), item)
        }
    }

    open fun convertWithBinding(binding: Binding, item: IColumnModel) {
        item.apply {
            val textSize =
                DhbApplication.instance.resources.getDimensionPixelSize(textSizeRes).toFloat()
            binding.keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            binding.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // An empty separator, or a name that already contains it, adds nothing: with ":" the
            // name "Qty" becomes "Qty:", while "Qty:" stays "Qty:".
            var tempChar: CharSequence? = getSplitChar()
            if(tempChar?.isEmpty()==true){
                tempChar=""
            }else if(fieldName().contains(tempChar!!)){
                tempChar=""
            }
            val name = fieldName() + tempChar
            val value = if (fieldValue().isNullOrEmpty()) "--" else fieldValue()
            // The hook receives the value after the "--" substitution, so an empty field reaches
            // it as "--".
            binding.valueView.maxLines = getMaxLine(fieldName(),value)
            calculateLeftSideWidth(binding)
            binding.keyView.layoutParams.apply {
                width = leftSideWidth!!.toInt()
            }
            binding.keyView.text = name
            binding.valueView.text = value
        }
    }

    /**
     * Call this after changing the data so that the next bind measures the width again.
     */
    fun resetLeftSideWidth(){
        leftSideWidth=null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerViewLocal = recyclerView
    }

    interface IColumnModel {
        fun fieldName(): String

        fun fieldValue(): String?

        fun fieldBold(): Boolean?
    }
}
