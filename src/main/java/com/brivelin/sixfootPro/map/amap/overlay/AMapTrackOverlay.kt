/*
 * Draws a recorded GPS track on an AMap as keyed polylines with a start marker, and keeps the
 * drawing current while recording goes on. A full history load, either synchronous or prepared on
 * an IO coroutine and applied on the main dispatcher, reads the track's points, may sample them,
 * splits them into runs by flag, draws each run and caches the points in cachedPoints. Live
 * updates come as committed batches that pass a revision gate and are appended to a growing live
 * chunk. Batches that arrive during an async load are buffered and merged by a planner afterwards,
 * and a revision gap or an identity change falls back to a full reload. Changes to the overlay
 * settings redraw from cachedPoints, and diagnostic events are written for the recording track
 * when recording diagnostics are enabled.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.ads.base.utils.Trace
import com.brivelin.sixfootMax.utils.ResHelper
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.map.amap.OverlaySettings
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.recording.bridge.RealmRecordingHistorySnapshotLoader
import com.brivelin.v2.recording.bridge.RecordingHistorySnapshotLoader
import com.brivelin.v2.recording.diagnostics.RecordingDiagnosticEventWriter
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackPreferencesRepository
import com.brivelin.v2.recording.diagnostics.RecordingPositionJumpPolicy
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.render.RecordingCommittedHistoryMergePlanner
import com.brivelin.v2.recording.render.RecordingCommittedHistoryPointKey
import com.brivelin.v2.recording.render.RecordingHistoryDisplaySample
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatch
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatchDisposition
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatchGateState
import com.brivelin.v2.recording.render.RecordingRenderCommittedPoint
import com.brivelin.v2.recording.render.SegmentAwareRecordingHistorySampler
import com.brivelin.v2.recording.render.SequentialRecordingRenderCommittedBatchGate
import com.brivelin.v2.recording.runtime.RecordingContinuousTravelGapPolicy
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import io.realm.Sort
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * mContext is used for preferences, pixel conversion and the diagnostics directory. When amap is
 * null, no polyline or marker can be added, but points are still cached and segmented.
 * historySnapshotLoader supplies detached point lists for a track id and is called from the IO
 * coroutine in the async path.
 */
class AMapTrackOverlay(
    val mContext: Context,
    val amap: AMap?,
    private val historySnapshotLoader: RecordingHistorySnapshotLoader = RealmRecordingHistorySnapshotLoader(),
) : AMapEventListener {
    companion object {
        const val TAG = "AMapTrackOverlay"
        const val MARKER_TITLE = "track_title"

        private val PAUSE_LINE_COLOR = Color.parseColor("#999999")
        private val NO_SIGNAL_LINE_COLOR = Color.parseColor("#F29A35")
        /**
         * Largest number of points in one live polyline; when it is reached, appending continues
         * in a new chunk anchored on the last point.
         */
        private const val MAX_LIVE_CHUNK_POINTS = 256
        /**
         * Target point count handed to the history sampler when sampling is enabled.
         */
        private const val TARGET_HISTORY_DISPLAY_POINTS = 4096
        /**
         * Number of batches held while an async history load runs; one more than this drops the
         * whole buffer and marks it as overflowed.
         */
        private const val MAX_BUFFERED_BATCHES_DURING_HISTORY = 256
        /**
         * Number of cached tail points searched for a duplicate of an incoming committed point.
         */
        private const val MAX_COMMITTED_BATCH_POINTS = 3
    }

    /**
     * One drawable run of points sharing a flag: 0.0 normal, 1.0 pause, 2.0 recovery gap, 3.0 no
     * signal, matching toSegmentType. points holds map coordinates and sourcePoints the stored
     * rows at the same indices, with startPoint and endPoint its first and last rows.
     */
    data class TrackSegment(
        val flag: Double,
        val points: List<LatLng>,
        val startPoint: RMGpsPointTable? = null,
        val endPoint: RMGpsPointTable? = null,
        val sourcePoints: List<RMGpsPointTable> = emptyList(),
    )

    /**
     * Visual parameters for one polyline; dotted is used for pause runs, and drawArrows makes the
     * create lambda switch the line to the arrow texture.
     */
    data class LineStyle(
        val color: Int,
        val width: Float,
        val zIndex: Float,
        val dotted: Boolean = false,
        val drawArrows: Boolean = false,
    )

    /**
     * detachedPoints is the full loaded list, displaySample the list that is drawn (sampled or
     * not), and committedPointKeys the key of every loaded point, which the merge planner compares
     * with buffered batches.
     */
    data class PreparedHistorySnapshot(
        val detachedPoints: List<RMGpsPointTable>,
        val displaySample: RecordingHistoryDisplaySample<RMGpsPointTable>,
        val committedPointKeys: Set<RecordingCommittedHistoryPointKey>,
    )

    /**
     * All track polylines live here under string keys such as line:0:1, stroke:live:3, arrow:… or
     * error:…; the three lambdas tell the geometry store how to add a polyline to the map, replace
     * its points and take it off.
     */
    private val lines =
        RetainedTrackGeometry<LatLng, LineStyle, Polyline>(
            create = { points, style ->
                amap?.addPolyline(
                    PolylineOptions()
                        .addAll(points)
                        .color(style.color)
                        .width(style.width)
                        .zIndex(style.zIndex)
                        .apply {
                            // Pause runs are drawn as dotted lines.
                            setDottedLine(style.dotted)
                        }.also {
                            // Arrow lines carry the arrow_up texture, with texture indices derived
                            // from the point count.
                            if (style.drawArrows) {
                                it
                                    .setCustomTextureList(listOf(BitmapDescriptorFactory.fromResource(R.drawable.arrow_up)))
                                    .setCustomTextureIndex(trackArrowTextureIndices(points.size))
                                    .setUseTexture(true)
                            }
                        },
                )
            },
            updatePoints = { line, points ->
                if (!line.options.customTextureList.isNullOrEmpty()) {
                    line.setCustomTextureIndex(trackArrowTextureIndices(points.size))
                }
                line.setPoints(points)
            },
            remove = { line -> line.remove() },
        )
    /**
     * The single start-of-track marker; it is moved rather than recreated when the first point
     * changes.
     */
    private var firstMarker: Marker? = null

    /**
     * -1 or any value at or below zero means no track is bound; several entry points fill it from
     * RecordHelper when it is unset.
     */
    private var trackId: Long = -1L
    /**
     * Track id the open diagnostics writer belongs to, or -1 when no writer is open.
     */
    private var renderDiagnosticTrackId: Long = -1L
    /**
     * Read by toLatLng on every conversion, so changing it only takes effect for points converted
     * afterwards, which is why a map source change reloads the history.
     */
    private var needTransform = true // 是否需要坐标转换
    /**
     * Map coordinates of everything drawn, used to fit the camera after a load from file.
     */
    private val mLatLngs = mutableListOf<LatLng>()
    /**
     * Points behind the current drawing, in order, including flag-2 gap points and points appended
     * from committed batches.
     */
    private val cachedPoints = mutableListOf<RMGpsPointTable>() // 缓存点用于样式变化时重新绘制轨迹
    /**
     * True while a history load is in progress; committed batches arriving then are dropped unless
     * an async load is running, in which case they are buffered.
     */
    private var drawingHistory: Boolean = false
    private var asyncHistoryLoading: Boolean = false
    private var isGaoDe = false
    /**
     * Incremented each time a pending async load is retired; a finished load applies its result
     * only if the generation it captured still matches.
     */
    private var historyLoadGeneration: Long = 0L
    private var historyLoadJob: Job? = null
    private var currentSportType: String? = null
    private var lastNeedShowArrow: Boolean = false
    /**
     * Whether the last render used a sampled list; a style redraw passes it on so straight-line
     * error hints stay off for sampled history.
     */
    private var lastHistoryWasSampled: Boolean = false
    private var historySamplingEnabled: Boolean = false
    /**
     * Base threshold for straight-line error checks, refreshed from preferences on every render.
     */
    private var currentBaseStraightLineThresholdMeters: Double = 50.0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Debounced legacy reload waiting on mainHandler, if any.
     */
    private var pendingReload: Runnable? = null
    private val committedBatchGate = SequentialRecordingRenderCommittedBatchGate()
    private val committedHistoryMergePlanner = RecordingCommittedHistoryMergePlanner()
    private val historySampler = SegmentAwareRecordingHistorySampler()
    /**
     * Last accepted service instance, session and revision of committed batches; reset when the
     * track changes.
     */
    private var committedBatchGateState = RecordingRenderCommittedBatchGateState()
    /**
     * Set once a history load has been applied; lets the first committed batch seed the gate
     * identity instead of being treated as a mismatch.
     */
    private var historyBaselineEstablished: Boolean = false
    private val bufferedCommittedBatches = mutableListOf<RecordingRenderCommittedBatch>()
    /**
     * Newest batch seen during an async load, kept even after overflow so a required reload can
     * rebase the gate on it.
     */
    private var latestBufferedCommittedBatch: RecordingRenderCommittedBatch? = null
    private var historyBufferOverflowed: Boolean = false
    /**
     * Flag of the live chunk being appended to; NaN means no chunk is active and the next drawable
     * point starts one.
     */
    private var liveSegmentFlag: Double = Double.NaN
    private var liveChunkPoints = mutableListOf<LatLng>()
    private var liveChunkSourcePoints = mutableListOf<RMGpsPointTable>()
    /**
     * Key of the live chunk in lines; each new chunk gets a fresh key from liveChunkSequence so
     * earlier chunks stay on the map.
     */
    private var liveChunkKey: String? = null
    private var liveChunkSequence: Long = 0L
    private var renderDiagnosticWriter: RecordingDiagnosticEventWriter? = null
    private var enableSegmentDebug = false
    /**
     * The counters from here on only feed diagnosticsSnapshot.
     */
    private var historyLoadCount: Long = 0L
    private var historyLoadTotalMs: Long = 0L
    private var historyLoadMaxMs: Long = 0L
    private var historySourcePointCount: Long = 0L
    private var historyDisplayPointCount: Long = 0L
    private var historySampledLoadCount: Long = 0L
    private var historyAsyncLoadCount: Long = 0L
    private var historyAsyncFailureCount: Long = 0L
    private var historyBufferedBatchCount: Long = 0L
    private var historyBufferOverflowCount: Long = 0L
    private var legacyReloadScheduledCount: Long = 0L
    private var committedBatchCount: Long = 0L
    private var committedPointCount: Long = 0L
    private var reconciliationReloadCount: Long = 0L
    private var committedApplyTotalMs: Long = 0L
    private var committedApplyMaxMs: Long = 0L
    private var renderExperimentCohort: String? = null

    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy {
        SixfootApp.getInstance().overlaySettingsViewModel
    }
    /**
     * Style updates are collected on the main dispatcher because they redraw map objects.
     */
    private val styleUpdateScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * The supervisor job keeps one failed history load from cancelling the scope for later loads.
     */
    private val historyLoadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        observeTrackStyleChanges()
    }

    /**
     * Every settings emission redraws the cached track; the drawing code reads the current
     * settingsFlow value, not the emitted argument.
     */
    private fun observeTrackStyleChanges() {
        styleUpdateScope.launch {
            overlaySettingsViewModel.settingsFlow
                .collect { settings ->
                    updateDrawnTrackLinesStyle(settings)
                }
        }
    }

    /**
     * The "Google" category turns coordinate conversion on, and a name prefix sets isGaoDe, which
     * toLatLng passes to the converter. needTransform is assigned before the reload because the
     * reload converts points through toLatLng, which reads it; when the policy declines a reload,
     * the new value only applies to points drawn later.
     */
    override fun onMapSourceChanged(
        source: MapSource,
        isOverlayAvailable: Boolean,
    ) {
        Trace.debug(TAG, "[onMapSourceChanged]")
        val prev = needTransform
        // 只有 Google 源才需要坐标转换
        val newTransform = source.category == "Google"
        isGaoDe = source.name.startsWith("高德")
        if (MapSourceTrackReloadPolicy.INSTANCE.shouldReload(prev, newTransform, isOverlayAvailable)) {
            needTransform = newTransform
            reloadHistoryForReconciliation(lastNeedShowArrow)
        } else {
            needTransform = newTransform
        }
    }

    /**
     * Order matters: retiring the async load bumps the generation so a result already queued for
     * the main thread is ignored, then the IO scope, the debounced reload, the polylines, the
     * marker and the style collector are shut down.
     */
    fun onDestroy() {
        closeRenderDiagnosticWriter("render_map_destroyed")
        retireAsyncHistoryLoad()
        historyLoadScope.coroutineContext[Job]?.cancel()
        pendingReload?.let(mainHandler::removeCallbacks)
        pendingReload = null
        clearTrackOverlays()
        firstMarker?.remove()
        styleUpdateScope.coroutineContext[Job]?.cancel()
    }

    /**
     * 加载历史轨迹。
     */
    fun loadHistory(
        trackId: Long?,
        fromFile: Boolean = false,
        needShowArrow: Boolean = false,
    ): Location? {
        // Any async load in flight is retired first so its result cannot overwrite this
        // synchronous one.
        retireAsyncHistoryLoad()
        val startedAtMs = SystemClock.elapsedRealtime()
        try {
            return loadHistoryInternal(trackId, fromFile, needShowArrow)
        } finally {
            // The duration is recorded even when the load throws.
            recordHistoryLoadDuration(startedAtMs)
        }
    }

    /**
     * Loads the track history off the main thread and applies it as a complete snapshot.
     */
    fun loadHistoryAsync(
        trackId: Long?,
        needScale: Boolean = false,
        needShowArrow: Boolean = false,
        onRestored: ((Location) -> Unit)? = null,
    ) {
        if (trackId == null || trackId <= 0) return

        retireAsyncHistoryLoad()
        // Read after retireAsyncHistoryLoad has bumped the counter, so only a later retire or load
        // makes this result stale.
        val generation = historyLoadGeneration
        val startedAtMs = SystemClock.elapsedRealtime()

        // A different track drops its overlays, marker, cache and gate state; the same track keeps
        // its drawing visible until the new snapshot replaces it.
        if (this.trackId != trackId) {
            closeRenderDiagnosticWriter("render_track_changed")
            clearTrackOverlays()
            firstMarker?.remove()
            firstMarker = null
            cachedPoints.clear()
            committedBatchGateState = RecordingRenderCommittedBatchGateState()
            historyBaselineEstablished = false
        }
        this@AMapTrackOverlay.trackId = trackId
        lastNeedShowArrow = needShowArrow
        drawingHistory = true
        // From here until finishAsyncHistoryLoad runs, committed batches are buffered rather than
        // applied.
        asyncHistoryLoading = true
        historyAsyncLoadCount += 1

        // Captured on the calling thread so a later setHistorySamplingEnabled call does not change
        // this load.
        val samplingEnabled = historySamplingEnabled

        // Query and shape the history off the UI thread, then apply it on the main thread.
        historyLoadJob = historyLoadScope.launch {
            // runCatching turns a loader or sampler exception into a failure result that
            // finishAsyncHistoryLoad handles on the main thread.
            val result = runCatching {
                prepareHistorySnapshot(trackId, samplingEnabled)
            }
            withContext(Dispatchers.Main) {
                finishAsyncHistoryLoad(
                    trackId = trackId,
                    generation = generation,
                    result = result,
                    startedAtMs = startedAtMs,
                    fromFile = needScale,
                    needShowArrow = needShowArrow,
                    callback = onRestored,
                )
            }
        }
    }

    /**
     * This path does not use the location itself: it binds the recording track if needed and
     * schedules a debounced full reload, and does nothing while a history load is in progress.
     */
    fun addNewPoint(location: Location, needShowArrow: Boolean = false) {
        if (trackId <= 0L) {
            trackId = RecordHelper.getRecordingTrackId()
        }
        if (!drawingHistory && trackId > 0L) {
            scheduleLegacyReload(needShowArrow)
        }
    }

    /**
     * Entry point for live committed batches; the elapsed time is recorded even if applying
     * throws.
     */
    fun applyCommittedBatch(batch: RecordingRenderCommittedBatch, needShowArrow: Boolean = false) {
        val startedAtMs = SystemClock.elapsedRealtime()
        try {
            applyCommittedBatchInternal(batch, needShowArrow)
        } finally {
            recordCommittedApplyDuration(startedAtMs)
        }
    }

    /**
     * Does nothing before any points are cached. cachedPoints is passed in directly, which is why
     * renderTrack copies its input before clearing the cache.
     */
    internal fun updateDrawnTrackLinesStyle(settings: OverlaySettings) {
        if (cachedPoints.isEmpty()) return
        renderTrack(
            points = cachedPoints,
            fromFile = false,
            needShowArrow = lastNeedShowArrow,
            usesSampledHistory = lastHistoryWasSampled,
        )
    }

    /**
     * Full redraw of one point list: caches a copy, rebuilds mLatLngs, splits points into
     * normalized segments, draws each segment in chunks under keys segmentIndex:chunkIndex, then
     * adds straight-line hints, the start marker, an optional camera fit, and re-anchors live
     * appending on the last drawable point. The sport type and threshold are refreshed first
     * because the error hints and debug log use them.
     */
    private fun renderTrack(
        points: List<RMGpsPointTable>,
        fromFile: Boolean,
        needShowArrow: Boolean,
        usesSampledHistory: Boolean = false,
    ) {
        currentSportType = loadCurrentSportType()
        currentBaseStraightLineThresholdMeters = loadBaseStraightLineThresholdMeters()
        // A copy is required because points may be cachedPoints itself, which is cleared on the
        // next line.
        val pointsSnapshot = points.toList()

        cachedPoints.clear()
        cachedPoints.addAll(pointsSnapshot)
        lastNeedShowArrow = needShowArrow
        lastHistoryWasSampled = usesSampledHistory

        // The redraw is bracketed by lines.begin and lines.end; every early return below also
        // calls lines.end.
        lines.begin()
        mLatLngs.clear()

        val hasExplicitPauseInPoints = pointsSnapshot.any { it.flag == 1.0 }
        val hasExplicitNoSignalInPoints = pointsSnapshot.any { it.flag == 3.0 }
        // With an empty set, buildSegments splits only on flag changes and flag-2 points.
        val renderPauseIndices = emptySet<Int>()

        val segments = normalizeSegments(buildSegments(pointsSnapshot, renderPauseIndices))
        logSegmentDebug(
            pointsSnapshot = pointsSnapshot,
            hasExplicitPauseInPoints = hasExplicitPauseInPoints,
            hasExplicitNoSignalInPoints = hasExplicitNoSignalInPoints,
            pauseIndices = renderPauseIndices,
            segments = segments,
        )
        // Gap points are skipped so a marker is never placed on one.
        val locationPoint = pointsSnapshot.firstOrNull { it.flag != 2.0 }
        val locationLatLng = locationPoint?.toLatLng()
        // With no segment of two distinct points, for example a track with one point, only the
        // marker is drawn at the first non-gap point, or removed when there is none.
        if (segments.isEmpty()) {
            if (locationLatLng != null) {
                mLatLngs.add(locationLatLng)
                drawStartMarker(locationLatLng)
            } else {
                firstMarker?.remove()
                firstMarker = null
            }
            resetLiveAppendAnchor()
            lines.end()
            return
        }

        segments.forEachIndexed { index, segment ->
            mLatLngs.addAll(segment.points)

            var segmentRendered = true
            // Source rows are chunked the same way as the coordinates so each coordinate chunk can
            // be matched by index to its rows for diagnostics.
            val sourceChunks = trackLineChunks(segment.sourcePoints)
            trackLineChunks(segment.points).forEachIndexed { chunkIndex, points ->
                val key = "$index:$chunkIndex"
                val rendered = drawSegment(segment.copy(points = points), key)
                sourceChunks.getOrNull(chunkIndex)?.let { sourcePoints ->
                    recordRenderInput(sourcePoints, rendered, "history_chunk_v1", segment.flag)
                }
                // A segment counts as rendered only if every one of its chunks was.
                segmentRendered = rendered && segmentRendered
                if (needShowArrow && segment.flag == 0.0) {
                    addArrow(points, key)
                }
            }
            if (segment.startPoint != null && segment.endPoint != null) {
                recordRenderedConnection(segment.startPoint, segment.endPoint, segmentRendered, "history_reload_v1")
            }
            // Jump edges are only checked when a diagnostics writer is already open. Each
            // consecutive pair in a normal segment is measured with Location.distanceBetween and
            // passed to the jump policy, and an edge it flags is logged as a connection.
            if (renderDiagnosticWriter != null && segment.flag == 0.0 && segment.sourcePoints.size > 2) {
                segment.sourcePoints.zipWithNext().forEach { (startPoint, endPoint) ->
                    val distanceMeters = FloatArray(1)
                    Location.distanceBetween(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, distanceMeters)
                    val decision = RecordingPositionJumpPolicy.evaluate(
                        startPoint.time,
                        endPoint.time,
                        distanceMeters[0].toDouble(),
                        startPoint.accuracy,
                        endPoint.accuracy,
                        endPoint.speed,
                    )
                    if (decision != null) {
                        recordRenderedConnection(startPoint, endPoint, segmentRendered, "history_jump_edge_v1")
                    }
                }
            }
        }

        // Straight-line error hints are only drawn for unsampled history.
        if (!usesSampledHistory) {
            drawStraightLineErrors(pointsSnapshot, renderPauseIndices)
        }
        lines.end()

        // segments is not empty here and normalizeSegments keeps only runs with two or more
        // points, so first() is defined on both lists.
        drawStartMarker(segments.first().points.first())
        if (fromFile) {
            scaleMap(mLatLngs)
        }
        // Re-anchors live appending on the last non-gap cached point so the next committed point
        // continues from the end of the drawn history.
        resetLiveAppendAnchor()
    }

    /**
     * Appends one point to the cache and to the live chunk. A flag-2 point breaks the chain so
     * nothing connects across it. A point with the same flag as the active chunk extends it, and
     * the chunk is redrawn under its key. A different flag starts a new one-point chunk, which is
     * drawn once a second point arrives, so the step from the previous run is not drawn.
     */
    private fun appendCommittedPoint(
        point: RMGpsPointTable,
        needShowArrow: Boolean,
    ) {
        cachedPoints.add(point)
        val latLng = point.toLatLng()
        // A gap point is still cached, so a later full render sees the same sequence, but it
        // closes the live chunk.
        if (point.flag == 2.0) {
            clearLiveAppendCursor()
            return
        }
        mLatLngs.add(latLng)
        if (firstMarker == null) {
            drawStartMarker(latLng)
        }
        if (liveSegmentFlag == point.flag && liveChunkPoints.isNotEmpty()) {
            // An exact repeat of the last drawn coordinate is not added to the chunk, though it
            // stays in cachedPoints and mLatLngs.
            if (liveChunkPoints.last().isSamePoint(latLng)) {
                return
            }
            if (liveChunkPoints.size >= MAX_LIVE_CHUNK_POINTS) {
                // Start a new chunk anchored on the last drawn point so the line stays connected.
                startLiveChunk(point.flag, liveChunkSourcePoints.last())
            }
            // Taken after a possible chunk restart, so it is the anchor point in both cases, and
            // the logged connection runs from it to the new point.
            val previousPoint = liveChunkSourcePoints.last()
            liveChunkPoints.add(latLng)
            liveChunkSourcePoints.add(point)
            recordRenderedConnection(previousPoint, point, drawOrUpdateLiveChunk(needShowArrow), "committed_batch_v1")
            return
        }
        startLiveChunk(point.flag, point)
    }

    /**
     * Returns false without drawing when the chunk has fewer than two points, no flag or no key;
     * otherwise it puts the whole chunk under the same line key, so each call replaces the
     * previous points of that polyline.
     */
    private fun drawOrUpdateLiveChunk(needShowArrow: Boolean): Boolean {
        if (liveChunkPoints.size < 2 || liveSegmentFlag.isNaN()) return false
        val key = liveChunkKey ?: return false
        val chunkPoints = liveChunkPoints.toList()
        val internalRendered = drawSegment(
            segment = TrackSegment(flag = liveSegmentFlag, points = chunkPoints),
            zPrefix = key,
        )
        recordRenderInput(liveChunkSourcePoints, internalRendered, "live_chunk_v1", liveSegmentFlag)
        if (needShowArrow && liveSegmentFlag == 0.0) {
            addArrow(chunkPoints, key)
        }
        return internalRendered
    }

    private fun resetLiveAppendAnchor() {
        clearLiveAppendCursor()
        cachedPoints.lastOrNull { it.flag != 2.0 }
            ?.let { startLiveChunk(it.flag, it) }
    }

    /**
     * Applies a live batch: binds the recording track if needed, buffers or drops the batch while
     * history is loading, checks it against the revision gate, then appends each new point.
     * recordDiagnostics is false when buffered batches are replayed, so they are not counted
     * twice.
     */
    private fun applyCommittedBatchInternal(
        batch: RecordingRenderCommittedBatch,
        needShowArrow: Boolean,
        recordDiagnostics: Boolean = true,
    ) {
        if (trackId <= 0L) {
            trackId = RecordHelper.getRecordingTrackId()
        }
        if (trackId <= 0L) return
        if (recordDiagnostics) {
            committedBatchCount += 1
            renderExperimentCohort = batch.experimentCohort
            lastNeedShowArrow = needShowArrow
        }

        if (asyncHistoryLoading) {
            // Batches arriving during an async history load are buffered and merged once it finishes.
            bufferCommittedBatchDuringHistory(batch)
            return
        }
        if (drawingHistory) {
            return
        }

        // An applied batch supersedes any debounced legacy reload.
        pendingReload?.let(mainHandler::removeCallbacks)
        pendingReload = null

        // After a history load, the first batch seeds the gate identity with revision minus one so
        // the gate accepts it as the next revision; for example revision 42 seeds lastRevision 41.
        if (committedBatchGateState.serviceInstanceId == null && historyBaselineEstablished) {
            committedBatchGateState = RecordingRenderCommittedBatchGateState(
                serviceInstanceId = batch.serviceInstanceId,
                sessionId = batch.sessionId,
                lastRevision = batch.revision - 1L,
            )
        }
        val result = committedBatchGate.accept(committedBatchGateState, batch)
        committedBatchGateState = result.state

        when (result.disposition) {
            RecordingRenderCommittedBatchDisposition.IGNORED_STALE_OR_DUPLICATE -> return
            // A changed identity or a skipped revision means points may be missing, so the whole
            // history is reloaded instead of appending.
            RecordingRenderCommittedBatchDisposition.RELOAD_REQUIRED_IDENTITY_CHANGED,
            RecordingRenderCommittedBatchDisposition.RELOAD_REQUIRED_REVISION_GAP,
            -> {
                reconciliationReloadCount += 1
                reloadHistoryForReconciliation(needShowArrow)
                return
            }

            RecordingRenderCommittedBatchDisposition.ADOPTED -> {
                // A gate that adopts a new identity with nothing cached has no drawing to append
                // to, so a full load builds it.
                if (cachedPoints.isEmpty()) {
                    reloadHistoryForReconciliation(needShowArrow)
                    return
                }
            }

            RecordingRenderCommittedBatchDisposition.APPLIED -> Unit
        }

        // Points already at the cached tail are skipped, and the rest become detached point rows
        // carrying the track id and the legacy flag of their segment type.
        batch.points
            .asSequence()
            .filter { point -> !isCommittedPointAlreadyCachedAtTail(point) }
            .map { point ->
                RMGpsPointTable().apply {
                    this.trackId = this@AMapTrackOverlay.trackId
                    latitude = point.latitude
                    longitude = point.longitude
                    altitude = point.altitudeMeters
                    speed = point.speedMetersPerSecond
                    time = point.wallTimeMs
                    distance = point.cumulativeDistanceMeters
                    flag = point.segmentType.toLegacyFlag()
                }
            }.forEach {
                appendCommittedPoint(it, needShowArrow)
                committedPointCount += 1
            }
    }

    /**
     * Searches only the last MAX_COMMITTED_BATCH_POINTS cached points for an exact match on time,
     * latitude, longitude and flag. With 10 cached points it checks indices 7 to 9; with 2 it
     * checks both.
     */
    private fun isCommittedPointAlreadyCachedAtTail(point: RecordingRenderCommittedPoint): Boolean {
        val legacyFlag = point.segmentType.toLegacyFlag()
        val checkStart = maxOf(cachedPoints.size - MAX_COMMITTED_BATCH_POINTS, 0)
        return (checkStart until cachedPoints.size).any { index ->
            val cached = cachedPoints[index]
            cached.time == point.wallTimeMs &&
                cached.latitude == point.latitude &&
                cached.longitude == point.longitude &&
                cached.flag == legacyFlag
        }
    }

    /**
     * Follows the sampling setting: with sampling on, the reload runs async; otherwise it blocks
     * the calling thread.
     */
    private fun reloadHistoryForReconciliation(needShowArrow: Boolean) {
        if (historySamplingEnabled) {
            loadHistoryAsync(trackId, false, needShowArrow)
        } else {
            loadHistory(trackId, false, needShowArrow)
        }
    }

    /**
     * Debounces reloads to 120 ms: each call cancels the pending runnable and posts a new one. The
     * runnable reads lastNeedShowArrow when it runs, and skips the reload if the bound track has
     * changed since scheduling.
     */
    private fun scheduleLegacyReload(needShowArrow: Boolean) {
        legacyReloadScheduledCount += 1
        lastNeedShowArrow = needShowArrow
        pendingReload?.let(mainHandler::removeCallbacks)
        val reloadTrackId = trackId
        pendingReload = Runnable {
            pendingReload = null
            if (trackId == reloadTrackId) {
                loadHistory(reloadTrackId, false, lastNeedShowArrow)
            }
        }.also { mainHandler.postDelayed(it, 120L) }
    }

    /**
     * Removes consecutive duplicate coordinates and keeps source rows aligned by index, then drops
     * any segment left with fewer than two points. For A, A, B the result is A, B with the rows of
     * the first A and of B, and start and end points are reset from the kept rows.
     */
    private fun normalizeSegments(segments: List<TrackSegment>): List<TrackSegment> {
        if (segments.isEmpty()) return emptyList()
        return segments.mapNotNull { segment ->
            val deduplicated = mutableListOf<LatLng>()
            val sourcePoints = mutableListOf<RMGpsPointTable>()
            segment.points.forEachIndexed { index, latLng ->
                if (deduplicated.isEmpty() || !deduplicated.last().isSamePoint(latLng)) {
                    deduplicated.add(latLng)
                    segment.sourcePoints.getOrNull(index)?.let(sourcePoints::add)
                }
            }
            if (deduplicated.size < 2) {
                null
            } else {
                segment.copy(
                    points = deduplicated,
                    startPoint = sourcePoints.firstOrNull(),
                    endPoint = sourcePoints.lastOrNull(),
                    sourcePoints = sourcePoints,
                )
            }
        }
    }

    /**
     * Returns null for a null or non-positive id without touching state; otherwise returns the
     * last point of the full loaded list, not of the drawn sample, as a Location.
     */
    private fun loadHistoryInternal(
        trackId: Long?,
        fromFile: Boolean,
        needShowArrow: Boolean,
    ): Location? {
        Trace.debug(TAG, "[trackId] = ${trackId}")
        if (trackId != null && trackId > 0) {
            if (this.trackId != trackId) {
                closeRenderDiagnosticWriter("render_track_changed")
                clearTrackOverlays()
                firstMarker?.remove()
                firstMarker = null
                cachedPoints.clear()
            }
            // The finally below clears this flag even when the loader throws, and the exception
            // then reaches the caller.
            drawingHistory = true
            // Only a track change resets the committed-batch baseline.
            if (this.trackId != trackId) {
                committedBatchGateState = RecordingRenderCommittedBatchGateState()
                historyBaselineEstablished = false
            }
            this.trackId = trackId
            val snapshot = try {
                prepareHistorySnapshot(
                    trackId = trackId,
                    usesExactSampling = historySamplingEnabled,
                )
            } finally {
                drawingHistory = false
            }
            applyPreparedHistorySnapshot(
                snapshot = snapshot,
                fromFile = fromFile,
                needShowArrow = needShowArrow,
            )
            historyBaselineEstablished = true
            // Only reached when the snapshot was applied, so the baseline flag above marks a drawn
            // history.
            return snapshot.detachedPoints.lastOrNull()?.toLocation()
        }
        return null
    }

    /**
     * Runs on the IO thread in the async path and only reads the loader and sampler. Without
     * sampling the full list is wrapped as an unsampled sample whose points are all mandatory. The
     * key set always covers every loaded point, even when only a sample is drawn.
     */
    private fun prepareHistorySnapshot(
        trackId: Long,
        usesExactSampling: Boolean,
    ): PreparedHistorySnapshot {
        val detached = historySnapshotLoader.load(trackId, !usesExactSampling)
        val displaySample = if (usesExactSampling) {
            historySampler.sample(
                points = detached,
                targetPointCount = TARGET_HISTORY_DISPLAY_POINTS,
                latitude = { it.latitude },
                longitude = { it.longitude },
                segmentType = { toSegmentType(it.flag) },
            )
        } else {
            RecordingHistoryDisplaySample(
                points = detached,
                sourcePointCount = detached.size,
                mandatoryPointCount = detached.size,
                sampled = false,
            )
        }
        val committedPointKeys = detached.map { point ->
            RecordingCommittedHistoryPointKey(
                latitude = point.latitude,
                longitude = point.longitude,
                altitudeMeters = point.altitude,
                speedMetersPerSecond = point.speed,
                wallTimeMs = point.time,
                cumulativeDistanceMeters = point.distance,
                segmentType = toSegmentType(point.flag),
            )
        }.toSet()
        return PreparedHistorySnapshot(detached, displaySample, committedPointKeys)
    }

    /**
     * Adds the source and drawn point counts to the diagnostics totals, then draws the sample;
     * renderTrack is told whether the list was sampled.
     */
    private fun applyPreparedHistorySnapshot(
        snapshot: PreparedHistorySnapshot,
        fromFile: Boolean,
        needShowArrow: Boolean,
    ) {
        val displaySample = snapshot.displaySample
        historySourcePointCount += displaySample.sourcePointCount.toLong()
        historyDisplayPointCount += displaySample.points.size.toLong()
        if (displaySample.sampled) {
            historySampledLoadCount += 1
        }
        renderTrack(
            points = displaySample.points,
            fromFile = fromFile,
            needShowArrow = needShowArrow,
            usesSampledHistory = displaySample.sampled,
        )
    }

    /**
     * Runs on the main thread. A result from a retired generation or another track is ignored. A
     * failure discards buffered batches and keeps the previous drawing. On success the planner
     * decides whether the buffered batches can be replayed over the snapshot; if not, the gate is
     * rebased on the newest buffered batch and the load starts again.
     */
    private fun finishAsyncHistoryLoad(
        trackId: Long,
        generation: Long,
        result: Result<PreparedHistorySnapshot>,
        startedAtMs: Long,
        fromFile: Boolean,
        needShowArrow: Boolean,
        callback: ((Location) -> Unit)?,
    ) {
        if (generation != historyLoadGeneration || this.trackId != trackId) return
        result.onFailure {
            historyAsyncFailureCount += 1
            asyncHistoryLoading = false
            bufferedCommittedBatches.clear()
            latestBufferedCommittedBatch = null
            historyBufferOverflowed = false
            drawingHistory = false
            return
        }
        val snapshot = result.getOrThrow()
        val bufferedBatches = bufferedCommittedBatches.toList()
        val newestBufferedBatch = latestBufferedCommittedBatch
        val bufferOverflowed = historyBufferOverflowed

        bufferedCommittedBatches.clear()
        latestBufferedCommittedBatch = null
        historyBufferOverflowed = false

        val plan = committedHistoryMergePlanner.plan(
            currentGateState = committedBatchGateState,
            snapshotPointKeys = snapshot.committedPointKeys,
            bufferedBatches = bufferedBatches,
            bufferOverflow = bufferOverflowed,
        )
        if (plan.reloadRequired) {
            // Rebase the gate identity on the newest buffered batch and load the history again.
            if (newestBufferedBatch != null) {
                // The rebase uses the batch's own revision, so the next load's baseline follows on
                // from it.
                committedBatchGateState = RecordingRenderCommittedBatchGateState(
                    serviceInstanceId = newestBufferedBatch.serviceInstanceId,
                    sessionId = newestBufferedBatch.sessionId,
                    lastRevision = newestBufferedBatch.revision,
                )
            }
            drawingHistory = false
            asyncHistoryLoading = false
            reconciliationReloadCount += 1
            recordHistoryLoadDuration(startedAtMs)
            // This restart retires the current generation, and its own finish records a separate
            // duration.
            loadHistoryAsync(
                trackId = trackId,
                needScale = fromFile,
                needShowArrow = needShowArrow,
                onRestored = callback,
            )
            return
        }

        applyPreparedHistorySnapshot(
            snapshot = snapshot,
            fromFile = fromFile,
            needShowArrow = needShowArrow,
        )
        // The gate state and flags are set before replay; with asyncHistoryLoading or
        // drawingHistory still true, applyCommittedBatchInternal would buffer or drop these
        // batches.
        committedBatchGateState = plan.gateStateBeforeApply
        drawingHistory = false
        asyncHistoryLoading = false
        historyBaselineEstablished = true
        plan.batchesToApply.forEach { batch ->
            val applyStartedAtMs = SystemClock.elapsedRealtime()
            try {
                applyCommittedBatchInternal(batch, needShowArrow, recordDiagnostics = false)
            } finally {
                recordCommittedApplyDuration(applyStartedAtMs)
            }
        }

        recordHistoryLoadDuration(startedAtMs)
        // The callback receives the last cached point, which includes any replayed batch points;
        // nothing is called when the cache is empty.
        cachedPoints.lastOrNull()?.toLocation()?.let { callback?.invoke(it) }
    }

    /**
     * Makes any in-flight async result stale and discards what was buffered for it; the drawn
     * overlays are left as they are.
     */
    private fun retireAsyncHistoryLoad() {
        historyLoadGeneration += 1
        historyLoadJob?.cancel()
        historyLoadJob = null
        asyncHistoryLoading = false
        bufferedCommittedBatches.clear()
        latestBufferedCommittedBatch = null
        historyBufferOverflowed = false
        drawingHistory = false
    }

    /**
     * Always records the newest batch. Once overflowed, further batches are not stored until the
     * buffer is reset. With 256 batches held, the next call clears them all and sets the overflow
     * flag, which makes the merge planner see a lost sequence.
     */
    private fun bufferCommittedBatchDuringHistory(batch: RecordingRenderCommittedBatch) {
        historyBufferedBatchCount += 1
        latestBufferedCommittedBatch = batch
        if (historyBufferOverflowed) return
        if (bufferedCommittedBatches.size >= MAX_BUFFERED_BATCHES_DURING_HISTORY) {
            // On overflow the whole buffer is dropped and marked as overflowed.
            bufferedCommittedBatches.clear()
            historyBufferOverflowed = true
            historyBufferOverflowCount += 1
            return
        }
        bufferedCommittedBatches += batch
    }

    /**
     * Falls back to the previously known sport type when no track is bound, the track row is
     * missing or its sportType is null; the Realm instance is closed by use.
     */
    private fun loadCurrentSportType(): String? {
        if (trackId <= 0L) return currentSportType
        SixfootRealm.getInstance().getRealm().use { realm ->
            val track =
                realm
                    .where(RMTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                    ?: return currentSportType
            return track.sportType?.also { currentSportType = it } ?: currentSportType
        }
    }

    /**
     * The stored value defaults to 50 and is raised to at least 1.0, so 0.5 becomes 1.0.
     */
    private fun loadBaseStraightLineThresholdMeters(): Double =
        EasySharePreference
            .getPrefInstance(mContext)
            .getFloat("max_error_distance_tips", 50f)
            .toDouble()
            .coerceAtLeast(1.0)

    /**
     * Converts the time step to seconds with a floor of one second: 4500 ms gives 4.5, 500 ms
     * gives 1.0, and a backwards step gives 1.0.
     */
    private fun normalizedTimeGapSeconds(
        previous: RMGpsPointTable,
        current: RMGpsPointTable,
    ): Double = ((current.time - previous.time).coerceAtLeast(0L) / 1000.0).coerceAtLeast(1.0)

    /**
     * Logs every point, every edge and every segment only when enableSegmentDebug is set. The edge
     * threshold mirrors drawStraightLineErrors, except that the counter update is computed for
     * every pair and carried forward only when both points are normal.
     */
    private fun logSegmentDebug(
        pointsSnapshot: List<RMGpsPointTable>,
        hasExplicitPauseInPoints: Boolean,
        hasExplicitNoSignalInPoints: Boolean,
        pauseIndices: Set<Int>,
        segments: List<TrackSegment>,
    ) {
        if (!enableSegmentDebug || pointsSnapshot.isEmpty()) {
            return
        }
        Trace.debug(
            TAG,
            "[segment-debug] summary trackId=$trackId pointCount=${pointsSnapshot.size} sportType=$currentSportType " +
                "baseThreshold=$currentBaseStraightLineThresholdMeters explicitPause=$hasExplicitPauseInPoints " +
                "explicitNoSignal=$hasExplicitNoSignalInPoints pauseCandidates=$pauseIndices",
        )
        var counter = 0
        for (i in pointsSnapshot.indices) {
            val point = pointsSnapshot[i]
            Trace.debug(
                TAG,
                "[segment-debug] point index=$i flag=${point.flag} time=${point.time} speed=${point.speed} " +
                    "lat=${point.latitude} lon=${point.longitude} distance=${point.distance}",
            )
            if (i == 0) {
                continue
            }
            val prevIndex = i - 1
            val previous = pointsSnapshot[prevIndex]
            val distance =
                StraightLineRuleHelper.haversineDistance(
                    lat1 = previous.latitude,
                    lon1 = previous.longitude,
                    lat2 = point.latitude,
                    lon2 = point.longitude,
                )
            val timeGap = normalizedTimeGapSeconds(previous, point)
            val nextCounter =
                StraightLineRuleHelper.updateCounter(
                    sportType = currentSportType,
                    distanceMeters = distance,
                    durationSeconds = timeGap,
                    noSignalCounter = counter,
                )
            val threshold =
                RecordingContinuousTravelGapPolicy.thresholdMeters(
                    StraightLineRuleHelper.resolveMaxSpeed(
                        sportType = currentSportType,
                        speed = currentBaseStraightLineThresholdMeters,
                        distanceMeters = distance,
                        durationSeconds = timeGap,
                        noSignalCounter = nextCounter,
                    ),
                    distance,
                    (point.time - previous.time) / 1000.0,
                    previous.accuracy,
                    point.accuracy,
                    previous.speed,
                    point.speed,
                    false,
                    false,
                )
            Trace.debug(
                TAG,
                "[segment-debug] edge prev=$prevIndex curr=$i prevFlag=${previous.flag} currFlag=${point.flag} " +
                    "distance=$distance timeGap=$timeGap threshold=$threshold rule=continuous_travel_gap_v2 " +
                    "pauseSelected=${i in pauseIndices}",
            )
            counter = if (previous.flag == 0.0 && point.flag == 0.0) nextCounter else 0
        }
        segments.forEachIndexed { index, segment ->
            val startPoint = segment.startPoint
            val endPoint = segment.endPoint
            Trace.debug(
                TAG,
                "[segment-debug] segment index=$index flag=${segment.flag} size=${segment.points.size} " +
                    "startTime=${startPoint?.time} endTime=${endPoint?.time} " +
                    "startLat=${startPoint?.latitude} startLon=${startPoint?.longitude} " +
                    "endLat=${endPoint?.latitude} endLon=${endPoint?.longitude}",
            )
        }
    }

    /**
     * Marks suspicious straight jumps between consecutive normal points with an orange line over a
     * wider white stroke. It does nothing unless the list holds at least one pause or no-signal
     * point. Pairs involving any other flag, or crossing a separator index, reset the no-signal
     * counter and are skipped.
     */
    private fun drawStraightLineErrors(
        points: List<RMGpsPointTable>,
        pauseSeparatorIndices: Set<Int>,
    ) {
        if (points.size < 2) {
            return
        }
        val hasExplicitSpecialSegment = points.any { it.flag == 1.0 || it.flag == 3.0 }
        if (!hasExplicitSpecialSegment) {
            if (enableSegmentDebug) {
                Trace.debug(TAG, "[segment-debug] skip_straight_line_errors reason=no_explicit_special_segment")
            }
            return
        }
        val setting = overlaySettingsViewModel.settingsFlow.value
        val lineWidth = setting.selfTrackWidth
        // Hints sit one level above the segment lines, whose base z-index is at least trackZIndex
        // plus 2.
        val baseZIndex = setting.trackSelfZIndex.coerceIn((setting.trackZIndex + 2).toFloat(), Float.MAX_VALUE)
        val lineZIndex = baseZIndex + 1f

        // 跳过分段边界以及非正常（flag != 0）的点对
        var counter = 0

        for (i in 1 until points.size) {
            if (i in pauseSeparatorIndices) {
                counter = 0
                continue
            }
            val start = points[i - 1]
            val end = points[i]
            if (start.flag != 0.0 || end.flag != 0.0) {
                counter = 0
                continue
            }
            val distance =
                StraightLineRuleHelper.haversineDistance(
                    lat1 = start.latitude,
                    lon1 = start.longitude,
                    lat2 = end.latitude,
                    lon2 = end.longitude,
                )
            // Floored at one second, so a zero or backwards time step is measured as one second.
            val normalizedTimeSeconds = (((end.time - start.time) / 1000.0)).coerceAtLeast(1.0)
            counter =
                StraightLineRuleHelper.updateCounter(
                    sportType = currentSportType,
                    distanceMeters = distance,
                    durationSeconds = normalizedTimeSeconds,
                    noSignalCounter = counter,
                )
            val baseSpeed =
                StraightLineRuleHelper.resolveMaxSpeed(
                    sportType = currentSportType,
                    speed = currentBaseStraightLineThresholdMeters,
                    distanceMeters = distance,
                    durationSeconds = normalizedTimeSeconds,
                    noSignalCounter = counter,
                )
            val threshold =
                RecordingContinuousTravelGapPolicy.thresholdMeters(
                    baseSpeed,
                    distance,
                    (end.time - start.time) / 1000.0,
                    start.accuracy,
                    end.accuracy,
                    start.speed,
                    end.speed,
                    false,
                    false,
                )
            // Written as a negated comparison, so a NaN distance or threshold also counts as
            // exceeding and the pair is marked.
            if (!(distance <= threshold)) {
                val key = "error-stroke:$i"
                val latLons = listOf(start.toLatLng(), end.toLatLng())
                lines.put(
                    key,
                    latLons,
                    LineStyle(
                        color = android.graphics.Color.WHITE,
                        width = lineWidth + ResHelper.dp2px(mContext, 4f),
                        zIndex = lineZIndex,
                        dotted = false,
                        drawArrows = false,
                    ),
                )
                lines.put(
                    "error:$i",
                    latLons,
                    LineStyle(NO_SIGNAL_LINE_COLOR, lineWidth, lineZIndex + 0.1f),
                )
            }
        }
    }

    /**
     * Groups consecutive points with the same flag into segments. A flag-2 point ends the current
     * run and is never drawn, runs shorter than two points are dropped, and neighbouring runs
     * share no point. For flags 0,0,1,1,2,0,0 the result is a normal pair, a pause pair and a
     * second normal pair.
     */
    private fun buildSegments(
        points: List<RMGpsPointTable>,
        pauseIndices: Set<Int>,
    ): List<TrackSegment> {
        val segments = mutableListOf<TrackSegment>()
        var currentFlag = Double.NaN
        var currentPoints = mutableListOf<LatLng>()
        var currentSourcePoints = mutableListOf<RMGpsPointTable>()
        var currentStartPoint: RMGpsPointTable? = null
        var currentEndPoint: RMGpsPointTable? = null

        // Flag-2 runs are never emitted, and the state is reset even when nothing is added.
        fun flushCurrent() {
            if (currentPoints.size >= 2 && currentFlag != 2.0) {
                segments.add(
                    TrackSegment(
                        flag = currentFlag,
                        points = currentPoints.toList(),
                        startPoint = currentStartPoint,
                        endPoint = currentEndPoint,
                        sourcePoints = currentSourcePoints.toList(),
                    ),
                )
            }
            currentPoints = mutableListOf()
            currentSourcePoints = mutableListOf()
            currentFlag = Double.NaN
            currentStartPoint = null
            currentEndPoint = null
        }

        val iterator = points.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val point = iterator.next()
            val flag = point.flag
            val pointIndex = index
            index += 1
            if (flag == 2.0) {
                flushCurrent()
                continue
            }

            val latLng = point.toLatLng()
            // A separator index inside a normal run ends that run and adds a two-point pause
            // bridge from the previous normal point to this one; a new normal run then starts
            // here.
            if (pointIndex in pauseIndices && currentFlag == 0.0 && currentPoints.isNotEmpty()) {
                flushCurrent()
                val anchor = points.getOrNull(pointIndex - 1)?.takeIf { it.flag == 0.0 }
                if (anchor != null) {
                    val bridge = listOf(anchor.toLatLng(), latLng)
                    segments.add(TrackSegment(flag = 1.0, points = bridge, startPoint = anchor, endPoint = point, sourcePoints = listOf(anchor, point)))
                }
                currentFlag = 0.0
                currentPoints = mutableListOf(latLng)
                currentSourcePoints = mutableListOf(point)
                currentStartPoint = point
                currentEndPoint = point
                continue
            }

            if (currentPoints.isEmpty()) {
                currentFlag = flag
                currentStartPoint = point
            } else if (currentFlag != flag) {
                flushCurrent()
                currentFlag = flag
                currentStartPoint = point
            }

            currentPoints.add(latLng)
            currentSourcePoints.add(point)
            currentEndPoint = point
        }

        flushCurrent()
        return segments
    }

    /** 轨迹开始 标记点 */
    private fun drawStartMarker(trackPoint: LatLng) {
        // An existing marker is only moved, and only when its position differs. A null amap leaves
        // firstMarker null, so a later call tries to add it again.
        val exist = firstMarker
        if (exist != null) {
            if (exist.position != trackPoint) {
                exist.position = trackPoint
            }
            return
        }

        val context = SixfootLibApplication.getInstance()
        val bitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(
                OverlayUtil.getBitmapFromVectorDrawable(context, R.drawable.record_track_start_point),
            )
        val options =
            MarkerOptions()
                .position(trackPoint)
                .anchor(0.25f, 0.5f)
                .icon(bitmapDescriptor)
                .zIndex(overlaySettingsViewModel.settingsFlow.value.trackSelfZIndex + 2)
                .title(MARKER_TITLE)
        firstMarker = amap?.addMarker(options)
    }

    /**
     * Adds a transparent line over the same points with drawArrows set, so only the arrow texture
     * is visible; it is placed one level above trackSelfZIndex, and lists with fewer than two
     * points are skipped.
     */
    private fun addArrow(
        trackPoints: List<LatLng>,
        zPrefix: String,
    ) {
        if (trackPoints.size < 2) {
            return
        }
        val settings = overlaySettingsViewModel.settingsFlow.value
        lines.put(
            "arrow:$zPrefix",
            trackPoints,
            LineStyle(
                color = Color.TRANSPARENT,
                width = settings.selfTrackWidth,
                zIndex = settings.trackSelfZIndex + 1f,
                drawArrows = true,
            ),
        )
    }

    /**
     * Draws one segment under "line:" plus its key and returns that put's result. Normal segments
     * also get a wider white stroke one level below; for example trackZIndex 5 and trackSelfZIndex
     * 3 give a base of 7 and a stroke at 6. Pause lines are grey and dotted, no-signal lines
     * orange, and other flags use the configured colour.
     */
    private fun drawSegment(
        segment: TrackSegment,
        zPrefix: String,
    ): Boolean {
        val settings = overlaySettingsViewModel.settingsFlow.value
        val width = settings.selfTrackWidth
        val rawBaseZIndex = settings.trackSelfZIndex
        val baseZIndex = rawBaseZIndex.coerceIn((settings.trackZIndex + 2).toFloat(), Float.MAX_VALUE)
        var color = settings.selfTrackColor
        val dotted: Boolean
        when (segment.flag) {
            1.0 -> {
                color = PAUSE_LINE_COLOR
            }

            3.0 -> {
                color = NO_SIGNAL_LINE_COLOR
            }
        }
        dotted = (segment.flag == 1.0)

        if (segment.flag == 0.0) {
            lines.put(
                "stroke:$zPrefix",
                segment.points,
                LineStyle(
                    color = Color.WHITE,
                    width = width + ResHelper.dp2px(mContext, 4f),
                    zIndex = baseZIndex - 1f,
                    dotted = false,
                    drawArrows = false,
                ),
            )
        }

        return lines.put(
            "line:$zPrefix",
            segment.points,
            LineStyle(
                color = color,
                width = width,
                zIndex = baseZIndex,
                dotted = dotted,
                drawArrows = false,
            ),
        )
    }

    /**
     * Leaves liveChunkSequence alone so later chunks never reuse an earlier key.
     */
    private fun clearLiveAppendCursor() {
        liveSegmentFlag = Double.NaN
        liveChunkPoints.clear()
        liveChunkSourcePoints.clear()
        liveChunkKey = null
    }

    private fun clearTrackOverlays() {
        lines.clear()
        clearLiveAppendCursor()
    }

    /**
     * The writer is dropped and the track id reset whether or not one was open.
     */
    private fun closeRenderDiagnosticWriter(reason: String) {
        renderDiagnosticWriter?.close(reason, 1_500L)
        renderDiagnosticWriter = null
        renderDiagnosticTrackId = -1L
    }

    /**
     * Replaces the chunk lists rather than clearing them, and takes a new key so the chunk gets
     * its own polyline.
     */
    private fun startLiveChunk(
        flag: Double,
        point: RMGpsPointTable,
    ) {
        liveSegmentFlag = flag
        liveChunkPoints = mutableListOf(point.toLatLng())
        liveChunkSourcePoints = mutableListOf(point)
        liveChunkKey = "live:${liveChunkSequence++}"
    }

    /**
     * 缩放地图，以使所有的点都显示在地图上。
     *
     */
    private fun scaleMap(points: List<LatLng>) {
        Trace.debug(TAG, "[scaleMap] called at ${System.currentTimeMillis()} with ${points.size} points")
        val builder = LatLngBounds.Builder()
        for (p in points) {
            builder.include(p)
        }
        val bounds = builder.build()
        amap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
        Trace.debug(TAG, "[scaleMap] animateCamera called at ${System.currentTimeMillis()}")
    }

    /**
     * The conversion depends on needTransform and isGaoDe at the moment of the call, so the same
     * row can map to different coordinates after a source change.
     */
    private fun RMGpsPointTable.toLatLng(): LatLng {
        if (needTransform) {
            val formatted =
                OverlayUtil.gps84ToGcj02(
                    latitude,
                    longitude,
                    checkOutOfChina = isGaoDe,
                )
            return LatLng(formatted.first, formatted.second)
        }
        return LatLng(latitude, longitude)
    }

    /**
     * Exact equality with no tolerance, so coordinates differing in the last digit count as
     * different points.
     */
    private fun LatLng.isSamePoint(other: LatLng): Boolean = latitude == other.latitude && longitude == other.longitude

    /**
     * Reports the running totals collected since construction; none of the counters are ever
     * reset.
     */
    fun diagnosticsSnapshot(): AMapRecordingRenderDiagnosticsSnapshot =
        AMapRecordingRenderDiagnosticsSnapshot(
            historyLoadCount = historyLoadCount,
            historyLoadTotalMs = historyLoadTotalMs,
            historyLoadMaxMs = historyLoadMaxMs,
            historySourcePointCount = historySourcePointCount,
            historyDisplayPointCount = historyDisplayPointCount,
            historySampledLoadCount = historySampledLoadCount,
            historyAsyncLoadCount = historyAsyncLoadCount,
            historyAsyncFailureCount = historyAsyncFailureCount,
            historyBufferedBatchCount = historyBufferedBatchCount,
            historyBufferOverflowCount = historyBufferOverflowCount,
            legacyReloadScheduledCount = legacyReloadScheduledCount,
            committedBatchCount = committedBatchCount,
            committedPointCount = committedPointCount,
            reconciliationReloadCount = reconciliationReloadCount,
            committedApplyTotalMs = committedApplyTotalMs,
            committedApplyMaxMs = committedApplyMaxMs,
            experimentCohort = renderExperimentCohort,
        )

    /**
     * Clamped at zero so a negative difference cannot lower the totals.
     */
    private fun recordHistoryLoadDuration(startedAtMs: Long) {
        val durationMs = (SystemClock.elapsedRealtime() - startedAtMs).coerceAtLeast(0L)
        historyLoadCount += 1
        historyLoadTotalMs += durationMs
        historyLoadMaxMs = maxOf(historyLoadMaxMs, durationMs)
    }

    /**
     * Unlike history loads, applies are not counted here; committedBatchCount is increased in
     * applyCommittedBatchInternal.
     */
    private fun recordCommittedApplyDuration(startedAtMs: Long) {
        val durationMs = (SystemClock.elapsedRealtime() - startedAtMs).coerceAtLeast(0L)
        committedApplyTotalMs += durationMs
        committedApplyMaxMs = maxOf(committedApplyMaxMs, durationMs)
    }

    /**
     * Logs the rows behind one drawn chunk as a render_input event, with point ids of the form
     * time:latitude:longitude and a connection id from the first id to the last. Skipped for fewer
     * than two rows, when diagnostics are off, or when no writer can be opened.
     */
    private fun recordRenderInput(
        points: List<RMGpsPointTable>,
        renderSucceeded: Boolean,
        renderVersion: String,
        segmentFlag: Double,
    ) {
        if (points.size < 2 || !RecordingFeedbackPreferencesRepository.diagnosticsEnabled(mContext, false)) {
            return
        }
        val writer = renderDiagnosticWriter ?: openRenderDiagnosticWriter(trackId) ?: return
        val pointIds = points.map { "${it.time}:${it.latitude}:${it.longitude}" }
        writer.record(
            eventType = "render_input",
            sourceComponent = "amap_overlay",
            pointId = pointIds.last(),
            connectionId = pointIds.first() + ">" + pointIds.last(),
            fields = mapOf(
                "point_ids" to JSONArray(pointIds),
                "segment_flag" to segmentFlag,
                "render_version" to renderVersion,
                "render_success" to renderSucceeded,
            ),
        )
    }

    /**
     * Writes a render_connection and a render_result event with the same metadata for one edge;
     * the segment flag is taken from the destination point.
     */
    private fun recordRenderedConnection(
        from: RMGpsPointTable,
        to: RMGpsPointTable,
        renderSucceeded: Boolean,
        renderVersion: String,
    ) {
        val fromId = "${from.time}:${from.latitude}:${from.longitude}"
        val toId = "${to.time}:${to.latitude}:${to.longitude}"
        val pointRange = "$fromId>$toId"
        val metadata = mapOf(
            "from_point_id" to fromId,
            "to_point_id" to toId,
            "segment_flag" to to.flag,
            "render_version" to renderVersion,
            "render_success" to renderSucceeded,
        )
        if (RecordingFeedbackPreferencesRepository.diagnosticsEnabled(mContext, false)) {
            val writer = renderDiagnosticWriter ?: openRenderDiagnosticWriter(trackId) ?: return
            writer.record("render_connection", "amap_overlay", toId, pointRange, metadata)
            writer.record("render_result", "amap_overlay", toId, pointRange, metadata)
        }
    }

    /**
     * Returns the writer's record result, or null when diagnostics are off, the track is not the
     * one being recorded, the recording status is neither 2 nor 3, or no writer can be opened. A
     * writer for another track is closed first.
     */
    fun recordReferenceLoadDiagnostic(trackId: Long, fields: Map<String, Any?>): Long? {
        if (!RecordingFeedbackPreferencesRepository.diagnosticsEnabled(mContext, false)) return null
        if (trackId != RecordHelper.getRecordingTrackId()) return null
        val status = RecordHelper.getRecordStatus().toInt()
        if (status != 2 && status != 3) return null
        if (renderDiagnosticWriter != null && renderDiagnosticTrackId != trackId) {
            closeRenderDiagnosticWriter("render_track_changed")
        }
        val writer = renderDiagnosticWriter ?: openRenderDiagnosticWriter(trackId) ?: return null
        return writer.record("reference_load", "reference_overlay", fields = fields)
    }

    /**
     * Opens a writer only for the track being recorded, with status 2 or 3. It requires exactly
     * one distinct non-blank session id across the session-*.json files under
     * filesDir/recording-diagnostics/<trackId> whose track_id matches. Symbolic links and
     * unparsable files are skipped, a missing directory yields no files, and zero or several ids
     * give null. The opened writer and its track id are cached.
     */
    private fun openRenderDiagnosticWriter(trackId: Long): RecordingDiagnosticEventWriter? {
        if (trackId <= 0L || renderDiagnosticTrackId == trackId) {
            return null
        }
        val currentStatus = RecordHelper.getRecordStatus().toInt()
        val activeTrackId = RecordHelper.getRecordingTrackId()
        if (activeTrackId != trackId ||
            (currentStatus != 2 && currentStatus != 3)
        ) {
            return null
        }
        val root = File(mContext.filesDir, "recording-diagnostics/$trackId")
        val sessionIds = root.listFiles { file ->
            file.isFile &&
                file.name.startsWith("session-") &&
                file.name.endsWith(".json") &&
                !Files.isSymbolicLink(file.toPath())
        }.orEmpty().mapNotNull { file ->
            runCatching { JSONObject(file.readText(Charsets.UTF_8)) }
                .getOrNull()
                ?.takeIf { it.optLong("track_id", -1L) == trackId }
                ?.optString("recording_session_id")
                ?.takeIf { it.isNotBlank() }
        }.toSet()
        if (sessionIds.size != 1) return null
        return RecordingDiagnosticEventWriter.create(
            context = mContext,
            trackId = trackId,
            recordingSessionId = sessionIds.first(),
            enabled = true,
        ).also {
            renderDiagnosticWriter = it
            renderDiagnosticTrackId = trackId
        }
    }

    /**
     * Any flag value other than 1, 2 or 3 maps to NORMAL, so for example 5.0 comes back from
     * toLegacyFlag as 0.0.
     */
    private fun toSegmentType(flag: Double): SegmentType =
        when (flag) {
            1.0 -> SegmentType.USER_PAUSE
            3.0 -> SegmentType.NO_SIGNAL
            2.0 -> SegmentType.RECOVERY_GAP
            else -> SegmentType.NORMAL
        }

    private fun SegmentType.toLegacyFlag(): Double =
        when (this) {
            SegmentType.NORMAL -> 0.0
            SegmentType.USER_PAUSE -> 1.0
            SegmentType.RECOVERY_GAP -> 2.0
            SegmentType.NO_SIGNAL -> 3.0
        }

    /** 轨迹最新点有变化时重新加载历史，返回最新点的 Location */
    fun loadHistoryIfLatestPointChanged(
        trackId: Long?,
        fromFile: Boolean = false,
        needShowArrow: Boolean = false,
    ): Location? {
        val latestLocation = queryLatestTrackLocation(trackId) ?: return null
        val cachedLatestPointTime = cachedPoints.lastOrNull()?.time ?: 0L
        val historyChanged =
            trackId == null ||
                this.trackId != trackId ||
                cachedPoints.isEmpty() ||
                latestLocation.time > cachedLatestPointTime

        return if (historyChanged) {
            if (historySamplingEnabled) {
                // Arrows stay on once requested because the earlier setting is OR-ed in. The async
                // branch returns the queried point before the load completes.
                loadHistoryAsync(trackId, fromFile, needShowArrow || lastNeedShowArrow)
                latestLocation
            } else {
                // Falls back to the queried point when the synchronous load returns nothing.
                loadHistory(trackId, fromFile, needShowArrow || lastNeedShowArrow) ?: latestLocation
            }
        } else {
            latestLocation
        }
    }

    /**
     * Returns the point with the greatest time for the track as a Location. A read transaction is
     * opened only when none is active and is always cancelled, so nothing is committed.
     */
    private fun queryLatestTrackLocation(trackId: Long?): Location? {
        if (trackId == null || trackId <= 0) {
            return null
        }
        SixfootRealm.getInstance().getRealm().use { realm ->
            val beganTransaction = !realm.isInTransaction
            if (beganTransaction) realm.beginTransaction()
            try {
                val latestPoint =
                    realm
                        .where(RMGpsPointTable::class.java)
                        .equalTo("trackId", trackId)
                        .sort("time", Sort.DESCENDING)
                        .findFirst() ?: return null

                return Location("").apply {
                    latitude = latestPoint.latitude
                    longitude = latestPoint.longitude
                    altitude = latestPoint.altitude
                    speed = latestPoint.speed
                    bearing = latestPoint.bearing
                    accuracy = latestPoint.accuracy
                    time = latestPoint.time
                }
            } finally {
                if (beganTransaction) realm.cancelTransaction()
            }
        }
    }

    /**
     * Copies position, altitude, speed, bearing, accuracy and time into a Location with an empty
     * provider name.
     */
    private fun RMGpsPointTable.toLocation(): Location =
        Location("").apply {
            latitude = this@toLocation.latitude
            longitude = this@toLocation.longitude
            altitude = this@toLocation.altitude
            speed = this@toLocation.speed
            bearing = this@toLocation.bearing
            accuracy = this@toLocation.accuracy
            time = this@toLocation.time
        }

    /**
     * Affects later loads only; an async load already started keeps the value it captured.
     */
    fun setHistorySamplingEnabled(historySamplingEnabled: Boolean) {
        this.historySamplingEnabled = historySamplingEnabled
    }
}
