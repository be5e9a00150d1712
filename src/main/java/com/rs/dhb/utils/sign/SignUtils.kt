/*
 * Produces a keyed signature string; a new Mac is created on each call, so no state is shared
 * between calls.
 */
package com.rs.dhb.utils.sign

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 参数签名：HMAC-SHA256(content, key)，结果为小写十六进制
 */
object SignUtils {

    fun sign(content: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // The 32-byte digest becomes 64 characters, two per byte.
        return mac.doFinal(content.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
