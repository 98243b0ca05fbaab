/*
 * Fetches weather, a place name and an elevation for a RecordLongPressPoint, using its GCJ-02
 * coordinate for the weather service and AMap and its WGS-84 coordinate for the system geocoder
 * and the elevation service. Every public fetch switches to Dispatchers.IO and shares one
 * OkHttpClient. Blocking SDK geocoders run on a daemon thread pool, so cancelling the coroutine
 * can interrupt them. Address providers go to resolveRecordLongPressAddress as lambdas along with
 * logging callbacks. Companion parsers accept several JSON layouts by trying fixed fallback paths
 * in order.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.location.Geocoder
import android.os.SystemClock
import com.ads.base.utils.Trace
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.io.IOException
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The client defaults to the one built by SixfootNetworkBridge, and a caller may pass another, for
 * example one set up with a test interceptor.
 */
class RecordLongPressRepository(
    private val client: OkHttpClient = SixfootNetworkBridge.createClient()
) : RecordLongPressDataSource {
    override suspend fun fetchWeather(point: RecordLongPressPoint): RecordLongPressWeather =
        withContext(Dispatchers.IO) {
            val coordinate = point.gcj02
            // This "now" request is required: a non-2xx status (IOException) or an unparsable body
            // (JSONException) fails the whole call.
            val weather = parseWeather(requestWeatherPayload(NOW_WEATHER_URL, coordinate, "now"))
            // Sun times from the forecast are optional; the current weather payload is the fallback.
            val sunTimes = try {
                parseSunTimes(requestWeatherPayload(FORECAST_WEATHER_URL, coordinate, "forecast"))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // Falls back field by field: if the forecast gives sunrise "06:12" but no sunset, the
            // result keeps "06:12" and takes sunset from the "now" payload.
            weather.copy(
                sunrise = sunTimes?.sunrise ?: weather.sunrise,
                sunset = sunTimes?.sunset ?: weather.sunset
            )
        }

    // Races AMap, the system geocoder and the weather lookup service against a shared deadline.
    override suspend fun fetchAddress(
        context: Context,
        point: RecordLongPressPoint
    ): String = withContext(Dispatchers.IO) {
        // Uses the monotonic clock, so elapsed times in every log of this call ignore wall-clock
        // changes.
        val startTime = SystemClock.elapsedRealtime()
        Trace.log(LOG_TAG, "address parallel start deadline=${TIMEOUT_MILLIS}ms")
        val result = resolveRecordLongPressAddress(
            timeoutMs = TIMEOUT_MILLIS,
            amapAddress = {
                blockingAddressLookup {
                    // Sends a 200 search radius and the "autonavi" coordinate type with the GCJ-02
                    // point; a null result or a missing formatAddress becomes "".
                    GeocodeSearch(context)
                        .getFromLocation(
                            RegeocodeQuery(
                                LatLonPoint(point.gcj02.latitude, point.gcj02.longitude),
                                200f,
                                "autonavi"
                            )
                        )
                        ?.formatAddress
                        ?.trim()
                        .orEmpty()
                }
            },
            geocoderAddress = {
                if (!Geocoder.isPresent()) {
                    ""
                } else {
                    blockingAddressLookup {
                        // Asks for at most one result with Locale.CHINA and returns its first
                        // address line, or "" when the list is null or empty.
                        Geocoder(context, Locale.CHINA)
                            .getFromLocation(
                                point.wgs84.latitude,
                                point.wgs84.longitude,
                                1
                            )
                            ?.firstOrNull()
                            ?.getAddressLine(0)
                            ?.trim()
                            .orEmpty()
                    }
                }
            },
            networkFallbackAddress = {
                val coordinate = point.gcj02
                val url = LOOKUP_URL.toHttpUrl().newBuilder()
                    .addQueryParameter("location", coordinate.key())
                    .build()
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // A non-2xx status becomes an exception, so this provider ends in error
                        // rather than with an empty address.
                        throw IOException("Weather lookup request failed: HTTP ${response.code}")
                    }
                    // A null body becomes "", which JSONObject rejects with a JSONException.
                    parseLocationName(response.body?.string().orEmpty())
                }
            },
            onStage = { stage ->
                val outcome = when {
                    // An error takes precedence, so a stage that threw is logged as "error" even
                    // though its address is null.
                    stage.error != null -> "error"
                    stage.address.isNullOrBlank() -> "empty"
                    else -> "ok"
                }
                val errorSuffix = stage.error?.let { " error=${it.javaClass.simpleName}" }.orEmpty()
                Trace.log(
                    LOG_TAG,
                    "address stage=${stage.source.name} result=$outcome " +
                        "elapsed=${SystemClock.elapsedRealtime() - startTime}ms$errorSuffix"
                )
            },
            onTimeout = {
                Trace.log(
                    LOG_TAG,
                    "address deadline elapsed=${SystemClock.elapsedRealtime() - startTime}ms " +
                        "limit=${TIMEOUT_MILLIS}ms"
                )
            }
        )
        Trace.log(
            LOG_TAG,
            "address winner=${result.source.name} " +
                "result=${if (result.address.isBlank()) "empty" else "ok"} " +
                "elapsed=${SystemClock.elapsedRealtime() - startTime}ms"
        )
        // A blank address alone is returned as "". It only throws when it is blank and
        // resolveRecordLongPressAddress reports a provider error.
        if (result.address.isBlank() && result.hadProviderError) {
            throw IOException("Reverse geocoding failed")
        }
        result.address
    }

    override suspend fun fetchAltitude(point: RecordLongPressPoint): Int? =
        withContext(Dispatchers.IO) {
            // The body holds one point: {"coordinates":[{"lon":…,"lat":…}]} in WGS-84.
            val coordinate = point.wgs84
            val json = JSONObject()
                .put(
                    "coordinates",
                    JSONArray().put(
                        JSONObject()
                            .put("lon", coordinate.longitude)
                            .put("lat", coordinate.latitude)
                    )
                )
                .toString()

            // Returns the HTTP status together with the elevation. The status is kept even when
            // the altitude is null, so the caller can check for 404.
            fun post(url: String): Pair<Int, Int?> {
                val request = Request.Builder()
                    .url(url)
                    .post(json.toRequestBody("application/json".toMediaType()))
                    .build()
                return client.newCall(request).execute().use { response ->
                    val altitude = if (response.isSuccessful) {
                        // The elevation comes from points[0].elevation. A missing or non-finite
                        // value gives null, and 1234.5 rounds to 1235. A non-JSON success body
                        // throws.
                        JSONObject(response.body?.string().orEmpty())
                            .optJSONArray("points")
                            ?.optJSONObject(0)
                            ?.optDouble("elevation", Double.NaN)
                            ?.takeIf { !it.isInfinite() && !it.isNaN() }
                            ?.roundToInt()
                    } else {
                        null
                    }
                    response.code to altitude
                }
            }

            val primaryUrl = SixfootNetworkBridge.buildGisUrl("elevation/elevation")
            val primary = post(primaryUrl)
            // Retries only on 404, and only when the bridge URL differs from ELEVATION_URL, so the
            // same URL is never posted twice. Any other failure returns null.
            if (primary.first == 404 && primaryUrl != ELEVATION_URL) {
                post(ELEVATION_URL).second
            } else {
                primary.second
            }
        }

    private fun requestWeatherPayload(
        url: String,
        coordinate: RecordLongPressCoordinate,
        stage: String
    ): String {
        val startTime = SystemClock.elapsedRealtime()
        // Appends location as "lon,lat" with two decimals, so nearby points within about 0.005°
        // send the same query.
        val httpUrl = url.toHttpUrl().newBuilder()
            .addQueryParameter("location", coordinate.key())
            .build()
        val request = Request.Builder()
            .url(httpUrl)
            .get()
            .build()
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // The stage name ("now" or "forecast") goes into the message so the two failures
                // can be told apart.
                throw IOException("Weather $stage request failed: HTTP ${response.code}")
            }
            // A null body becomes "", which the parse functions then reject with a JSONException.
            response.body?.string().orEmpty().also {
                Trace.log(
                    LOG_TAG,
                    "weather stage=$stage result=payload " +
                        "elapsed=${SystemClock.elapsedRealtime() - startTime}ms"
                )
            }
        }
    }

    /**
     * Runs a blocking call on LOOKUP_EXECUTOR and suspends until it finishes. The isActive checks
     * drop any result or exception that arrives after the coroutine was cancelled.
     */
    private suspend fun <T> blockingAddressLookup(block: () -> T): T = suspendCancellableCoroutine { continuation ->
        val future = LOOKUP_EXECUTOR.submit(Runnable {
            try {
                val result = block()
                if (continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (throwable: Throwable) {
                if (continuation.isActive) {
                    continuation.resumeWithException(throwable)
                }
            }
        })
        // Cancelling the coroutine cancels the future with interruption, freeing the pool thread
        // only if the blocking call responds to interrupts.
        continuation.invokeOnCancellation {
            future.cancel(true)
        }
    }

    companion object {
        const val NOW_WEATHER_URL = "https://gis.outdoor.example/weather/v5/api/weather/now"
        const val FORECAST_WEATHER_URL = "https://gis.outdoor.example/weather/v5/api/weather/forecast/3"
        const val LOOKUP_URL = "https://gis.outdoor.example/weather/v5/api/weather/lookup"
        /**
         * The deadline in milliseconds passed to resolveRecordLongPressAddress and shown in the
         * address logs.
         */
        const val TIMEOUT_MILLIS = 2500L
        const val ELEVATION_URL = "https://gis.outdoor.example/elevation/elevation"
        const val LOG_TAG = "RecordLongPressApi"
        /**
         * A cached pool starts threads as lookups need them and reuses idle ones. The threads are
         * daemons, so a hung geocoder never keeps the process alive.
         */
        private val LOOKUP_EXECUTOR: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "record-address-lookup").apply {
                isDaemon = true
            }
        }
        private val TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US)

        /**
         * Searches object by object: every field is tried on the first object before the next
         * object is checked. So a sunrise_time in the current block beats a sunrise in astronomy.
         */
        private fun List<JSONObject>.findFirstValue(vararg fields: String): String? =
            asSequence()
                .flatMap { obj -> fields.asSequence().map { field -> obj.firstNonBlankField(field) } }
                .firstOrNull { it != null }

        /**
         * Tries an offset date-time, then a plain time, and otherwise returns the trimmed input
         * unchanged. "06:05:30" becomes "06:05", "dawn" stays "dawn", and null or blank input
         * gives null.
         */
        fun formatTime(value: String?): String? {
            val input = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            return runCatching {
                OffsetDateTime.parse(input).format(TIME_FORMATTER)
            }.recoverCatching {
                LocalTime.parse(input).format(TIME_FORMATTER)
            }.getOrDefault(input)
        }

        /**
         * A missing key or a JSON null is skipped through isNull, because optString would return
         * "null" for a JSON null. Numbers come back as text, for example 23 becomes "23".
         */
        private fun JSONObject.firstNonBlankField(vararg fields: String): String? =
            fields.asSequence()
                .mapNotNull { name ->
                    if (isNull(name)) null else optString(name).trim().takeIf { it.isNotEmpty() }
                }
                .firstOrNull()

        internal fun parseSunTimes(payload: String): RecordLongPressSunTimes {
            val obj = JSONObject(payload)
            val data = obj.optJSONObject("data")
            // Looks for the daily array at root, under data, under forecast, and under
            // data.forecast, in that order.
            val daily = obj.optJSONArray("daily")
                ?: data?.optJSONArray("daily")
                ?: obj.optJSONObject("forecast")?.optJSONArray("daily")
                ?: data?.optJSONObject("forecast")?.optJSONArray("daily")
            // Only the first daily entry is read. With no entry both times are null, and
            // fetchWeather then keeps the "now" values.
            val today = daily?.optJSONObject(0) ?: return RecordLongPressSunTimes(null, null)
            return RecordLongPressSunTimes(
                sunrise = formatTime(today.firstNonBlankField("sunrise", "sunrise_time")),
                sunset = formatTime(today.firstNonBlankField("sunset", "sunset_time"))
            )
        }

        fun parseLocationName(payload: String): String {
            val obj = JSONObject(payload)
            // Reads the location array from the root or from data. If neither exists, or its first
            // element is not an object, the result is "".
            val location = obj.optJSONArray("location")
                ?: obj.optJSONObject("data")?.optJSONArray("location")
                ?: return ""
            val first = location.optJSONObject(0) ?: return ""
            // Joins country, adm1, adm2 and name without separators. "China", "Beijing",
            // "Beijing", "Chaoyang" gives "ChinaBeijing", then the second "Beijing" is contained
            // and dropped, then "ChinaBeijingChaoyang".
            return listOf("country", "adm1", "adm2", "name")
                .mapNotNull { key -> first.firstNonBlankField(key) }
                .fold("") { residence, value ->
                    when {
                        residence.isEmpty() -> value
                        // When either string contains the other, the longer one is kept, so a
                        // repeated or nested level is never added twice.
                        residence.contains(value) || value.contains(residence) ->
                            if (value.length > residence.length) value else residence
                        else -> residence + value
                    }
                }
        }

        fun parseWeather(payload: String): RecordLongPressWeather {
            val obj = JSONObject(payload)
            val data = obj.optJSONObject("data")
            // Current conditions come from data.now, then root now, then data, then the root
            // object itself, so a flat payload still yields temp, text and icon.
            val current = data?.optJSONObject("now") ?: obj.optJSONObject("now") ?: data ?: obj
            val currentAstronomy = data?.optJSONObject("astronomy")
            val rootAstronomy = obj.optJSONObject("astronomy")
            val todayForecast = data?.optJSONArray("daily")?.optJSONObject(0)
            val rootTodayForecast = obj.optJSONArray("daily")?.optJSONObject(0)
            // Candidates are listed in priority order for the sun-time search, and missing objects
            // are dropped. current may repeat data or obj, which only means that object is
            // searched twice.
            val candidates = listOfNotNull(
                current,
                currentAstronomy,
                rootAstronomy,
                todayForecast,
                rootTodayForecast,
                data,
                obj
            )

            // Temperature, text and icon come only from current, while the sun times may come from
            // any candidate.
            return RecordLongPressWeather(
                temperature = current.firstNonBlankField("temp"),
                text = current.firstNonBlankField("text"),
                icon = current.firstNonBlankField("icon"),
                sunrise = formatTime(candidates.findFirstValue("sunrise", "sunrise_time")),
                sunset = formatTime(candidates.findFirstValue("sunset", "sunset_time"))
            )
        }
    }
}

/** The weather service's "location" parameter: longitude,latitude with two decimals. */
private fun RecordLongPressCoordinate.key(): String =
    String.format(Locale.US, "%.2f,%.2f", longitude, latitude)
