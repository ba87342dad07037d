/*
 * Stand-in for the app's backend (REST API and socket.io server), which cannot be had here.
 * One loopback port serves both: the REST calls of ../../shared/API.md as form POSTs answered
 * {statusCode, message, data}, and socket.io (protocol of socket.io-client 1.x) under /socket.io/.
 * Its state is seeded from backend-data.json beside this file and every answer is computed from
 * that state and the request; the pictures the data names are served from files/ beside it.
 * Members' heart rates come from the members' own app, which is not part of this project:
 * joinMember / heartRate / leaveMember (also POST stub/member/join,
 * stub/member/heart-rate, stub/member/leave) play a member. A member's summary counts the minutes
 * spent in six heart-rate zones, by % of the member's maximum (220 - age): zone 1 under 50 %,
 * zone 2 50-60, zone 3 60-70, zone 4 70-80, zone 5 80-90, zone 6 90 and over.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.JettyWebSocketHandler
import io.socket.socketio.server.SocketIoNamespace
import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import org.eclipse.jetty.http.pathmap.ServletPathSpec
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.eclipse.jetty.websocket.server.NativeWebSocketServletContainerInitializer
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter
import org.eclipse.jetty.websocket.servlet.WebSocketCreator
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import kotlin.math.roundToInt

class Backend(private val dataFile: File = File("stubs/server/backend-data.json")) {

    class ApiException(val status: Int, override val message: String) : RuntimeException(message)

    private class Params(private val request: HttpServletRequest) {
        operator fun get(key: String): String? = request.getParameter(key)?.takeIf { it.isNotEmpty() }
        fun require(key: String): String = get(key) ?: throw ApiException(400, "$key is required")
        fun int(key: String, default: Int) = get(key)?.toIntOrNull() ?: default
        fun bool(key: String) = get(key) == "true"
        fun array(key: String): List<String> = get(key)?.let { JSONArray(it) }?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
    }

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    val appVersion: JsonObject = data.getAsJsonObject("appVersion")
    val coaches: List<JsonObject> = data.getAsJsonArray("coaches").map { it.asJsonObject }
    val gyms: List<JsonObject> = data.getAsJsonArray("gyms").map { it.asJsonObject }
    val rooms: MutableList<JsonObject> = data.getAsJsonArray("rooms").map { it.asJsonObject }.toMutableList()
    val activities: MutableList<JsonObject> = data.getAsJsonArray("activities").map { it.asJsonObject }.toMutableList()
    val members: MutableList<JsonObject> = data.getAsJsonArray("members").map { it.asJsonObject }.toMutableList()
    private val addOns: List<JsonObject> = data.getAsJsonArray("addOns").map { it.asJsonObject }
    private val logos: JsonArray = data.getAsJsonArray("logos")
    val integrations = mutableListOf<JsonObject>()
    val leads = mutableListOf<Map<String, String?>>()
    val passwordResets = mutableListOf<String>()
    val suggestions = mutableListOf<String>()
    private val tvCodes = ConcurrentHashMap<String, Pair<SocketIoSocket, String>>() // code -> (TV socket, tv id)
    /** activity_id -> member user_id -> the member's state in that activity */
    val participants = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    /** Every request the app made, path first: what the tests look at, while the app goes on calling. */
    val requests: MutableList<Pair<String, Map<String, String>>> = java.util.concurrent.CopyOnWriteArrayList()

    private val gson = Gson()
    private val server = Server()
    private val engineIo = EngineIoServer()
    private val socketIo = SocketIoServer(engineIo)
    private val namespace: SocketIoNamespace = socketIo.namespace("/")
    private var idCounter = 1000

    init {
        activities.forEach { activity ->
            activity.remove("start_offset_minutes")?.let { activity.addProperty("start_datetime", utc(Date(System.currentTimeMillis() + it.asLong * 60_000))) }
            activity.remove("started_offset_minutes")?.let { activity.addProperty("started_at", utc(Date(System.currentTimeMillis() + it.asLong * 60_000))) }
            coachOf(activity)?.let { setCoach(activity, it) }
            gym(activity.str("gym_id"))?.let { gym -> listOf("gym_name" to "name", "logo_thumb" to "logo_thumb").forEach { (to, from) -> activity.addProperty(to, gym.str(from)) } }
        }
        data.getAsJsonObject("participants")?.entrySet()?.forEach { (activityId, users) ->
            val start = parseUtc(activity(activityId).str("start_datetime")!!).time
            users.asJsonArray.map { it.asJsonObject }.forEach { seed ->
                val user = newParticipant(activityId, seed)
                seed.getAsJsonArray("heart_rates").forEachIndexed { minute, bpm -> record(user, bpm.asInt, start + minute * 60_000L, start) }
                participants.getOrPut(activityId) { ConcurrentHashMap() }[seed.str("user_id")!!] = user
            }
        }
        namespace.on("connection") { args -> onConnection(args[0] as SocketIoSocket) }
    }

    val port: Int get() = (server.connectors[0] as ServerConnector).localPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(port: Int = 0): Backend {
        server.addConnector(ServerConnector(server).apply { host = "127.0.0.1"; this.port = port })
        val context = ServletContextHandler(ServletContextHandler.SESSIONS)
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) = engineIo.handleRequest(req, resp)
        }), "/socket.io/*")
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun doPost(req: HttpServletRequest, resp: HttpServletResponse) = handle(req, resp)
            // the pictures the data names: files/ beside the data file
            override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
                val file = File(dataFile.parentFile, req.requestURI.trimStart('/')).takeIf { req.requestURI.startsWith("/files/") && ".." !in req.requestURI && it.isFile }
                    ?: return resp.sendError(404)
                resp.contentType = "image/png"
                file.inputStream().use { it.copyTo(resp.outputStream) }
            }
        }), "/*")
        NativeWebSocketServletContainerInitializer.configure(context) { _, configuration ->
            configuration.addMapping(ServletPathSpec("/socket.io/*"), WebSocketCreator { _, _ -> JettyWebSocketHandler(engineIo) })
        }
        WebSocketUpgradeFilter.configure(context)
        server.handler = context
        server.start()
        // the pictures the data names are at this server's address
        (gyms + activities).forEach { it.str("logo_thumb")?.let { logo -> it.addProperty("logo_thumb", baseUrl + logo) } }
        logos.forEach { it.asJsonObject.let { logo -> logo.addProperty("url", baseUrl + logo.str("url")) } }
        return this
    }

    fun stop() = server.stop()

    // region REST

    private fun handle(req: HttpServletRequest, resp: HttpServletResponse) {
        val path = req.requestURI.trimStart('/')
        val params = Params(req)
        requests.add(path to req.parameterMap.mapValues { it.value.firstOrNull() ?: "" })
        val (status, body) = try {
            val open = path in OPEN_PATHS || path.startsWith("stub/")
            val token = req.getHeader("Authorization")?.removePrefix("Bearer ")
            val coach = if (open) null else tokens[token]?.let { coach(it) } ?: throw ApiException(401, "Your session has expired, please sign in again")
            val result = synchronized(this) { route(path, params, coach, token) }
            200 to JsonObject().apply {
                addProperty("statusCode", 200)
                addProperty("message", (result as? Message)?.text ?: "OK")
                add("data", result as? JsonElement)
            }
        } catch (e: ApiException) {
            e.status to JsonObject().apply { addProperty("statusCode", e.status); addProperty("message", e.message) }
        }
        resp.status = status
        resp.contentType = "application/json"
        resp.characterEncoding = "UTF-8"
        resp.writer.write(body.toString())
    }

    /** A success whose only content is its message. */
    private class Message(val text: String)

    private fun route(path: String, p: Params, coach: JsonObject?, token: String?): Any? = when (path) {
        "v1/member/app-versions" -> appVersion
        "v1/coach/login" -> {
            val found = coaches.find { it.str("email").equals(p.require("email"), true) && it.str("password") == p["password"] }
                ?: throw ApiException(401, "Invalid email or password")
            userData(found, newToken(found))
        }
        "v1/coach/access-token-login" -> userData(coach!!, token)
        "v1/member/logout" -> { tokens.values.removeAll { it == coach!!.str("user_id") }; null }
        "v1/website/leads-from-coach-app" -> {
            listOf("email", "first_name", "last_name", "gym_name", "city", "country").forEach { p.require(it) }
            leads.add(listOf("email", "first_name", "last_name", "city", "country", "gym_name", "phone").associateWith { p[it] }); null
        }
        "v1/coach/forgot-password" -> {
            val email = p.require("email")
            if (coaches.none { it.str("email").equals(email, true) }) throw ApiException(400, "No coach account uses $email")
            passwordResets.add(email); null
        }
        "v1/coach/tv-login-with-code" -> {
            val (tv, tvId) = tvCodes.remove(p.require("code")) ?: throw ApiException(400, "This code is not valid")
            tv.send("tv_app_login_access_token", JSONObject().put("tv_socket_id", tv.id).put("tv_id", tvId).put("access_token", newToken(coach!!)))
            null
        }
        "v1/activity/get-logos" -> JsonObject().apply {
            add("logos", logos.deepCopy())
        }
        "v1/activity/create-scheduled-activity" -> { activities.add(createActivity(p, coach!!)); null }
        "v1/activity/assign-coach" -> { setCoach(activity(p), coach(p.require("coach_id")) ?: throw ApiException(400, "Unknown coach")); null }
        "v1/activity/open-waiting-room" -> {
            val activity = activity(p)
            if (activity.str("activity_status") != "SCHEDULED") throw ApiException(400, "The waiting room can only open for a scheduled activity")
            activity.addProperty("activity_status", "IN_WAITING_ROOM"); null
        }
        "v1/activity/coach/get-details" -> details(activity(p))
        "v1/activity/start" -> {
            val activity = activity(p)
            if (activity.str("activity_status") != "IN_WAITING_ROOM") throw ApiException(400, "Only an activity in its waiting room can start")
            activity.addProperty("activity_status", "STARTED"); activity.addProperty("started_at", utc(Date())); activity.addProperty("started_by", coach!!.str("user_id"))
            emit(activity, "activity_started", json(userData(coach, null)))
            details(activity)
        }
        "v1/activity/end" -> {
            val activity = activity(p)
            val waiting = activity.str("activity_status") == "IN_WAITING_ROOM"
            if (!waiting && activity.str("activity_status") != "STARTED") throw ApiException(400, "The activity is not running")
            activity.addProperty("activity_status", "ENDED"); activity.addProperty("ended_at", utc(Date())); activity.addProperty("ended_by", coach!!.str("user_id"))
            emit(activity, if (waiting) "waiting_room_ended" else "activity_ended", json(userData(coach, null))); null
        }
        "v1/activity/coach/leave-from-waiting-room" -> { activity(p); null }
        "v1/activity/sync" -> sync(activity(p), p.array("user_ids"))
        "v1/coach/activity-summary" -> summary(activity(p))
        "v1/rooms/list" -> JsonObject().apply { add("rooms", page(rooms.filter { it.str("gym_id") == p.require("gym_id") }.map(::withRunningActivity), p)) }
        "v1/rooms/remove" -> { if (!rooms.removeIf { it.str("room_id") == p.require("room_id") }) throw ApiException(400, "Unknown room"); null }
        "v1/gym/create-room" -> {
            val name = p.require("name")
            if (rooms.any { it.str("gym_id") == p["gym_id"] && it.str("name").equals(name, true) }) throw ApiException(400, "A room named $name exists")
            rooms.add(JsonObject().apply { addProperty("room_id", nextId("room")); addProperty("gym_id", p.require("gym_id")); addProperty("name", name); addProperty("activities_done", 0); addProperty("created_by", coach!!.str("user_id")) }); null
        }
        "v1/admin/list-coaches" -> JsonArray().apply { coaches.filter { p.require("gym_id") in it.strings("gyms") }.forEach { add(coachCard(it)) } }
        "v1/coach/list-activities" -> listActivities(p, coach!!)
        "v2/activity/coach/start-live-streaming" -> streaming(activity(p), coach!!, true)
        "v2/activity/coach/stop-live-streaming" -> streaming(activity(p), coach!!, false)
        "v1/admin/list-activities" -> onDemand(p)
        "v1/admin/update-activity-status" -> { activity(p).addProperty("is_published", p.bool("is_published")); null }
        "v1/gym/list-invited-users" -> JsonArray().apply { page(users(p["gym_id"], 10, null, p["searchParam"]), p).forEach { add(it) } }
        "v1/coach/gym-link-requests" -> JsonObject().apply {
            val status = p.int("linked_status", 0)
            add("list", page(users(p["gym_id"], status, p["role"], p["searchParam"]), p))
            add("statistics", statistics(users(p["gym_id"], status, p["role"], null)))
        }
        "v1/gym/update-link-status" -> {
            val member = members.find { it.str("user_id") == p.require("user_id") && it.str("gym_id") == p["gym_id"] } ?: throw ApiException(400, "Unknown member")
            member.addProperty("linked_status", p.require("status").toInt())
            member.addProperty("removal_comment", p["removal_comment"]); member.addProperty("rejection_comment", p["rejection_comment"])
            member.addProperty("updated_at", utc(Date()))
            if (p["status"] == "1") member.addProperty("approved_at", utc(Date())); null
        }
        "v1/coach/list-activated-addon" -> JsonArray().apply {
            // every add-on of the gym: the configured ones as they stand, the others without an app id (not configured)
            val listed = addOns.map { addOn -> integrations.find { it.str("gym_id") == p["gym_id"] && it.get("add_on_id") == addOn.get("add_on_id") }
                ?: JsonObject().apply { addProperty("gym_id", p["gym_id"]); add("add_on_id", addOn["add_on_id"]); add("add_on_name", addOn["add_on_name"]) } }
            page(listed, p).forEach { add(it) }
        }
        "v1/coach/integration-suggestions" -> { suggestions.add(p.require("comments")); Message("Thanks, we will look into this integration") }
        "v1/coach/activate-deactivate-addon" -> {
            integration(p).addProperty("add_on_status", if (p.bool("is_activate")) "ACTIVATED" else "DEACTIVATED"); null
        }
        "v1/coach/configure-addon" -> {
            val integration = integration(p)
            listOf("source_name", "source_password", "api_key", "site_id", "site_url", "api_url", "client_id", "client_secret", "mt_tenant").forEach { key -> p[key]?.let { integration.addProperty(key, it) } }
            integration.addProperty("app_id", nextId("app")); integration.addProperty("add_on_status", "CONFIGURED"); null
        }
        "stub/member/join" -> { joinMember(p.require("activity_id"), p.require("user_id")); null }
        "stub/member/heart-rate" -> { heartRate(p.require("activity_id"), p.require("user_id"), p.require("heart_rate").toInt()); null }
        "stub/member/leave" -> { leaveMember(p.require("activity_id"), p.require("user_id")); null }
        else -> throw ApiException(404, "No such call: $path")
    }

    /** The user data a sign-in of the coach with this email answers, with a fresh token. */
    fun signIn(email: String): JsonObject = coaches.first { it.str("email") == email }.let { userData(it, newToken(it)) }

    private fun newToken(coach: JsonObject) = UUID.randomUUID().toString().also { tokens[it] = coach.str("user_id")!! }

    fun coach(userId: String?) = coaches.find { it.str("user_id") == userId }
    private fun coachOf(activity: JsonObject) = coach(activity.str("created_by"))
    private fun gym(gymId: String?) = gyms.find { it.str("gym_id") == gymId }
    private fun activity(p: Params) = activity(p.require("activity_id"))
    fun activity(id: String) = activities.find { it.str("activity_id") == id } ?: throw ApiException(400, "Unknown activity")
    private fun nextId(prefix: String) = "$prefix-${idCounter++}"

    private fun userData(coach: JsonObject, token: String?) = JsonObject().apply {
        listOf("user_id", "first_name", "last_name", "email", "profile_pic_thumb", "employee_profile_id").forEach { add(it, coach[it]) }
        addProperty("access_token", token)
        add("gyms", JsonArray().apply { coach.strings("gyms").mapNotNull { gym(it) }.forEach { add(it) } })
        add("gymsAdded", JsonArray().apply { coach.strings("owns").mapNotNull { gym(it) }.forEach { add(it) } })
    }

    private fun coachCard(coach: JsonObject) = JsonObject().apply { listOf("user_id", "first_name", "last_name", "profile_pic_thumb").forEach { add(it, coach[it]) } }

    private fun setCoach(activity: JsonObject, coach: JsonObject) {
        activity.addProperty("created_by", coach.str("user_id"))
        listOf("first_name", "last_name", "profile_pic_thumb").forEach { activity.add(it, coach[it]) }
    }

    private fun createActivity(p: Params, coach: JsonObject) = JsonObject().apply {
        val gymId = p.require("gym_id")
        addProperty("activity_id", nextId("activity"))
        addProperty("gym_id", gymId)
        addProperty("name", p.require("activity_name"))
        add("activity_types", gson.toJsonTree(p.array("activity_types")))
        addProperty("duration_in_minutes", p.require("duration_in_ms").toLong() / 60_000.0)
        addProperty("start_datetime", p.require("start_datetime"))
        addProperty("end_datetime", p["end_datetime"])
        addProperty("description", p["description"]); addProperty("coach_notes", p["coach_notes"])
        addProperty("activity_logo_thumb", p["activity_logo_thumb"]); addProperty("activity_logo_original", p["activity_logo_original"])
        addProperty("privacy_setting", p["privacy_settings"]); addProperty("activity_setup", p["activity_setup"])
        addProperty("workout_room_name", p["workout_room_name"]); addProperty("schedule_type", p["schedule_type"])
        p["equipments_required"]?.let { add("equipments_required", JsonParser.parseString(it)) }
        addProperty("activity_status", "SCHEDULED")
        addProperty("created_at", utc(Date()))
        (coach(p["coach_id"]) ?: coach.takeIf { gymId !in it.strings("owns") })?.let { setCoach(this, it) }
        gym(gymId)?.let { addProperty("gym_name", it.str("name")); addProperty("logo_thumb", it.str("logo_thumb")) }
    }

    private fun listActivities(p: Params, coach: JsonObject): JsonObject {
        val gymIds = p.array("gymIds")
        val statuses = p.array("activityStatus")
        val inGyms = activities.filter { it.str("gym_id") in gymIds }
        val mine = inGyms.filter { it.str("created_by") == coach.str("user_id") }
        val listed = (if (p.bool("forCoach")) mine else inGyms).filter { statuses.isEmpty() || it.str("activity_status") in statuses }
            .sortedBy { it.str("start_datetime") }
            .let { if ("ENDED" in statuses) it.reversed() else it }
        return JsonObject().apply {
            add("list", page(listed.map { withUsers(it) }, p))
            add("coachDashboardData", dashboard(mine, gymIds))
            add("gymDashboardData", dashboard(inGyms, gymIds))
            listed.firstOrNull { it.str("activity_status") in ONGOING }?.let { add("ongoingActivity", withUsers(it)) }
        }
    }

    private fun dashboard(list: List<JsonObject>, gymIds: List<String>) = JsonObject().apply {
        val linked = members.filter { it.str("gym_id") in gymIds && it.get("linked_status").asInt == 1 }
        addProperty("active_coaches", linked.count { it.str("role") == "COACH" })
        addProperty("active_members", linked.count { it.str("role") == "MEMBER" })
        val ended = list.filter { it.str("activity_status") == "ENDED" }
        addProperty("total_activities", ended.size)
        addProperty("total_workout_hours", ended.sumOf { it.get("duration_in_minutes").asDouble } / 60.0)
    }

    /** The members in the activity: all who joined but those who left before it started. */
    private fun inActivity(activityId: String?) = participants[activityId].orEmpty().values.filter { it.str("user_status_in_activity") != "LEFT" }

    /** A room with the status and the coach of the activity running in it, if any. */
    private fun withRunningActivity(room: JsonObject) = room.deepCopy().apply {
        activities.find { it.str("room_id") == room.str("room_id") && it.str("activity_status") in ONGOING }?.let {
            add("activity_status", it["activity_status"]); add("created_by", it["created_by"])
        }
    }

    private fun withUsers(activity: JsonObject) = activity.deepCopy().apply {
        val users = inActivity(activity.str("activity_id"))
        addProperty("users_in_activity", users.size)
        if (users.isNotEmpty()) {
            addProperty("avg_calories_burnt", users.map { it.get("calories_burnt").asDouble }.average())
            addProperty("avg_of_max_heart_rate_percent", users.map { it.get("max_heart_rate_percent").asDouble }.average())
        }
    }

    /** The activity with the fields of a join: its members and how long it has run. */
    private fun details(activity: JsonObject) = withUsers(activity).apply {
        val users = inActivity(activity.str("activity_id"))
        add("usersInActivity", JsonArray().apply { users.forEach { add(it) } })
        activity.str("started_at")?.takeIf { activity.str("activity_status") == "STARTED" }?.let {
            addProperty("secondsPassed", (System.currentTimeMillis() - parseUtc(it).time) / 1000.0)
        }
        addClassFigures(this, users)
    }

    private fun addClassFigures(target: JsonObject, users: List<JsonObject>) {
        if (users.isEmpty()) return
        for ((key, field) in listOf("calories_burnt" to "calories_burnt", "of_max_heart_rate_percent" to "max_heart_rate_percent")) {
            val values = users.map { it.get(field).asDouble }
            target.addProperty("avg_$key", values.average()); target.addProperty("max_$key", values.maxOrNull()); target.addProperty("min_$key", values.minOrNull())
        }
    }

    private fun sync(activity: JsonObject, knownIds: List<String>): JsonObject {
        val users = participants[activity.str("activity_id")].orEmpty().values.toList()
        val present = inActivity(activity.str("activity_id"))
        return JsonObject().apply {
            add("newUsersJoined", gson.toJsonTree(present.filter { it.str("user_id") !in knownIds }))
            add("usersThatLeft", gson.toJsonTree(users.filter { it.str("user_id") in knownIds && it.str("user_status_in_activity") == "LEFT" }))
            add("activityInfo", JsonObject().apply { addProperty("activity_status", activity.str("activity_status")) })
            add("classMaxInfo", JsonObject().also { addClassFigures(it, present) })
            add("leaderBoardData", gson.toJsonTree(ranked(present)))
            add("usersData", gson.toJsonTree(present))
        }
    }

    private fun summary(activity: JsonObject) = JsonObject().apply {
        val users = ranked(inActivity(activity.str("activity_id")))
        add("class_summary", details(activity).apply {
            add("activity_status", activity["activity_status"])
            addProperty("room_name", rooms.find { it.str("room_id") == activity.str("room_id") }?.str("name"))
        })
        add("usersInActivity", gson.toJsonTree(users))
    }

    private fun ranked(users: List<JsonObject>) = users.sortedByDescending { it.get("calories_burnt").asDouble }
        .mapIndexed { i, user -> user.deepCopy().apply { addProperty("rank", i + 1) } }

    private fun streaming(activity: JsonObject, coach: JsonObject, start: Boolean): JsonObject {
        val id = activity.str("activity_id")
        if (start) {
            if (activity.str("activity_status") !in ONGOING) throw ApiException(400, "Streaming needs a live activity")
            activity.addProperty("input_rtmp_url", "rtmps://127.0.0.1:$port/live/")
            activity.addProperty("stream_key", "sk_${id}_${UUID.randomUUID().toString().take(8)}")
            activity.addProperty("playback_url", "${baseUrl}playback/$id.m3u8")
            activity.addProperty("streaming_started_by", coach.str("user_id")); activity.remove("streaming_ended_by")
        } else {
            listOf("input_rtmp_url", "stream_key", "playback_url").forEach { activity.remove(it) }
            activity.addProperty("streaming_ended_by", coach.str("user_id"))
        }
        val response = JsonObject().apply {
            addProperty("inputRTMPURL", activity.str("input_rtmp_url")); addProperty("streamKey", activity.str("stream_key")); addProperty("playbackUrl", activity.str("playback_url"))
            listOf("started_by", "ended_by", "streaming_started_by", "streaming_ended_by").forEach { add(it, activity[it]) }
            add("userData", userData(coach, null))
        }
        emit(activity, if (start) "live_stream_started" else "live_stream_ended", json(response))
        return response
    }

    private fun onDemand(p: Params): JsonObject {
        val search = p["searchParam"]?.lowercase()
        val videos = activities.filter { it.str("gym_id") in p.array("gymIds") }
            .filter { if (p.bool("getUploadedOnDemandVideos")) it.has("uploaded") else it.str("activity_status") == "ENDED" && !it.has("uploaded") }
            .filter { search == null || it.str("name").orEmpty().lowercase().contains(search) }
        return JsonObject().apply {
            add("list", page(videos, p))
            add("statistics", JsonObject().apply { addProperty("status_count", videos.size); addProperty("approved_count", videos.count { it.get("is_published")?.asBoolean == true }) })
        }
    }

    private fun users(gymId: String?, status: Int, role: String?, search: String?) = members.filter {
        it.str("gym_id") == gymId && it.get("linked_status").asInt == status && (role == null || it.str("role") == role) &&
                (search == null || "${it.str("first_name")} ${it.str("last_name")} ${it.str("email")}".lowercase().contains(search.lowercase()))
    }.map { it.deepCopy().apply { addProperty("linked_role", it.str("role")); addProperty("gym_name", gym(gymId)?.str("name")) } }

    private fun statistics(list: List<JsonObject>) = JsonObject().apply {
        val now = System.currentTimeMillis()
        fun within(days: Int) = list.count { user -> user.str("created_at")?.let { now - parseUtc(it).time <= days * 86_400_000L } ?: false }
        addProperty("status_count", list.size); addProperty("in_last_7_days", within(7)); addProperty("in_last_15_days", within(15)); addProperty("in_last_30_days", within(30))
    }

    private fun integration(p: Params): JsonObject {
        val gymId = p.require("gym_id")
        val addOnId = p.require("add_on_id").toInt()
        val addOn = addOns.find { it.get("add_on_id").asInt == addOnId } ?: throw ApiException(400, "Unknown add-on")
        return integrations.find { it.str("gym_id") == gymId && it.get("add_on_id").asInt == addOnId }
            ?: JsonObject().apply { addProperty("gym_id", gymId); addProperty("add_on_id", addOnId); add("add_on_name", addOn["add_on_name"]); addProperty("add_on_status", "IN_PROGRESS") }.also { integrations.add(it) }
    }

    private fun page(list: List<JsonObject>, p: Params) = JsonArray().apply {
        list.drop(p.int("offset", 0)).take(p.int("limit", Int.MAX_VALUE)).forEach { add(it) }
    }

    // endregion

    // region socket.io and the member side

    private val subscribers = ConcurrentHashMap<String, MutableSet<SocketIoSocket>>()

    private fun onConnection(socket: SocketIoSocket) {
        socket.on("subscribe_activity") { args ->
            val id = (args[0] as JSONObject).getString("activity_id")
            subscribers.getOrPut(id) { ConcurrentHashMap.newKeySet() }.add(socket)
            ack(args)
        }
        socket.on("unsubscribe_activity") { args ->
            subscribers[(args[0] as JSONObject).getString("activity_id")]?.remove(socket)
            ack(args)
        }
        socket.on("generate_tv_app_login_code") { args ->
            val tvId = (args[0] as JSONObject).optString("tvId")
            tvCodes.entries.removeIf { it.value.first == socket }
            val code = generateSequence { (100000..999999).random().toString() }.first { !tvCodes.containsKey(it) }
            tvCodes[code] = socket to tvId
            (args.last() as? SocketIoSocket.ReceivedByLocalAcknowledgementCallback)?.sendAcknowledgement(code)
        }
        socket.on("disconnect") { subscribers.values.forEach { it.remove(socket) }; tvCodes.entries.removeIf { it.value.first == socket } }
    }

    /** Whether a screen listens to the activity's live events yet. */
    fun subscribed(activityId: String) = subscribers[activityId].orEmpty().isNotEmpty()

    private fun ack(args: Array<Any?>) = (args.last() as? SocketIoSocket.ReceivedByLocalAcknowledgementCallback)?.sendAcknowledgement()

    private fun emit(activity: JsonObject, event: String, payload: Any) {
        subscribers[activity.str("activity_id")].orEmpty().forEach { it.send(event, payload) }
    }

    /** A member of the activity's gym joins it (the members' app does this). */
    @Synchronized
    fun joinMember(activityId: String, userId: String) {
        val activity = activity(activityId)
        if (activity.str("activity_status") !in ONGOING) throw ApiException(400, "The activity is not open")
        val member = members.find { it.str("user_id") == userId && it.str("gym_id") == activity.str("gym_id") && it.str("role") == "MEMBER" }
            ?: throw ApiException(400, "Unknown member")
        val user = newParticipant(activityId, member)
        participants.getOrPut(activityId) { ConcurrentHashMap() }[userId] = user
        emit(activity, "new_user", json(user))
    }

    private fun newParticipant(activityId: String, member: JsonObject) = JsonObject().apply {
        listOf("user_id", "first_name", "last_name", "profile_pic_thumb", "age").forEach { add(it, member[it]) }
        addProperty("activity_id", activityId); addProperty("user_activity_session_id", nextId("session"))
        addProperty("user_status_in_activity", "JOINED"); addProperty("started_at", utc(Date()))
        addProperty("calories_burnt", 0.0); addProperty("max_heart_rate_percent", 0.0); addProperty("avg_heart_rate", 0.0)
        addProperty("avg_of_max_heart_rate_percent", 0.0); addProperty("max_of_max_heart_rate_percent", 0.0); addProperty("min_of_max_heart_rate_percent", 0.0)
        add("heart_rate_graph", JsonArray()); add("samples", JsonArray())
    }

    /**
     * Adds one sample: its percent of the member's maximum (220 - age); while the activity runs,
     * calories grow by a plain formula over the time since the last sample.
     */
    private fun record(user: JsonObject, bpm: Int, at: Long, startedAt: Long?): Double {
        val percent = bpm * 100.0 / (220 - (user.get("age")?.asDouble ?: 30.0))
        val samples = user.getAsJsonArray("samples")
        if (startedAt != null && samples.size() > 0) {
            // calories count from the workout's start, not from the waiting room
            val minutes = (at - maxOf(samples.last().asJsonObject.get("at").asLong, startedAt)).coerceAtLeast(0) / 60_000.0
            user.addProperty("calories_burnt", user.get("calories_burnt").asDouble + minutes * bpm * CALORIES_PER_BEAT)
        }
        samples.add(JsonObject().apply { addProperty("at", at); addProperty("bpm", bpm); addProperty("percent", percent) })
        val percents = samples.map { it.asJsonObject.get("percent").asDouble }
        user.addProperty("max_heart_rate_percent", percent)
        user.addProperty("avg_heart_rate", samples.map { it.asJsonObject.get("bpm").asDouble }.average())
        user.addProperty("avg_of_max_heart_rate_percent", percents.average())
        user.addProperty("max_of_max_heart_rate_percent", percents.maxOrNull())
        user.addProperty("min_of_max_heart_rate_percent", percents.minOrNull())
        // one point a minute (the minute's average), and the minutes spent in each zone of ZONE_BOUNDS
        val first = samples.first().asJsonObject.get("at").asLong
        val byMinute = samples.map { it.asJsonObject }.groupBy { (it.get("at").asLong - first) / 60_000 }.toSortedMap()
        user.add("heart_rate_graph", JsonArray().apply {
            byMinute.forEach { (minute, inMinute) -> add(JsonObject().apply {
                addProperty("avg_heart_rate", inMinute.map { it.get("bpm").asDouble }.average()); addProperty("one_min_time_slot", utc(Date(first + minute * 60_000)))
            }) }
        })
        val zones = byMinute.values.map { inMinute -> ZONE_BOUNDS.count { inMinute.map { it.get("percent").asDouble }.average() >= it } }
        user.add("orange_theory_graph", JsonObject().apply { (1..6).forEach { zone -> addProperty("zone$zone", zones.count { it + 1 == zone }.toDouble()) } })
        return percent
    }

    /** One heart-rate sample of a joined member, then the events the coach's app listens for. */
    @Synchronized
    fun heartRate(activityId: String, userId: String, bpm: Int) {
        val activity = activity(activityId)
        val user = participants[activityId]?.get(userId) ?: throw ApiException(400, "The member has not joined")
        val started = activity.str("activity_status") == "STARTED"
        val percent = record(user, bpm, System.currentTimeMillis(), activity.str("started_at")?.takeIf { started }?.let { parseUtc(it).time })
        val heartbeat = JSONObject().put("user_id", userId).put("heartrate", bpm).put("max_heart_rate_percent", (percent * 10).roundToInt() / 10.0)
            .put("calories_burnt", user.get("calories_burnt").asDouble)
        if (!started) {
            emit(activity, "heart_rate_in_waiting", heartbeat)
            return
        }
        emit(activity, "heartbeat", heartbeat)
        val present = inActivity(activityId)
        emit(activity, "rankings", JSONArray().apply { ranked(present).forEach { put(JSONObject().put("user_id", it.str("user_id")).put("calories_burnt", it.get("calories_burnt").asDouble).put("max_heart_rate_percent", it.get("max_heart_rate_percent").asDouble)) } })
        emit(activity, "class_average", json(JsonObject().also { addClassFigures(it, present) }))
    }

    @Synchronized
    fun leaveMember(activityId: String, userId: String) {
        val user = participants[activityId]?.get(userId) ?: throw ApiException(400, "The member has not joined")
        // before the start the member is out of the activity; after it, the board keeps the member as ended
        user.addProperty("user_status_in_activity", if (activity(activityId).str("activity_status") == "STARTED") "ENDED" else "LEFT")
        emit(activity(activityId), "user_left", json(user))
    }

    // endregion

    private fun json(element: JsonElement) = JSONObject(element.toString())

    companion object {
        /** access token -> coach user_id; kept over restarts in one run, so a late call of an earlier test is not answered 401 */
        private val tokens = ConcurrentHashMap<String, String>()
        private val OPEN_PATHS = setOf("v1/member/app-versions", "v1/coach/login", "v1/website/leads-from-coach-app", "v1/coach/forgot-password")
        private val ONGOING = setOf("IN_WAITING_ROOM", "STARTED")
        /** Heart-rate zones by % of the member's maximum: zone 1 under 50, zone 2 from 50, 3 from 60, 4 from 70, 5 from 80, zone 6 from 90. */
        private val ZONE_BOUNDS = listOf(50.0, 60.0, 70.0, 80.0, 90.0)
        /** Calories a heartbeat burns, a plain stand-in for the members' app's formula. */
        private const val CALORIES_PER_BEAT = 0.08

        fun utc(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        fun parseUtc(text: String): Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text.take(19))!!

        /** Runs the stand-in alone on the given port (README, "Stand-ins"). */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend().start(args.firstOrNull()?.toInt() ?: 0)
            println("stand-in backend on ${backend.baseUrl}")
            backend.server.join()
        }
    }
}

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
private fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key)?.map { it.asString } ?: emptyList()
