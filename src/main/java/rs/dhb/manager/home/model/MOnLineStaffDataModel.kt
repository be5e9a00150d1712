package rs.dhb.manager.home.model

import rs.dhb.manager.basemodel.BaseData

/**
 * One page of the staff a client can be assigned to.
 */
class MOnLineStaffDataModel {
    var data: MOnLineStaffData? = null

    class MOnLineStaffData : BaseData() {
        /**
         * Empty rather than null when absent, so callers can iterate without a null check.
         */
        var listsData: ArrayList<MOnLineStaffItemModel> = ArrayList()
    }
}
