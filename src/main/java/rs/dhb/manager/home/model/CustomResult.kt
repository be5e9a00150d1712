package rs.dhb.manager.home.model

import rs.dhb.manager.basemodel.BaseData

/**
 * One page of the client list. data is a val so callers can smart-cast it after a null check;
 * Gson still fills it.
 */
class CustomResult {
    val data: CustomData? = null

    class CustomData : BaseData() {
        /**
         * Defaults to empty, so an absent list gives no rows rather than null.
         */
        var list: ArrayList<CommonMCustom> = ArrayList()
    }
}
