/*
 * Tests ReportHelper's CPM reporting against a local HttpServer at NetworkManager.baseUrl. Each
 * request's path and body are queued for the test, and every reply carries replyCode. With
 * cpmComplete set to 100, each feed CPM report adds to AdLocalCache.totalCpm, whatever the reply.
 * Once the total reaches 100, a single /reActive report follows. nextRequest runs the main looper
 * while it polls, so work posted there can send its requests.
 */
package unnamed

import android.os.Looper
import com.hncj.android.ad.core.AdSdk
import com.hncj.android.ad.network.ApiResponse
import com.hncj.android.ad.repository.localcache.AdLocalCache
import com.hncj.android.ad.repository.localcache.ReportBehaviorCache
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportHelperTest {
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    @Volatile private var replyCode = ApiResponse.SUCCESS
    private lateinit var server: HttpServer

    @Before
    fun startAdServer() {
        // Port 0 lets the system choose a free port, which is then read back for the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path + " " + exchange.requestBody.readBytes().decodeToString())
            val body = """{"code":$replyCode,"msg":"m","data":null}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        AdSdk.init(RuntimeEnvironment.getApplication())
        NetworkManager.baseUrl = "http://127.0.0.1:${server.address.port}/"
        ReportBehaviorCache.cpmComplete = 100
    }

    @After
    fun stopAdServer() {
        // Reports still on their way (under load) must not reach the next test's server.
        while (nextRequest(1000) != null) Unit
        NetworkManager.baseUrl = null
        server.stop(0)
    }

    /** The next request the server gets (null within [millis]), running the main looper meanwhile. */
    private fun nextRequest(millis: Int = 5000): String? {
        // Polls in 10 ms steps and runs the main looper before each poll: 5000 ms gives 500 steps,
        // 300 ms gives 30.
        repeat(millis / 10) {
            shadowOf(Looper.getMainLooper()).idle()
            requests.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    private fun reportCpm(cpm: Int) {
        ReportHelper.reportCpm("1", ReportHelper.AdPosition.Feed, cpm)
        assertTrue(nextRequest()!!.startsWith("/feedBackCpm "))
    }

    @Test
    fun aFailedCpmReportStillCountsTowardCpmComplete() {
        // With code 500 the report fails, yet the next check shows the 60 still counted.
        replyCode = 500
        reportCpm(60)
        assertNull(nextRequest(300))
        assertEquals(60, AdLocalCache.totalCpm)

        replyCode = ApiResponse.SUCCESS
        reportCpm(50)
        val access = nextRequest()!!
        // 60 + 50 = 110 reaches 100, so the access report carries eventType 4 and totalCpm 110.
        assertTrue(access, access.startsWith("/reActive ") && "\"eventType\":\"4\"" in access && "\"totalCpm\":\"110\"" in access)
        // Waits out the access report's reply so that the reported flag is set before it is read.
        nextRequest(300)
        assertTrue(AdLocalCache.accessCpmReported)
    }

    @Test
    fun theAccessCpmIsReportedOnceTheTotalReachesCpmComplete() {
        reportCpm(40)
        // 40 stays under 100; adding 70 gives 110 and a single access report; the further 10 gives
        // 120 and no second report.
        assertNull(nextRequest(300))
        reportCpm(70)
        assertTrue(nextRequest()!!.startsWith("/reActive "))
        assertNull(nextRequest(300))
        reportCpm(10)
        assertNull(nextRequest(300))
        assertEquals(120, AdLocalCache.totalCpm)
    }
}
