/*
 * Plain holder for the about-info reply; data and each nested string stay null until set.
 */
package com.rs.dhb.me.bean

/**
 * Answer of DingHuo/aboutInfo.
 */
class AboutDHBResult {
    var data: AboutDHBData? = null

    class AboutDHBData {
        var qr_code_url: String? = null
        var mobile_website_url: String? = null
        var new_version: String? = null
    }
}
