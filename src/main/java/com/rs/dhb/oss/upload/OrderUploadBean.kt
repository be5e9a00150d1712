/*
 * Plain holder pairing an OssFileItem with a file name and upload status; ossUrl and ossKey start
 * empty.
 */
package com.rs.dhb.oss.upload

import com.rs.dhb.oss.OssFileItem

data class OrderUploadBean(
    var ossFileItem: OssFileItem,
    var fileName: String,
    var uploadStatus: Int,
) {
    var ossUrl: String = ""

    var ossKey: String = ""

    /**
     * 备注
     */
    var remark: String? = null
}
