/*
 * Provides the empty-data page shown in a MultiStateContainer: it inflates the empty layout, keeps
 * the created view, and offers setters for its icon and message. Both setters go through a lazily
 * built holder that reads the stored view, so onMultiStateViewCreate must run first; it forces the
 * holder right away.
 */
package rs.dhb.manager.view.emptystate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.rs.dhb.R
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

/**
 * 自定义空数据视图.
 */

class EmptyStateView : MultiState() {

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        // Passing false returns the inflated view unattached while still using the container for
        // layout parameters.
        return inflater.inflate(R.layout.layout_mult_state_empty, container, false)
    }


    /**
     * Set only in onMultiStateViewCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mView: View

    override fun onMultiStateViewCreate(view: View) {
        mView = view
        // 触发视图绑定的初始化
        views
    }

    private inner class Views {

        val llLayout: LinearLayout = mView.findViewById(R.id.llLayout)
        val ivIcon: ImageView = mView.findViewById(R.id.ivIcon)
        val tvMessage: TextView = mView.findViewById(R.id.tvMessage)
    }

    private val views by lazy {
        Views()
    }

    fun setEmptyIcon(@DrawableRes iconRes: Int) {
        views.ivIcon.setImageResource(iconRes)
    }

    fun setEmptyMessage(emptyMsg: String) {
        views.tvMessage.text = emptyMsg
    }

}
