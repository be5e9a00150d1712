// Stands in for the view accessors kotlin-android-extensions generated for layout_m_common_list_filterview.
package kotlinx.android.synthetic.main.layout_m_common_list_filterview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

/**
 * Searches below the receiver view, so call it on the inflated filter layout.
 */
val View.goodsTagRv: RecyclerView get() = findViewById(R.id.goodsTagRv)
