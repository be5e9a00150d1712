package rs.dhb.manager.home.model

import java.io.Serializable

/**
 * A staff member; returned by MOnLineStaffChooseActivity as an Intent extra.
 */
class MOnLineStaffItemModel : Serializable {
    /**
     * Only Strings, so the class can travel as a Serializable extra as it is.
     */
    var staff_id: String? = null
    var staff_name: String? = null
    var mobile: String? = null
}
