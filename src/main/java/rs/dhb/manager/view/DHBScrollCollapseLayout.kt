/*
 * Rebuilds its two declared children once they exist. The first child is moved into a new
 * CollapsingToolbarLayout inside a new AppBarLayout, and that bar is put back first. The second
 * child gets AppBarLayout.ScrollingViewBehavior, so scrolling it collapses the bar.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.rs.dhb.R

/**
 *  DHBScrollCollapseLayout
 *  <p>
 *      自动将第一个子View包裹在 AppBarLayout 和 CollapsingToolbarLayout 中作为折叠View（CollapsedView），
 *      并为第二个子View（ScrollingView）设置 AppBarLayout.ScrollingViewBehavior。
 *
 *      使用条件
 *      -----------
 *      1.该布局必须且只能包含两个子View，否则抛出 IllegalStateException。
 *      2.第一个子View的 LayoutParams 必须为 MarginLayoutParams。
 * <p>
 */
class DHBScrollCollapseLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * XML children are added after the constructor returns, so the rebuild is posted. A wrong
     * child count therefore fails when the posted task runs, not during inflation.
     */
    init {
        // 延迟到子View全部添加之后再处理
        post { initView(context, attrs) }
    }

    /**
     * 将第一个子View包装进 AppBarLayout/CollapsingToolbarLayout 作为折叠View，并为第二个子View设置滚动行为
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        // With zero, one, or three or more children, this throws before any view is moved.
        if (childCount != 2) {
            throw IllegalStateException("DHBScrollCollapseLayout 必须包含两个子View！")
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DHBScrollCollapseLayout)
        typedArray.recycle()

        val mAppBarLayout = AppBarLayout(
            ContextThemeWrapper(
                context,
                com.lihang.R.style.ThemeOverlay_AppCompat_Dark_ActionBar
            )
        )
        mAppBarLayout.layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val collapsingToolbarLayout = CollapsingToolbarLayout(context)
        val ctlLayoutParams = AppBarLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The collapsing layout scrolls away with the content but stops at its minimum height
        // instead of leaving the screen.
        ctlLayoutParams.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        collapsingToolbarLayout.layoutParams = ctlLayoutParams
        collapsingToolbarLayout.isTitleEnabled = false
        //添加 CollapsedView
        val collapsedView = getChildAt(0)
        // A view can have only one parent, so it must leave this layout before the collapsing
        // layout can take it.
        removeView(collapsedView)

        // Width, height and the four margins are copied over; null or any other params type ends
        // in IllegalStateException.
        val collapsedViewLP = collapsedView.layoutParams as? ViewGroup.MarginLayoutParams
        val newLP = collapsedViewLP?.run {
            val newParams = CollapsingToolbarLayout.LayoutParams(
                width,
                height
            ).also {
                it.leftMargin = leftMargin
                it.topMargin = topMargin
                it.rightMargin = rightMargin
                it.bottomMargin = bottomMargin
                //折叠时固定不动
                it.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
            }
            newParams
        } ?: throw IllegalStateException(
            "CollapsedView 的 LayoutParams 必须为 MarginLayoutParams"
        )
        collapsedView.layoutParams = newLP
        collapsingToolbarLayout.addView(collapsedView)
        mAppBarLayout.addView(collapsingToolbarLayout)
        // Once the first child is removed, the old second child is at index 0. Inserting the bar
        // at 0 shifts it to index 1, which the lookup below relies on.
        addView(mAppBarLayout, 0)

        //为ScrollingView添加behavior
        val scrollingView: View? = getChildAt(1)
        scrollingView?.run {
            // This cast throws ClassCastException if the view's params are not CoordinatorLayout
            // params.
            val scrollingViewLP = layoutParams as CoordinatorLayout.LayoutParams
            scrollingViewLP.behavior = AppBarLayout.ScrollingViewBehavior()
            setLayoutParams(scrollingViewLP)
        }
    }
}
