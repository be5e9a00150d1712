package com.rs.dhb.me.bean

/**
 * Payment detail pieces; ImageResource is one attached voucher image.
 */
class BudgeDetailResult {
    class ImageResource {
        /**
         * The only field; it defaults to null.
         */
        var file_path: String? = null
    }
}
