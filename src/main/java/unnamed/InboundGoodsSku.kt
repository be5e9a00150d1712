package unnamed

import com.rs.dhb.tools.okhttp.response.Option
import com.rs.dhb.tools.okhttp.response.SecondOption
import java.io.Serializable

/**
 * Specs of a multi-spec goods (WarehouseApi.getInboundGoodsSku): the first-level options and, per
 * first-level options_id, the second-level options under it.
 */
class InboundGoodsSku : Serializable {
    var first_option: MutableList<Option>? = null
    /**
     * Keyed by the options_id of a first_option entry. Either field is null when absent.
     */
    var second_option: MutableMap<String, MutableList<SecondOption>>? = null
}
