package rs.dhb.manager.Utils.common

import com.google.gson.Gson
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * 列表转换与带参数的 URL 拼接
 */
object ListUtils {

    /**
     * 在 url 后追加查询参数（值做 URL 编码，null 值为空串），url 已带 "?" 时用 "&" 接上。
     * 例如 ("https://h/p", {a: "1", b: "x y"}) -> "https://h/p?a=1&b=x+y"
     */
    fun buildUrl(url: String, params: Map<String, Any?>?): String {
        if (params.isNullOrEmpty()) return url
        val query = params.entries.joinToString("&") { (k, v) -> "${encode(k)}=${encode(valueText(v))}" }
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + query
    }

    /**
     * 参数按 key 排序后追加到 url，并加上 sign = 排序后查询串（编码前）的 MD5（小写十六进制）
     */
    fun signUrl(url: String, params: Map<String, Any?>): String {
        // Keys are sorted in natural String order, so the signature does not depend on the
        // caller's map order.
        val sorted = params.toSortedMap()
        // The signed text uses raw values before URL encoding, so {b: "x y", a: 1} signs "a=1&b=x
        // y".
        val plain = sorted.entries.joinToString("&") { (k, v) -> "$k=${valueText(v)}" }
        val signed = LinkedHashMap<String, Any?>(sorted)
        signed["sign"] = md5(plain)
        return buildUrl(url, signed)
    }

    /** Gson 序列化，null 得到 "null" */
    fun toJson(list: List<*>?): String = Gson().toJson(list)

    fun <T> toArrayList(list: MutableList<T>): ArrayList<T> = ArrayList(list)

    /** 字符串原样，其它对象转成 JSON */
    private fun valueText(value: Any?): String = when (value) {
        // Null becomes an empty string both in the query and in the signed text.
        null -> ""
        is String -> value
        is Number, is Boolean -> value.toString()
        else -> Gson().toJson(value)
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
