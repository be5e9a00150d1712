/*
 * Binds each goods of an inbound bill's detail into a goods header view in detail mode, with rows
 * numbered from 1.
 */
package rs.dhb.manager.business.inboundOrder.adapter

import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.view.MInboundGoodsHeader

/**
 * 入库单详情的商品列表：每行一个商品头（图片、名称和字段列）
 */
class MInboundDetailAdapter(val fm: FragmentManager) :
    BaseQuickAdapter<InboundGoodsModel, BaseViewHolder>(R.layout.item_inbound_detail_goods) {

    override fun convert(helper: BaseViewHolder, item: InboundGoodsModel) {
        // The label is adapterPosition + 1, so the first row shows "1". fromGoodsModel wraps no
        // option, so the wrapper's unit is the goods' base unit.
        helper.getView<MInboundGoodsHeader>(R.id.mInboundGoodsHeader).bindData(
            Config.GoodsInfoModelWrap.fromGoodsModel(item),
            null,
            (helper.adapterPosition + 1).toString(),
            MInboundGoodsHeader.Scene.GOODS_DETAIL
        )
    }
}
