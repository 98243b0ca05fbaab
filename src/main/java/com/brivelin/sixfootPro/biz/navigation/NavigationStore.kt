/*
 * Holds one navigation route for the app process and keeps it in shared preferences as JSON under
 * a single key. A route written by save() lives only in preferences until restore() decodes it
 * into memory. Every read accessor answers from that in-memory copy and falls back to zero, empty,
 * null, the current time or a default when no route is loaded. clear() wipes both the stored JSON
 * and the in-memory route, and also resets the last fix that recordLocation() compares against.
 * The properties and the extra named functions further down are aliases over the same accessors.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.graphics.Color
import android.location.Location
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

object NavigationStore {
    /**
     * Preferences key holding the route JSON; an empty or blank value means no saved route.
     */
    private const val ROUTER_INFO_KEY = "NavigationStore_router_info"

    /**
     * In-memory route, set only by restore(), so it stays null after save() until restore() runs.
     */
    private var estimatedData: NavigationEstimatedData? = null

    /**
     * Last fix seen by recordLocation(); because it starts at 0.0/0.0, the first fix anywhere else
     * always counts as a change.
     */
    var lastLatitude = 0.0
    var lastLongitude = 0.0
    var lastUpdateTime = 0L

    /**
     * Returns true when either coordinate differs from the last recorded fix, and only then moves
     * the timestamp; an identical repeated fix returns false and leaves lastUpdateTime unchanged.
     */
    fun recordLocation(location: Location): Boolean {
        val hasChanged = location.longitude != lastLongitude || location.latitude != lastLatitude

        if (hasChanged) {
            lastLatitude = location.latitude
            lastLongitude = location.longitude
            lastUpdateTime = System.currentTimeMillis()
        }

        return hasChanged
    }

    fun clear() {
        lastUpdateTime = 0L
        lastLatitude = 0.0
        lastLongitude = 0.0
        // Writing an empty string is enough to drop the route, because restore() and
        // hasPendingNavigation() treat a blank value as no route.
        SharedPrefrenceUtils.saveString(
            SixfootLibApplication.getInstance(),
            ROUTER_INFO_KEY,
            ""
        )
        estimatedData = null
    }

    fun getClimbingHeight(): Float = estimatedData?.climbingHeight ?: 0f

    fun getDistance(): Float = estimatedData?.distance ?: 0f

    fun getDuration(): Long = estimatedData?.duration ?: 0L

    /**
     * duration is in seconds: a 3600 s route gives now plus 3,600,000 ms, and with no route the
     * result is simply now.
     */
    fun getEstimatedEndTime(): Long {
        val data = estimatedData ?: return System.currentTimeMillis()
        return System.currentTimeMillis() + data.duration * 1000
    }

    fun getPoints(): List<List<Double>> = estimatedData?.points ?: emptyList()

    /**
     * Precedence is the route's own type tag, then the caller's default, then OnFoot when default
     * is null too.
     */
    fun resolveSportType(default: SportType?): SportType = estimatedData?.type?.let { type ->
        SportType.fromTag(type)
    } ?: default ?: SportType.OnFoot

    /**
     * Returns null when there is no route or it has no points; the first row must hold at least
     * two values.
     */
    fun getFirstPoint(isChina: Boolean): LatLng? {
        val data = estimatedData?.points?.firstOrNull() ?: return null
        return AMapUtils.toLatLngFromCoords(isChina, data[0], data[1])
    }

    fun getStartTime(): Long = estimatedData?.startTime ?: System.currentTimeMillis()

    /**
     * Fallback color used when no route is loaded.
     */
    fun getColor(): Int = estimatedData?.color ?: Color.parseColor("#5CE695")

    fun getId(): Long = estimatedData?.id ?: 0

    fun isLocal(): Boolean = estimatedData?.isLocal ?: false

    /**
     * Has three outcomes: a blank value leaves no route and returns false, a value that fails to
     * decode returns false, and a decoded route is loaded and returns true.
     */
    fun restore(): Boolean {
        val json = SharedPrefrenceUtils.getString(
            SixfootLibApplication.getInstance(),
            ROUTER_INFO_KEY,
            ""
        )
        if (json.isBlank()) {
            estimatedData = null
            return false
        }

        val restored = NavigationRouteDataJsonCodec.fromJson(json)
        // An undecodable value is wiped with clear(), so later restores find a blank value instead
        // of decoding it again.
        if (restored == null) {
            clear()
            return false
        }

        estimatedData = restored
        return true
    }

    fun hasNavigation() = estimatedData != null

    // Newer callers read the route as properties and name its states; both forms are kept.
    val id: Long @JvmName("idValue") get() = getId()

    val isLocal: Boolean @JvmName("isLocalValue") get() = isLocal()

    val startTime: Long @JvmName("startTimeValue") get() = getStartTime()

    val points: List<List<Double>> @JvmName("pointsValue") get() = getPoints()

    val color: Int @JvmName("colorValue") get() = getColor()

    val distance: Float @JvmName("distanceValue") get() = getDistance()

    val estimatedEndTime: Long @JvmName("estimatedEndTimeValue") get() = getEstimatedEndTime()

    /** The track being navigated, 0 when there is none. */
    val navigatingTrackId: Long @JvmName("navigatingTrackIdValue") get() = navigatingTrackId()

    /** A route is loaded on the record screen. */
    fun isNavigating(): Boolean = hasNavigation()

    /** A route was saved (by the navigation screen) and not yet loaded with restore(). */
    fun hasPendingNavigation(): Boolean = estimatedData == null && SharedPrefrenceUtils.getString(
        SixfootLibApplication.getInstance(),
        ROUTER_INFO_KEY,
        ""
    ).isNotBlank()

    /** The loaded route follows a track (it has a track id). */
    fun hasNavigationTrack(): Boolean = hasNavigation() && getId() > 0

    fun getTrackId(): Long = getId()

    fun navigatingTrackId(): Long = if (isNavigating()) getId() else 0L

    fun currentNavigationId(): Long = navigatingTrackId()

    fun isLocalTrack(): Boolean = isLocal()

    /** The navigated track is one the user recorded (a local track), not a remote reference. */
    fun isRecordedTrack(): Boolean = isLocal()

    /** The route's points: latitude and longitude first in each row. */
    fun routeCoordinates(): List<List<Double>> = getPoints()

    fun stopNavigation() = clear()

    /**
     * Without a loaded route this is false even for id 0, although getId() then returns 0.
     */
    fun isRouteId(id: Long): Boolean {
        if (estimatedData == null) {
            return false
        }

        return estimatedData?.id == id
    }

    /**
     * A null route is ignored. clear() first drops the previous route, both stored and in memory,
     * and the stored copy gets startTime set to now. The new route is not loaded here, so
     * hasNavigation() stays false and hasPendingNavigation() true until restore().
     */
    fun save(data: NavigationEstimatedData?) {
        data ?: return
        clear()
        SharedPrefrenceUtils.saveString(
            SixfootLibApplication.getInstance(),
            ROUTER_INFO_KEY,
            NavigationRouteDataJsonCodec.toJson(
                data.copy(startTime = System.currentTimeMillis())
            )
        )
    }
}
