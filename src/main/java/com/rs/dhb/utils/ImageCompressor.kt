/*
 * Compresses a bitmap into a JPEG file in the cache's "compress" folder. compress starts a worker
 * thread that runs writeJpeg, then posts the file or the error to the main looper.
 */
package com.rs.dhb.utils

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.rs.dhb.base.app.DhbApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 上传前压缩图片：在后台线程把 Bitmap 以 JPEG（质量从 80 起，超过 500KB 时每次降 10，最低 30）
 * 写到缓存目录，结果在主线程回调
 */
object ImageCompressor {

    private const val MAX_BYTES = 500 * 1024
    private const val START_QUALITY = 80
    private const val MIN_QUALITY = 30
    private const val QUALITY_STEP = 10

    interface CompressCallback {
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    fun compress(bitmap: Bitmap, callback: CompressCallback) {
        val main = Handler(Looper.getMainLooper())
        // Each call starts its own thread and reads the bitmap there, so the bitmap must stay
        // usable until the callback runs.
        Thread({
            try {
                val file = writeJpeg(bitmap)
                main.post { callback.onSuccess(file) }
            } catch (e: Throwable) {
                main.post { callback.onError(e) }
            }
        }, "image-compress").start()
    }

    private fun writeJpeg(bitmap: Bitmap): File {
        var quality = START_QUALITY
        var bytes: ByteArray
        // Tries quality 80, 70, 60, 50, 40 and 30 at most. After 30 the loop stops, and the last
        // result is written even if it is still over 500 KB.
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= QUALITY_STEP
        } while (bytes.size > MAX_BYTES && quality >= MIN_QUALITY)
        val dir = File(DhbApplication.instance.cacheDir, "compress")
        // If the folder cannot be created, FileOutputStream throws, and compress reports it
        // through onError.
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { it.write(bytes) }
        return file
    }
}
