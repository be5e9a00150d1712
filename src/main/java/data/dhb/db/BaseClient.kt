package data.dhb.db

import com.orm.SugarRecord
import com.orm.dsl.Column
import java.io.Serializable

/**
 * A client of the offline (valet) order flow, read from the local database by client_id.
 * Serializable: passed to the invoice screen as an Intent extra.
 */
class BaseClient : SugarRecord(), Serializable {
    /**
     * Explicit column name so database queries by client_id match this field.
     */
    @field:Column(name = "client_id")
    var client_id: String? = null
    var client_name: String? = null
    var area_id: String? = null
    var clearing_form: String? = null
}
