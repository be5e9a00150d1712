package com.rs.dhb

import android.os.Looper
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.domain.DomainConfig
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The program as Android starts it (DhbApplication from the manifest), with every service host
 * of the stored domain model pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val app: DhbApplication get() = DhbApplication.instance

    @Before
    fun pointDomainsAtServer() {
        synchronized(server.calls) { server.calls.clear() }
        DomainManager.updateDomains(DomainModel().apply {
            envCode = "test"
            hosts = DomainConfig.domainMap.keys.associateWith { server.baseUrl }.toMutableMap()
        })
    }

    /** Runs the main looper until [done] holds (network answers arrive on background threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer().start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
