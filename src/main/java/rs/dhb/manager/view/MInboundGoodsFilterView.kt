package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import rs.dhb.manager.business.inboundOrder.activity.MInboundFilterSomethingActivity
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundCategoryGoodsVM

/**
 * 选商品页的侧边筛选：按品牌筛选（品牌选择页经 launcher 返回 "ids" / "names"），
 * 确定时把筛选后的请求副本交给 onConfirm
 */
@SuppressLint("ViewConstructor")
class MInboundGoodsFilterView(
    context: Context,
    @Suppress("UNUSED_PARAMETER") viewmodel: MInboundCategoryGoodsVM,
    private val requestCopy: InboundGoodsRequest,
    private val launcher: ActivityResultLauncher<Intent>,
    private val onConfirm: (InboundGoodsRequest) -> Unit
) : DHBBaseTitleDrawerPopupView(context) {

    init {
        // Shown from the right through the inherited show().
        XPopup.Builder(context).popupPosition(PopupPosition.Right).r(this)
    }

    override fun getTitle() = "筛选"

    override fun getLayoutResId() = R.layout.layout_inbound_goods_filter_view

    override fun onCreate() {
        super.onCreate()
        findViewById<DHBTextFilterSideItem>(R.id.filterBrand).apply {
            tvLabel.text = "品牌"
            tvValue.text = requestCopy.brand_name
            setOnClickListener {
                launcher.launch(
                    MInboundFilterSomethingActivity.createIntent(
                        context, "brand", requestCopy.brand_id?.split(','), true
                    )
                )
            }
        }
        findViewById<View>(R.id.resetTv).setOnClickListener {
            updateSelectedBrands(null, null)
        }
        findViewById<View>(R.id.confirmTv).setOnClickListener {
            p()
            onConfirm(requestCopy)
        }
    }

    fun updateSelectedBrands(ids: List<String>?, names: List<String>?) {
        requestCopy.brand_id = ids?.takeIf { it.isNotEmpty() }?.joinToString(",")
        requestCopy.brand_name = names?.takeIf { it.isNotEmpty() }?.joinToString(",")
        findViewById<DHBTextFilterSideItem>(R.id.filterBrand)?.tvValue?.text = requestCopy.brand_name
    }
}
