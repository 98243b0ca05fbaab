/*
 * Holds the trip detail screen's state in LiveData and StateFlow holders, many of them exposed
 * under several alias names that all read the same backing holder. init binds a trip id and its
 * local or remote flag, bumps the generation and load version, and clears the previous trip's
 * server-side data; setters that take a trip id drop values for any other trip. The setters for
 * the server detail, way points and remote footprints, and for the stored track of a local trip,
 * rebuild NativeStatsUiState in publishNativeStats, which posts it and submits it to the analysis
 * controller behind statsPresentation. Local postprocess payloads and share poster steps are
 * checked against revisions and tokens from their state objects.
 */
package com.brivelin.v3.detail.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.metrics.NativeStatsAnalysisController
import com.brivelin.v3.detail.metrics.NativeStatsPresentation
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.model.TrackDetailSegment
import com.brivelin.v3.detail.model.TrackPreviewHint
import com.brivelin.v3.share.track.SharePosterMapSnapshot
import com.brivelin.v3.share.track.SharePosterStateStore
import com.brivelin.v3.share.track.SharePosterUiState
import com.brivelin.v3.share.track.SharePreparedGeometry
import com.brivelin.v3.share.track.ShareTrackGeometryRepository
import com.brivelin.v3.share.track.ShareTrackPointCollector
import io.realm.RealmResults
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State of the trip detail screen (TripDetailActivityV3), shared by its fragments through
 * activityViewModels(). A trip is either local (Realm: track, points, footprints) or remote (server
 * detail, way points, footprints, geobuf). The presenter fills it; fragments observe it.
 */
class TripDetailXViewModel : ViewModel() {

    /** Inputs of the native stats list; trackPayload/waypoints/trackingSource/sharedPoints are its data. */
    data class NativeStatsUiState(
        val trackPayload: ResponseTrackDetail? = null,
        val waypoints: ResponseWayPoints? = null,
        val trackingSource: TrackDetailFieldSource? = null,
        val sharedPoints: List<ResponseFootprintDetail> = emptyList(),
        val isVisible: Boolean = true,
        val isReadyForInput: Boolean = false,
        val canAddFootprint: Boolean = false,
        val useFieldSource: Boolean = false,
        val stateKey: String = "",
    ) {
        /**
         * Alias accessors over the constructor fields; each returns the same value as its field.
         */
        val trackDetail: ResponseTrackDetail? get() = trackPayload
        val detail: ResponseTrackDetail? get() = trackPayload
        val wayPoints: ResponseWayPoints? get() = waypoints
        val fieldSource: TrackDetailFieldSource? get() = trackingSource
        val footprints: List<ResponseFootprintDetail> get() = sharedPoints
        /**
         * Needs both the flag and a payload; publishNativeStats derives isReadyForInput from the
         * same detail being non-null, so for states built there the two agree.
         */
        val isReady: Boolean get() = isReadyForInput && trackPayload != null

        fun effectiveTrackDetail(): ResponseTrackDetail? = trackPayload
        fun effectivePoints(): ResponseWayPoints? = waypoints
        fun effectiveFieldSource(): TrackDetailFieldSource? = trackingSource
    }

    data class EndpointCoordinate(val latitude: Double, val longitude: Double)

    /** What the endpoint-name lookup did (status and reason per endpoint). */
    data class EndpointEvidence(
        val endpointResolutionStatus: String? = null,
        val endpointResolutionMode: String? = null,
        val endpointResolutionDurationMs: Long = 0L,
        val startResolutionStatus: String? = null,
        val endResolutionStatus: String? = null,
        val startResolutionReason: String? = null,
        val endResolutionReason: String? = null,
    )

    // ---- identity ----
    var tripId: Long? = null
        /**
         * Only init changes it; it stays null until the first init.
         */
        private set
    /**
     * Defaults to true before init, so the local-only checks below pass while no trip is bound.
     */
    var isLocal: Boolean = true
        private set
    /**
     * The JvmName avoids a JVM signature clash between this property's getter and the
     * getRecordingTrackId() function declared below; the other JvmName annotations in this class
     * resolve the same clash with their get functions.
     */
    @get:JvmName("recordingTrackIdValue")
    var recordingTrackId: Long? = null
    /**
     * Public and writable, but init assigns it only when the trip actually changes.
     */
    var isMyTrip: Boolean = true
    val isOwner: Boolean get() = isMyTrip
    /**
     * Falls back to 0 while no trip is bound.
     */
    val trackId: Long get() = tripId ?: 0L
    /**
     * For a remote trip, this is the id of the selected local copy's row, or 0 when there is none.
     */
    val localTrackId: Long get() = if (isLocal) trackId else (selectedTrackLiveData.value?.trackId ?: 0L)
    val fallbackTripId: Long get() = trackId

    /**
     * Counts the init calls that switched trips; requestGeneration exposes it so callers can
     * compare results against the trip they were started for.
     */
    private var generation = 0L
    /**
     * Bumped together with generation, and part of the stats stateKey.
     */
    var loadVersion = 0L
        private set
    var currentSourceKey: String = ""
        private set

    private var startedAt = System.currentTimeMillis()
    /**
     * A placeholder session with trip id 0 until init builds the real one.
     */
    var perfSession: TrackDetailPerfSession = TrackDetailPerfSession("trip-0-0", 0L, "local", startedAt)
        private set

    /** Binds the model to a trip; a new trip clears what belongs to the previous one. */
    fun init(tripId: Long, isLocal: Boolean, isMyTrip: Boolean = true) {
        // The same id with the same local flag returns with nothing reset and isMyTrip left
        // unchanged, so loaded data survives a repeated call.
        if (this.tripId == tripId && this.isLocal == isLocal) return
        this.tripId = tripId
        this.isLocal = isLocal
        this.isMyTrip = isMyTrip
        // The first init(7, true) gives generation 1, key "L|7" and session "trip-7-1"; a later
        // init(42, false) gives "R|42" and "trip-42-2".
        generation++
        loadVersion++
        currentSourceKey = (if (isLocal) "L|" else "R|") + tripId
        startedAt = System.currentTimeMillis()
        perfSession = TrackDetailPerfSession("trip-$tripId-$generation", tripId, if (isLocal) "local" else "remote", startedAt)
        // Clears the footprint pages, server detail, way points, remote footprints and native
        // stats; the local-side holders keep their values until their own setters run.
        footprintPageCache.clear()
        trackDetailData.value = null
        wayPointsData.value = null
        remoteFootprintsData.value = null
        nativeStatsData.value = null
    }

    fun requestGeneration(): Long = generation
    fun getTrackId(): Long? = tripId
    fun currentTrackId(): Long? = tripId
    fun currentTripId(): Long? = tripId
    fun isLocalTrack(): Boolean = isLocal
    fun isLocalTrip(): Boolean = isLocal
    fun isTripOwner(): Boolean = isMyTrip
    fun isOwnerTrack(): Boolean = isMyTrip
    fun isOwnTrack(): Boolean = isMyTrip
    fun getRecordingTrackId(): Long? = recordingTrackId

    /** True for a local trip whose selected row has no web id (selectedTrack is set only for remote trips). */
    fun isLocalTripWithoutWebId(): Boolean = isLocal && (selectedTrackLiveData.value?.webTrackId ?: 0L) <= 0L

    // ---- local trip ----
    private val localTrackLiveData = MutableLiveData<RMTrackTable?>()
    @get:JvmName("localTrackValue")
    val localTrack: LiveData<RMTrackTable?> get() = localTrackLiveData
    val localDetail: LiveData<RMTrackTable?> get() = localTrackLiveData
    val localDetailLiveData: LiveData<RMTrackTable?> get() = localTrackLiveData
    val trackLiveData: LiveData<RMTrackTable?> get() = localTrackLiveData
    val track: LiveData<RMTrackTable?> get() = localTrackLiveData
    @get:JvmName("trackTableValue")
    val trackTable: LiveData<RMTrackTable?> get() = localTrackLiveData
    fun localTrack(): LiveData<RMTrackTable?> = localTrackLiveData
    fun getLocalTrack(): LiveData<RMTrackTable?> = localTrackLiveData
    fun getTrackTable(): LiveData<RMTrackTable?> = localTrackLiveData
    fun track(): LiveData<RMTrackTable?> = localTrackLiveData

    /**
     * Derives the sport type from the row's tag when it has one, and republishes stats only for a
     * local trip, since for a remote trip the stored row is not the stats source.
     */
    fun setTrack(track: RMTrackTable?) {
        localTrackLiveData.value = track
        track?.sportType?.let { sportTypeData.value = SportType.fromTag(it) }
        if (isLocal) publishNativeStats()
    }
    fun updateLocalTrack(track: RMTrackTable?) = setTrack(track)
    fun updateTrack(track: RMTrackTable?) = setTrack(track)
    fun applyTrackTable(track: RMTrackTable?) = setTrack(track)
    /**
     * Sets the same instance again, which still makes LiveData dispatch to active observers.
     */
    fun notifyTrackChanged() { localTrackLiveData.value = localTrackLiveData.value }
    fun onTripSaved() = notifyTrackChanged()

    /** The local copy of a remote trip (the row whose webTrackId is this trip), or the local trip itself. */
    private val selectedTrackLiveData = MutableLiveData<RMTrackTable?>()
    val selectedTrack: LiveData<RMTrackTable?> get() = selectedTrackLiveData
    /**
     * Unlike the track setters, this does not republish native stats.
     */
    fun setSelectedTrack(track: RMTrackTable?) { selectedTrackLiveData.value = track }

    private val gpsPointsData = MutableLiveData<RealmResults<RMGpsPointTable>?>()
    @get:JvmName("gpsPointsValue")
    val gpsPoints: LiveData<RealmResults<RMGpsPointTable>?> get() = gpsPointsData
    val localPoints: LiveData<RealmResults<RMGpsPointTable>?> get() = gpsPointsData
    val localTrackPoints: LiveData<RealmResults<RMGpsPointTable>?> get() = gpsPointsData
    fun gpsPoints(): LiveData<RealmResults<RMGpsPointTable>?> = gpsPointsData
    fun getGpsPoints(): LiveData<RealmResults<RMGpsPointTable>?> = gpsPointsData
    fun localTrackPoints(): LiveData<RealmResults<RMGpsPointTable>?> = gpsPointsData
    fun localGpsPoints(): LiveData<RealmResults<RMGpsPointTable>?> = gpsPointsData
    fun localPoints(): LiveData<RealmResults<RMGpsPointTable>?> = gpsPointsData
    fun setGpsPoints(points: RealmResults<RMGpsPointTable>?) { gpsPointsData.value = points }
    /**
     * Clears the raw and display points together.
     */
    fun clearTrackPoints() { gpsPointsData.value = null; displayPointsData.value = null }

    private val displayPointsData = MutableLiveData<List<DoubleArray>?>()
    val displayPoints: LiveData<List<DoubleArray>?> get() = displayPointsData
    fun setDisplayPoints(points: List<DoubleArray>?) { displayPointsData.value = points }

    private val localFootprintsData = MutableLiveData<RealmResults<RMFootprintTable>?>()
    val localFootprints: LiveData<RealmResults<RMFootprintTable>?> get() = localFootprintsData
    val localFootprintsLiveData: LiveData<RealmResults<RMFootprintTable>?> get() = localFootprintsData
    fun setLocalFootprints(footprints: RealmResults<RMFootprintTable>?) { localFootprintsData.value = footprints }
    /**
     * setFootprints is overloaded: this Realm-results version feeds the local footprints, while
     * the List version further down feeds the remote ones and republishes stats, so the argument's
     * type decides which holder changes.
     */
    fun setFootprints(footprints: RealmResults<RMFootprintTable>) = setLocalFootprints(footprints)

    // ---- remote trip ----
    private val trackDetailData = MutableLiveData<ResponseTrackDetail?>()
    @get:JvmName("trackDetailValue")
    val trackDetail: LiveData<ResponseTrackDetail?> get() = trackDetailData
    val remoteDetailLiveData: LiveData<ResponseTrackDetail?> get() = trackDetailData
    val serverDetail: LiveData<ResponseTrackDetail?> get() = trackDetailData
    /**
     * Exposes the mutable holder; a value set through it skips the sport type and native stats
     * updates that setTrackDetail performs.
     */
    val trackDetailState: MutableLiveData<ResponseTrackDetail?> get() = trackDetailData
    fun trackDetail(): LiveData<ResponseTrackDetail?> = trackDetailData
    fun getTrackDetail(): LiveData<ResponseTrackDetail?> = trackDetailData
    /**
     * Republishes stats whatever the local flag is, and takes the sport type from the detail's
     * activity tag when present.
     */
    fun setTrackDetail(detail: ResponseTrackDetail?) {
        trackDetailData.value = detail
        detail?.activity?.let { sportTypeData.value = SportType.fromTag(it) }
        publishNativeStats()
    }
    fun updateTrackDetail(detail: ResponseTrackDetail?) = setTrackDetail(detail)
    fun refreshTrackDetail(detail: ResponseTrackDetail?) = setTrackDetail(detail)

    private val tripMetaData = MutableLiveData<Any?>()
    fun setTripMeta(tripId: Long, meta: Any?) {
        // Drops metadata meant for a trip other than the bound one.
        if (tripId != this.tripId) return
        tripMetaData.value = meta
    }

    private val wayPointsData = MutableLiveData<ResponseWayPoints?>()
    @get:JvmName("wayPointsValue")
    val wayPoints: LiveData<ResponseWayPoints?> get() = wayPointsData
    val remoteWayPointsLiveData: LiveData<ResponseWayPoints?> get() = wayPointsData
    fun getWayPoints(): LiveData<ResponseWayPoints?> = wayPointsData
    fun wayPoints(): LiveData<ResponseWayPoints?> = wayPointsData
    fun remoteWayPoints(): LiveData<ResponseWayPoints?> = wayPointsData
    fun updateWayPoints(points: ResponseWayPoints?) { wayPointsData.value = points; publishNativeStats() }
    fun setWayPoints(tripId: Long, points: ResponseWayPoints?) {
        // Guards on the trip id so that a late response for a previous trip is ignored;
        // updateWayPoints itself has no such guard.
        if (tripId != this.tripId) return
        updateWayPoints(points)
    }

    private val remoteFootprintsData = MutableLiveData<List<ResponseFootprintDetail>?>()
    val remoteFootprints: LiveData<List<ResponseFootprintDetail>?> get() = remoteFootprintsData
    val remoteFootprintsLiveData: LiveData<List<ResponseFootprintDetail>?> get() = remoteFootprintsData
    val serverFootprints: LiveData<List<ResponseFootprintDetail>?> get() = remoteFootprintsData
    val webFootprints: LiveData<List<ResponseFootprintDetail>?> get() = remoteFootprintsData
    val footprints: LiveData<List<ResponseFootprintDetail>?> get() = remoteFootprintsData
    fun footprints(): LiveData<List<ResponseFootprintDetail>?> = remoteFootprintsData
    /**
     * Null is kept as null here; publishNativeStats reads it as an empty list.
     */
    fun setRemoteFootprints(list: List<ResponseFootprintDetail>?) { remoteFootprintsData.value = list; publishNativeStats() }
    fun setFootprints(list: List<ResponseFootprintDetail>?) = setRemoteFootprints(list)
    /** Footprint pages built so far, by index (the footprint pager's cache). */
    private val footprintPageCache = HashMap<Int, com.brivelin.v3.detail.fragment.FootprintFragmentV2.FootprintDataBeanV2>()
    fun clearFootprintCache() = footprintPageCache.clear()

    /** The cached page at [index], else what [load] builds (kept for the next call); null when it builds none. */
    fun getOrLoadFootprint(
        index: Int,
        load: () -> com.brivelin.v3.detail.fragment.FootprintFragmentV2.FootprintDataBeanV2?,
    ): com.brivelin.v3.detail.fragment.FootprintFragmentV2.FootprintDataBeanV2? =
        footprintPageCache[index] ?: load()?.also { footprintPageCache[index] = it }

    private val geobufData = MutableLiveData<GeobufResult?>()
    val geobufResult: LiveData<GeobufResult?> get() = geobufData
    val remoteGeobufLiveData: LiveData<GeobufResult?> get() = geobufData
    fun updateGeobufResult(result: GeobufResult?) { geobufData.value = result }

    private val segmentsData = MutableLiveData<List<TrackDetailSegment>?>()
    val segments: LiveData<List<TrackDetailSegment>?> get() = segmentsData
    fun setSegments(segments: List<TrackDetailSegment>?) { segmentsData.value = segments }
    /**
     * Writes the geobuf holder, not segments.
     */
    fun updateSegmentedTrack(result: GeobufResult) { geobufData.value = result }

    private val previewHintData = MutableLiveData<TrackPreviewHint?>()
    val previewHintLiveData: LiveData<TrackPreviewHint?> get() = previewHintData
    fun setPreviewHint(hint: TrackPreviewHint?) { previewHintData.value = hint }

    // ---- local postprocess (smoothed track of a local trip) ----
    private val postprocessState = LocalPostprocessSnapshotState()
    private val processedTrackData = MutableLiveData<LocalTrackPostprocessPayload?>()
    val processedTrack: LiveData<LocalTrackPostprocessPayload?> get() = processedTrackData
    /**
     * Publishes without any revision check, unlike applyPostprocessPayload.
     */
    fun setProcessedTrack(payload: LocalTrackPostprocessPayload?) { processedTrackData.value = payload }

    /** Starts a postprocess request for [trackId]; returns its revision, null if the trip is not this one. */
    fun requestLocalPostprocess(trackId: Long): LocalPostprocessSnapshotState.Revision? {
        // Returns null for a remote trip or for another track id. Otherwise it advances the state,
        // passing the current payload along, and hands out a fresh revision for later apply calls.
        if (!isLocal || trackId != tripId) return null
        postprocessState.advance(trackId, postprocessState.payload)
        return postprocessState.createRevision(trackId)
    }
    /** The current revision of [trackId]'s postprocess state (started on first use), null if the trip is not this one. */
    fun localPostprocessRevision(trackId: Long): LocalPostprocessSnapshotState.Revision? {
        if (!isLocal || trackId != tripId) return null
        // Advances only when the state belongs to a different track, so repeated calls for the
        // same track do not advance it again.
        if (postprocessState.trackId != trackId) postprocessState.advance(trackId, null)
        return postprocessState.createRevision(trackId)
    }
    fun isCurrentRevision(revision: LocalPostprocessSnapshotState.Revision): Boolean = postprocessState.isCurrent(revision)
    /**
     * Same as isCurrentRevision, but also requires the bound trip to be local.
     */
    fun isLocalPostprocessRevisionCurrent(revision: LocalPostprocessSnapshotState.Revision): Boolean =
        isLocal && postprocessState.isCurrent(revision)
    fun applyPostprocessPayload(revision: LocalPostprocessSnapshotState.Revision, payload: LocalTrackPostprocessPayload?): Boolean {
        // A revision the state rejects leaves processedTrack untouched and returns false.
        if (!postprocessState.applyPayload(revision, payload)) return false
        processedTrackData.value = payload
        return true
    }
    /**
     * For a remote trip, this short-circuits to false before the state is consulted.
     */
    fun applyLocalPostprocessPayload(revision: LocalPostprocessSnapshotState.Revision, payload: LocalTrackPostprocessPayload?): Boolean =
        isLocal && applyPostprocessPayload(revision, payload)

    // ---- sport type, editing ----
    private val sportTypeData = MutableLiveData<SportType?>()
    @get:JvmName("sportTypeValue")
    val sportType: LiveData<SportType?> get() = sportTypeData
    val sportTypeLiveData: LiveData<SportType?> get() = sportTypeData
    fun getSportType(): LiveData<SportType?> = sportTypeData
    fun setSportType(type: SportType) { sportTypeData.value = type }
    /**
     * Also closes the sport picker, unlike setSportType.
     */
    fun updateSportType(type: SportType) { sportTypeData.value = type; showSportPickerData.value = false }

    /**
     * Starts at false, so observers see the picker as closed at first.
     */
    private val showSportPickerData = MutableLiveData(false)
    val showSportPicker: LiveData<Boolean> get() = showSportPickerData
    fun showSelectSport(show: Boolean) { showSportPickerData.value = show }
    fun showSportTypePicker(show: Boolean) = showSelectSport(show)

    private val editTripInfoData = MutableLiveData(false)
    val editTripInfo: LiveData<Boolean> get() = editTripInfoData
    fun requestEditTripInfo(open: Boolean) { editTripInfoData.value = open }

    private val referencedData = MutableLiveData<Boolean?>()
    val referenceStatus: LiveData<Boolean?> get() = referencedData
    fun setReferenced(referenced: Boolean) { referencedData.value = referenced }
    fun onReferenceChanged(trackId: Long) {
        // Re-sets the same value to notify observers again, and only for the track this model
        // refers to locally.
        if (trackId == localTrackId) referencedData.value = referencedData.value
    }

    fun showToast(message: String) = ToastGlobal.showToast(message)

    // ---- location, sheet ----
    private val locationData = MutableLiveData<Location>()
    val location: LiveData<Location> get() = locationData
    val currentLocation: LiveData<Location> get() = locationData
    val selfLocation: LiveData<Location> get() = locationData
    fun updateLocation(location: Location) { locationData.value = location }
    /**
     * True for a remote trip, or for a local trip whose stored row has a positive web id.
     */
    fun isGcjCoordinate(): Boolean = isLocal.not() || (localTrackLiveData.value?.webTrackId ?: 0L) > 0L

    /** Peek height the H5 page asks for (its CSS pixels). */
    private val peekHeightData = MutableLiveData<Double>()
    val peekHeight: LiveData<Double> get() = peekHeightData
    fun setPeekHeight(height: Double) { peekHeightData.value = height }

    /**
     * A plain flag rather than LiveData, so changing it notifies no observer.
     */
    private var clearingData = false
    fun isClearingData(): Boolean = clearingData
    fun setClearingData(clearing: Boolean) { clearingData = clearing }

    // ---- endpoint names ----
    var startPlaceName: String? = null
    var endPlaceName: String? = null
    var endpointNamesTripId: Long? = null
    var endpointEvidence: EndpointEvidence? = null
    /**
     * The names count only when they were resolved for the currently bound trip and both are
     * present.
     */
    val isEndpointNameResolved: Boolean get() = endpointNamesTripId == tripId && startPlaceName != null && endPlaceName != null
    private val endpointsData = MutableLiveData<Long>()
    val endpointsResolved: LiveData<Long> get() = endpointsData
    /**
     * Posts the trip id the names belong to, so observers can match it against their own trip.
     */
    fun notifyEndpointsResolved() { endpointsData.value = endpointNamesTripId }

    // ---- native stats ----
    private val nativeStatsData = MutableLiveData<NativeStatsUiState?>()
    fun nativeStats(): LiveData<NativeStatsUiState?> = nativeStatsData
    /**
     * True until a state with isReady is posted; init clearing the state to null makes it true
     * again.
     */
    val isLoadingStats: Boolean get() = nativeStatsData.value?.isReady != true
    /**
     * Runs in viewModelScope, so its work is cancelled when this ViewModel is cleared.
     */
    private val analysis = NativeStatsAnalysisController(viewModelScope)
    internal val statsPresentation: StateFlow<NativeStatsPresentation?> get() = analysis.presentations

    /**
     * Rebuilds the whole stats state from the current holders. A remote trip with no detail yet
     * still posts a state that is not ready.
     */
    private fun publishNativeStats() {
        // A local trip has no server detail: its stored row stands in for it, as in the track lists.
        val detail = trackDetailData.value
            ?: localTrackLiveData.value?.takeIf { isLocal }?.let { RecordHelper.convertLocalTrack(listOf(it))?.firstOrNull() }
        // The field source comes from the local row plus any processed payload for a local trip,
        // and from the detail otherwise. The key, for example, is "R|42|1|350" for remote trip 42
        // at load version 1 with 350 way point entries.
        val state = NativeStatsUiState(
            trackPayload = detail,
            waypoints = wayPointsData.value,
            trackingSource = localTrackLiveData.value?.takeIf { isLocal }?.let { buildLocalTrackDetail(it, processedTrackData.value) }
                ?: detail?.let { buildRemoteTrackDetail(it, null, tripId) },
            sharedPoints = remoteFootprintsData.value.orEmpty(),
            isReadyForInput = detail != null,
            canAddFootprint = isMyTrip,
            stateKey = currentSourceKey + "|" + loadVersion + "|" + (wayPointsData.value?.data?.size ?: 0),
        )
        // The state is posted before being submitted, and generation, loadVersion and perfSession
        // go to the analysis controller along with it.
        nativeStatsData.value = state
        analysis.submit(state, isMyTrip, generation, loadVersion, perfSession)
    }

    // ---- share poster ----
    internal val shareStateStore = SharePosterStateStore()
    internal val sharePosterUiState: StateFlow<SharePosterUiState> get() = shareStateStore.uiState
    internal val posterUiState: StateFlow<SharePosterUiState> get() = shareStateStore.uiState
    internal fun sharePosterState(): StateFlow<SharePosterUiState> = shareStateStore.uiState
    internal val shareTrackGeometryRepository = ShareTrackGeometryRepository()

    /**
     * True only for remote trips; it does not look at web ids the way isGcjCoordinate does.
     */
    fun coordinateCorrectionEnabled(): Boolean = !isLocal

    /** Prepares the poster geometry of this trip (local points or the remote way points). */
    internal suspend fun prepareShareGeometry(force: Boolean): SharePreparedGeometry? {
        // Returns the geometry already prepared unless force is set.
        val current = shareStateStore.uiState.value.geometry
        if (current != null && !force) return current
        // With no trip bound, returns null without touching the store.
        val id = tripId ?: return null
        // Resets the store and takes its current source revision as the token; every later store
        // call in this attempt carries that token.
        shareStateStore.reset(keepPrepared = false)
        val token = shareStateStore.sourceRevision
        shareStateStore.startPreparing(token)
        return try {
            // Local geometry is prepared from the track id; remote geometry is prepared from the
            // points ShareTrackPointCollector gathers out of this model.
            val geometry = if (isLocal) shareTrackGeometryRepository.prepareLocal(id)
            else shareTrackGeometryRepository.prepareRemote(id, ShareTrackPointCollector.collectPoints(this))
            // Fewer than two map rows records a capture failure and gives null; a geometry the
            // store rejects for this token also gives null.
            if (geometry.mapRowCount < 2) {
                shareStateStore.failCapture(token, "暂无可分享的轨迹点")
                null
            } else if (shareStateStore.applyGeometry(token, geometry)) geometry else null
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being recorded as a
            // failure.
            throw e
        } catch (e: Exception) {
            // Any other exception is recorded against the token as a failure with a retry message.
            shareStateStore.failCapture(token, "分享轨迹准备失败，请重试")
            null
        }
    }

    fun preparePosterGeometry() {
        // Runs without force in viewModelScope; the result reaches observers only through the
        // store.
        viewModelScope.launch { prepareShareGeometry(false) }
    }

    /**
     * Both of these functions start a capture through beginCapture, which returns its token or
     * null.
     */
    fun startShareSnapshotCapture(key: String, refresh: Boolean): Long? = shareStateStore.beginCapture(key, refresh)
    fun nextSnapshotToken(key: String, force: Boolean): Long? = shareStateStore.beginCapture(key, force)
    /**
     * A null snapshot only completes the capture; a non-null one is applied under the key and
     * token.
     */
    internal fun onShareSnapshotCaptured(snapshot: SharePosterMapSnapshot?, key: String, token: Long): Boolean =
        if (snapshot == null) shareStateStore.completeCapture(token) else shareStateStore.applySnapshot(snapshot, key, token)
    internal fun applyMapSnapshot(snapshot: SharePosterMapSnapshot, key: String, token: Long): Boolean =
        shareStateStore.applySnapshot(snapshot, key, token)
    /**
     * Ends the capture for this token without applying a snapshot.
     */
    fun cancelShareSnapshotCapture(token: Long): Boolean = shareStateStore.completeCapture(token, null)
    fun invalidateShareSnapshot(key: String, refresh: Boolean) = shareStateStore.markMapCaptureFailed(key, refresh)
    fun applyCustomBackgrounds(backgrounds: Map<Int, String>) = shareStateStore.setCustomBackgrounds(backgrounds)
    fun selectTemplate(templateId: Int) = shareStateStore.setSelectedTemplateId(templateId)
}
