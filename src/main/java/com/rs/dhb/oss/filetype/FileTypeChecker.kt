/*
 * Judges by the text after the last dot alone; the file itself is never opened.
 */
package com.rs.dhb.oss.filetype

/**
 * 附件格式校验（按文件扩展名）：PDF、DOC、DOCX、XLS、XLSX、TXT、JPG、JPEG、PNG、RAR、ZIP、PFX
 */
object FileTypeChecker {

    private val SUPPORTED = setOf("pdf", "doc", "docx", "xls", "xlsx", "txt", "jpg", "jpeg", "png", "rar", "zip", "pfx")

    @JvmStatic
    fun isSupportedFile(fileName: String?): Boolean {
        // Null, empty or dotless names fail; "Scan.v2.PDF" checks "pdf" and passes.
        if (fileName.isNullOrEmpty() || !fileName.contains('.')) return false
        return fileName.substringAfterLast('.').lowercase() in SUPPORTED
    }
}
