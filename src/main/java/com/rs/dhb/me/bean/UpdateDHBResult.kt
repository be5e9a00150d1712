/*
 * Holder for the upgrade reply that HomeActivity.showUpdate reads; version_code is kept as a
 * string and parsed to int there.
 */
package com.rs.dhb.me.bean

/**
 * Answer of DingHuo/getUpgradeInfo.
 */
class UpdateDHBResult {
    var data: UpdateDHBData? = null

    class UpdateDHBData {
        var version: String? = null
        var version_code: String? = null
        var package_size: String? = null
        var package_url: String? = null
        var update_content: String? = null

        /**
         * JvmName fixes the Java accessors as getIs_force_update and setIs_force_update, the names
         * Java callers such as showUpdate use.
         */
        @get:JvmName("getIs_force_update")
        @set:JvmName("setIs_force_update")
        var is_force_update: String? = null
    }
}
