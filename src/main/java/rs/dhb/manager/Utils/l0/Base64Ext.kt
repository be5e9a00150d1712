package rs.dhb.manager.Utils.l0

import android.util.Base64

/**
 * 服务端下发的打印数据为 Base64 文本，解码为发给打印机的字节
 */
fun String.decodeToBytes(): ByteArray = Base64.decode(this, Base64.DEFAULT)
