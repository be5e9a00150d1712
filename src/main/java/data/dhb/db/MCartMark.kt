package data.dhb.db

import com.orm.SugarRecord
import com.orm.dsl.Column

/**
 * A goods remark of an offline cart, stored locally per client and cart mark uuid. goodsId is the
 * cart key of the goods (with "_GIFT" appended for the gift line).
 */
class MCartMark : SugarRecord() {
    @field:Column(name = "client_id")
    @JvmField
    var client_id: String? = null
    @JvmField
    var markUuid: String? = null
    @JvmField
    var goodsId: String? = null
    @JvmField
    var content: String? = null
}
