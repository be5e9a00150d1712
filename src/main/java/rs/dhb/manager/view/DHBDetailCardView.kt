/*
 * The card inflates layout_dhb_detail_card into itself, arranged vertically. It exposes the title
 * text, action icon and fields RecyclerView for the owner to fill, and sets no text, listener or
 * adapter of its own.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

/**
 * 详情页卡片：标题行（标题 + 右侧操作图标）和字段列表
 */
class DHBDetailCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val tvItemTitle: TextView
    val ivAction: ImageView
    val recyFields: RecyclerView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_dhb_detail_card, this, true)
        tvItemTitle = findViewById(R.id.tvItemTitle)
        ivAction = findViewById(R.id.ivAction)
        recyFields = findViewById(R.id.recyFields)
    }
}
