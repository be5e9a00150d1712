/*
 * Callback that receives the options picked in a bottom-sheet dialog together with that dialog.
 */
package app.goods.units

import data.dhb.db.InboundGoodsOption
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment

/**
 * 选项选择回调接口
 * 定义多SKU选择后的回调方法
 */
interface OptionSelectListener {
    fun onOptionsSelected(dialogFrag: DHBBottomSheetFragment, options: List<InboundGoodsOption>)
}
