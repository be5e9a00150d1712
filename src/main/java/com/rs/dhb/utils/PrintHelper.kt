/*
 * Builds ESC/POS bytes from text and submits them to the shared Bluetooth print queue.
 */
package com.rs.dhb.utils

import android.app.Activity
import io.reactivex.rxjava3.core.Observable
import java.nio.charset.Charset
import rs.dhb.manager.business.print.bt.PrintQueue

/**
 * 把一段文字作为 ESC/POS 数据交给蓝牙打印队列
 */
object PrintHelper {

    /** ESC @：打印机初始化 */
    private val INIT = byteArrayOf(0x1B, 0x40)

    /** 打印后走纸 3 行，便于撕纸 */
    private const val FEED = "\n\n\n"

    fun print(activity: Activity, content: ByteArray) {
        // The bytes are queued exactly as given. Build them with buildContent to get the reset and
        // the paper feed.
        PrintQueue.instance.submit(Observable.just(content))
    }

    /** 初始化指令 + GBK 编码的文字 + 走纸 */
    fun buildContent(text: String): ByteArray =
        INIT + (text + FEED).toByteArray(Charset.forName("GBK"))
}
