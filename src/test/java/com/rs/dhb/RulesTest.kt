/*
 * Robolectric unit tests of single helpers: the interceptor that copies form fields into the URL,
 * JSON lookups, date parsing and day counts, and the digits-only input filter. `sentUrl` runs a
 * request through a client whose last interceptor records the outgoing URL and answers it, so no
 * network is used.
 */
package com.rs.dhb

import android.text.SpannableString
import com.rs.dhb.tools.net.URLParamInterceptor
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.o.DateUtils2
import com.zenvidex.dhbplugin.view.f.DigitInputFilter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /** Sends [request] through URLParamInterceptor and returns the URL that would go out. */
    private fun sentUrl(request: Request): String {
        // `URLParamInterceptor` is added before the recorder, so the recorded URL is the rewritten
        // one. The recorder's 200 response with body "{}" ends the chain.
        var seen = ""
        val client = OkHttpClient.Builder()
            .addInterceptor(URLParamInterceptor)
            .addInterceptor { chain ->
                seen = chain.request().url.toString()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            }.build()
        // The response is closed at once, since only the recorded URL matters.
        client.newCall(request).execute().close()
        return seen
    }

    @Test
    fun urlParamInterceptorCopiesControllerAndActionOntoApiPhp() {
        val form = FormBody.Builder().add("c", "DingHuo").add("a", "getIcpNumber").add("val", "{}").build()
        // The `c` and `a` form fields are appended to an `api.php` URL.
        assertEquals("http://h.test/api.php?c=DingHuo&a=getIcpNumber",
            sentUrl(Request.Builder().url("http://h.test/api.php").post(form).build()))
        // a value already on the URL wins
        assertEquals("http://h.test/api.php?a=x&c=DingHuo",
            sentUrl(Request.Builder().url("http://h.test/api.php?a=x").post(form).build()))
        // other paths are left alone
        assertEquals("http://h.test/report", sentUrl(Request.Builder().url("http://h.test/report").post(form).build()))
    }

    @Test
    fun jsonHelpersReadNestedValuesAndRights() {
        val json = """{"code":"100","data":{"key":"abc","n":5,"is_success":true}}"""
        assertEquals("abc", JsonUtils.getJsonValue(json, "data", "key"))
        // Numbers come back as numbers, not strings. A missing key or text that isn't JSON gives
        // null.
        assertEquals(5, JsonUtils.getJsonValue(json, "data", "n"))
        assertNull(JsonUtils.getJsonValue(json, "data", "missing"))
        assertNull(JsonUtils.getJsonValue("not json", "code"))
        assertTrue(JsonUtils.isResponseSuccess(json))
        // Without a success code the response does not count as a success.
        assertFalse(JsonUtils.isResponseSuccess("""{"data":{}}"""))
        assertEquals(mapOf("a" to "x", "n" to "5"), JsonUtils.parseStringMap("""{"a":"x","n":5}"""))
    }

    @Test
    fun dateHelpersParseKnownFormatsAndCountDays() {
        // The times are two minutes apart but on different dates, so they count as 1 day.
        assertEquals(1L, DateUtils2.daysBetween("2026-01-01 23:59:00", "2026-01-02 00:01:00"))
        assertEquals(1L, DateUtils2.daysBetween("2026-01-01", "2026-01-02 00:01:00"))   // a date-only string is its day's start
        // The second argument, 59, replaces the parsed seconds.
        assertEquals(59, DateUtils2.parseWithSecond("2026-03-04 05:06:07", 59)!!.second)
        // With 1, a date in mid-2026 gives the first second of 2025.
        assertEquals("2025-01-01 00:00:00", DateUtils2.getStartOfYear(1, "2026-06-15 12:00:00"))
        // A string that can't be parsed gives null.
        assertNull(DateUtils2.formatString("bad", "yyyy"))
    }

    @Test
    fun digitFilterKeepsOnlyDigits() {
        val filter = DigitInputFilter()
        val dest = SpannableString("12")
        // Following the InputFilter contract, null keeps the input and "" drops it. A digit is
        // kept, while a letter or a point is dropped.
        assertNull(filter.filter("3", 0, 1, dest, 2, 2))
        assertEquals("", filter.filter("a", 0, 1, dest, 2, 2))
        assertEquals("", filter.filter(".", 0, 1, dest, 1, 1))
        // An empty insertion, as in a deletion, is left as it is.
        assertNull(filter.filter("", 0, 0, dest, 0, 1))
    }
}
