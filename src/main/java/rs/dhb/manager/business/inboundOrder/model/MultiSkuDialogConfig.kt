package rs.dhb.manager.business.inboundOrder.model

import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundGoodsOption
import java.io.Serializable
import unnamed.InboundGoodsSku

/**
 * Arguments of the multi-spec dialog: the goods, its specs, the goods filter data and the cached
 * option lines of this goods (new lines are appended to mOption).
 */
class MultiSkuDialogConfig(
    val item: InboundGoodsModel,
    val sku: InboundGoodsSku,
    val filterModel: InboundGoodsFiltersModel?,
    val mOption: MutableList<InboundGoodsOption>
) : Serializable
