/*
 * Keeps the state of an overlay that lists reference tracks. It lets the user show, hide,
 * recolour, remove or clear those tracks, and it loads a detail card for one selected track.
 * Changes are written to Realm on IO coroutines and mirrored into the single uiState flow, and
 * referenceTrackPager.loadAll is rerun whenever the repository's total count emits. Selection
 * detail comes from refreshSelectionDetailIfVisible: local tracks are read from Realm, remote
 * tracks from Realm plus a footprint download, and stale results are dropped by comparing
 * requestSerial. referenceRemoteTrip caches a remote track's points and footprints before
 * returning control through a callback on Main, announcing start and end on the messages flow.
 */
package com.brivelin.sixfootPro.biz.record2

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.api.RouteApi
import com.brivelin.sixfootPro.biz.record2.overlay.TrackApi
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackPager
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import io.realm.Realm
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TrackOverlayViewModel : ViewModel() {

    /**
     * Shared repository whose totalCount drives reloads here, and which stores track colours and
     * the auto-colour setting.
     */
    private val referenceRepository = ReferenceTrackRepository.getInstance()
    internal val referenceTrackPager = ReferenceTrackPager(viewModelScope)
    private val appContext = SixfootLibApplication.getInstance().applicationContext
    /**
     * Keeps the stored order of added tracks keyed by TrackingTrackIdentity; clearAll reconciles
     * or clears it and removeReference drops one identity from it.
     */
    private val addedTimeRepository = TrackingAddedTimeRepository(appContext)
    /**
     * Compose state read and written by the UI; nothing in this class changes it.
     */
    val expandedState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * useRandomColor starts from the stored auto-colour setting; toggleAutoMatchColors later
     * replaces it with the value the repository returns.
     */
    private val mutableUiState = MutableStateFlow(
        TrackOverlayUiState(
            useRandomColor = isAutoMatchColors()
        )
    )
    val uiState: StateFlow<TrackOverlayUiState> = mutableUiState.asStateFlow()

    /**
     * emit(false, "") 表示加载结束
     */
    private val mutableMessages = MutableSharedFlow<Pair<Boolean, String>>(extraBufferCapacity = 1)
    /**
     * Only referenceRemoteTrip emits here, always through tryEmit from an IO coroutine, with true
     * marking the start of a download. With no collector a value is simply dropped; with a slow
     * collector the single extra buffer slot holds one value, and tryEmit fails once that slot is
     * full.
     */
    val messages: SharedFlow<Pair<Boolean, String>> = mutableMessages.asSharedFlow()

    /**
     * The one detail load in flight; each refreshSelectionDetailIfVisible replaces it and
     * cancelPending cancels it.
     */
    private var refreshJob: Job? = null
    /**
     * Bumped by every detail request and by cancelPending. A finished load applies its result only
     * if the serial it captured is still current, so a result from an earlier selection is
     * discarded even when its job was not cancelled in time.
     */
    private var requestSerial: Long = 0L
    /**
     * Lets load() skip starting a new loadAll while the previous one is still running.
     */
    private var loadJob: Job? = null

    /**
     * On every emission of the repository's total count, the pager reloads and the open detail
     * panel, if any, is forced to reload too.
     */
    init {
        viewModelScope.launch {
            referenceRepository.totalCount.collect {
                load()
                refreshSelectionDetailIfVisible(force = true)
            }
        }
    }

    /**
     * 删除所有参考轨迹，保留正在导航的轨迹和指定的轨迹
     * @param trackId 保留的轨迹ID
     * @param isLocal 保留的轨迹是否本地轨迹
     * @param callback 删除完成后的回调
     */
    fun clearAll(trackId: Long? = null, isLocal: Boolean? = null, callback: () -> Unit) {
        // Stops any detail load first, so a late result cannot land on the selection this method
        // is about to clear.
        cancelPending()
        viewModelScope.launch(Dispatchers.IO) {
            val realm = getRealm()
            try {
                realm.executeTransaction { transactionRealm ->
                    val p = if (NavigationStore.hasNavigation()) NavigationStore.id else null
                    val isL = if (NavigationStore.hasNavigation()) NavigationStore.isLocal else null

                    // toList snapshots the results before deleting, so deleteFromRealm does not
                    // change the collection being iterated; isValid skips rows that are already
                    // gone.
                    transactionRealm.where(RMReferenceTrackTable::class.java).findAll().toList().forEach {
                        val dontRemove = p != null && isL != null && it.matchesTrackId(p, isL)
                        val currentRemove = trackId != null && isLocal != null && it.matchesTrackId(trackId, isLocal)
                        if (!dontRemove && !currentRemove && it.isValid) {
                            it.deleteFromRealm()
                        }
                    }
                }
                // Surviving rows become identities, preferring a positive trackId (local) over a
                // positive webTrackId (remote); a row with neither is skipped. Example: trackId 0
                // with webTrackId 42 gives TrackingTrackIdentity(false, 42).
                val identities = realm.where(RMReferenceTrackTable::class.java).findAll().mapNotNull { table ->
                    when {
                        table.trackId > 0L -> TrackingTrackIdentity(true, table.trackId)
                        table.webTrackId > 0L -> TrackingTrackIdentity(false, table.webTrackId)
                        else -> null
                    }
                }
                // With no rows left the stored order is wiped; otherwise it is reconciled against
                // the remaining identities.
                if (identities.isEmpty()) {
                    addedTimeRepository.clearOrder()
                } else {
                    addedTimeRepository.reconcileOrder(identities)
                }
                referenceRepository.invalidateAll()
            } finally {
                // This finally block runs even if the transaction throws, so the Realm is still
                // closed, the selection is still reset and callback still runs on Main.
                realm.close()
                mutableUiState.update {
                    it.copy(
                        selectedTrackId = null,
                        selectedTrackIsLocal = null,
                        isSelectionCardVisible = false,
                        isSelectionDetailVisible = false,
                        isSelectionDetailLoading = false,
                        selectedDetail = null
                    )
                }
                withContext(Dispatchers.Main) {
                    callback()
                }
            }
        }
    }

    /**
     * The outer launch runs on viewModelScope's main dispatcher, so the loadJob check and
     * assignment happen on the main thread even when load() is called from an IO coroutine such as
     * removeReference. While a loadAll is active, further calls return without queuing another
     * one.
     */
    fun load() {
        viewModelScope.launch {
            if (loadJob?.isActive == true) return@launch
            loadJob = viewModelScope.launch {
                referenceTrackPager.loadAll()
            }
        }
    }

    /**
     * Pending detail work is cancelled only when the selection really changes, so reselecting the
     * same track keeps an in-flight load. If the detail panel was already open, the new track's
     * detail is loaded at once, with force so that an earlier result is not reused.
     */
    fun selectTrack(trackId: Long, isLocal: Boolean) {
        val current = mutableUiState.value
        if (current.selectedTrackId != trackId || current.selectedTrackIsLocal != isLocal) {
            cancelPending()
        }
        val wasDetailVisible = mutableUiState.value.isSelectionDetailVisible
        mutableUiState.update {
            it.copy(
                selectedTrackId = trackId,
                selectedTrackIsLocal = isLocal,
                isSelectionCardVisible = true
            )
        }
        if (wasDetailVisible) {
            refreshSelectionDetailIfVisible(force = true)
        }
    }

    /**
     * Opens the card and the detail panel together and marks the detail as loading before the
     * request starts. The previous detail is kept only when it belongs to the same trackId and
     * isLocal pair, so while loading the panel never shows another track's data.
     */
    fun beginSelection(trackId: Long, isLocal: Boolean) {
        cancelPending()
        mutableUiState.update {
            it.copy(
                selectedTrackId = trackId,
                selectedTrackIsLocal = isLocal,
                isSelectionCardVisible = true,
                isSelectionDetailVisible = true,
                isSelectionDetailLoading = true,
                selectedDetail = it.selectedDetail?.takeIf { detail ->
                    detail.trackId == trackId && detail.isLocal == isLocal
                }
            )
        }
        refreshSelectionDetailIfVisible(force = true)
    }

    /**
     * 刷新当前选择的轨迹详情
     * @param force 是否强制刷新，true则即使详情已加载也强制刷新，false则只在详情未加载时刷新
     */
    fun refreshSelectionDetailIfVisible(force: Boolean = false) {
        // Returns early when the panel is hidden or nothing is selected. Without force it also
        // returns while a load is running, or when the shown detail already matches the selection.
        // Example: selecting track 7 local while the detail for 7 local is present does nothing.
        val currentState = mutableUiState.value
        if (!currentState.isSelectionDetailVisible) return
        val trackId = currentState.selectedTrackId ?: return
        val isLocal = currentState.selectedTrackIsLocal ?: return
        if (currentState.isSelectionDetailLoading && !force) return
        if (!force && currentState.selectedDetail?.trackId == trackId &&
            currentState.selectedDetail?.isLocal == isLocal
        ) return
        mutableUiState.update {
            it.copy(
                isSelectionDetailVisible = true,
                isSelectionDetailLoading = true
            )
        }
        // The serial is incremented before the old job is cancelled, so any result the old job
        // still delivers fails the serial check below.
        val serial = ++requestSerial
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.IO) {
            // Cancellation is rethrown so a cancelled job stops. Any other failure is logged and
            // becomes a null detail, which ends the loading state with no detail shown.
            val detail = try {
                loadSelectionDetail(trackId, isLocal)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Trace.d("TrackOverlayViewModel", "load selection detail failed: ${e.message}", e)
                null
            }
            withContext(Dispatchers.Main) {
                // Results are applied on Main. They are dropped when a newer request or
                // cancelPending has changed the serial, or when the selection has moved to another
                // track meanwhile.
                if (serial != requestSerial) return@withContext
                mutableUiState.update { state ->
                    if (state.selectedTrackId != trackId || state.selectedTrackIsLocal != isLocal) {
                        state
                    } else {
                        state.copy(
                            isSelectionDetailLoading = false,
                            selectedDetail = detail
                        )
                    }
                }
            }
        }
    }

    /**
     * 切换是否自动配色
     * @param callback 配色完成后的回调
     */
    fun toggleAutoMatchColors(callback: (() -> Unit)? = null) {
        // UNDISPATCHED starts the body in the caller's thread right away, up to its first
        // suspension. The value the repository returns after flipping the setting drives
        // useRandomColor, then the pager and the open detail are reloaded so colours follow. On
        // failure the error is logged, a toast is shown and callback is not called.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                val enabled = referenceRepository.toggleAutoMatchColors()
                mutableUiState.update {
                    it.copy(useRandomColor = enabled)
                }
                load()
                refreshSelectionDetailIfVisible(force = true)
                callback?.invoke()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Trace.d("ColorChange", "Cannot change automatic colors", e)
                toast("自动配色失败，请重试")
            }
        }
    }

    /**
     * 设置是否显示单条轨迹
     * @param trackId 轨迹ID
     * @param isVisible 是否显示
     * @param isLocal 是否本地轨迹
     */
    fun setTrackVisible(trackId: Long, isVisible: Boolean, isLocal: Boolean) {
        // The navigated track cannot be shown or hidden here; the check compares both id and
        // locality.
        if (NavigationStore.id == trackId && NavigationStore.isLocal == isLocal) {
            toast("该行程正在导航")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val realm = getRealm()
            try {
                // A local id is looked up by trackId first and, when no row exists, by a
                // webTrackId equal to the same number; a remote id is looked up only by
                // webTrackId. With no matching row nothing is written, but the UI state below is
                // still updated.
                if (isLocal) {
                    val refTable = realm.where(RMReferenceTrackTable::class.java)
                        .equalTo("trackId", trackId)
                        .findFirst()
                    if (refTable != null) {
                        // A transaction is begun only if none is open on this instance, and it is
                        // committed right after the single setter.
                        if (!realm.isInTransaction) realm.beginTransaction()
                        refTable.setIsShow(isVisible)
                        realm.commitTransaction()
                    } else {
                        val webRefTable = realm.where(RMReferenceTrackTable::class.java)
                            .equalTo("webTrackId", trackId)
                            .findFirst()
                        if (webRefTable != null) {
                            if (!realm.isInTransaction) realm.beginTransaction()
                            webRefTable.setIsShow(isVisible)
                            realm.commitTransaction()
                        }
                    }
                } else {
                    val refTable = realm.where(RMReferenceTrackTable::class.java)
                        .equalTo("webTrackId", trackId)
                        .findFirst()
                    if (refTable != null) {
                        if (!realm.isInTransaction) realm.beginTransaction()
                        refTable.setIsShow(isVisible)
                        realm.commitTransaction()
                    }
                }
                // A list item or the open detail changes only when both id and locality match.
                // ensureSelection then keeps the selection pointing at a listed track.
                mutableUiState.update { state ->
                    val nextTracks = state.trackList.map { item ->
                        if (item.id == trackId && item.isLocal == isLocal) {
                            item.copy(isShow = isVisible)
                        } else {
                            item
                        }
                    }
                    val nextDetail = state.selectedDetail?.let { detail ->
                        if (detail.trackId == trackId && detail.isLocal == isLocal) {
                            detail.copy(isShow = isVisible)
                        } else {
                            detail
                        }
                    }
                    ensureSelection(
                        state.copy(
                            trackList = nextTracks,
                            selectedDetail = nextDetail
                        )
                    )
                }
            } finally {
                realm.close()
            }
        }
    }

    /**
     * 设置单条轨迹颜色
     * @param trackId 轨迹ID
     * @param color 轨迹颜色
     * @param isLocal 是否本地轨迹
     * @param callback 设置完成后的回调
     */
    fun setTrackColor(
        trackId: Long,
        color: Int,
        isLocal: Boolean,
        callback: ((Result<Unit>) -> Unit)? = null
    ) {
        // Runs undispatched from the caller. A callback receives the Result either way; without
        // one, only a failure is reported, as a toast. Success also reloads the pager and forces
        // the detail to refresh so the new colour shows.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            val result = try {
                referenceRepository.setTrackColor(TrackingTrackIdentity(isLocal, trackId), color)
                load()
                refreshSelectionDetailIfVisible(force = true)
                Result.success(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Trace.d("ColorChange", "Cannot save track color", e)
                Result.failure(e)
            }
            if (callback != null) {
                callback(result)
            } else if (result.isFailure) {
                toast("修改颜色失败，请重试")
            }
        }
    }

    /**
     * 关闭单条轨迹
     * @param trackId 轨迹ID
     * @param isLocal 是否本地轨迹
     */
    fun removeReference(trackId: Long, isLocal: Boolean) {
        // Refused for the navigated track. If the removed track is the selected one, its pending
        // detail load is cancelled before the delete.
        if (NavigationStore.id == trackId && NavigationStore.isLocal == isLocal) {
            toast("该行程正在导航无法删除")
            return
        }
        if (mutableUiState.value.selectedTrackId == trackId && mutableUiState.value.selectedTrackIsLocal == isLocal) {
            cancelPending()
        }
        viewModelScope.launch(Dispatchers.IO) {
            val realm = getRealm()
            try {
                if (!realm.isInTransaction) realm.beginTransaction()
                // Every row with the matching trackId (local) or webTrackId (remote) is deleted in
                // one transaction; then the stored order and the repository are told about that
                // identity.
                realm.where(RMReferenceTrackTable::class.java)
                    .equalTo(if (isLocal) "trackId" else "webTrackId", trackId)
                    .findAll()
                    .deleteAllFromRealm()
                realm.commitTransaction()
                addedTimeRepository.removeIdentity(TrackingTrackIdentity(isLocal, trackId))
                referenceRepository.onTrackChanged(TrackingTrackIdentity(isLocal, trackId))
                load()
                // The item is also removed from uiState's list directly. ensureSelection then
                // moves the selection to the first remaining track, or hides the card when the
                // list becomes empty.
                mutableUiState.update {
                    ensureSelection(
                        it.copy(
                            trackList = it.trackList.filterNot { item ->
                                item.id == trackId && item.isLocal == isLocal
                            }
                        )
                    )
                }
            } catch (e: Exception) {
                // Any failure is only printed and is not reported to the user; the finally still
                // closes the Realm.
                e.printStackTrace()
            } finally {
                realm.close()
            }
        }
    }

    /**
     * After the repository stored a reference track's visibility (matched by local or web id, as
     * RecordTrackOverlayRepository does): the listed track shows it and, with selected, becomes
     * the selection.
     */
    fun updateTrackVisibility(trackId: Long, selected: Boolean, visible: Boolean) {
        // Touches UI state only. Items are matched on id alone, so a local and a remote track
        // sharing that number both change. When selected is true, the selection takes the isLocal
        // of the first such item, and nothing is selected if no item has the id.
        mutableUiState.update { state ->
            val item = state.trackList.firstOrNull { it.id == trackId }
            val nextTracks = state.trackList.map { if (it.id == trackId) it.copy(isShow = visible) else it }
            val next = state.copy(trackList = nextTracks)
            if (selected && item != null) {
                next.copy(selectedTrackId = trackId, selectedTrackIsLocal = item.isLocal)
            } else {
                next
            }
        }
    }

    /**
     * Hides the detail panel and drops the loaded detail, but leaves the selected track and its
     * card in place.
     */
    fun clearSelection() {
        cancelPending()
        mutableUiState.update {
            it.copy(
                isSelectionDetailVisible = false,
                isSelectionDetailLoading = false,
                selectedDetail = null
            )
        }
    }

    /**
     * Drops the selection and hides the card; the detail fields are not touched here.
     */
    fun clearState() {
        cancelPending()
        mutableUiState.update {
            it.copy(
                selectedTrackId = null,
                selectedTrackIsLocal = null,
                isSelectionCardVisible = false
            )
        }
    }

    /**
     * Bumping requestSerial makes any detail load that is still finishing ignore its result, even
     * if cancel() does not stop it before it reaches the Main check.
     */
    private fun cancelPending() {
        requestSerial++
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Runs on IO. A local track is built from Realm in one step. For a remote track, footprints
     * are downloaded only when the cached track has info but no footprint JSON, and the download
     * sits between two separate Realm sessions, so no Realm stays open during the network call.
     */
    private suspend fun loadSelectionDetail(trackId: Long, isLocal: Boolean): TrackOverlayDetailUiState? {
        if (isLocal) {
            return getRealm().use { realm -> buildLocalDetail(realm, trackId) }
        }

        val needsFootprintFetch = getRealm().use { realm ->
            val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .findFirst()
            remoteTrack != null && remoteTrack.info != null &&
                (remoteTrack.footprintJson.isNullOrBlank())
        }

        // A null response leaves footprintData null, which skips the write and shows whatever
        // footprints are already cached; a response with null data is stored as an empty list.
        val footprintData = if (needsFootprintFetch) {
            SixfootFactory.getService(TrackApi::class.java)
                .getTrackFootprints(trackId, -1)
                ?.let { response -> response.data?.toList() ?: emptyList() }
        } else {
            null
        }

        return getRealm().use { realm ->
            footprintData?.let { data ->
                realm.executeTransaction { transactionRealm ->
                    val remoteTrack = transactionRealm.where(RMRemoteTrackTable::class.java)
                        .equalTo("webTrackId", trackId)
                        .findFirst()
                    if (remoteTrack != null) {
                        val footprint = ResponseTrackFootprint()
                        footprint.data = data
                        // lastVisitTime is stamped whenever footprints are stored here.
                        remoteTrack.setFootprintJson(footprint)
                        remoteTrack.lastVisitTime = System.currentTimeMillis()
                    }
                }
            }
            // Built from the same Realm after the write, so newly stored footprints are included.
            // Returns null when the remote track or its info is missing.
            buildRemoteDetail(realm, trackId)
        }
    }

    /**
     * Returns null when no local track row exists. Footprints and GPS points are sorted by time,
     * ascending, which sets the order of the media list and of the elevation profile.
     */
    private fun buildLocalDetail(realm: Realm, trackId: Long): TrackOverlayDetailUiState? {
        val trackTable = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst() ?: return null

        val footprints = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        val gpsPoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        // The reference row is found by trackId, then by a webTrackId with the same number; with
        // no row at all the track counts as shown.
        val refTable = realm.where(RMReferenceTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: realm.where(RMReferenceTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .findFirst()

        // Local start time is in milliseconds, hence true for formatDateTime, and local tracks
        // carry no comment count, so it is 0. markerCount counts all footprints, including kinds
        // toLocalMedia skips, so it can exceed the media list's size.
        return TrackOverlayDetailUiState(
            trackId = trackId,
            isLocal = true,
            title = trackTable.name ?: "",
            lineColor = TrackOverlayColorManager.getReferenceColor(
                trackTable.trackLineColor,
                trackTable.randomColor,
                isAutoMatchColors()
            ),
            isShow = refTable?.isShow ?: true,
            markerCount = footprints.size,
            commentCount = 0,
            occurTimeText = formatDateTime(trackTable.startTime, true),
            difficulty = TrackDataFormater.getTripDifficultyName(SixfootLibApplication.getInstance(), trackTable.sportDifficult),
            durationText = formatDuration(trackTable.duration),
            maxSpeedText = TrackDataFormater.formatSpeed(trackTable.speedMax),
            avgSpeedText = TrackDataFormater.formatSpeed(trackTable.speedAvg),
            maxAltitudeText = TrackDataFormater.formatElevation(trackTable.elevationMax),
            uphillText = TrackDataFormater.formatElevation(trackTable.accumulateUphill),
            downhillText = TrackDataFormater.formatElevation(trackTable.accumulateDownhill),
            locationText = trackTable.startPlaceName ?: "",
            description = trackTable.description ?: "",
            mediaList = footprints.mapNotNull { it?.toLocalMedia(realm, trackTable.webTrackId) },
            elevationPoints = gpsPoints.mapNotNull { point ->
                point?.let { TrackOverlayElevationPoint(it.distance, it.altitude.toFloat()) }
            }
        )
    }

    /**
     * Needs both the cached remote track and its info, otherwise returns null. The marker count is
     * the number of cached footprints before media filtering, so text footprints are counted even
     * though they never appear in mediaList.
     */
    private fun buildRemoteDetail(realm: Realm, trackId: Long): TrackOverlayDetailUiState? {
        val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst() ?: return null
        val info = remoteTrack.info ?: return null
        val footprintData = remoteTrack.footprint?.data ?: emptyList()

        val gpsPoints = realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        val refTable = realm.where(RMReferenceTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()

        // Remote occurtime is in seconds. Speeds are divided by 3.6 before formatting, so 36
        // becomes 10.
        return TrackOverlayDetailUiState(
            trackId = trackId,
            isLocal = false,
            title = info.name ?: "",
            lineColor = TrackOverlayColorManager.getReferenceColor(
                remoteTrack.trackLineColor,
                remoteTrack.randomColor,
                isAutoMatchColors()
            ),
            isShow = refTable?.isShow ?: true,
            markerCount = footprintData.size,
            commentCount = info.comment_times,
            occurTimeText = formatDateTime(info.occurtime, false),
            difficulty = TrackDataFormater.getTripDifficultyName(SixfootLibApplication.getInstance(), info.difficulty),
            durationText = formatDuration(info.duration),
            // km/h to m/s
            maxSpeedText = TrackDataFormater.formatSpeed(info.speed_max / 3.6f),
            avgSpeedText = TrackDataFormater.formatSpeed(info.avgc / 3.6f),
            maxAltitudeText = TrackDataFormater.formatElevation(info.elevation_max.toDouble()),
            uphillText = TrackDataFormater.formatElevation(info.accum_uphill.toFloat()),
            downhillText = TrackDataFormater.formatElevation(info.accum_downhill.toFloat()),
            locationText = info.start_place_name ?: "",
            description = info.story ?: "",
            mediaList = footprintData.mapNotNull { it?.toRemoteMedia() },
            elevationPoints = gpsPoints.mapNotNull { point ->
                point?.let { TrackOverlayElevationPoint(it.distance.toFloat(), it.altitude.toFloat()) }
            }
        )
    }

    /**
     * Footprints of kind 2 or 3 are skipped, as are those without a local file path; kind 1
     * becomes a video and every other kind a picture. Creator fields come from the current user's
     * info. The item counts as collected only when it has a positive webId that is present in the
     * collected-footprint table. Time is divided by 1000, so 5000 ms becomes 5 seconds.
     */
    private fun RMFootprintTable.toLocalMedia(realm: Realm, webTrackId: Long): TrackOverlayFootprintMedia? {
        if (this.kind.toInt() == 3 || this.kind.toInt() == 2) return null
        val path = FootprintUtils.getLocalFootprintPath(this) ?: ""
        if (path.isBlank()) return null
        val userInfo = UserInfoInstance.instance.getUserInfo()
        return TrackOverlayFootprintMedia(
            id = this.id,
            imageUrl = path,
            isVideo = this.kind.toInt() == 1,
            sourceUrl = path,
            contentType = if (this.kind.toInt() == 1) "video" else "pic",
            isLocal = true,
            webId = this.webId,
            trackWebId = webTrackId,
            isCollected = this.webId > 0 && realm.where(RMCollectedFootprintTable::class.java)
                .equalTo("id", this.webId)
                .findFirst() != null,
            title = this.description ?: "",
            creatorAvatar = userInfo?.avatar_url ?: "",
            creatorName = userInfo?.nickname ?: "",
            creatorId = userInfo?.user_id ?: 0L,
            latitude = this.latitude,
            longitude = this.longitude,
            elevation = this.altitude,
            occurTimeSeconds = this.time / 1000,
            placeName = this.address ?: ""
        )
    }

    /**
     * Text footprints (content type txt, in any case) are skipped. The cover is the first
     * non-blank of gallery, thumbnail and cover image, with extend_url as a last choice for videos
     * only; an item with no cover is skipped. The source prefers extend_url for videos, then
     * gallery_url, then the cover. A blank type is never video, so it resolves to pic.
     */
    private fun ResponseFootprintDetail.toRemoteMedia(): TrackOverlayFootprintMedia? {
        val type = this.content_type?.lowercase(Locale.getDefault()) ?: ""
        if (type == "txt") return null
        val isVideo = type == "video"
        val coverPath = this.gallery_url?.takeIf { it.isNotBlank() }
            ?: this.thumbnail_url?.takeIf { it.isNotBlank() }
            ?: this.coverImage?.takeIf { it.isNotBlank() }
            ?: if (isVideo) this.extend_url?.takeIf { it.isNotBlank() } ?: "" else ""
        if (coverPath.isBlank()) return null
        val resolvedContentType = type.ifBlank { if (isVideo) "video" else "pic" }
        return TrackOverlayFootprintMedia(
            id = this.id,
            imageUrl = coverPath,
            isVideo = isVideo,
            sourceUrl = this.extend_url?.takeIf { isVideo && it.isNotBlank() } ?: this.gallery_url?.takeIf { it.isNotBlank() } ?: coverPath,
            contentType = resolvedContentType,
            isLocal = false,
            webId = this.id,
            trackWebId = this.trip_id,
            isCollected = this.isCollected,
            title = this.title ?: "",
            creatorAvatar = this.creator_avatar ?: "",
            creatorName = this.creator_name ?: "",
            creatorId = this.creator_id,
            latitude = this.latitude,
            longitude = this.longitude,
            elevation = this.elevation,
            occurTimeSeconds = this.occurtime,
            placeName = this.place_name ?: ""
        )
    }

    /**
     * Local tracks need no download, so callback runs at once on the caller's thread. For a remote
     * track it emits a start value, waits 500 ms, and makes sure points and footprints are cached
     * before calling callback on Main; each failure path calls onFailure on Main instead. The
     * finally block emits (false, "") in every case, so some failure paths emit it twice.
     */
    fun referenceRemoteTrip(
        trackId: Long,
        isLocal: Boolean,
        onFailure: () -> Unit = { },
        callback: () -> Unit
    ) {
        if (isLocal) {
            callback()
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            mutableMessages.tryEmit(true to "")
            delay(500)
            try {
                // Cached points decide whether to download again. With no cached track or no
                // points the download runs; with points, it runs only when the last point by time
                // has distance 0.0. Example: points ending at 1532.0 are reused, while points
                // ending at 0.0, which saveRemoteTrack writes when a waypoint has no sixth value,
                // are fetched again.
                var needFetch = true
                getRealm().use { realm ->
                    val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
                        .equalTo("webTrackId", trackId)
                        .findFirst()
                    if (remoteTrack != null) {
                        val points = realm.where(RMRemotePointTable::class.java)
                            .equalTo("webTrackId", trackId)
                            .distinct("time")
                            .findAll()
                            .sort("time", Sort.ASCENDING)
                        if (points.isNotEmpty()) {
                            needFetch = points.lastOrNull()?.distance == 0.0
                        }
                    }
                }

                if (needFetch) {
                    // Trip detail and waypoints are two separate requests; a null result from
                    // either shows a toast and stops before anything is written.
                    val trackDetail = SixfootFactory.getService(RouteApi::class.java)
                        .getTripDetail(trackId, "1")?.data
                    if (trackDetail == null) {
                        toast("未找到相关轨迹")
                        mutableMessages.tryEmit(false to "")
                        withContext(Dispatchers.Main) { onFailure() }
                        return@launch
                    }
                    val trackPoints = SixfootFactory.getService(RouteApi::class.java)
                        .getTripWayPoints(trackId)
                    if (trackPoints == null) {
                        toast("未找到相关轨迹")
                        mutableMessages.tryEmit(false to "")
                        withContext(Dispatchers.Main) { onFailure() }
                        return@launch
                    }
                    // False means the waypoint list was empty; saveRemoteTrack has already shown
                    // its toast.
                    if (!saveRemoteTrackWithRealm(trackId, trackPoints, trackDetail)) {
                        withContext(Dispatchers.Main) { onFailure() }
                        return@launch
                    }

                    // Footprint caching swallows its own errors, so callback still runs when only
                    // the footprints could not be cached.
                    cacheRemoteFootprintsIfNeeded(trackId)
                    withContext(Dispatchers.Main) { callback() }
                } else {
                    cacheRemoteFootprintsIfNeeded(trackId)
                    withContext(Dispatchers.Main) { callback() }
                }
            } catch (e: Throwable) {
                // Catches any Throwable from the Realm checks, the requests or the writes, logs it
                // and reports onFailure.
                Trace.d("TrackOverlayViewModel", "prepare remote track failed: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    onFailure()
                }
            } finally {
                mutableMessages.tryEmit(false to "")
            }
        }
    }

    /**
     * Wraps saveRemoteTrack in one transaction on a Realm that is closed afterwards, carrying the
     * result out of the lambda through ok. A false result still commits, but nothing is written
     * because saveRemoteTrack returns before touching the Realm.
     */
    private fun saveRemoteTrackWithRealm(trackId: Long, points: ResponseWayPoints, detail: ResponseTrackDetail): Boolean {
        var ok = false
        SixfootRealm.getInstance()
            .getRealm()
            .use { realm ->
                realm.executeTransaction {
                    ok = saveRemoteTrack(it, trackId, points, detail)
                }
            }
        return ok
    }

    /**
     * Does nothing when the track already has footprint JSON. Otherwise it downloads footprints
     * outside any Realm and stores them on the row if the row exists; a null response returns
     * without writing. Any error is logged as a warning and does not reach the caller. Unlike
     * loadSelectionDetail, it does not stamp lastVisitTime.
     */
    private suspend fun cacheRemoteFootprintsIfNeeded(trackId: Long) {
        val needCache = SixfootRealm.getInstance().getRealm().use { realm ->
            val remoteTrackTable = realm.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .findFirst()
            val footprintJson = remoteTrackTable?.footprintJson
            footprintJson.isNullOrBlank()
        }
        if (!needCache) return
        try {
            val remoteFootprints = SixfootFactory.getService(TrackApi::class.java)
                .getTrackFootprints(trackId, -1)
                ?: return
            val preview = ResponseTrackFootprint()
            preview.data = remoteFootprints.data?.toList() ?: emptyList()
            SixfootRealm.getInstance()
                .getRealm()
                .use { realm ->
                    realm.executeTransaction { transactionRealm ->
                        transactionRealm.where(RMRemoteTrackTable::class.java)
                            .equalTo("webTrackId", trackId)
                            .findFirst()
                            ?.setFootprintJson(preview)
                    }
                }
        } catch (e: Throwable) {
            Trace.warn("TrackOverlayViewModel", "cache preview footprints failed: ${e.message}")
        }
    }

    /**
     * Must run inside an open transaction, as saveRemoteTrackWithRealm provides. An empty or null
     * point list shows a toast and returns false before anything is written. A new track row gets
     * the info and lastVisitTime, while an existing row only has its info replaced. All cached
     * points of the track are then deleted and rebuilt from the response.
     */
    private fun saveRemoteTrack(
        realm: Realm,
        trackId: Long,
        points: ResponseWayPoints,
        detail: ResponseTrackDetail
    ): Boolean {
        val data = points.data
        if (data.isNullOrEmpty()) {
            toast("轨迹点加载失败，请重试")
            return false
        }

        var trackTable = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()
        if (trackTable == null) {
            trackTable = RMRemoteTrackTable().also {
                it.webTrackId = trackId
                it.setInfoJson(detail)
                it.lastVisitTime = System.currentTimeMillis()
            }
            realm.insert(trackTable)
        } else {
            trackTable.setInfoJson(detail)
        }

        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        // Each waypoint is read by position: 0 is the time passed to DateTimeUtils.getUTC, 1
        // latitude, 2 longitude, 3 altitude, 4 speed divided by 3.6 (18 becomes 5), and an
        // optional 5 distance that defaults to 0.0.
        points.data.forEach { gpsPoint ->
            realm.insert(RMRemotePointTable().also {
                it.time = DateTimeUtils.getUTC(gpsPoint[0].toLong())
                it.latitude = gpsPoint[1]
                it.longitude = gpsPoint[2]
                it.altitude = gpsPoint[3]
                // km/h to m/s
                it.speed = (gpsPoint[4] / 3.6f).toFloat()
                it.distance = gpsPoint.getOrNull(5) ?: 0.0
                it.webTrackId = trackId
            })
        }
        return true
    }

    /**
     * Local identities compare against trackId and remote ones against webTrackId, so the same
     * number can match different rows depending on isLocal.
     */
    private fun RMReferenceTrackTable.matchesTrackId(id: Long, isLocal: Boolean): Boolean {
        if (isLocal) {
            return trackId == id
        }
        return webTrackId == id
    }

    /**
     * Leaves the state alone while the card is hidden. With an empty list it clears the selection,
     * the card and the detail; when the selected pair is still listed it keeps it. Otherwise the
     * first listed track becomes selected and the detail fields stay as they were. Example:
     * selected 5 local with list [8 remote, 9 local] selects 8 remote.
     */
    private fun ensureSelection(state: TrackOverlayUiState): TrackOverlayUiState {
        if (!state.isSelectionCardVisible) {
            return state
        }
        if (state.trackList.isEmpty()) {
            return state.copy(
                selectedTrackId = null,
                selectedTrackIsLocal = null,
                isSelectionCardVisible = false,
                isSelectionDetailVisible = false,
                isSelectionDetailLoading = false,
                selectedDetail = null
            )
        }
        if (state.trackList.any { it.id == state.selectedTrackId && it.isLocal == state.selectedTrackIsLocal }) {
            return state
        }
        val first = state.trackList.first()
        return state.copy(
            selectedTrackId = first.id,
            selectedTrackIsLocal = first.isLocal,
            isSelectionCardVisible = true
        )
    }

    /**
     * The toast is shown on Main through viewModelScope, so IO coroutines here can call this;
     * nothing is shown once the scope is cancelled.
     */
    private fun toast(msg: String) {
        viewModelScope.launch(Dispatchers.Main) {
            Toast.makeText(SixfootLibApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Read fresh on each call; it sets the initial state and each detail's line colour.
     */
    private fun isAutoMatchColors(): Boolean {
        return TrackOverlayColorManager.isRandomColorEnabled(appContext)
    }

    /**
     * With isLocal true the timestamp is already in milliseconds; otherwise it is in seconds and
     * multiplied by 1000, so a remote 60 becomes 60000 ms. The pattern is year.month.day
     * hour:minute in the default locale, and any formatting error gives an empty string.
     */
    private fun formatDateTime(timestamp: Long, isLocal: Boolean): String {
        return try {
            val date = if (isLocal) Date(timestamp) else Date(timestamp * 1000L)
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date)
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Negative durations count as zero, and hours are not wrapped at 24. Example: 3725 seconds is
     * 1 hour, 2 minutes and 5 seconds, printed 01:02:05, and 90000 prints 25:00:00.
     */
    private fun formatDuration(durationInSeconds: Long): String {
        val totalSeconds = durationInSeconds.coerceAtLeast(0L)
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Every caller in this class closes the Realm it gets, either with use or in a finally block.
     */
    private fun getRealm(): Realm {
        return SixfootRealm.getInstance().getRealm()
    }
}
