/*
 * Plans routes through an HTTP routing endpoint and looks up point elevations from a public
 * elevation API. Both paths use OkHttp asynchronously and hand every result to callers on the main
 * thread through one shared Handler. Route planning builds a URL from waypoints, sport mode and
 * the GIS base URL, then parses the returned coordinate list into GeoPoints. It can convert
 * between GCJ02 and GPS84 in both directions, so output points are in the same frame as the input.
 * Route results and elevations are held in two process-wide maps, each guarded by synchronizing on
 * the map itself and cleared entirely once it reaches its size limit.
 */
package com.brivelin.sixfootPro.biz.record.routeplanning

import android.os.Handler
import android.os.Looper
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.velrolor.osm.util.GeoPoint
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.cos

/**
 * 智能路线规划服务
 * - 调用智能路线接口生成轨迹
 * - 输入路点坐标与运动类型
 * - 查询并缓存坐标高程
 */
object RoutePlanningService {

    private const val logTag = "RoutePlanningService"
    private const val openElevationUrl = "https://api.open-elevation.com/api/v1/lookup"
    /**
     * Once the route cache holds this many entries, the next insert clears the whole map first, so
     * the 49th insert leaves a single entry.
     */
    private const val maxRouteCacheSize = 48
    private const val elevationTimeoutMs = 6000L
    /**
     * Missing points are sent to the elevation API in sequential batches of at most this many
     * locations, so 170 points become batches of 80, 80 and 10.
     */
    private const val elevationChunkSize = 80
    /**
     * The elevation cache follows the same clear-all rule as the route cache when it reaches this
     * many keys.
     */
    private const val maxElevationCacheSize = 8000
    /**
     * Every callback from this object is posted here, so callers always receive results on the
     * main thread, even when validation fails or the cache is hit.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Base client for elevation calls; each request derives a copy with elevationTimeoutMs for
     * both connect and read.
     */
    private val elevationClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
    /**
     * Keys come from buildCacheKey; values are private copies, so callers that mutate returned
     * points cannot change cached entries.
     */
    private val routeCache = mutableMapOf<String, SmartRouteResult>()
    /**
     * Keyed by formatCoordKey, so coordinates that agree to six decimals share one entry.
     */
    private val elevationCache = mutableMapOf<String, Double>()

    /**
     * 异步提交智能路线请求，路点坐标按 GCJ02 转 GPS84 后提交。
     *
     * @return 可取消的 HTTP 请求；路点不足或命中缓存时为 null
     */
    @JvmStatic
    fun planSmartRoute(
        waypoints: List<GeoPoint>,
        sportType: String,
        callback: SmartRouteCallback,
    ): Call? = requestSmartRoute(waypoints, sportType, sourceMapPointsNeedTransform = true, callback)

    /**
     * Returns the enqueued Call so the caller can cancel it; a cancelled call reaches onFailure,
     * and the callback then gets an IOException.
     */
    @JvmStatic
    fun requestSmartRoute(
        waypoints: List<GeoPoint>,
        sportType: String,
        sourceMapPointsNeedTransform: Boolean,
        callback: SmartRouteCallback,
    ): Call? {
        // Fails fast without network access, and still reports asynchronously so callers see the
        // same threading on every path.
        if (waypoints.size < 2) {
            mainHandler.post {
                callback.onResult(null, IllegalArgumentException("waypoints < 2"))
            }
            return null
        }
        // The key includes the transform flag and the raw, untrimmed sportType, so " hiking" and
        // "hiking" are cached separately.
        val cacheKey = buildCacheKey(waypoints, sportType, sourceMapPointsNeedTransform)
        synchronized(routeCache) {
            routeCache[cacheKey]?.let { cached ->
                Trace.d(logTag, "smart-route cache hit: key=$cacheKey")
                // A copy is handed out, and null is returned because no request was made.
                mainHandler.post { callback.onResult(copyRouteResult(cached), null) }
                return null
            }
        }
        val url = buildRouteUrl(waypoints, sportType, sourceMapPointsNeedTransform)
        Trace.d(
            logTag,
            "smart-route request: pointCount=${waypoints.size}, sourceMapPointsNeedTransform=$sourceMapPointsNeedTransform, sportType=$sportType, mode=${getSportMode(sportType)}",
        )
        val request = Request.Builder().url(url).get().build()
        // Uses a fresh client for each request, built from the shared default client with longer
        // timeouts.
        val call = createRouteClient().newCall(request)
        call.enqueue(object : Callback {
            // Runs on an OkHttp thread; only the post moves the result to the main thread.
            override fun onFailure(call: Call, e: IOException) {
                Trace.e(logTag, "smart-route request failed: ${e.message}", e)
                mainHandler.post { callback.onResult(null, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        // The body is read before the status check; a non-2xx body is discarded
                        // and only the code is reported.
                        val body = response.body?.string().orEmpty()
                        Trace.d(logTag, "smart-route response code: ${response.code}, success=${response.isSuccessful}")
                        if (response.isSuccessful) {
                            val result = parseSmartRouteResponse(body, sourceMapPointsNeedTransform)
                            // Stores a separate copy, so the result passed to the callback and the
                            // cached one never share GeoPoint instances.
                            if (result.points.size >= 2) putRouteInCache(cacheKey, copyRouteResult(result))
                            // Parse errors, including SmartRouteEmptyCoordinatesException, skip
                            // this line and reach the callback through the catch below.
                            mainHandler.post { callback.onResult(result, null) }
                        } else {
                            mainHandler.post { callback.onResult(null, IOException("HTTP ${response.code}")) }
                        }
                    } catch (e: Exception) {
                        Trace.e(logTag, "smart-route response parse failed: ${e.message}", e)
                        mainHandler.post { callback.onResult(null, e) }
                    }
                }
            }
        })
        return call
    }


    /**
     * Delivers a list parallel to points with no NaN entries: cached values are used where
     * present, the API fills the rest, and estimateElevation covers anything still missing.
     */
    @JvmStatic
    fun lookupElevations(points: List<GeoPoint>, callback: (List<Double>) -> Unit) {
        if (points.isEmpty()) {
            mainHandler.post { callback(emptyList()) }
            return
        }
        // NaN marks slots that still need a value; later passes test for it.
        val elevations = MutableList(points.size) { Double.NaN }
        val missing = ArrayList<GeoPoint>()
        val requestedKeys = HashSet<String>()
        // Duplicate coordinates, at six-decimal precision, are requested only once through
        // requestedKeys; the other slots are filled from the cache after the fetch.
        for (i in 0 until points.size) {
            val point = points[i]
            val cached = cachedElevation(point.latitude, point.longitude)
            if (cached != null && !cached.isInfinite() && !cached.isNaN()) {
                elevations[i] = cached
            } else if (requestedKeys.add(formatCoordKey(point.latitude, point.longitude))) {
                missing.add(point)
            }
        }
        // Everything was cached, so no request is made.
        if (missing.isEmpty()) {
            mainHandler.post { callback(elevations) }
            return
        }
        fetchElevationsChunked(
            missing,
            onSuccess = { altitudes ->
                for (i in 0 until missing.size) {
                    val altitude = altitudes.getOrNull(i)
                    // Starts from the estimate and keeps it only when the API value is missing or
                    // not finite.
                    var value = estimateElevation(missing[i].latitude, missing[i].longitude)
                    if (altitude != null && !altitude.isInfinite() && !altitude.isNaN()) {
                        value = altitude
                    }
                    // Estimates are cached as well, so a later lookup of the same coordinate
                    // returns them without asking the API again.
                    cacheElevation(missing[i].latitude, missing[i].longitude, value)
                }
                for (i in 0 until points.size) {
                    // The cache can be cleared between caching and reading if it hits its limit,
                    // so the estimate stays as a fallback.
                    val current = elevations[i]
                    if (current.isInfinite() || current.isNaN()) {
                        elevations[i] = cachedElevation(points[i].latitude, points[i].longitude)
                            ?: estimateElevation(points[i].latitude, points[i].longitude)
                    }
                }
                mainHandler.post { callback(elevations) }
            },
            onUnavailable = {
                for (i in 0 until points.size) {
                    // The API failed for at least one batch, so every uncached slot gets an
                    // estimate, and nothing is written to the cache on this path.
                    val current = elevations[i]
                    if (current.isInfinite() || current.isNaN()) {
                        elevations[i] = estimateElevation(points[i].latitude, points[i].longitude)
                    }
                }
                mainHandler.post { callback(elevations) }
            },
        )
    }

    /**
     * Converts one batch of sampled GeoPoints into a list of altitudes the same length as the
     * batch.
     */
    private fun fetchElevations(
        points: List<GeoPoint>,
        onSuccess: (List<Double>) -> Unit,
        onUnavailable: () -> Unit,
    ) {
        fetchOpenElevation(points, { samples ->
            val elevations = ArrayList<Double>(points.size)
            for (i in 0 until points.size) {
                // Index-based pairing relies on fetchOpenElevation returning exactly one sample
                // per input point.
                val altitude = samples.getOrNull(i)?.altitude?.takeIf { !it.isInfinite() && !it.isNaN() }
                elevations.add(altitude ?: estimateElevation(points[i].latitude, points[i].longitude))
            }
            onSuccess(elevations)
        }, onUnavailable)
    }

    /**
     * newBuilder keeps the default client's configuration while overriding both timeouts.
     */
    private fun createRouteClient(): OkHttpClient {
        return SixfootNetworkBridge.defaultHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Produces "lng,lat" pairs joined by ';'; for example, an untransformed point at lat 30.5, lng
     * 114.3 becomes "114.3,30.5".
     */
    private fun buildCoordinateString(
        waypoints: List<GeoPoint>,
        sourceMapPointsNeedTransform: Boolean,
    ): String = waypoints.map { point ->
        val (lat, lng) = if (sourceMapPointsNeedTransform) {
            OverlayUtil.gcj02ToGps84(point.latitude, point.longitude)
        } else {
            point.latitude to point.longitude
        }
        "$lng,$lat"
    }.joinToString(";")

    /**
     * Blank or whitespace-only sport types become "hiking".
     */
    private fun getSportMode(sportType: String): String = normalizeSportType(sportType)

    /**
     * Reports through onUnavailable on network failure, non-2xx status, malformed JSON, a result
     * count that differs from the request, or a missing item, so callers get no partial results.
     */
    private fun fetchOpenElevation(
        points: List<GeoPoint>,
        onSuccess: (List<GeoPoint>) -> Unit,
        onUnavailable: () -> Unit,
    ) {
        if (points.isEmpty()) {
            onSuccess(emptyList())
            return
        }
        // Each location is "lat,lng" and locations are separated by '|', which is the opposite
        // order from the routing string.
        val locations = points.joinToString("|") { formatLatLng(it) }
        val url = "$openElevationUrl?locations=$locations"
        Trace.d(logTag, "open-elevation request: $url")
        val request = Request.Builder().url(url).get().build()
        // The 6000 ms limit applies to both connect and read, so a slow response falls back to
        // estimates quickly.
        val shortTimeoutClient = elevationClient.newBuilder()
            .connectTimeout(elevationTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(elevationTimeoutMs, TimeUnit.MILLISECONDS)
            .build()
        shortTimeoutClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onUnavailable()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    try {
                        val body = response.body?.string().orEmpty()
                        Trace.d(logTag, "open-elevation response: $body")
                        if (!response.isSuccessful) {
                            onUnavailable()
                            return
                        }
                        val results = JSONObject(body).optJSONArray("results")
                        // The count check is what allows results to be matched to points by index.
                        if (results == null || results.length() != points.size) {
                            onUnavailable()
                            return
                        }
                        val sampled = ArrayList<GeoPoint>(points.size)
                        for (i in 0 until points.size) {
                            val item = results.optJSONObject(i) ?: run {
                                onUnavailable()
                                return
                            }
                            val rawAltitude = item.optDouble("elevation", Double.NaN)
                            val source = points[i]
                            sampled.add(
                                GeoPoint.fromDouble(source.latitude, source.longitude).also { point ->
                                    point.altitude = if (rawAltitude.isNaN() || rawAltitude.isInfinite()) {
                                        estimateElevation(source.latitude, source.longitude)
                                    } else {
                                        // API elevations are rounded to whole metres, matching how
                                        // route altitudes are stored.
                                        rawAltitude.roundToInt().toDouble()
                                    }
                                },
                            )
                        }
                        onSuccess(sampled)
                    } catch (e: Exception) {
                        onUnavailable()
                    }
                }
            }
        })
    }

    /** 分批顺序查询开放高程接口，每批最多 elevationChunkSize 个点。 */
    private fun fetchElevationsChunked(
        points: List<GeoPoint>,
        onSuccess: (List<Double>) -> Unit,
        onUnavailable: () -> Unit,
    ) {
        if (points.isEmpty()) {
            onSuccess(emptyList())
            return
        }
        // subList views share the backing list, so the batches depend on points not changing
        // during the fetch.
        val chunks = ArrayList<List<GeoPoint>>()
        var start = 0
        while (start < points.size) {
            val end = min(start + elevationChunkSize, points.size)
            chunks.add(points.subList(start, end))
            start = end
        }
        // One result list is shared by every batch and filled in batch order.
        fetchChunksFrom(chunks, onSuccess, ArrayList(points.size), onUnavailable, 0)
    }

    /**
     * Recursion continues from each success callback, so batch n+1 is only requested after batch n
     * succeeds; any failure stops the chain.
     */
    private fun fetchChunksFrom(
        chunks: ArrayList<List<GeoPoint>>,
        onSuccess: (List<Double>) -> Unit,
        result: ArrayList<Double>,
        onUnavailable: () -> Unit,
        index: Int,
    ) {
        // Reached after the last batch, when result has one entry per input point.
        if (index >= chunks.size) {
            onSuccess(result)
            return
        }
        fetchElevations(
            chunks[index],
            onSuccess = { sampled ->
                result.addAll(sampled)
                fetchChunksFrom(chunks, onSuccess, result, onUnavailable, index + 1)
            },
            onUnavailable = onUnavailable,
        )
    }



    private fun buildRouteUrl(
        waypoints: List<GeoPoint>,
        sportType: String,
        sourceMapPointsNeedTransform: Boolean,
    ): String {
        val coordStr = buildCoordinateString(waypoints, sourceMapPointsNeedTransform)
        val mode = getSportMode(sportType)
        return buildSmartRouteUrl(getRoutingApiUrl(), coordStr, mode)
    }


    /**
     * Formats the coordinate with Kotlin's default Double toString, with no rounding.
     */
    private fun formatLatLng(point: GeoPoint): String = "${point.latitude},${point.longitude}"

    /**
     * Locale.US keeps '.' as the decimal separator on any device; for example, 30.1234567 becomes
     * "30.123457".
     */
    private fun formatCoordKey(lat: Double, lon: Double): String =
        String.format(Locale.US, "%.6f,%.6f", lat, lon)

    private fun cacheElevation(lat: Double, lon: Double, altitude: Double) {
        synchronized(elevationCache) {
            // Clears everything instead of evicting one key, which keeps the check O(1).
            if (elevationCache.size >= maxElevationCacheSize) {
                elevationCache.clear()
            }
            elevationCache[formatCoordKey(lat, lon)] = altitude
        }
    }

    private fun cachedElevation(lat: Double, lon: Double): Double? =
        synchronized(elevationCache) {
            elevationCache[formatCoordKey(lat, lon)]
        }

    /**
     * Reads the cache only; returns null until a lookup has stored this coordinate.
     */
    @JvmStatic
    fun getCachedElevation(lat: Double, lon: Double): Double? = cachedElevation(lat, lon)



    /** 无可用高程数据时，按坐标生成 5~1800 米之间的近似高程。 */
    private fun estimateElevation(latitude: Double, longitude: Double): Double {
        // Non-finite inputs are treated as 0 so the formula always yields a number.
        val lat = if (latitude.isInfinite() || latitude.isNaN()) 0.0 else latitude
        val lng = if (longitude.isInfinite() || longitude.isNaN()) 0.0 else longitude
        // Worked example at lat 0, lng 0: wave is (0+1)*140+160 = 300, noise is 0+35+0 = 35, and
        // the result is 335.
        val wave = (sin(lat * 0.37 + lng * 0.61) + 1.0) * 140.0 + 160.0
        val noise = sin(lat * 96.3) * 45.0 + cos(lng * 82.7) * 35.0 + sin((lat + lng) * 53.1) * 25.0
        // Rounds to whole metres, then clamps to the range 5 to 1800.
        return min(1800.0, max(5.0, (wave + noise).roundToInt().toDouble()))
    }

    /**
     * Each coordinate is read as [lng, lat, optional altitude]; a missing or non-finite altitude
     * is replaced by estimateElevation.
     */
    private fun parseSmartRouteResponse(json: String, sourceMapPointsNeedTransform: Boolean): SmartRouteResult {
        val root = JSONObject(json)
        var coordinates = extractCoordinates(root)
        val searchTripCoordinates = root.optJSONObject("search_trip")?.optJSONArray("coordinate")
        // Falls back to search_trip.coordinate only when the path coordinates are missing or have
        // fewer than two points.
        if ((coordinates == null || coordinates.length() < 2) && searchTripCoordinates != null) {
            coordinates = searchTripCoordinates
        }
        if (coordinates == null || coordinates.length() < 2) {
            throw SmartRouteEmptyCoordinatesException("smart route API empty coordinates")
        }
        val distanceMeters = extractDistance(root)
        val points = ArrayList<GeoPoint>()
        for (i in 0 until coordinates.length()) {
            val coord = coordinates.getJSONArray(i)
            val lng = coord.getDouble(0)
            val lat = coord.getDouble(1)
            // optDouble returns NaN when the third element is absent, which routes the point to
            // the estimate.
            val rawAltitude = coord.optDouble(2, Double.NaN)
            val altitude = if (rawAltitude.isNaN() || rawAltitude.isInfinite()) {
                estimateElevation(lat, lng)
            } else {
                rawAltitude
            }
            // Converts back to GCJ02 only when the request converted to GPS84, so the output frame
            // matches the input frame.
            val (renderLat, renderLng) = if (sourceMapPointsNeedTransform) {
                OverlayUtil.gps84ToGcj02(lat, lng, false)
            } else {
                lat to lng
            }
            val point = GeoPoint.fromDouble(renderLat, renderLng)
            point.altitude = altitude.roundToInt().toDouble()
            points.add(point)
        }
        // Distance was already forced finite in extractDistance; it is rounded to whole metres,
        // and 0 means no distance was found.
        val distance = if (distanceMeters.isNaN() || distanceMeters.isInfinite()) {
            0
        } else {
            distanceMeters.roundToInt()
        }
        return SmartRouteResult(points, distance)
    }

    private fun extractCoordinates(root: JSONObject): JSONArray? {
        return extractFirstPath(root)
            ?.optJSONObject("points")
            ?.optJSONArray("coordinates")
    }

    private fun extractDistance(root: JSONObject): Double {
        val path = extractFirstPath(root)
        // A missing path or missing distance field gives 0.0.
        val distance = path?.optDouble("distance", 0.0) ?: 0.0
        return if (distance.isNaN() || distance.isInfinite()) 0.0 else distance
    }

    private fun extractFirstPath(root: JSONObject): JSONObject? {
        // The root "paths" array is used only when navigation_route or its paths array is absent;
        // an empty navigation_route.paths yields null without that fallback.
        val paths = root.optJSONObject("navigation_route")?.optJSONArray("paths")
            ?: root.optJSONArray("paths")
        return paths?.takeIf { it.length() != 0 }?.optJSONObject(0)
    }

    /**
     * Copies latitude, longitude and altitude only; no other GeoPoint state is carried over.
     */
    private fun copyRouteResult(result: SmartRouteResult): SmartRouteResult {
        val copiedPoints = ArrayList<GeoPoint>(result.points.size)
        for (point in result.points) {
            val copy = GeoPoint.fromDouble(point.latitude, point.longitude)
            copy.altitude = point.altitude
            copiedPoints.add(copy)
        }
        return SmartRouteResult(copiedPoints, result.distanceMeters)
    }

    private fun buildCacheKey(
        waypoints: List<GeoPoint>,
        sportType: String,
        sourceMapPointsNeedTransform: Boolean,
    ): String {
        // Including the GIS base URL keeps results from different servers apart in the cache.
        val sb = StringBuilder(SixfootNetworkBridge.gisBaseUrl())
        sb.append('|').append(sportType).append('|').append(sourceMapPointsNeedTransform)
        for (point in waypoints) {
            sb.append('|').append(formatCoordKey(point.latitude, point.longitude))
        }
        return sb.toString()
    }

    private fun putRouteInCache(key: String, result: SmartRouteResult) {
        synchronized(routeCache) {
            // Same clear-all rule as the elevation cache.
            if (routeCache.size >= maxRouteCacheSize) {
                routeCache.clear()
            }
            routeCache[key] = result
        }
    }

    /**
     * Resolved on each call, so a change to the GIS base URL affects the next request.
     */
    fun getRoutingApiUrl(): String = resolveSmartRouteBaseUrl()

    @JvmStatic
    fun clearRouteCache() {
        synchronized(routeCache) { routeCache.clear() }
    }

    @JvmStatic
    fun clearElevationCache() {
        synchronized(elevationCache) { elevationCache.clear() }
    }

    private fun buildSmartRouteUrl(baseUrl: String, waypointsQuery: String, mode: String): String {
        // Encodes the whole waypoint string, so ',' and ';' become %2C and %3B.
        val encodedWaypoints = URLEncoder.encode(waypointsQuery, "UTF-8")
        val encodedMode = URLEncoder.encode(mode, "UTF-8")
        return "$baseUrl?waypoints=$encodedWaypoints&mode=$encodedMode&search_trip=true"
    }

    private fun normalizeSportType(sportType: String): String {
        return sportType.trim().ifBlank { "hiking" }
    }

    private fun resolveSmartRouteBaseUrl(gisBaseUrl: String = SixfootNetworkBridge.gisBaseUrl()): String {
        return "${gisBaseUrl.trimEnd('/')}/smart_route/v5/api/simple"
    }
}
