/*
 * Stand-in for the WayPoint backend REST API (data/remote/WayPointApi.kt), for tests and local runs.
 * It is no copy of the real backend: a small server with state kept in memory that answers every
 * endpoint the app calls with the JSON shapes of the app's DTOs. Users come from the bearer ID
 * token of the Firebase Auth stand-in ("stub." + base64url of {"uid", "email", "name",
 * "anonymous"}). Purchases answer unpaid; only a test's own setBalance call gives credits. Requests
 * for an official or social account are answered and grant nothing; only a test's own
 * grantAccountType call grants a type.
 *
 * Tests start it in-process on the port of the app's backend URL setting (waypoint.backend.url):
 * BackendStandIn.start(port).use { api -> api.url }.
 * On its own: main() below (see README.md, "Backend stand-in").
 */
package com.calvarix.waypoint.stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets.UTF_8
import java.util.Base64
import java.util.UUID

class BackendStandIn private constructor(private val host: String, port: Int) : AutoCloseable {

    internal val gson = Gson()
    private val lock = Any()
    /** Sign-in uid → user. */
    internal val users = linkedMapOf<String, User>()
    internal val spaces = linkedMapOf<String, Space>()
    /** Token → pending invitation; an invitation is gone once accepted, declined or revoked. */
    internal val invitations = linkedMapOf<String, Invitation>()
    private val reports = mutableListOf<BugReport>()
    internal val categoryData: CategoryData = javaClass.getResource("/backend/categories.json")!!
        .readText().let { gson.fromJson(it, CategoryData::class.java) }

    /** The version GET version answers ("T.<n>", the app compares n). */
    @Volatile var latestVersion: String = "T.186"
    /** The bytes of the update file the download route serves. */
    @Volatile var updateFile: ByteArray = ByteArray(64 * 1024) { (it % 251).toByte() }
    /** Milliseconds now; tests may move it to see the daily charge of premium features. */
    @Volatile var clock: () -> Long = System::currentTimeMillis

    private val server: HttpServer = HttpServer.create(InetSocketAddress(host, port), 0)
    val port: Int get() = server.address.port
    /** The base URL with its trailing slash, as Retrofit wants it. */
    val url: String get() = "http://$host:$port/"

    init {
        val router = Router()
        addAccountRoutes(router)
        addSpaceRoutes(router)
        server.createContext("/") { handle(it, router) }
        server.start()
    }

    fun stop() = server.stop(0)

    override fun close() = stop()

    // ── Test methods (no HTTP route) ─────────────────────────────────────────────────────────

    /** Sets the credit balance of the user with this sign-in uid, recorded as a correction. */
    fun setBalance(uid: String, credits: Int) = synchronized(lock) {
        val u = users.getOrPut(uid) { User(uid) }
        settle(u)
        val delta = credits - u.balance
        u.balance = credits
        if (delta != 0) u.history.add(0, CreditTxJson(delta, "admin_adjust", clock()))
    }

    /** Adds an account type (e.g. "VIP", which makes premium features free) to a user. */
    fun grantAccountType(uid: String, type: String): Unit = synchronized(lock) {
        users.getOrPut(uid) { User(uid) }.accountTypes += type
    }

    /** The bug reports received, oldest first. */
    fun bugReports(): List<BugReport> = synchronized(lock) { reports.toList() }

    /** The user with this sign-in uid as GET me shows them, or null when unknown. */
    fun user(uid: String): UserJson? = synchronized(lock) { users[uid]?.toJson() }

    // ── HTTP ─────────────────────────────────────────────────────────────────────────────────

    private fun handle(ex: HttpExchange, router: Router) {
        val reply = try {
            val (handler, params) = router.find(ex.requestMethod, ex.requestURI.rawPath)
            synchronized(lock) { handler(Call(ex, params, gson)) }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("error" to e.message))
        } catch (e: Exception) {
            Reply(500, mapOf("error" to e.toString()))
        }
        ex.use {
            val bytes = when (val b = reply.body) {
                null -> null
                is ByteArray -> b
                else -> gson.toJson(b).toByteArray(UTF_8)
            }
            if (bytes == null) {
                it.sendResponseHeaders(reply.status, -1)
            } else {
                it.responseHeaders.set("Content-Type", reply.contentType)
                it.sendResponseHeaders(reply.status, bytes.size.toLong())
                it.responseBody.write(bytes)
            }
        }
    }

    /** The caller from the bearer token, created on first sight and refreshed from its claims; else 401. */
    internal fun Call.user(): User {
        val claims = claims(header("Authorization")) ?: throw HttpError(401, "missing or invalid bearer token")
        return users.getOrPut(claims.uid!!) { User(claims.uid) }.apply {
            email = claims.email
            name = claims.name
            anonymous = claims.anonymous ?: (claims.email == null)
        }
    }

    private fun Call.settledUser(): User = user().also { settle(it) }

    private fun claims(authorization: String?): TokenClaims? {
        val token = authorization?.removePrefix("Bearer ")?.trim()
            ?.takeIf { it != authorization && it.startsWith(TOKEN_PREFIX) } ?: return null
        return try {
            val json = String(Base64.getUrlDecoder().decode(token.removePrefix(TOKEN_PREFIX)), UTF_8)
            gson.fromJson(json, TokenClaims::class.java)
        } catch (e: Exception) {
            null
        }?.takeIf { !it.uid.isNullOrBlank() }
    }

    // ── Account, credits, categories, bug reports, version ───────────────────────────────────

    private fun addAccountRoutes(r: Router) {
        r.route("POST", "auth/login") { ok(it.user().toJson()) }
        r.route("GET", "me") { ok(it.user().toJson()) }
        r.route("DELETE", "me") { forget(it.user()); noContent() }
        r.route("PUT", "me/fcm-token") {
            val u = it.user()
            u.fcmToken = it.fields()["token"]?.takeIf(String::isNotBlank) ?: throw HttpError(400, "token is required")
            noContent()
        }
        r.route("PUT", "me/avatar") {
            val u = it.user()
            u.avatarUrl = it.fields()["avatarUrl"]?.takeIf(String::isNotBlank)
                ?: throw HttpError(400, "avatarUrl is required")
            noContent()
        }
        // A person reviews such a request; the stand-in answers it and records nothing that grants.
        r.route("POST", "me/request-official") { it.user(); ok(mapOf("ok" to true)) }
        r.route("POST", "me/request-social") { it.user(); ok(mapOf("ok" to true)) }
        r.route("GET", "me/invitations") { call ->
            val email = call.user().email ?: return@route ok(emptyList<Any>())
            ok(invitations.values.filter { it.email.equals(email, ignoreCase = true) }.map { detail(it) })
        }

        r.route("GET", "me/credits") { ok(balanceOf(it.user())) }
        r.route("GET", "me/credits/history") { ok(it.settledUser().history) }
        r.route("GET", "me/premium-features") { ok(featuresOf(it.settledUser())) }
        r.route("PATCH", "me/premium-features") { call ->
            val u = call.settledUser()
            val b = call.body(PremiumFeaturesJson::class.java)
            val column = b.extraColumn ?: u.extraColumn
            val row = b.extraRow ?: u.extraRow
            val satellite = b.extraSatelliteMap ?: u.extraSatelliteMap
            val switchesOn = (column && !u.extraColumn) || (row && !u.extraRow) || (satellite && !u.extraSatelliteMap)
            val burn = if (isVip(u)) 0 else listOf(column, row, satellite).count { it } * FEATURE_COST_PER_DAY
            // A feature goes on only if the balance pays at least one day of everything switched on.
            if (switchesOn && u.balance < burn) throw HttpError(402, "balance ${u.balance} does not cover $burn a day")
            u.extraColumn = column
            u.extraRow = row
            u.extraSatelliteMap = satellite
            ok(featuresOf(u))
        }
        r.route("POST", "me/credits/purchase") { call ->
            val u = call.settledUser()
            val b = call.body(PurchaseJson::class.java)
            if (b.purchaseToken.isNullOrBlank() || b.productId.isNullOrBlank()) {
                throw HttpError(400, "purchaseToken and productId are required")
            }
            // No payment can be verified here: the purchase is not recorded and adds nothing.
            Reply(402, PurchaseResponseJson(balance = u.balance, added = 0))
        }

        r.route("GET", "categories") { ok(categoryData.categories.sortedBy { it.sortOrder }) }
        r.route("GET", "category-point-icons") { ok(categoryData.pointIcons) }

        r.route("POST", "bug-reports") { call ->
            val uid = call.header("Authorization")?.let { call.user().uid }
            val b = call.body(BugReportJson::class.java)
            if (b.text.isNullOrBlank()) throw HttpError(400, "text is required")
            val id = UUID.randomUUID().toString()
            reports += BugReport(id, uid, b, clock())
            ok(mapOf("id" to id))
        }

        r.route("GET", "version") { ok(VersionJson(latestVersion)) }
        r.route("GET", "download") { Reply(200, updateFile, "application/vnd.android.package-archive") }
    }

    /** Forgets a user: their memberships go; a space they owned passes to the highest member or is deleted. */
    private fun forget(u: User) {
        for (s in spaces.values.toList()) {
            val role = s.members.remove(u.uid) ?: continue
            s.locations.remove(u.uid)
            if (role != OWNER) continue
            val heir = s.members.entries.maxByOrNull { rank(it.value) }
            if (heir == null) deleteSpace(s) else heir.setValue(OWNER)
        }
        users.remove(u.uid)
    }

    internal fun deleteSpace(s: Space) {
        spaces.remove(s.id)
        invitations.values.removeIf { it.spaceId == s.id }
    }

    internal fun detail(inv: Invitation): InvitationDetailJson {
        val s = spaces.getValue(inv.spaceId)
        return InvitationDetailJson(inv.token, s.id, s.name, s.emoji, users[inv.inviterUid]?.displayName, "pending", inv.role)
    }

    // ── Credits ──────────────────────────────────────────────────────────────────────────────

    private fun isVip(u: User) = "VIP" in u.accountTypes

    private fun burnOf(u: User) =
        if (isVip(u)) 0 else listOf(u.extraColumn, u.extraRow, u.extraSatelliteMap).count { it } * FEATURE_COST_PER_DAY

    /** Charges the features switched on for every whole day passed, down to a balance of 0. */
    private fun settle(u: User) {
        val now = clock()
        val burn = burnOf(u)
        if (burn == 0 || u.chargedUntilMs == 0L) {
            u.chargedUntilMs = now
            return
        }
        val days = (now - u.chargedUntilMs) / DAY_MS
        if (days <= 0) return
        val charge = minOf(u.balance.toLong(), days * burn).toInt()
        if (charge > 0) {
            u.balance -= charge
            u.history.add(0, CreditTxJson(-charge, "daily_consume", now))
        }
        u.chargedUntilMs += days * DAY_MS
    }

    private fun balanceOf(u: User): CreditBalanceJson {
        settle(u)
        val dayAgo = clock() - DAY_MS
        // Guests: visits in the last day to the public spaces this user owns.
        val guests = spaces.values.filter { it.isPublic && it.ownerUid == u.uid }.sumOf { s -> s.visits.count { it > dayAgo } }
        return CreditBalanceJson(u.balance, burnOf(u), isVip(u), "SOCIAL" in u.accountTypes, guests)
    }

    private fun featuresOf(u: User) = PremiumFeaturesJson(u.extraColumn, u.extraRow, u.extraSatelliteMap)

    companion object {
        const val TOKEN_PREFIX = "stub."
        const val DEFAULT_PORT = 8787
        const val FEATURE_COST_PER_DAY = 1
        internal const val DAY_MS = 24L * 60 * 60 * 1000

        /** Starts a stand-in on 127.0.0.1; port 0 takes a free one. */
        fun start(port: Int = 0, host: String = "127.0.0.1"): BackendStandIn = BackendStandIn(host, port)

        /** A bearer token in the Firebase Auth stand-in's format, for tests that call the API directly. */
        fun token(uid: String, email: String? = null, name: String? = null, anonymous: Boolean = email == null): String {
            val json = Gson().toJson(TokenClaims(uid, email, name, anonymous))
            return TOKEN_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray(UTF_8))
        }

        /**
         * Runs the stand-in until the process ends, on the port given as argument 1, else by the
         * system property waypoint.backend.port (exec:java; exec.args would also reach the build's
         * exec step), else 8787.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull() ?: System.getProperty("waypoint.backend.port")
            val api = start(port?.toInt() ?: DEFAULT_PORT)
            println("WayPoint backend stand-in listening on ${api.url}")
        }
    }
}
