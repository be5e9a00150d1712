package rs.dhb.manager.goods.model

/**
 * The cart lines that block checkout, passed as JSON to MUnableCartGoodsActivity: lines the server
 * rejects and lines no longer on sale.
 */
class MUnableCartGoodsModel(
    var mErrorListGroup: ArrayList<MOnlineCartGoodsItem>? = null,
    var mInvalidListGroup: ArrayList<MOnlineCartGoodsItem>? = null
)
