package rs.dhb.manager.home.model

class WaitOfficeDataResult {
    /**
     * A to-do entry of the home page; param holds the order list filter it opens.
     */
    class WaitOfficeModel {
        var param: Param? = null
    }

    /**
     * Every filter value is kept as a string, and any of them may be null.
     */
    class Param {
        var status: String? = null
        var settle_status: String? = null
        var start_time: String? = null
        var stop_time: String? = null
    }
}
