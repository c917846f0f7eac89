// Stand-in helper (not a real SDK): the token scheme shared by the Firebase Auth and Google identity
// stand-ins and the backend stand-in. A token is "stub." + base64url (no padding) of UTF-8 JSON.
package com.calvarix.waypoint.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

object StubToken {
    private const val PREFIX = "stub."
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** Claims keep their order; null values are written as JSON null. */
    fun encode(claims: Map<String, Any?>): String =
        PREFIX + Base64.getUrlEncoder().withoutPadding()
            .encodeToString(gson.toJson(claims).toByteArray(Charsets.UTF_8))

    /** The claims of a token in this scheme, or null for anything else. */
    fun decode(token: String?): JsonObject? {
        if (token == null || !token.startsWith(PREFIX)) return null
        return runCatching {
            val json = String(Base64.getUrlDecoder().decode(token.removePrefix(PREFIX)), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject
        }.getOrNull()
    }

    fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
