package com.rs.dhb.oss

import android.net.Uri

/**
 * A local file to upload to OSS, given by path or by content Uri (setPath / setUri set the same
 * values as setFilePath / setFileUri).
 */
open class OssFileItem {
    var filePath: String? = null
    /**
     * When both are set, OssUploadHelper uses fileUri and ignores filePath.
     */
    var fileUri: Uri? = null

    fun setPath(path: String?) {
        filePath = path
    }

    fun setUri(uri: Uri?) {
        fileUri = uri
    }
}
