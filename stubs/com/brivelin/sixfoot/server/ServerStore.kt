/*
 * Part of the stand-in server (see SixfootServer): the in-memory state it keeps from what clients
 * send: accounts and sessions, trips and their track files, footprints, stored objects (the object
 * storage behind upload/download URLs), markers, private tracks and upload sessions. Nothing is
 * preset: what nobody stored is absent. Tests may read it (synchronized on the store).
 */
package com.brivelin.sixfoot.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ServerStore {
    /** Set by SixfootServer.start(): the URL the stored objects are reached under. */
    var baseUrl: String = ""

    /**
     * The start command's server settings: the JSON file the system property sixfoot.server.config names, else
     * nothing. Besides the config it carries the operators' content, one key each (CONTENT_KEYS), in the shapes
     * the server answers with: places and banners (read by PlaceRoutes and DiscoveryRoutes), vip_plans, reward_options,
     * footprint_types, stickers and sound_effects (below), community_tags and cities (CircleRoutes).
     */
    val settings: JsonObject = System.getProperty("sixfoot.server.config")
        ?.let { JsonParser.parseString(java.io.File(it).readText()).asJsonObject } ?: JsonObject()

    /** What GET api/v3/config/ answers with (GlobalInfo): the settings without their content keys. */
    var config: JsonObject = settings.deepCopy().also { config -> CONTENT_KEYS.forEach { config.remove(it) } }

    /**
     * The map sources (GlobalInfo.maps_config, MapSourceUtils' JSON shape) the config answer carries: the
     * three ids the map screens name (MapView's default, the Gaode and Tianditu label overlays) and the
     * OSM base map (mapnik) the offline-area download has a tile generator for, their tiles served by
     * TileRoutes on this server.
     */
    val mapSources: JsonArray
        get() = JsonArray().apply {
            for (id in listOf("mapgaode_satellite", "mapgd_text", "tdtbzmap", "mapnik")) {
                add(JsonObject().apply {
                    addProperty("id", id)
                    addProperty("name", id)
                    // The Tianditu labels' generator appends its WMTS query (&TILEMATRIX=..), so their base is query style.
                    addProperty("baseurl", if (id == "tdtbzmap") "${baseUrl}tiles/$id?T=cia_w" else "${baseUrl}tiles/$id/")
                    addProperty("IMAGE_FILENAMEENDING", ".png")
                    addProperty("ZOOM_MINLEVEL", 1)
                    addProperty("ZOOM_MAXLEVEL", 18)
                    addProperty("selectable", true)
                })
            }
        }

    /** The footprint type catalog (FootprintTypeCategoryDto list, the settings' footprint_types) GET v5/api/footprint/types answers with. */
    var footprintTypes: JsonArray = settings.getAsJsonArray("footprint_types") ?: JsonArray()

    /** Membership products (VipInfoBean list, the settings' vip_plans) and reward amounts (RewardBean list, reward_options) on offer; empty until set. */
    var vipProducts: JsonArray = settings.getAsJsonArray("vip_plans") ?: JsonArray()
    var rewardOptions: JsonArray = settings.getAsJsonArray("reward_options") ?: JsonArray()

    /** What GET api/v3/version_update/ answers with (UpgradeInfo); empty means no upgrade offered. */
    var upgrade: JsonObject = JsonObject()

    /** The video editor's sticker (ResponseEffectBean) and sound-effect (ResponseSoundEffect) groups, title -> list (the settings' stickers, sound_effects); empty until set. */
    var stickers: JsonObject = settings.getAsJsonObject("stickers") ?: JsonObject()
    var soundEffects: JsonObject = settings.getAsJsonObject("sound_effects") ?: JsonObject()

    class User(val id: Long, var nickname: String) {
        var phone: String = ""
        var email: String = ""
        var password: String = ""
        var gender: String = ""
        var birthday: String = ""
        var description: String = ""
        var avatarKey: String = ""
        val following = LinkedHashSet<Long>()
        var lastLat: Double? = null
        var lastLon: Double? = null
        var lastEle: Double? = null
        /** When lastLat/lastLon were sent (seconds). */
        var lastLocationAt = 0L
        /** Membership end in epoch seconds; 0 = never a member. */
        var vipEnd = 0L
        /** When the footprints the user collects last changed (a stamp()); 0 = never. */
        var collectStamp = 0L
    }

    class SmsCode(val phone: String, val code: String, val expiresAt: Long)

    class Trip(val id: Long, val ownerId: Long) {
        var title = ""
        var story = ""
        var activity = ""
        var difficulty = ""
        var timezone = ""
        var isPublic = 1
        var tripIsImported = 0
        var tripIsPlanned = 0
        /** The statistics fields the client sent with the upload form (distance_meters, ...). */
        var stats = JsonObject()
        /** "bucket/key" of the track file, "" before one is uploaded. */
        var trackObject = ""
        var originalFilename = ""
        var coverKey = ""
        var createdAt = 0L
        var editTimestamp = 0L
        var infoLastUpdate = 0L
        var trackLastUpdate = 0L
        val collectedBy = LinkedHashSet<Long>()
        val comments = ArrayList<Comment>()
        /** Times the trip's detail was opened (api/v3/trip/<id>/). */
        var views = 0
    }

    class Comment(val id: Long, val authorId: Long, val text: String, val submittedAt: Long)

    class Footprint(val id: Long, val tripId: Long, val ownerId: Long) {
        var title = ""
        var content = ""
        var contentType = ""
        var footprintType = ""
        var permission = "public"
        var longitude = 0.0
        var latitude = 0.0
        var elevation = 0.0
        var length = 0f
        var duration = 0
        var occurtime = 0L
        var placeName = ""
        var fingerprint = ""
        /** "bucket/key" of the media file, "" for text footprints. */
        var mediaObject = ""
        var editTimestamp = 0L
        val collectedBy = LinkedHashMap<Long, Long>()
    }

    class StoredObject(val bucket: String, val key: String, val bytes: ByteArray, val contentType: String) {
        val etag: String = hex(MessageDigest.getInstance("MD5").digest(bytes))
        val sha256: String = hex(MessageDigest.getInstance("SHA-256").digest(bytes))
    }

    /** A PUT handed out with a signed URL: who may use the stored object afterwards, and how large it may be. */
    class ExpectedUpload(val ownerId: Long, val expiresAt: Long, val maxSize: Long)

    class Marker(val id: String, val ownerId: Long) {
        /** The MarkerListItemDto fields as last put (title, geometryType, ..., geometryJson). */
        var item = JsonObject()
        /** The MarkerDetailDto fields without photos (description, address, ...). */
        var detail = JsonObject()
        var photos = ArrayList<MarkerPhoto>()
        var versionToken = ""
        var revision = 0L
        var deleted = false
        var createdAt = 0L
        var updatedAt = 0L
    }

    class MarkerPhoto(val id: String, val objectKey: String, val mimeType: String, val width: Int, val height: Int,
                      val sizeBytes: Long, val sha256: String, var sortOrder: Int)

    class PreparedPhoto(val markerId: String, val photo: MarkerPhoto, val token: String, val expiresAt: Long)

    class PrivateTrack(val id: String, val ownerId: Long) {
        /** The PrivateTrackDto as last accepted. */
        var dto = JsonObject()
        var revision = 0L
        var contentUpdatedAt = 0L
    }

    class UploadSession(val id: String, val ownerId: Long, val create: JsonObject) {
        var status = "CREATED"
        var partSize = 0L
        var partCount = 0
        var expiresAt = 0L
        var assetId = ""
        var errorCode = ""
        val objectKey: String get() = "private-assets/$ownerId/$id"
    }

    class Asset(val id: String, val ownerId: Long, val objectKey: String, val mimeType: String, val sizeBytes: Long)

    val users = LinkedHashMap<Long, User>()
    val sessions = HashMap<String, Long>()
    val tokens = HashMap<String, Long>()
    val smsCodes = HashMap<String, SmsCode>()
    val trips = LinkedHashMap<Long, Trip>()
    val footprints = LinkedHashMap<Long, Footprint>()
    val objects = HashMap<String, StoredObject>()
    val expectedUploads = HashMap<String, ExpectedUpload>()
    val markers = LinkedHashMap<String, Marker>()
    val preparedPhotos = HashMap<String, PreparedPhoto>()
    val privateTracks = LinkedHashMap<String, PrivateTrack>()
    /** Mutation ids already applied per user, with the result given, so a repeated push is idempotent. */
    val appliedMutations = HashMap<String, JsonObject>()
    val uploadSessions = LinkedHashMap<String, UploadSession>()
    val assets = LinkedHashMap<String, Asset>()
    val lifelineGroups = LinkedHashMap<String, LifelineRoutes.Group>()
    val lifelines = LinkedHashMap<Long, LifelineRoutes.Lifeline>()
    /** Feedback reports of the legacy screens (feedback/ajax/ form fields), in arrival order. */
    val feedbacks = ArrayList<Map<String, String>>()
    /** Per-user sync revision counters (markers, private tracks). */
    val revisions = HashMap<String, Long>()

    private var nextUserId = 1L
    private var nextTripId = 1L
    private var nextFootprintId = 1L
    private var nextCommentId = 1L
    private var lastStamp = 0L
    private val random = SecureRandom()
    private val signingKey = ByteArray(32).also { random.nextBytes(it) }

    fun now(): Long = System.currentTimeMillis() / 1000L

    /** A strictly rising epoch-second stamp, so two edits within one second still differ. */
    fun stamp(): Long {
        lastStamp = maxOf(now(), lastStamp + 1)
        return lastStamp
    }

    fun randomHex(bytes: Int = 16): String = ByteArray(bytes).also { random.nextBytes(it) }.let(::hex)

    fun randomDigits(count: Int): String = (1..count).joinToString("") { random.nextInt(10).toString() }

    fun createUser(nickname: String): User = User(nextUserId++, nickname).also { users[it.id] = it }

    fun newSession(user: User): String = randomHex().also { sessions[it] = user.id }

    fun newToken(user: User): String = randomHex(24).also { tokens[it] = user.id }

    fun userFor(credentials: List<String>): User? =
        credentials.firstNotNullOfOrNull { value -> (sessions[value] ?: tokens[value])?.let { users[it] } }

    fun newTrip(owner: User): Trip = Trip(nextTripId++, owner.id).also {
        it.createdAt = now()
        trips[it.id] = it
    }

    fun newFootprint(trip: Trip, owner: User): Footprint = Footprint(nextFootprintId++, trip.id, owner.id).also {
        footprints[it.id] = it
    }

    fun newComment(trip: Trip, author: User, text: String): Comment =
        Comment(nextCommentId++, author.id, text, now()).also { trip.comments += it }

    fun nextRevision(scope: String, owner: Long): Long {
        val key = "$scope:$owner"
        val value = (revisions[key] ?: 0L) + 1
        revisions[key] = value
        return value
    }

    fun putObject(bucket: String, key: String, bytes: ByteArray, contentType: String): StoredObject =
        StoredObject(bucket, key, bytes, contentType).also { objects["$bucket/$key"] = it }

    fun getObject(path: String): StoredObject? = objects[path]

    /** A plain URL for an object in a public bucket (footprint media, avatars); "" when nothing is stored there. */
    fun publicUrl(path: String): String = if (path.isNotEmpty() && objects.containsKey(path)) "${baseUrl}oss/$path" else ""

    /** A signed URL for [method] on bucket/key, valid until [expiresAt] (epoch seconds). */
    fun signedUrl(method: String, path: String, expiresAt: Long): String =
        "${baseUrl}oss/$path?expires=$expiresAt&signature=${sign(method, path, expiresAt)}"

    fun sign(method: String, path: String, expiresAt: Long): String = hmac("$method\n$path\n$expiresAt")

    /** HMAC-SHA256 (hex) of [text] under this server's random key: signed URLs and upload tokens. */
    fun hmac(text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(signingKey, "HmacSHA256"))
        return hex(mac.doFinal(text.toByteArray()))
    }

    fun checkSignature(method: String, path: String, expires: String?, signature: String?): Boolean {
        val expiresAt = expires?.toLongOrNull() ?: return false
        return expiresAt >= now() && signature == sign(method, path, expiresAt)
    }

    companion object {
        /** The settings' keys of the operators' content. */
        val CONTENT_KEYS = listOf("places", "vip_plans", "reward_options", "footprint_types", "stickers", "sound_effects", "banners", "community_tags", "cities")

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }
}
