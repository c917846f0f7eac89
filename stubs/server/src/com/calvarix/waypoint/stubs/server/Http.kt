package com.calvarix.waypoint.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

// The backend stand-in's small HTTP layer: routes like "spaces/{id}/members", a call with its path
// parameters, query and JSON body, and replies that the server writes as JSON.

/** Thrown by a handler to answer with this status and {"error": message}. */
class HttpError(val status: Int, message: String) : RuntimeException(message)

/** A reply: body null means no content (204 unless another status is given); a ByteArray goes raw. */
class Reply(val status: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8")

fun ok(body: Any) = Reply(200, body)
fun noContent() = Reply(204, null)

class Call(val exchange: HttpExchange, val params: Map<String, String>, private val gson: Gson) {
    val query: Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('='))
        }

    private val bodyText: String by lazy { exchange.requestBody.readBytes().toString(UTF_8) }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun param(name: String): String = params.getValue(name)

    /** The JSON body as [type]; a missing or malformed body is a 400. */
    fun <T> body(type: Class<T>): T = try {
        gson.fromJson(bodyText, type)
    } catch (e: JsonParseException) {
        throw HttpError(400, "malformed JSON body")
    } ?: throw HttpError(400, "missing JSON body")

    /** A flat JSON object body, its values as strings (null values and an empty body give no key). */
    fun fields(): Map<String, String?> =
        if (bodyText.isBlank()) emptyMap()
        else body(Map::class.java).entries.associate { (k, v) -> k.toString() to v?.toString() }

    fun queryDouble(name: String): Double =
        query[name]?.toDoubleOrNull() ?: throw HttpError(400, "query parameter $name must be a number")
}

private fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), UTF_8)

class Router {
    private class Route(val method: String, val segments: List<String>, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    /** Adds a route; pattern segments in braces are path parameters. The first match wins. */
    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, pattern.split('/'), handler)
    }

    /** The handler and its path parameters for a raw request path; 404 or 405 when none fits. */
    fun find(method: String, rawPath: String): Pair<(Call) -> Reply, Map<String, String>> {
        val parts = rawPath.trim('/').split('/').map(::decode)
        var pathKnown = false
        for (r in routes) {
            if (r.segments.size != parts.size) continue
            val params = mutableMapOf<String, String>()
            val fits = r.segments.indices.all { i ->
                val s = r.segments[i]
                if (s.startsWith("{")) parts[i].isNotEmpty().also { params[s.trim('{', '}')] = parts[i] }
                else s == parts[i]
            }
            if (!fits) continue
            if (r.method == method) return r.handler to params
            pathKnown = true
        }
        throw HttpError(if (pathKnown) 405 else 404, "no route for $method $rawPath")
    }
}
