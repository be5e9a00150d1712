package com.rs.dhb.redpack.model

/**
 * Answer of receiving an order red packet; is_follow "F" when the buyer does not follow the
 * official account yet.
 */
class RedPackReceiveSuccessResult {
    var data: ReceiveData? = null

    class ReceiveData {
        /**
         * Pins the Java accessors to getIs_follow and setIs_follow, which Kotlin's is-prefix rule
         * would otherwise rename.
         */
        @get:JvmName("getIs_follow")
        @set:JvmName("setIs_follow")
        var is_follow: String? = null
        var nickname: String? = null
    }
}
