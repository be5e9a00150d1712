package com.rs.dhb.oss

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.rs.dhb.base.app.DhbApplication
import com.zenvidex.dhbplugin.file.FileHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * REQUIRED stand-in for the Aliyun OSS direct upload (an outside storage service whose SDK the
 * registry does not serve). The file stays where it is: the helper checks that it can be read,
 * gives it an object key under attachment/<date>/ and reports its local address as the file's
 * URL. Results arrive on the main thread.
 */
object OssUploadHelper {

    private val handler = Handler(Looper.getMainLooper())

    interface OssUploadCallback {
        /** One entry per uploaded file: object name, original file name, object key, file URL. */
        fun onUploadSuccess(fileNames: List<String>, fileSourceNames: List<String>, ossKeys: List<String>, fileHttpUrls: List<String>)

        fun onUploadFail(error: String?)
    }

    fun upload(item: OssFileItem, callback: OssUploadCallback) {
        // Opening a content Uri or touching the file system may block, so the check runs on a new
        // thread for each call.
        Thread {
            val path = item.filePath
            val uri = item.fileUri
            val context = DhbApplication.instance
            val sourceName: String?
            val readable: Boolean
            val address: String
            if (uri != null) {
                sourceName = FileHelper.getFileName(context, uri)
                readable = try {
                    // Readable only if the stream opens. A null stream or any exception counts as
                    // unreadable. The stream is closed at once.
                    context.contentResolver.openInputStream(uri)?.use { true } ?: false
                } catch (e: Exception) {
                    false
                }
                address = uri.toString()
            } else {
                // A null path fails the readable check below.
                val file = File(path ?: "")
                sourceName = file.name
                readable = file.isFile && file.canRead()
                address = Uri.fromFile(file).toString()
            }
            handler.post {
                // Also fails when no file name can be got, since the name supplies the extension.
                if (!readable || sourceName.isNullOrEmpty()) {
                    callback.onUploadFail("文件不存在或无法读取")
                } else {
                    // The extension keeps its case, e.g. "report.PDF" gives "PDF". A name without
                    // a dot gives no suffix on the object name.
                    val extension = sourceName.substringAfterLast('.', "")
                    // 32 hex characters from a random UUID with its dashes removed, plus the
                    // extension. The key then reads attachment/yyyyMMdd/<32 hex>.pdf.
                    val objectName = UUID.randomUUID().toString().replace("-", "") +
                        (if (extension.isEmpty()) "" else ".$extension")
                    // The day comes from the device clock and the default time zone.
                    val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
                    val key = "attachment/$day/$objectName"
                    callback.onUploadSuccess(listOf(objectName), listOf(sourceName), listOf(key), listOf(address))
                }
            }
        }.start()
    }
}
