/*
 * Drives a 3D track replay screen: it builds and validates a track payload off the main thread,
 * creates the route and playback engine, and publishes track, playback, terrain, footprint and
 * cached-video state through StateFlows. The UI feeds frame timing into onFrame, which advances
 * footprint playback and throttles publication of playback state, while user actions such as
 * scrubbing, seeking, play/pause, footprint browsing and display toggles change the same private
 * fields. Toggles that change the export request re-run the cached-video lookup, and a lookup
 * result is applied only if the request still equals the one it was computed for. Until loadTrack
 * succeeds, playback is null, buildExportRequest returns null and footprint playback has no
 * groups.
 */
package com.brivelin.v3.detail.track3d

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.config.worldwind.WorldWindMapRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorldWindTrack3DViewModel(application: Application) :
    AndroidViewModel(application) {
    private val mapRepository = WorldWindMapRepository(application)
    private val settingsRepository = Track3DSettingsRepository(application)
    private val footprintRepository = ReplayFootprintRepository(application)
    private val vipRepository = Track3DVipRepository(application)
    private val localVideoRepository = Track3DLocalVideoRepository(application)
    /**
     * URI of a saved video that matches the current export request, or null while a lookup runs or
     * when none matches; refreshCachedVideoUri clears it first.
     */
    private val cachedVideoState = MutableStateFlow<Uri?>(null)
    val cachedVideoUriState: StateFlow<Uri?> = cachedVideoState.asStateFlow()
    /**
     * Null means no footprint is shown; loadFootprint publishes a copy with loading = true and no
     * image, then replaces it with the loaded image.
     */
    private val footprintState =
        MutableStateFlow<ReplayFootprintContent?>(null)
    /**
     * Only the newest footprint image load is kept; a new load or clearFootprint cancels the
     * previous job.
     */
    private var footprintJob: Job? = null
    private var videoCacheRefreshJob: Job? = null
    val footprintContentState: StateFlow<ReplayFootprintContent?> =
        footprintState.asStateFlow()
    /**
     * Starts with no groups, so onFrame has nothing to advance before loadTrack replaces it with
     * the reduced groups.
     */
    private var footprintPlaybackState = ReplayFootprintPlayback(emptyList())
    private val trackState = MutableStateFlow<WorldWindTrack3DState>(
        WorldWindTrack3DState.Loading
    )
    val trackStateFlow: StateFlow<WorldWindTrack3DState> = trackState.asStateFlow()
    private val playbackState = MutableStateFlow(WorldWindPlaybackState())
    val playbackStateFlow: StateFlow<WorldWindPlaybackState> = playbackState.asStateFlow()
    /**
     * terrainLoad is mutated in place; terrainState changes only where a method copies
     * terrainLoad.state or stores the result of evaluate.
     */
    private val terrainLoad = ReplayTerrainLoad()
    private val terrainState = MutableStateFlow(terrainLoad.state)
    val terrainStateFlow: StateFlow<ReplayTerrainState> = terrainState.asStateFlow()
    /**
     * Set by loadTrack; once it is non-null, loadTrack returns immediately.
     */
    var playback: NativeTrack3DPlayback? = null
        private set
    /**
     * Blocks overlapping loadTrack runs and is reset in the finally block whatever the outcome.
     */
    private var loading = false
    /**
     * Seconds actually spent playing since the last resetPlaybackTiming; updatePlaybackState keeps
     * preparing true until this reaches 3.0.
     */
    private var playedSeconds = 0.0
    /**
     * Frame time gathered since playback state was last published by onFrame.
     */
    private var pendingTime = 0.0
    /**
     * Records whether a scrub paused a running playback, so stopPlayback can resume it.
     */
    private var wasPlayingBeforeSeek = false
    /**
     * Records whether entering manual footprint preview paused playback, so restartFootprint can
     * resume it.
     */
    private var wasPlayingBeforePreview = false
    /**
     * True from startTerrainLoad until cancelTerrainLoad; setFollowMode reports loading only when
     * this is set and follow is on.
     */
    private var terrainPending = false
    private var followEnabled = false

    /**
     * Each call replaces the footprint, so a later load supersedes an earlier one.
     */
    fun loadFootprint(content: ReplayFootprintContent) {
        footprintJob?.cancel()
        // This local `loading` shadows the class's loading flag and holds the content copy marked
        // as loading.
        val loading = content.copy(loading = true, image = null)
        footprintState.value = loading
        footprintJob = viewModelScope.launch {
            val image = footprintRepository.loadFootprintImage(
                loading.checkpoint,
                loading.full
            )
            // Identity check: the image is applied only if nothing replaced this exact object
            // meanwhile, for example clearFootprint or another load, even one with equal content.
            if (footprintState.value === loading) {
                footprintState.value = loading.copy(loading = false, image = image)
            }
        }
    }

    internal fun loadTrack(input: Track3DPayloadBuilder.Input?) {
        // Without this guard a second call could start a parallel build or replace an existing
        // playback.
        if (loading || playback != null) return
        loading = true
        trackState.value = WorldWindTrack3DState.Loading
        val startTime = SystemClock.elapsedRealtime()
        viewModelScope.launch {
            try {
                // Payload building and validation run on Default, and the check lambda calls
                // ensureActive, so cancelling viewModelScope stops the build midway.
                val result = withContext(Dispatchers.Default) {
                    val context = coroutineContext
                    // A null input makes requireNotNull throw, which ends in the Error state.
                    val payload = Track3DPayloadBuilder().buildPayloadWithCheck(
                        requireNotNull(input)
                    ) { context.ensureActive() }
                    // Any failed require throws and is caught below as Error. For example, rates
                    // [1, 2, 4] fail because 4 is not allowed, and rates [1, 2] with initialRate 3
                    // fail because 3 is not among them.
                    require(payload.schemaVersion == 1)
                    require(payload.coordinateSystem == "WGS84")
                    val rates = payload.playback.allowedRates
                    require(
                        rates.isNotEmpty() &&
                            rates.all { it in listOf(1, 2, 3, 5, 10) } &&
                            payload.playback.initialRate in rates
                    )
                    payload to NativeTrack3DRoute(payload.track.points)
                }
                val payload = result.first
                val route = result.second
                // input is non-null here because requireNotNull passed during the build.
                val mapConfig = mapRepository.loadMapConfig(input?.mapSourceId)
                // Assigned before the remaining steps; because of the guard above, once this line
                // runs, later loadTrack calls return even if a later step ends in Error.
                playback = NativeTrack3DPlayback(
                    route = route,
                    rates = payload.playback.allowedRates,
                    initialRate = payload.playback.initialRate
                )
                // Rate, stats and contours come from the payload, place names and kilometers from
                // stored settings, and checkpoints always start hidden.
                playbackState.value = WorldWindPlaybackState(
                    rate = payload.playback.initialRate,
                    showStats = payload.appearance.showStats,
                    showContours = payload.appearance.showContours,
                    showPlaceNames = settingsRepository.getNativeShowPlaceNames(),
                    showCheckpoints = false,
                    showKilometers = settingsRepository.getNativeShowKilometers()
                )
                // Checkpoint grouping along the route also runs on Default and stays cancellable
                // through ensureActive.
                val groups = withContext(Dispatchers.Default) {
                    val context = coroutineContext
                    val checkpoints = input?.checkpoints.orEmpty()
                    ReplayFootprintPolicy.groupCheckpoints(
                        checkpoints = checkpoints,
                        route = route,
                        checkActive = { context.ensureActive() }
                    )
                }
                // Frame-by-frame playback uses the reduced groups, while the Ready state carries
                // the full groups.
                footprintPlaybackState = ReplayFootprintPlayback(
                    ReplayFootprintPolicy.reduceGroups(groups)
                )
                val readyState = WorldWindTrack3DState.Ready(
                    payload = payload,
                    config = mapConfig,
                    route = route,
                    checkpoints = input?.checkpoints.orEmpty(),
                    footprintGroups = groups
                )
                trackState.value = readyState
                Log.i(
                    "Track3DInit",
                    "payload ready elapsedMs=${SystemClock.elapsedRealtime() - startTime} points=${route.points.size}"
                )
                // Runs after Ready is published, so buildExportRequest is non-null and the lookup
                // can proceed.
                refreshCachedVideoUri()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                trackState.value = WorldWindTrack3DState.Error
            } finally {
                loading = false
            }
        }
    }

    /**
     * Returns null until Ready. It merges the payload with live settings: stats and rate come from
     * playback state, contours are always off, and checkpoints are empty and hidden. Requests are
     * compared with == to detect stale cache lookups, so every field set here decides whether a
     * cached video still matches.
     */
    fun buildExportRequest(): Track3DExportRequest? {
        val readyState = trackState.value as? WorldWindTrack3DState.Ready ?: return null
        val playback = playbackState.value
        return Track3DExportRequest(
            payload = readyState.payload.copy(
                appearance = readyState.payload.appearance.copy(
                    showStats = playback.showStats,
                    showContours = false
                ),
                playback = readyState.payload.playback.copy(initialRate = playback.rate)
            ),
            mapConfig = readyState.config.toExportConfig(),
            checkpoints = emptyList(),
            showPlaceNames = playback.showPlaceNames,
            showCheckpoints = false,
            showKilometers = playback.showKilometers
        )
    }

    /**
     * preparing stays true while paused, during the first 3 seconds of play since the last timing
     * reset, or while seeking. For example, playing with playedSeconds 2.5 gives true, and at 3.0
     * with no seek it gives false.
     */
    fun updatePlaybackState() {
        val activePlayback = playback ?: return
        val playbackState = playbackStateFlow.value
        this.playbackState.value = playbackState.copy(
            progress = activePlayback.progress,
            rate = activePlayback.rate,
            playing = activePlayback.playing,
            preparing = activePlayback.playing.not() ||
                playedSeconds < 3.0 ||
                playbackState.seeking
        )
    }

    /**
     * Clears the URI at once so a video for old settings is never shown, then looks it up on IO
     * and applies the result only if the export request is unchanged when the lookup finishes.
     */
    fun refreshCachedVideoUri() {
        videoCacheRefreshJob?.cancel()
        val request = buildExportRequest()
        cachedVideoState.value = null
        if (request == null) return
        videoCacheRefreshJob = viewModelScope.launch {
            val uri = withContext(Dispatchers.IO) {
                localVideoRepository.getValidVideoUri(request)
            }
            if (request == buildExportRequest()) {
                cachedVideoState.value = uri
            }
        }
    }

    /**
     * Cancels a pending refresh so it cannot overwrite this result, and publishes the URI only if
     * saving succeeded and the request is still current.
     */
    suspend fun rememberExport(request: Track3DExportRequest, uri: Uri) {
        videoCacheRefreshJob?.cancel()
        val saved = withContext(Dispatchers.IO) {
            localVideoRepository.saveVideoUri(request, uri)
        }
        if (saved && request == buildExportRequest()) {
            cachedVideoState.value = uri
        }
    }

    /**
     * Enters export mode: hides the footprint, pauses, clears seeking and starts export progress
     * at 0. Clearing wasPlayingBeforeSeek prevents a later stopPlayback from resuming playback
     * during export.
     */
    fun beginPreparing() {
        clearFootprint()
        playback?.pause()
        playbackState.value = playbackState.value.copy(
            playing = false,
            seeking = false,
            preparing = true,
            exporting = true,
            exportProgress = 0,
            exportStage = "正在准备地图"
        )
        wasPlayingBeforeSeek = false
    }

    /**
     * Progress is clamped, so 130 becomes 100 and -5 becomes 0.
     */
    fun setProgress(progress: Int, stage: String = "正在生成视频") {
        playbackState.value = playbackState.value.copy(
            exportProgress = progress.coerceIn(0, 100),
            exportStage = stage
        )
    }

    /**
     * The rate goes into the export request as initialRate, so advancing it requires a new
     * cached-video lookup.
     */
    fun resetPlayback() {
        playback?.advanceRate()
        resetPlaybackTiming()
        updatePlaybackState()
        refreshCachedVideoUri()
    }

    /**
     * A load that already reached READY is restarted first. The pending mark lets setFollowMode
     * decide the loading flag, and the return value is the attempt of the newly published state.
     */
    fun startTerrainLoad(currentTime: Long): Int {
        if (terrainStateFlow.value.status == ReplayTerrainStatus.READY) {
            terrainLoad.restart(currentTime)
        }
        terrainPending = true
        terrainLoad.updateLoading(followEnabled, currentTime)
        terrainState.value = terrainLoad.state
        return terrainStateFlow.value.attempt
    }

    /**
     * Unlike the other terrain methods, this publishes the value returned by evaluate rather than
     * terrainLoad.state.
     */
    fun updateTerrainState(
        progressPercent: Int,
        isCurrent: Boolean,
        currentTime: Long
    ) {
        terrainState.value = terrainLoad.evaluate(progressPercent, isCurrent, currentTime)
    }

    /**
     * Restarts unconditionally, unlike startTerrainLoad, and leaves terrainPending and the loading
     * flag as they are.
     */
    fun stepTerrain(currentTime: Long): Int {
        terrainLoad.restart(currentTime)
        terrainState.value = terrainLoad.state
        return terrainStateFlow.value.attempt
    }

    /**
     * Updates terrainLoad without publishing, so terrainStateFlow keeps its last value until
     * another method copies the state in.
     */
    fun cancelTerrainLoad(currentTime: Long) {
        terrainLoad.updateLoading(false, currentTime)
        terrainPending = false
    }

    /**
     * Loading is reported only when follow is on and a load is pending; this does not publish
     * terrainState either.
     */
    fun setFollowMode(enabled: Boolean, currentTime: Long) {
        followEnabled = enabled
        terrainLoad.updateLoading(
            enabled && terrainPending,
            currentTime
        )
    }

    /**
     * Ends a scrub: resumes playback if it was playing when beginScrub ran, and resets timing so
     * preparing shows again for 3 seconds of play.
     */
    fun stopPlayback() {
        playbackState.value = playbackState.value.copy(seeking = false)
        if (wasPlayingBeforeSeek) {
            playback?.play()
        }
        wasPlayingBeforeSeek = false
        resetPlaybackTiming()
        updatePlaybackState()
    }

    /**
     * Only sets preparing; the next updatePlaybackState recomputes it from playedSeconds, playing
     * and seeking.
     */
    fun resetPlaybackTiming() {
        playedSeconds = 0.0
        playbackState.value = playbackState.value.copy(preparing = true)
    }

    /**
     * Frames are ignored while seeking or while a manual or still-loading footprint is shown, so
     * no time builds up then. Otherwise footprint playback advances, and the shown footprint
     * follows its active group.
     */
    fun onFrame(deltaTime: Double, progress: Double) {
        if (playbackStateFlow.value.seeking) return
        if (footprintState.value?.manual == true) return
        if (footprintState.value?.loading == true) return
        playback?.let { activePlayback ->
            footprintPlaybackState.update(
                activePlayback,
                deltaTime,
                progress,
                playbackState.value.showCheckpoints
            )
        }
        val activeGroup = footprintPlaybackState.activeGroup
        if (activeGroup != footprintState.value?.group) {
            if (activeGroup == null) {
                clearFootprint()
            } else {
                // manual = false keeps playback running, but this reloads the image, and a newly
                // shown footprint that is still loading makes onFrame skip frames until the image
                // arrives.
                selectFootprintGroup(activeGroup, manual = false)
            }
        }
        // With 0.03 s frames, three frames give 0.09 s and no publish; the fourth reaches 0.12 s
        // and publishes.
        pendingTime += deltaTime
        if (playback?.playing == true) {
            playedSeconds += deltaTime
        }
        // Publish at most every 0.1s unless the playing flag changed
        if (pendingTime < 0.1 && playback?.playing == playbackStateFlow.value.playing) {
            return
        }
        pendingTime = 0.0
        updatePlaybackState()
    }

    /**
     * Cancelling is enough to drop an image load in progress; the identity check in loadFootprint
     * also rejects any late result.
     */
    fun clearFootprint() {
        footprintJob?.cancel()
        footprintJob = null
        footprintState.value = null
    }

    /**
     * Leaves exportStage and preparing unchanged.
     */
    fun clearPlaybackFlags() {
        playbackState.value = playbackState.value.copy(
            exporting = false,
            exportProgress = 0
        )
    }

    /**
     * From the full view this goes back to the normal view of the same item. Otherwise it closes
     * the footprint, resumes playback if preview paused it, and realigns footprint playback with
     * the current route distance.
     */
    fun restartFootprint() {
        val content = footprintState.value ?: return
        if (content.full) {
            loadFootprint(content.copy(full = false))
            return
        }
        clearFootprint()
        if (content.manual && wasPlayingBeforePreview) {
            playback?.play()
        }
        wasPlayingBeforePreview = false
        // Without playback, or with no sample, the distance falls back to 0.0.
        val distance = playback?.route?.sampleAtFraction(playback?.progress ?: 0.0)
            ?.point
            ?.distanceM
            ?: 0.0
        footprintPlaybackState.seekToDistance(distance)
        resetPlaybackTiming()
        updatePlaybackState()
    }

    /**
     * Only the first step into manual mode records and pauses playback. The index is clamped, so
     * index 0 with offset -1 stays 0 and index 3 of 5 items with offset +5 becomes 4; an empty
     * group throws, because lastIndex is then -1.
     */
    fun shiftFootprint(offset: Int) {
        val content = footprintState.value ?: return
        if (content.manual.not()) {
            wasPlayingBeforePreview = playback?.playing == true
            playback?.pause()
        }
        loadFootprint(
            content.copy(
                index = (content.index + offset)
                    .coerceIn(0, content.group.items.lastIndex),
                manual = true
            )
        )
        updatePlaybackState()
    }

    /**
     * Switches the shown footprint to the manual full view and does nothing when no footprint is
     * shown; playback state is recorded only on the first step into manual mode.
     */
    fun pausePlayback() {
        val content = footprintState.value ?: return
        if (content.manual.not()) {
            wasPlayingBeforePreview = playback?.playing == true
            playback?.pause()
        }
        loadFootprint(content.copy(manual = true, full = true))
        updatePlaybackState()
    }

    /**
     * Once seeking is set, onFrame ignores frames until stopPlayback clears it.
     */
    fun beginScrub() {
        wasPlayingBeforeSeek = playback?.playing == true
        playback?.pause()
        playbackState.value = playbackState.value.copy(
            seeking = true,
            preparing = true
        )
        updatePlaybackState()
    }

    /**
     * Hides the footprint and moves footprint playback to the route distance at the new fraction,
     * so groups follow the new position.
     */
    fun seekTo(progress: Double) {
        clearFootprint()
        playback?.seek(progress)
        val distance = playback?.route?.sampleAtFraction(progress)?.point?.distanceM ?: 0.0
        footprintPlaybackState.seekToDistance(distance)
        resetPlaybackTiming()
        updatePlaybackState()
    }

    /**
     * A manual selection pauses and records play state only when not already in manual mode, so
     * the original running state is not overwritten. indexOf gives -1 when the representative
     * checkpoint is not among the items.
     */
    fun selectFootprintGroup(
        group: ReplayFootprintGroup,
        manual: Boolean = true
    ) {
        if (manual && footprintState.value?.manual != true) {
            wasPlayingBeforePreview = playback?.playing == true
            playback?.pause()
        }
        loadFootprint(
            ReplayFootprintContent(
                group = group,
                index = group.items.indexOf(group.findRepresentativeCheckpoint()),
                manual = manual
            )
        )
        resetPlaybackTiming()
        updatePlaybackState()
    }

    /** The play button: play/pause; after the end, a replay from the start (togglePlaying). */
    fun togglePlayPause() {
        // At the end, either by phase ENDED or by progress exactly 1.0, footprint playback is
        // rewound with its default argument and the footprint hidden before toggling.
        if (playback?.phase == NativeTrack3DPhase.ENDED) {
            footprintPlaybackState.seekToDistance()
            clearFootprint()
        } else if (playback?.progress == 1.0) {
            footprintPlaybackState.seekToDistance()
            clearFootprint()
        }
        playback?.togglePlaying()
        resetPlaybackTiming()
        updatePlaybackState()
    }

    /**
     * Hiding clears the footprint and realigns footprint playback. The export request always hides
     * checkpoints, so no cache refresh is needed.
     */
    fun toggleCheckpoints() {
        val show = playbackStateFlow.value.showCheckpoints.not()
        if (!show) {
            clearFootprint()
            val distance = playback?.route?.sampleAtFraction(playback?.progress ?: 0.0)
                ?.point
                ?.distanceM
                ?: 0.0
            footprintPlaybackState.seekToDistance(distance)
        }
        settingsRepository.setNativeShowCheckpoints(show)
        playbackState.value = playbackState.value.copy(showCheckpoints = show)
    }

    /** Opens or closes the settings sheet. */
    fun toggleSettings() {
        playbackState.value = playbackState.value.copy(sheetVisible = !playbackState.value.sheetVisible)
    }

    /**
     * Export always forces contours off, so this toggle leaves the cached-video lookup untouched.
     */
    fun toggleContours() {
        val visible = playbackStateFlow.value.showContours.not()
        settingsRepository.setShowContours(visible)
        playbackState.value = playbackState.value.copy(showContours = visible)
    }

    /**
     * Kilometers, place names and stats are all part of the export request, so these toggles
     * refresh the cached video.
     */
    fun toggleKilometers() {
        val visible = playbackStateFlow.value.showKilometers.not()
        settingsRepository.setNativeShowKilometers(visible)
        playbackState.value = playbackState.value.copy(showKilometers = visible)
        refreshCachedVideoUri()
    }

    fun togglePlaceNames() {
        val visible = playbackStateFlow.value.showPlaceNames.not()
        settingsRepository.setNativeShowPlaceNames(visible)
        playbackState.value = playbackState.value.copy(showPlaceNames = visible)
        refreshCachedVideoUri()
    }

    fun toggleStats() {
        val visible = playbackStateFlow.value.showStats.not()
        settingsRepository.setShowStats(visible)
        playbackState.value = playbackState.value.copy(showStats = visible)
        refreshCachedVideoUri()
    }

    /**
     * Unlike refreshCachedVideoUri, this neither cancels nor clears, and it returns the URI even
     * when the request changed during the lookup; it publishes only if the request is unchanged.
     */
    suspend fun findValidCachedVideo(): Uri? {
        val request = buildExportRequest() ?: return null
        val uri = withContext(Dispatchers.IO) {
            localVideoRepository.getValidVideoUri(request)
        }
        if (request == buildExportRequest()) {
            cachedVideoState.value = uri
        }
        return uri
    }

    /**
     * Returns the result of vipRepository.refresh unchanged.
     */
    suspend fun refreshVip(): Boolean {
        return vipRepository.refresh()
    }
}
