package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.map.amap.ReferenceTrackStyle
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.obverio.maps.applib.utils.source.MapSource

/**
 * The reference tracks on the record map: every track of RMReferenceTrackTable marked shown (and
 * the navigated one) drawn from its stored points (local RMGpsPointTable or remote
 * RMRemotePointTable), pause / no-signal runs in their own style. A tap near a track selects it
 * (drawn wider, reported to the selection listener); a tap elsewhere deselects and is reported as
 * a blank click. The followed (navigated) track is drawn above the others; a suppressed track
 * (shown by another overlay) is not drawn. Optional kilometre markers along every track.
 */
class ReferenceOverlay(
    private val aMap: AMap,
    private var enabled: Boolean,
) : AMapEventListener {

    data class TrackKey(val trackId: Long, val isLocal: Boolean)

    private class DrawnTrack(
        val key: TrackKey,
        val points: List<LatLng>,
        val color: Int,
        val lines: MutableList<Polyline> = mutableListOf(),
        val kmMarkers: MutableList<Marker> = mutableListOf(),
    )

    private val context: Context get() = SixfootLibApplication.getInstance()
    private val drawn = linkedMapOf<TrackKey, DrawnTrack>()
    private val failed = linkedSetOf<TrackKey>()
    private var loadedKeys: List<TrackKey> = emptyList()
    private var selected: TrackKey? = null
    private var suppressed: TrackKey? = null
    private var followedTrackId = 0L
    private var followedWebTrackId = 0L
    private var needTransform = false
    private var destroyed = false

    private var onTrackSelected: ((Long, Boolean) -> Unit)? = null
    private var onTrackDeselected: (() -> Unit)? = null
    private var onMapBlankClick: ((LatLng) -> Unit)? = null
    private var onDiagnosticEvent: ((Long, Map<String, Any?>) -> Unit)? = null
    private var onLoadingDialogState: ((Boolean) -> Unit)? = null

    /** Kilometre markers along the reference tracks (stored with the other map preferences). */
    var isDisplayKmMarkers: Boolean =
        EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getBoolean(KM_PREF, false)
        private set

    fun setOnTrackSelectedListener(listener: (Long, Boolean) -> Unit) { onTrackSelected = listener }
    fun setOnTrackDeselectedListener(listener: () -> Unit) { onTrackDeselected = listener }
    fun setOnMapBlankClick(listener: (LatLng) -> Unit) { onMapBlankClick = listener }
    fun setOnDiagnosticEvent(listener: (Long, Map<String, Any?>) -> Unit) { onDiagnosticEvent = listener }
    fun setOnLoadingDialogStateListener(listener: (Boolean) -> Unit) { onLoadingDialogState = listener }

    /** Redraws every shown reference track from the database. */
    fun loadPath() {
        if (destroyed) return
        onLoadingDialogState?.invoke(true)
        try {
            clearDrawn()
            failed.clear()
            val keys = visibleKeys()
            loadedKeys = keys
            keys.forEach { draw(it) }
        } finally {
            onLoadingDialogState?.invoke(false)
        }
    }

    /** Redraws only when the set of shown tracks changed since the last load. */
    fun loadPathIfChanged() {
        if (visibleKeys() != loadedKeys || drawn.isEmpty() && loadedKeys.isNotEmpty()) loadPath()
    }

    /** Loads again the tracks whose points were missing last time; false when there were none. */
    fun retryFailedPaths(): Boolean {
        if (failed.isEmpty()) return false
        val retry = failed.toList()
        failed.clear()
        retry.forEach { draw(it) }
        return true
    }

    fun restoreTrackSelection(trackId: Long, isLocal: Boolean, needScale: Boolean, notifyListener: Boolean) {
        val key = TrackKey(trackId, isLocal)
        if (key !in drawn && key in failed.plus(loadedKeys)) draw(key)
        select(drawn[key]?.key ?: key)
        if (needScale) drawn[key]?.let { moveCameraTo(it.points) }
        if (notifyListener) onTrackSelected?.invoke(trackId, isLocal)
    }

    fun setSuppressedTrack(trackId: Long, isLocalTrack: Boolean) {
        val key = TrackKey(trackId, isLocalTrack)
        if (suppressed == key) return
        clearSuppressedTrack()
        suppressed = key
        remove(key)
    }

    fun clearSuppressedTrack() {
        val key = suppressed ?: return
        suppressed = null
        if (key in loadedKeys) draw(key)
    }

    fun setFollowedTrackId(trackId: Long) {
        if (followedTrackId == trackId) return
        followedTrackId = trackId
        restyle()
    }

    fun setFollowedWebTrackId(webTrackId: Long) {
        if (followedWebTrackId == webTrackId) return
        followedWebTrackId = webTrackId
        restyle()
    }

    /** Turns the kilometre markers on or off and stores the choice. */
    fun handleDisplayKM() {
        isDisplayKmMarkers = !isDisplayKmMarkers
        EasySharePreference.getEditorInstance(context).putBoolean(KM_PREF, isDisplayKmMarkers).apply()
        drawn.values.forEach { track ->
            track.kmMarkers.forEach { it.remove() }
            track.kmMarkers.clear()
            if (isDisplayKmMarkers) track.kmMarkers.addAll(createDistanceMarkersForPreview(track.points, KM_Z_INDEX))
        }
    }

    /** A "n km" marker at every whole kilometre along the points. */
    fun createDistanceMarkersForPreview(points: List<LatLng>, zIndex: Float): List<Marker> {
        val result = mutableListOf<Marker>()
        var walked = 0.0
        var nextKm = 1
        val distance = FloatArray(1)
        for (i in 1 until points.size) {
            val a = points[i - 1]
            val b = points[i]
            android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, distance)
            walked += distance[0]
            while (walked >= nextKm * 1000.0) {
                aMap.addMarker(
                    MarkerOptions().position(b).anchor(0.5f, 0.5f).zIndex(zIndex).icon(kmIcon(nextKm))
                )?.let { result.add(it) }
                nextKm++
            }
        }
        return result
    }

    /** Writes what failed to load into the log for the diagnostics report. */
    fun recordFailureSnapshot() {
        Trace.w(TAG, "reference tracks loaded=${drawn.keys} failed=$failed suppressed=$suppressed selected=$selected")
    }

    fun onDestroy() {
        destroyed = true
        clearDrawn()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onMapClicked(latLng: LatLng) {
        // The blank click is the record map's only map-tap handler, so it still fires while
        // disabled; only track selection stops.
        val hit = if (enabled) nearestTrack(latLng) else null
        if (hit != null) {
            select(hit)
            onTrackSelected?.invoke(hit.trackId, hit.isLocal)
        } else {
            if (selected != null) {
                select(null)
                onTrackDeselected?.invoke()
            }
            onMapBlankClick?.invoke(latLng)
        }
    }

    override fun onMapSourceChanged(source: MapSource, restoreMapState: Boolean) {
        val transform = source.category == "Google"
        if (transform == needTransform) return
        needTransform = transform
        if (loadedKeys.isNotEmpty()) loadPath()
    }

    private fun visibleKeys(): List<TrackKey> {
        val keys = LinkedHashSet<TrackKey>()
        val showReference = EasySharePreference.getPrefInstance(context).getBoolean("showOrHideReference", true)
        val realm = SixfootRealm.getInstance().realm
        try {
            if (showReference) {
                realm.where(RMReferenceTrackTable::class.java).equalTo("isShow", true).findAll().forEach { row ->
                    when {
                        row.trackId > 0 -> keys.add(TrackKey(row.trackId, true))
                        row.webTrackId > 0 -> keys.add(TrackKey(row.webTrackId, false))
                    }
                }
            }
            if (NavigationStore.hasNavigation() && NavigationStore.getId() > 0) {
                keys.add(TrackKey(NavigationStore.getId(), NavigationStore.isLocal()))
            }
        } finally {
            realm.close()
        }
        return keys.toList()
    }

    private fun draw(key: TrackKey) {
        if (destroyed || key == suppressed) return
        remove(key)
        val realm = SixfootRealm.getInstance().realm
        try {
            val latLngs = ArrayList<LatLng>()
            val flags = ArrayList<Double>()
            val color: Int
            if (key.isLocal) {
                realm.where(RMGpsPointTable::class.java).equalTo("trackId", key.trackId).findAll().sort("time")
                    .forEach { latLngs.add(toMap(it.latitude, it.longitude)); flags.add(it.flag) }
                val track = realm.where(RMTrackTable::class.java).equalTo("trackId", key.trackId).findFirst()
                color = lineColor(track?.trackLineColor ?: 0, track?.randomColor ?: 0)
            } else {
                realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", key.trackId).findAll().sort("time")
                    .forEach { latLngs.add(toMap(it.latitude, it.longitude)); flags.add(it.flag) }
                val track = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", key.trackId).findFirst()
                color = lineColor(track?.trackLineColor ?: 0, track?.randomColor ?: 0)
            }
            onDiagnosticEvent?.invoke(key.trackId, mapOf("isLocal" to key.isLocal, "points" to latLngs.size))
            if (latLngs.size < 2) {
                failed.add(key)
                return
            }
            val track = DrawnTrack(key, latLngs, color)
            drawn[key] = track
            drawLines(track, flags)
            if (isDisplayKmMarkers) track.kmMarkers.addAll(createDistanceMarkersForPreview(latLngs, KM_Z_INDEX))
        } catch (e: Exception) {
            Trace.e(TAG, "reference track ${key.trackId} failed to load", e)
            failed.add(key)
        } finally {
            realm.close()
        }
    }

    private fun drawLines(track: DrawnTrack, flags: List<Double>) {
        val width = ReferenceTrackStyle.lineWidthPx(context.resources.displayMetrics.density)
        val isSelected = track.key == selected
        val isFollowed = isFollowed(track.key)
        ReferenceTrackStyle.segmentRanges(track.points.size, flags).forEach { range ->
            val style = ReferenceTrackStyle.segmentStyle(range.flag, track.color)
            val color = if (isSelected || isFollowed || selected == null) style.color else ReferenceTrackStyle.unselectedLineColor(style.color)
            aMap.addPolyline(
                PolylineOptions()
                    .addAll(track.points.subList(range.fromIndex, range.untilIndex))
                    .width(if (isSelected) ReferenceTrackStyle.selectedStrokeWidthPx(width) else width)
                    .color(color)
                    .zIndex(if (isSelected) 52f else if (isFollowed) 51f else 50f)
                    .setDottedLine(style.isDotted)
            )?.let { track.lines.add(it) }
        }
    }

    private fun restyle() {
        drawn.values.forEach { track ->
            track.lines.forEach { it.remove() }
            track.lines.clear()
        }
        loadedKeys.filter { it in drawn }.forEach { key ->
            val track = drawn[key] ?: return@forEach
            drawLines(track, flagsOf(key, track.points.size))
        }
    }

    private fun flagsOf(key: TrackKey, size: Int): List<Double> {
        val realm = SixfootRealm.getInstance().realm
        return try {
            val flags = if (key.isLocal) {
                realm.where(RMGpsPointTable::class.java).equalTo("trackId", key.trackId).findAll().sort("time").map { it.flag }
            } else {
                realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", key.trackId).findAll().sort("time").map { it.flag }
            }
            if (flags.size == size) flags else List(size) { 0.0 }
        } finally {
            realm.close()
        }
    }

    private fun select(key: TrackKey?) {
        if (selected == key) return
        selected = key
        restyle()
    }

    private fun isFollowed(key: TrackKey): Boolean =
        if (key.isLocal) followedTrackId > 0 && key.trackId == followedTrackId
        else followedWebTrackId > 0 && key.trackId == followedWebTrackId

    /** The drawn track closest to the tap, if it passes within 20 dp of it. */
    private fun nearestTrack(latLng: LatLng): TrackKey? {
        val projection = aMap.projection ?: return null
        val tap = projection.toScreenLocation(latLng) ?: return null
        val tolerance = 20 * context.resources.displayMetrics.density
        var best: TrackKey? = null
        var bestDistance = Float.MAX_VALUE
        drawn.values.forEach { track ->
            track.points.forEach { point ->
                val screen = projection.toScreenLocation(point) ?: return@forEach
                val dx = (screen.x - tap.x).toFloat()
                val dy = (screen.y - tap.y).toFloat()
                val d = kotlin.math.sqrt(dx * dx + dy * dy)
                if (d < bestDistance) {
                    bestDistance = d
                    best = track.key
                }
            }
        }
        return best.takeIf { bestDistance <= tolerance }
    }

    private fun moveCameraTo(points: List<LatLng>) {
        if (points.isEmpty()) return
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        runCatching { aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 120)) }
    }

    private fun remove(key: TrackKey) {
        drawn.remove(key)?.let { track ->
            track.lines.forEach { it.remove() }
            track.kmMarkers.forEach { it.remove() }
        }
    }

    private fun clearDrawn() {
        drawn.keys.toList().forEach { remove(it) }
    }

    private fun lineColor(normalColor: Int, randomColor: Int): Int {
        val color = TrackOverlayColorManager.getReferenceColor(
            normalColor,
            randomColor,
            TrackOverlayColorManager.isRandomColorEnabled(context)
        )
        return if (color == 0) ReferenceTrackStyle.DEFAULT_REFERENCE_COLOR else color
    }

    private fun toMap(lat: Double, lng: Double): LatLng =
        if (needTransform) {
            val (gLat, gLng) = OverlayUtil.gps84ToGcj02(lat, lng)
            LatLng(gLat, gLng)
        } else {
            LatLng(lat, lng)
        }

    private fun kmIcon(km: Int) = BitmapDescriptorFactory.fromBitmap(
        OverlayUtil.viewToBitmap(
            LayoutInflater.from(context).inflate(R.layout.marker_distance, null).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                findViewById<TextView>(R.id.marker_text).text = "${km}km"
            }
        )
    )

    companion object {
        private const val TAG = "ReferenceOverlay"
        private const val KM_PREF = "reference_km_markers_shown"
        private const val KM_Z_INDEX = 53f
    }
}
