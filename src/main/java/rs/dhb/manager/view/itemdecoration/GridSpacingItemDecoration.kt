/*
 * Splits horizontalSpacing across columns with integer maths, so every item gets the same total
 * side inset and the columns stay equal width. Example with spanCount 3 and spacing 30: with
 * includeEdge, left/right come out as 30/10, 20/20 and 10/30, 40 per item; without it, 0/20, 10/10
 * and 20/0, 20 per item.
 */
package rs.dhb.manager.view.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距：列间 horizontalSpacing、行间 verticalSpacing 像素，各列等宽；
 * includeEdge 为 true 时四周外沿也留同样的间距
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An unknown position or a spanCount of zero or less sets no offsets at all.
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        // Assumes every item takes exactly one column.
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
            if (position < spanCount) outRect.top = verticalSpacing
            outRect.bottom = verticalSpacing
        } else {
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            if (position >= spanCount) outRect.top = verticalSpacing
        }
    }
}
