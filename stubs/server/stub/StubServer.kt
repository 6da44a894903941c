/*
 * Stand-in for the maker's servers, the app server (api/...) and the event collector (evt/), which
 * can't be had here: a small working replacement on okhttp's MockWebServer. The app keeps its host
 * names; start() points the JVM's https proxy settings at this server, so every request reaches it
 * through a CONNECT tunnel and TLS, with a certificate for those hosts that this JVM trusts.
 * It records the events posted to evt/ (one or a list) per device (l_id) with their channel, answers
 * api/cnf/v1/trcinfo/ from them and api/qd/v1/log/ by whether the device's events came with the
 * posted channel id.
 */
package stub

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class StubServer : Dispatcher() {

    class Event(val event: String, val channel: String?, val ts: Long)

    private val gson = Gson()

    /** The events of each device, by l_id. */
    val events = ConcurrentHashMap<String, MutableList<Event>>()

    /** The channel ids posted to api/qd/v1/log/. */
    val qdLogs = CopyOnWriteArrayList<String>()

    val server = MockWebServer().also { it.dispatcher = this }

    fun start(): StubServer {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        server.protocolNegotiationEnabled = false
        server.start()
        System.setProperty("https.proxyHost", server.hostName)
        System.setProperty("https.proxyPort", server.port.toString())
        return this
    }

    /** Each connection opens with the tunnel's CONNECT, after which it turns to TLS. */
    override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.method == "CONNECT") return MockResponse()
        val url = request.requestUrl!!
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

    private companion object {
        /** One certificate for the app's hosts, made once and put in this JVM's trust store. */
        val certificate: HeldCertificate = HeldCertificate.Builder()
            .addSubjectAlternativeName("app.example")
            .addSubjectAlternativeName("collector.example")
            .build()

        init {
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("stub", certificate.certificate)
            }
            val file = File.createTempFile("stub-trust", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "stub".toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "stub")
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }
}
