// Stands in for the view accessors kotlin-android-extensions generated for activity_m_online_category.
package kotlinx.android.synthetic.main.activity_m_online_category

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.view.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * These extension properties resolve the category screen's views by id on every read; nothing is
 * cached. Here searchGoodsEt is typed TextView, while the goods search package declares the same
 * name as MSearchEditText. Which one a caller gets depends on its import.
 */
val Activity.searchGoodsEt: TextView get() = findViewById(R.id.searchGoodsEt)
val Activity.scanQrCodeTv: TextView get() = findViewById(R.id.scanQrCodeTv)
val Activity.filterTv: TextView get() = findViewById(R.id.filterTv)
val Activity.categoryFilterLL: LinearLayout get() = findViewById(R.id.categoryFilterLL)
val Activity.categoryFilterTv: TextView get() = findViewById(R.id.categoryFilterTv)
val Activity.categoryFilterClearTv: TextView get() = findViewById(R.id.categoryFilterClearTv)
val Activity.leftLv: ListView get() = findViewById(R.id.leftLv)
val Activity.titlePathParentView: LinearLayout get() = findViewById(R.id.titlePathParentView)
val Activity.titlePathTv: TextView get() = findViewById(R.id.titlePathTv)
/**
 * statusView and goodsListRV also exist with the same types in the goods search package. Both
 * resolve the same R ids, so the import only decides the declared type.
 */
val Activity.statusView: StatusLayout get() = findViewById(R.id.statusView)
val Activity.onLineCustomRefershLayout: SmartRefreshLayout get() = findViewById(R.id.onLineCustomRefershLayout)
val Activity.goodsListRV: RecyclerView get() = findViewById(R.id.goodsListRV)
val Activity.categoryView2: LinearLayout get() = findViewById(R.id.categoryView2)
val Activity.categoryView3: LinearLayout get() = findViewById(R.id.categoryView3)
val Activity.categoryView5: LinearLayout get() = findViewById(R.id.categoryView5)
val Activity.queryCartTv: TextView get() = findViewById(R.id.queryCartTv)
