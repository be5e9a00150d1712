// Stands in for the view accessors kotlin-android-extensions generated for activity_m_online_goods_search.
package kotlinx.android.synthetic.main.activity_m_online_goods_search

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.view.StatusLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import rs.dhb.manager.view.MSearchEditText

/**
 * These extension properties resolve the goods search screen's views by id on every read.
 * searchGoodsEt is typed MSearchEditText here, so calls specific to that class need this package's
 * import rather than the category package's TextView version.
 */
val Activity.backTv: TextView get() = findViewById(R.id.backTv)
val Activity.searchGoodsEt: MSearchEditText get() = findViewById(R.id.searchGoodsEt)
val Activity.scanQrCodeTv: TextView get() = findViewById(R.id.scanQrCodeTv)
val Activity.statusView: StatusLayout get() = findViewById(R.id.statusView)
val Activity.onLineSearchRefershLayout: SmartRefreshLayout get() = findViewById(R.id.onLineSearchRefershLayout)
val Activity.goodsListRV: RecyclerView get() = findViewById(R.id.goodsListRV)
