/*
 * getItemOffsets reserves space pixels under every item except the last adapter position, and
 * onDraw paints the same gap for each attached child. Both use the adapter's item count. With 3
 * items, positions 0 and 1 get a gap and position 2 does not.
 */
package rs.dhb.manager.view.itemdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的分隔：除最后一项外，每项下方留出 space 像素，color 不为 0 时用该颜色填充
 */
class DHBDividerItemDecoration(private val space: Int, private val color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = this@DHBDividerItemDecoration.color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(0, 0, 0, if (position != RecyclerView.NO_POSITION && position < count - 1) space else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A color of 0 (fully transparent) or a space of zero or less leaves the gap undrawn.
        if (color == 0 || space <= 0) return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val top = child.bottom.toFloat()
            // The bar runs across the list's width inside its horizontal padding, from the child's
            // bottom edge down by space.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + space, paint)
        }
    }
}
