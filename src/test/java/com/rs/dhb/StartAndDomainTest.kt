/*
 * Checks how the app picks its base URLs. At startup `C.BaseUrl` and `C.H5Url` come from
 * `ENV.online`. `DomainManager.updateDomains` applies an environment with host overrides, returns
 * whether anything changed, stores the model as JSON under the "domain" preference and is read
 * back by `init`. An environment code that names no `ENV` throws `IllegalArgumentException`, as
 * does `DomainConfig.resolveUrl` for an unknown key. It runs on the plain Robolectric runner
 * without the app test base.
 */
package com.rs.dhb

import com.google.gson.Gson
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.C
import com.rs.dhb.tools.okhttp.domain.DomainConfig
import com.rs.dhb.tools.okhttp.domain.DomainKeys
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import com.rs.dhb.tools.okhttp.domain.ENV
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartAndDomainTest {

    @Test
    fun startSetsBaseUrlsFromDefaultEnvironment() {
        assertTrue(RuntimeEnvironment.getApplication() is DhbApplication)
        assertEquals(DomainConfig.getApiUrl(ENV.online), C.BaseUrl)
        assertEquals(DomainConfig.resolveUrl(DomainKeys.MOBILE_HOST_KEY, ENV.online), C.H5Url)
    }

    @Test
    fun switchingEnvironmentAndCustomHostsIsAppliedAndPersisted() {
        // Only the API host is overridden; every other host is left to the environment.
        val changed = DomainManager.updateDomains(DomainModel().apply {
            envCode = ENV.demo.name
            hosts = mutableMapOf(DomainKeys.API_HOST_KEY to "http://10.0.0.9:8080")
        })
        assertTrue(changed)
        // The API URL is the given host with "/api.php" appended.
        assertEquals("http://10.0.0.9:8080/api.php", C.BaseUrl)
        // hosts not given come from the chosen environment
        assertEquals(DomainConfig.resolveUrl(DomainKeys.MOBILE_HOST_KEY, ENV.demo), C.H5Url)

        val stored = Gson().fromJson(PreferenceUtils.getString(DhbApplication.instance, "domain"), DomainModel::class.java)
        assertEquals(ENV.demo.name, stored.envCode)
        assertEquals("http://10.0.0.9:8080", stored.hosts[DomainKeys.API_HOST_KEY])

        // a new start reads the stored model
        C.BaseUrl = null
        // `init` reads the stored model back, restoring the custom API URL that was cleared just
        // above.
        DomainManager.init(DhbApplication.instance)
        assertEquals("http://10.0.0.9:8080/api.php", C.BaseUrl)
        // A model naming the same environment without hosts reports no change.
        assertFalse(DomainManager.updateDomains(DomainModel().apply { envCode = ENV.demo.name }))
    }

    @Test(expected = IllegalArgumentException::class)
    fun invalidEnvironmentCodeIsRefused() {
        // "prod" is not the name of any `ENV` constant.
        DomainManager.updateDomains(DomainModel().apply { envCode = "prod" })
    }

    @Test
    fun resolveUrlRejectsUnknownKeys() {
        assertEquals("https://api.vendor.example", DomainConfig.resolveUrl("dhb168-api", ENV.gray))
        try {
            DomainConfig.resolveUrl("nope", ENV.test)
            // Reached only if the unknown key resolved, which turns a missing exception into a
            // failure.
            throw AssertionError("unknown key resolved")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
