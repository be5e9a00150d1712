/*
 * Drawer that edits the brand filter of a request copy in two ways: the brand row launches a
 * chooser activity through launcher with the current ids, and taps in the brand grid go straight
 * to updateSelectedBrands. Each update rewrites brand_id and brand_name as comma-joined lists,
 * then bindBrands redraws the row and grid from them. Reset clears both fields, and confirm hands
 * the copy to onConfirm.
 */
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
import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * 选商品页的侧边筛选：按品牌筛选，品牌标签来自 viewmodel 已加载的商品筛选数据，
 * 品牌一项打开品牌选择页（经 launcher 返回 "ids" / "names"）；确定时把筛选后的请求副本交给 onConfirm
 */
@SuppressLint("ViewConstructor")
class MInboundGoodsFilterView(
    context: Context,
    private val viewmodel: MInboundCategoryGoodsVM,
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
            setOnClickListener {
                // The current ids are split on commas; a null brand_id passes null.
                launcher.launch(
                    MInboundFilterSomethingActivity.createIntent(
                        context, "brand", requestCopy.brand_id?.split(','), true
                    )
                )
            }
        }
        bindBrands()
        findViewById<View>(R.id.resetTv).setOnClickListener {
            updateSelectedBrands(null, null)
        }
        findViewById<View>(R.id.confirmTv).setOnClickListener {
            p()
            onConfirm(requestCopy)
        }
    }

    /** Shows the chosen brand names and marks the chosen ones among the brand tags of the filter data. */
    private fun bindBrands() {
        findViewById<DHBTextFilterSideItem>(R.id.filterBrand)?.tvValue?.text = requestCopy.brand_name
        // With no display config the grid gets an empty list.
        val brands = viewmodel.getDisplayConfig()?.brand.orEmpty().map { CommonKeyValueItem(it.text, it.valueUp) }
        val ids = requestCopy.brand_id?.split(',').orEmpty()
        // Preselection compares tag values with the split ids, e.g. brand_id "3,7" selects the
        // tags whose value is "3" or "7".
        findViewById<DHBGridFilterSideItem>(R.id.filterBrandGrid)?.setData(brands, brands.indices.filter { brands[it].value in ids }) { picked ->
            updateSelectedBrands(picked.map { brands[it].value.orEmpty() }, picked.map { brands[it].name.orEmpty() })
        }
    }

    fun updateSelectedBrands(ids: List<String>?, names: List<String>?) {
        // Null or empty lists become null rather than an empty string: [] gives null, ["3", "7"]
        // gives "3,7".
        requestCopy.brand_id = ids?.takeIf { it.isNotEmpty() }?.joinToString(",")
        requestCopy.brand_name = names?.takeIf { it.isNotEmpty() }?.joinToString(",")
        // Rebinding resets the grid's selection from the new ids, so the grid and the text row
        // always show the same brands.
        bindBrands()
    }
}
