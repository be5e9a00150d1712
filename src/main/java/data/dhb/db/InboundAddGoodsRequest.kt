package data.dhb.db

import app.goods.units.InboundConfirmHelper
import com.orm.SugarRecord
import com.orm.dsl.Column
import com.orm.dsl.Ignore

/**
 * The inbound / outbound bill being built: its header, cached per user_id and biz_type, and sent
 * as the body of WarehouseApi.addInbound. table_result holds the goods lines; they are stored as
 * InboundGoodsOption rows and loaded separately, so the list is not a column.
 */
class InboundAddGoodsRequest : SugarRecord() {
    /**
     * user_id and biz_type together select the cached bill. newInstance sets both.
     */
    @field:Column(name = "user_id")
    var user_id: String? = null
    @field:Column(name = "biz_type")
    var biz_type: String? = null
    var stock_id: String? = null
    var stock_name: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var client_id: String? = null
    var client_name: String? = null
    var collaborator_id: String? = null
    var collaborator_id_name: String? = null
    var staff_id: String? = null
    var staff_name: String? = null
    var storage_date: String? = null
    var remark: String? = null

    /**
     * Ignored by the ORM, so the lines must be loaded and saved as InboundGoodsOption rows on
     * their own.
     */
    @field:Ignore
    var table_result: MutableList<InboundGoodsOption>? = ArrayList()

    companion object {
        /** An empty bill of [bizType] for the current company account. */
        fun newInstance(bizType: String): InboundAddGoodsRequest = InboundAddGoodsRequest().apply {
            // Keyed by company account, so bills of different accounts on one device stay apart.
            user_id = InboundConfirmHelper.getCompanyAccountKey()
            biz_type = bizType
        }
    }
}
