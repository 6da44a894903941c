/*
 * Stand-in for the maker's servers, the app server (api/...) and the event collector (evt/), which
 * can't be had here: a small working replacement on okhttp's MockWebServer. The app keeps its host
 * names; start() points the JVM's proxy settings at this server, so every request reaches it.
 * It records the events posted to evt/ (one or a list) per device (l_id) with their channel, answers
 * api/cnf/v1/trcinfo/ from them and api/qd/v1/log/ by whether the device's events came with the
 * posted channel id.
 */
package stub

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class StubServer : Dispatcher() {

    class Event(val event: String, val channel: String?, val ts: Long)

    private val gson = Gson()

    /** The events of each device, by l_id. */
    val events = ConcurrentHashMap<String, MutableList<Event>>()

    /** The channel ids posted to api/qd/v1/log/. */
    val qdLogs = CopyOnWriteArrayList<String>()

    val server = MockWebServer().also { it.dispatcher = this }

    fun start(): StubServer {
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
        return this
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Through a proxy the request line carries the whole URL.
        val target = request.requestLine.split(' ')[1]
        val url = (if (target.startsWith("/")) "http://localhost$target" else target).toHttpUrl()
        val device = url.queryParameter("l_id").orEmpty()
        val body = request.body.readUtf8()
        // No connection is kept for another request: a server started later, on another port, is
        // reached at once through the proxy settings.
        return when (url.encodedPath) {
            "/evt/" -> {
                val json = JsonParser.parseString(body)
                val posted = if (json.isJsonArray) json.asJsonArray.toList() else listOf(json)
                val list = events.getOrPut(device) { CopyOnWriteArrayList() }
                for (item in posted) {
                    val obj = item.asJsonObject
                    list.add(Event(obj["event"].asString, url.queryParameter("channel"), obj["ts"].asLong))
                }
                MockResponse().setBody("{}")
            }
            "/api/cnf/v1/trcinfo/" -> {
                val list = events[device].orEmpty()
                if (list.isEmpty()) {
                    reply(1, "no events for this device", null)
                } else {
                    val days = list.map { SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date(it.ts)) }
                    reply(0, "ok", mapOf(
                        "channel" to list.minByOrNull { it.ts }!!.channel,
                        "act_times" to days.distinct().size,
                        "first_track_date" to days.minOrNull()!!.toInt()
                    ))
                }
            }
            "/api/qd/v1/log/" -> {
                val channelId = gson.fromJson(body, String::class.java)
                qdLogs.add(channelId)
                reply(0, "ok", mapOf("qd" to events[device].orEmpty().any { it.channel == channelId }))
            }
            else -> MockResponse().setResponseCode(404)
        }.setHeader("Connection", "close")
    }

    private fun reply(code: Int, msg: String, detail: Any?): MockResponse =
        MockResponse().setBody(gson.toJson(mapOf("code" to code, "msg" to msg, "detail" to detail)))
}
