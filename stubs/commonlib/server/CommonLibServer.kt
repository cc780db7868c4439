// Stand-in for the common-lib server (/prod/client/register, getconfig, getiaa, /prod/iaastatistics/actionlog), in memory on 127.0.0.1.
package commonlib.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps what the app sends and answers from it: register records the device (by uuid) with its
 * referrer; getconfig answers the config stored for the app id; getiaa answers the in-app message
 * stored for the app id once per device (the answer's history carries the ids already sent);
 * actionlog records the action. Point the app at it with the system property commonlib.server.
 */
class CommonLibServer : AutoCloseable {
    /** Registered devices: uuid to the last register body (utmFrom, utmString, installedTime, ...). */
    val devices = ConcurrentHashMap<String, JSONObject>()
    /** Every request in the order received: path to body. */
    val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    val actionLogs = CopyOnWriteArrayList<JSONObject>()
    private val configs = ConcurrentHashMap<String, JSONObject>()
    private val messages = ConcurrentHashMap<String, JSONObject>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun storeConfig(appId: String, config: JSONObject) { configs[appId] = config }

    /** message holds the fields of one in-app message (id, type, name, imageUrl or title and url, ...). */
    fun storeMessage(appId: String, message: JSONObject) { messages[appId] = message }

    fun start(): CommonLibServer {
        server.createContext("/prod/client/register") { answer(it) { body ->
            val uuid = body.optString("uuid")
            if (uuid.isEmpty() || body.optString("appId").isEmpty()) JSONObject().put("success", false)
            else { devices[uuid] = body; JSONObject().put("success", true) }
        } }
        server.createContext("/prod/client/getconfig") { answer(it) { body ->
            configs[body.optString("appId")] ?: JSONObject()
        } }
        server.createContext("/prod/client/getiaa") { answer(it) { body -> messageFor(body) } }
        server.createContext("/prod/iaastatistics/actionlog") { answer(it) { body ->
            if (body.optString("uuid").isEmpty() || body.optString("action").isEmpty()) "\"fail\""
            else { actionLogs.add(body); "\"send\"" }
        } }
        server.start()
        return this
    }

    private fun messageFor(body: JSONObject): JSONObject {
        val message = messages[body.optString("appId")] ?: return JSONObject()
        val history = body.optString("history").split(',').filter { it.isNotEmpty() }
        val id = message.optInt("id", -1).toString()
        if (id in history) return JSONObject()
        val sent = JSONObject(message.toString()).put("history", (history + id).joinToString(","))
        return JSONObject().put("iaa", sent)
    }

    private fun answer(exchange: HttpExchange, handle: (JSONObject) -> Any) {
        exchange.use {
            val text = it.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            received.add(it.requestURI.path to body)
            val out = handle(body).toString().toByteArray(Charsets.UTF_8)
            it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            it.sendResponseHeaders(200, out.size.toLong())
            it.responseBody.write(out)
        }
    }

    override fun close() = server.stop(0)
}
