/*
 * Title bar that inflates a shared layout and sets its title and back-button visibility from XML.
 * It also lets callers attach a back handler and change the title later.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rs.dhb.R

/**
 *
 * 统一的标题栏
 *
 */
class DHBTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val backButton: ImageView
    private val titleTextView: TextView

    init {
        inflate(context, R.layout.include_title_bar_normal, this)
        backButton = findViewById(R.id.tv_back)
        titleTextView = findViewById(R.id.tv_title)

        val array = context.obtainStyledAttributes(attrs, R.styleable.DHBTitleBar)
        // 按 R.styleable.DHBTitleBar 中的下标读取属性
        val title = array.getString(1)
        // The back button is shown unless the attribute turns it off.
        val showBack = array.getBoolean(0, true)
        titleTextView.text = title
        backButton.visibility = if (showBack) VISIBLE else GONE
        array.recycle()
    }

    fun setBackButtonClickListener(listener: View.OnClickListener) {
        backButton.setOnClickListener(listener)
    }

    /**
     * Passing null clears the title.
     */
    fun setTitleText(text: String?) {
        titleTextView.text = text
    }

}
