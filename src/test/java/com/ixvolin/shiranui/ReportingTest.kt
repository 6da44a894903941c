/*
 * Robolectric tests of consent-gated reporting. Before the user agrees, nothing is sent and device
 * ids read as empty. After agree(), the first launch posts an install event and a qd log; later
 * launches fetch attribution and the qd answer; a failed event waits in an MMKV list until the
 * next send succeeds. Each test starts its own StubServer, whose start() points the https proxy at
 * it, so every request arrives behind a CONNECT that take() skips. waitFor idles the main looper
 * while polling, because stored results appear asynchronously. A last test covers the stream
 * helpers content and contentBy.
 */
package com.ixvolin.shiranui

import android.os.Build
import android.os.Looper
import android.provider.Settings
import com.ixvolin.shiranui.base.content
import com.ixvolin.shiranui.base.contentBy
import com.ixvolin.shiranui.http.CloakHttp
import com.ixvolin.shiranui.http.bean.CacheTrackBean
import com.ixvolin.shiranui.http.bean.TrackBean
import com.ixvolin.shiranui.main.InfoManager
import com.ixvolin.shiranui.stroage.InfoStorage
import com.ixvolin.shiranui.utils.DevIdUtils
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.StringReader
import java.net.ServerSocket
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ReportingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every server started in a test, so shutdown stops each one, including a server the test
     * already shut down itself.
     */
    private val servers = ArrayList<StubServer>()

    @After
    fun shutdown() = servers.forEach { it.server.shutdown() }

    private fun serve() = StubServer().start().also { servers += it }

    /**
     * Writes ANDROID_ID into Robolectric's settings provider, where the app reads it.
     */
    private fun setAndroidId(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)

    /**
     * Polls every 20 ms, idling the main looper each round so posted callbacks run; fails with
     * "timed out: what" after ms, 10 s by default.
     */
    private fun waitFor(what: String, ms: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Takes [n] requests past the tunnels' CONNECTs (bounded wait each), keyed "METHOD path". */
    private fun StubServer.take(n: Int) = generateSequence { server.takeRequest(10, TimeUnit.SECONDS)!! }
        .filter { it.method != "CONNECT" }.take(n).associateBy { "${it.method} ${it.requestUrl!!.encodedPath}" }

    /** Agrees as StartActivity does; the first launch sends install and the qd log. */
    private fun agree(s: StubServer): Map<String, RecordedRequest> {
        InfoManager.onGetUserInfoUnlimit()
        // The two requests are the install event to evt/ and the qd log.
        val reqs = s.take(2)
        // take returns as soon as the requests arrive, before the app has handled the answers, so
        // the install flag is awaited as well.
        waitFor("install stored") { InfoStorage.isSendTrackInstall }
        return reqs
    }

    /**
     * Lowercase hex MD5; %02x on a Byte prints its unsigned two-digit form, so the result is
     * always 32 characters.
     */
    private fun md5(s: String) =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Log lines from the attribution store, one per stored answer; later checks count them and
     * read their key=value pairs.
     */
    private fun flushLogs() = ShadowLog.getLogsForTag("StepperApp").filter { it.msg.startsWith("flushGMUserInfo") }

    @Test
    fun consentGateKeepsEverythingBackThenRequestsCarryCommonParameters() {
        val s = serve()
        setAndroidId("a1b2c3")
        // With this property set, requests report rom "coloros" and rom_ver "V13.1".
        ShadowSystemProperties.override("ro.build.version.opporom", "V13.1")
        // Runs the launch path again while consent is still missing.
        app.onCreate() // a later launch, still without consent
        assertFalse(InfoManager.isCloudGetUserInfo("test"))
        assertEquals("", InfoManager.getAndroidId())
        var ids: Pair<String, String>? = null
        DevIdUtils.getDevIdAndOaId { o, d -> ids = o to d }
        assertEquals("" to "", ids)
        assertEquals("", InfoStorage.deviceId)
        // Nothing reaches the server within 300 ms.
        assertNull(s.server.takeRequest(300, TimeUnit.MILLISECONDS))

        val reqs = agree(s)
        assertTrue(InfoManager.isCloudGetUserInfo("test"))
        assertEquals("a1b2c3", InfoManager.getAndroidId())
        assertTrue(InfoStorage.deviceId.isNotEmpty())
        // Keys are "METHOD path"; the two requests of the first launch after consent.
        assertEquals(setOf("POST /evt/", "POST /api/qd/v1/log/"), reqs.keys)
        assertEquals(listOf("install"), s.events[InfoStorage.deviceId]!!.map { it.event })
        for (r in reqs.values) {
            val u = r.requestUrl!!
            assertTrue("over TLS", u.isHttps)
            val expected = mapOf(
                "channel" to "oppo", "pkg" to "com.elvedex.richman", "app_ver" to "1.0.2",
                "l_id" to InfoStorage.deviceId, "an_id" to "a1b2c3", "os_ver" to Build.VERSION.RELEASE,
                "rom" to "coloros", "rom_ver" to "V13.1", "brand" to Build.BRAND.lowercase(Locale.ROOT)
            )
            // Compares only the listed parameters; any others in the URL are ignored.
            assertEquals(expected, expected.keys.associateWith { u.queryParameter(it) })
        }
    }

    @Test
    fun deviceIdIsBuiltOnceFromOaidAndAndroidIdHashes() {
        val s = serve()
        setAndroidId("9774d56d682e549c")
        agree(s)
        // No oaid here, so its part is "".hashCode(), which is 0, written in decimal; the Android
        // id's hashCode is appended, and the result is hashed with MD5.
        val expected = md5("".hashCode().toString() + "9774d56d682e549c".hashCode().toString())
        assertEquals(expected, InfoStorage.deviceId)
        // Every event so far is stored under that single id.
        assertEquals(expected, s.events.keys.single())
        val errors = InfoStorage.oaidErrorCount
        assertEquals(1, errors) // the host gave no oaid

        // A changed Android id doesn't rebuild the stored device id.
        setAndroidId("another")
        var ids: Pair<String, String>? = null
        DevIdUtils.getDevIdAndOaId { o, d -> ids = o to d }
        assertEquals("" to expected, ids)
        assertEquals(expected, InfoStorage.deviceId)
        // Each call that finds no oaid adds one failure.
        assertEquals(errors + 1, InfoStorage.oaidErrorCount)
        InfoStorage.oaidErrorCount = 11 // after more than ten failures the host is no longer asked
        DevIdUtils.getDevIdAndOaId { _, _ -> }
        // At 11 the count no longer grows, because the host is not asked.
        assertEquals(11, InfoStorage.oaidErrorCount)
    }

    @Test
    fun failedEventIsCachedAndSentAfterTheNextSuccess() {
        val first = serve()
        agree(first)
        first.server.shutdown()
        // A corrupt stored list reads as empty and is replaced by the next cached event.
        MMKV.mmkvWithID("user_info_module").encode("new_cached_track_event", "[{\"event\":\"op")
        assertEquals(emptyList<CacheTrackBean>(), InfoStorage.getCachedTrackEvtList())
        // Binds a free port and closes it at once, so the proxy points where nothing listens and
        // the next send fails.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        CloakHttp.sendTrackEvent(TrackBean("open", "p", 11))
        // The failed event lands in the cache with its fields intact.
        waitFor("open cached") { InfoStorage.getCachedTrackEvtList() == listOf(CacheTrackBean("open", "p", 11)) }

        val second = serve()
        // This send succeeds, and the cached event follows it.
        CloakHttp.sendTrackEvent(TrackBean("sign", "", 12))
        waitFor("cache emptied") { InfoStorage.getCachedTrackEvtList().isEmpty() && second.server.requestCount == 4 } // each request behind its CONNECT
        // Order shows the new event goes first, then the cached one.
        assertEquals(listOf("sign", "open"), second.events[InfoStorage.deviceId]!!.map { it.event })
    }

    @Test
    fun nextLaunchFetchesAttributionAndQdAnswerAndNewDayRefreshesTimes() {
        val s = serve()
        agree(s)
        // Second launch, now with consent stored.
        app.onCreate() // next launch
        val reqs = s.take(2)
        assertEquals(setOf("GET /api/cnf/v1/trcinfo/", "POST /api/qd/v1/log/"), reqs.keys)
        waitFor("attribution stored") { flushLogs().size == 1 }
        // Today's date as a yyyyMMdd integer, the same form the attribution answer uses.
        val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date()).toInt()
        assertEquals("oppo", InfoStorage.appTrackChannel)
        // All events so far fall on one day, so act_times is 1.
        assertEquals(1, InfoStorage.actTimes)
        assertEquals(today, InfoStorage.firstTrackDate)
        for (kv in listOf("track=oppo", "act_times=1", "first_track_date=$today")) assertTrue(flushLogs()[0].msg.contains(kv))
        assertTrue(InfoStorage.isQdDev)
        // One qd log per launch, both posting "oppo".
        assertEquals(listOf("oppo", "oppo"), s.qdLogs)
        // The later launch sent no event, only the fetch and the qd log.
        assertEquals(listOf("install"), s.events[InfoStorage.deviceId]!!.map { it.event })

        // Resetting the times and backdating the last start makes the next launch count as a new
        // day.
        InfoStorage.actTimes = 0
        InfoStorage.lastStartDate = "20000101"
        app.onCreate() // a launch on a new day: the times refresh at once, the channel is not fetched again
        // 12 covers six requests: two on each of the three launches.
        waitFor("times refreshed") { flushLogs().size == 2 && s.server.requestCount == 12 } // each request behind its CONNECT
        assertEquals(1, InfoStorage.actTimes)
        // Still only the install event; the new-day launch sent none.
        assertEquals(1, s.events[InfoStorage.deviceId]!!.size)
    }

    @Test
    fun streamHelpersStopEarlyOnlyInContentBy() {
        val data = "abcdefgh".toByteArray()
        val chunks = ArrayList<String>()
        val input = ByteArrayInputStream(data)
        // Chunks of 3: "abc" leaves size 1 (<2, go on), "def" leaves size 2 (stop), so "gh" stays
        // unread.
        input.contentBy({ b, n -> chunks += String(b, 0, n); chunks.size < 2 }, 3)
        assertEquals(listOf("abc", "def"), chunks)
        assertEquals(2, input.available())

        val all = StringBuilder()
        // content ignores the callback's result and reads all three chunks, abc, def and gh.
        ByteArrayInputStream(data).content({ b, n -> all.append(String(b, 0, n)) }, 3)
        assertEquals("abcdefgh", all.toString())

        val lines = ArrayList<String>()
        // The line form of contentBy also stops on false, here right after "two".
        StringReader("one\ntwo\nthree").contentBy { l: String -> lines += l; l != "two" }
        assertEquals(listOf("one", "two"), lines)
        lines.clear()
        // content reads every line even though the callback always returns false.
        StringReader("one\ntwo\nthree").content { l: String -> lines += l; false }
        assertEquals(listOf("one", "two", "three"), lines)
    }
}
