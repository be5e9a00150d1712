/*
 * Carries the app ICP number string. Both it and data stay null when the answer lacks them.
 */
package com.rs.dhb.config

/**
 * Answer of DingHuo/getIcpNumber.
 */
class AppIcpNumberResult {
    var data: AppIcpNumberData? = null

    class AppIcpNumberData {
        var app_icp_number: String? = null
    }
}
