package rs.dhb.manager.goods.model

import java.io.Serializable

class MOptionsResult {
    /**
     * One value of a spec (for example one colour of the colour spec).
     */
    class MOptionsItem : Serializable {
        var multi_id: String? = null
        var options_id: String? = null
        var options_name: String? = null
        var options_num: String? = null
    }
}
