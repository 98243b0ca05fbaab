/*
 * Holds the whole marker screen state in one StateFlow and sends one-off effects (messages,
 * navigation, pickers, export) through a SharedFlow. refresh subscribes to the owner's markers,
 * and derive recomputes groups, visible markers and selection from the query and view mode. The
 * list, editors, point map and area drawing all change that state by copy. Editors keep a baseline
 * copy so back can detect unsaved changes. Imports run in one cancellable job, and a generation
 * counter raised by every start, cancel or dismiss makes results of older jobs be dropped.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.marker.data.EmptyMarkerLocationRepository
import com.brivelin.sixfootPro.biz.marker.data.EmptyMarkerMapSourceRepository
import com.brivelin.sixfootPro.biz.marker.data.MarkerLocationRepository
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceRepository
import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult
import com.brivelin.sixfootPro.biz.marker.data.MarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportFormat
import com.brivelin.sixfootPro.biz.marker.importer.AndroidSpatialImportSourceMetadataReader
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFile
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportPreparer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoutingPolicy
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportSource
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterBand
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImportResult
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImportCoordinator
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRoutedImporter
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerValidationError
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.sync.MarkerSyncRequester
import com.brivelin.sixfootPro.biz.privatetrack.LegacyPrivateTrackImporter
import com.brivelin.sixfootPro.biz.privatetrack.PrivateTrackFeature
import com.brivelin.sixfootPro.biz.privatetrack.PrivateTrackSyncWorker
import com.brivelin.sixfootPro.utils.CoordinateSnapshot
import com.brivelin.sixfootPro.utils.CoordinateSystem
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State and actions of the marker screen (MarkerActivity, MarkerApp): the marker list with its
 * groups and selection, detail, the point and area editors, the point map and the spatial import.
 * The location, map source, import and sync collaborators are optional; without them searches
 * find nothing, the import reports its own "not available" message and no sync is requested.
 */
class MarkerViewModel(
    internal val repository: MarkerRepository,
    private val ownerProvider: MarkerOwnerProvider,
    internal val locationRepository: MarkerLocationRepository = EmptyMarkerLocationRepository.instance,
    private val mapSourceRepository: MarkerMapSourceRepository = EmptyMarkerMapSourceRepository,
    private val spatialImportPreparer: SpatialImportPreparer? = null,
    internal val routedImporter: SpatialRoutedImporter? = null,
    private val syncRequester: MarkerSyncRequester? = null,
) : ViewModel() {
    /**
     * Every action changes this with update, which applies the change to the latest value, so
     * coroutines finishing in any order do not overwrite each other's fields.
     */
    internal val mutableState = MutableStateFlow(MarkerUiState())
    val state: StateFlow<MarkerUiState> = mutableState.asStateFlow()
    /**
     * The extra buffer of 16 lets tryEmit succeed without suspending while a collector lags. The
     * flow keeps no replay, so effects sent while nothing collects are lost.
     */
    internal val mutableEffects = MutableSharedFlow<MarkerUiEffect>(extraBufferCapacity = 16)
    val effects: SharedFlow<MarkerUiEffect> = mutableEffects.asSharedFlow()

    /**
     * Read from state on each use, so it is the owner last stored by refresh; calls made before
     * refresh see whatever owner MarkerUiState starts with.
     */
    internal val ownerId: String get() = mutableState.value.ownerId
    /**
     * Set together with editRequested when openMarker does not find the marker in the list yet;
     * both are cleared as soon as the marker is found there.
     */
    internal var pendingMarkerId: String? = null
    internal var editRequested = false
    /**
     * Work tagged with a generation older than this value is ignored, or its staged file is
     * discarded.
     */
    internal var importGeneration = 0L
    /**
     * Non-null once refresh has subscribed; refresh uses it to tell a first call from a repeat for
     * the same owner.
     */
    private var observeJob: Job? = null
    /**
     * Only one import job is kept; every start, cancel or dismiss cancels the previous one.
     */
    private var importJob: Job? = null

    /** Reads the current owner and (re)subscribes to its markers when the owner changed. */
    fun refresh() {
        val owner = ownerProvider.currentOwnerId()
        // A repeat call for the same owner does nothing. The first call or an owner change cancels
        // the old collection and subscribes again.
        if (observeJob != null && owner == ownerId) return
        observeJob?.cancel()
        // The new owner is stored before launching, so ownerId in the collector and in later calls
        // already refers to it.
        mutableState.update { it.copy(ownerId = owner, isLoading = true) }
        observeJob = viewModelScope.launch {
            // An error in the marker flow goes to MarkerListErrorHandler and ends this collection;
            // each emitted list goes to MarkerListCollector.
            repository.observeMarkers(owner)
                .catch { MarkerListErrorHandler(this@MarkerViewModel).handle(it) }
                .collect(MarkerListCollector(this@MarkerViewModel))
        }
        // Runs only when the subscription was (re)started, because of the early return above. The
        // selected id seeds both the area map source and the point map.
        viewModelScope.launch {
            // A failure or a null result from getMapSourceOptions gives an empty source list.
            val sources = runCatching { mapSourceRepository.getMapSourceOptions().orEmpty() }.getOrDefault(emptyList())
            val selected = mapSourceRepository.getSelectedMapId()
            mutableState.update {
                it.copy(
                    areaMapSources = sources,
                    areaMapSourceId = selected,
                    pointLocation = it.pointLocation.copy(mapSourceId = selected),
                )
            }
        }
    }

    /** The marker is opened (in detail, or in its editor) once the list holds it. */
    fun openMarker(id: String, edit: Boolean) {
        // The request is recorded first, so when the marker is not in the list yet it stays
        // pending with its edit flag.
        pendingMarkerId = id
        editRequested = edit
        val marker = mutableState.value.markers.find { it.id == id } ?: return
        pendingMarkerId = null
        editRequested = false
        // The list copy is shown at once, and loadDetail then replaces it with a fresh copy from
        // the repository.
        showMarker(marker, edit)
        loadDetail(id, edit)
    }

    private fun showMarker(marker: UserMarker, edit: Boolean) {
        val editor = toEditorStateFor(this, marker)
        mutableState.update {
            it.copy(
                activeMarker = marker,
                screen = when {
                    // Without edit the detail page opens; with edit a point goes to the point
                    // editor and any other geometry type goes to the area editor.
                    !edit -> MarkerScreen.DETAIL
                    marker.geometryType == MarkerGeometryType.POINT -> MarkerScreen.EDIT_POINT
                    else -> MarkerScreen.EDIT_AREA
                },
                editor = if (edit) editor else it.editor,
                editorBaseline = if (edit) editor else it.editorBaseline,
            )
        }
    }

    /** Reloads one marker from the store into the detail; with edit the editor follows it. */
    internal fun loadDetail(id: String, edit: Boolean) {
        viewModelScope.launch {
            // Looked up under the current owner. A null result only sends a message and leaves the
            // screen as it was.
            val marker = repository.findMarker(ownerId, id)
            if (marker == null) {
                mutableEffects.emit(MarkerUiEffect.Message("标记详情加载失败"))
                return@launch
            }
            mutableState.update {
                it.copy(
                    activeMarker = marker,
                    editor = if (edit) toEditorStateFor(this@MarkerViewModel, marker) else it.editor,
                    editorBaseline = if (edit) toEditorStateFor(this@MarkerViewModel, marker) else it.editorBaseline,
                )
            }
            // The address and altitude lookup starts only after the editor holds the reloaded
            // point.
            if (edit) resolveEditorLocation()
        }
    }

    /** Filters the markers by query, then groups them by the view mode (regions, type or year). */
    internal fun derive(state: MarkerUiState): MarkerUiState {
        // A blank or whitespace query matches everything. Otherwise a case-insensitive substring
        // of name, description or address must match, so "lake" finds "Lake View".
        val query = state.query.trim()
        val matching = if (query.isEmpty()) state.markers else state.markers.filter {
            it.name.contains(query, true) || it.description.contains(query, true) || it.address.contains(query, true)
        }
        // After grouping, selectedIds is narrowed to ids still in the full marker list. Deleted
        // markers leave the selection, while markers hidden by the query or group stay selected.
        return when (state.viewMode) {
            // ALL delegates both the groups and the visible markers to MarkerRegion, keyed by the
            // active group.
            MarkerViewMode.ALL -> state.copy(
                groups = MarkerRegion.nextGroups(matching, state.activeGroup),
                visibleMarkers = MarkerRegion.filterMarkersByRegion(matching, state.activeGroup),
            )
            MarkerViewMode.TYPE -> {
                // Groups follow the order in which categories first appear. An active group that
                // matches no key, null included, shows every match.
                val groups = matching.groupBy { it.category }.map { (key, markers) -> MarkerGroup(key, markers) }
                state.copy(groups = groups, visibleMarkers = groups.find { it.key == state.activeGroup }?.markers ?: matching)
            }
            MarkerViewMode.YEAR -> {
                // Year keys are strings in reverse order, which is newest first as long as every
                // year has four digits: "2024" comes before "2023".
                val groups = matching.groupBy { yearOf(it.createdAt) }.toSortedMap(reverseOrder())
                    .map { (key, markers) -> MarkerGroup(key, markers) }
                state.copy(groups = groups, visibleMarkers = groups.find { it.key == state.activeGroup }?.markers ?: matching)
            }
        }.let { derived ->
            derived.copy(selectedIds = derived.selectedIds.filterTo(mutableSetOf()) { id -> state.markers.any { it.id == id } })
        }
    }

    /**
     * Uses the device's default time zone, so a marker created just after midnight UTC on 1
     * January can count as the previous year in a zone behind UTC.
     */
    private fun yearOf(time: Long): String = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR).toString()

    /**
     * Applies the change and then re-derives. Plain update calls elsewhere leave groups and
     * visibleMarkers as they were.
     */
    private fun updateDerived(transform: (MarkerUiState) -> MarkerUiState) = mutableState.update { derive(transform(it)) }

    /**
     * Goes through the editor state, so a stored marker and an edited one are turned into drafts
     * by the same field mapping.
     */
    internal fun toDraftFor(marker: UserMarker): MarkerDraft = toEditorStateFor(this, marker).toDraft()

    /**
     * markerId and expectedLocalRevision are not part of the draft; saveEditor passes the editor
     * itself alongside it.
     */
    private fun MarkerEditorState.toDraft(): MarkerDraft = MarkerDraft(
        name = name,
        description = description,
        category = category,
        subcategory = subcategory,
        geometry = geometry,
        color = color,
        opacity = opacity,
        regionCode = regionCode,
        regionName = regionName,
        address = address,
        sourceType = sourceType,
        sourceName = sourceName,
        areaM2 = areaM2,
        perimeterM = perimeterM,
        vertexCount = vertexCount,
        photos = photos,
    )

    /**
     * The photo-limit message reads MarkerDraft.defaultMaxPhotos, so it names the same limit that
     * setPhotos enforces.
     */
    internal fun validationMessage(reason: MarkerValidationError): String = when (reason) {
        MarkerValidationError.EMPTY_NAME -> "请输入标记名称"
        MarkerValidationError.NAME_TOO_LONG -> "标记名称过长"
        MarkerValidationError.DESCRIPTION_TOO_LONG -> "描述过长"
        MarkerValidationError.INVALID_COORDINATE -> "坐标无效"
        MarkerValidationError.EMPTY_AREA -> "请先绘制区域范围"
        MarkerValidationError.OPEN_RING -> "区域范围未闭合"
        MarkerValidationError.INVALID_OPACITY -> "透明度无效"
        MarkerValidationError.TOO_MANY_PHOTOS -> "最多添加${MarkerDraft.defaultMaxPhotos}张照片"
        MarkerValidationError.INVALID_PHOTO -> "照片无效"
    }

    internal fun requestSync() {
        // Without a sync requester nothing is requested; the owner is read at call time.
        syncRequester?.requestSync(ownerId)
    }

    internal fun requestSyncFor() = requestSync()

    // ---- list, selection, detail

    fun setSearchQuery(value: String) = updateDerived { it.copy(query = value) }

    /**
     * Changing the mode clears the active group, because a key from one grouping does not name a
     * group in another.
     */
    fun setViewMode(value: MarkerViewMode) = updateDerived { it.copy(viewMode = value, activeGroup = null) }

    /**
     * A blank value clears the filter instead of filtering by an empty key.
     */
    fun setRegionFilter(value: String) = updateDerived { it.copy(activeGroup = value.ifBlank { null }) }

    /**
     * Any toggle turns selection mode on, even when it removes the last id; selection mode then
     * stays on with an empty set.
     */
    fun toggleSelection(id: String) = mutableState.update {
        val selected = if (id in it.selectedIds) it.selectedIds - id else it.selectedIds + id
        it.copy(isSelecting = true, selectedIds = selected)
    }

    /**
     * Works on visible markers only. If every visible one is already selected, the whole selection
     * is cleared, including ids outside the view. Otherwise the selection becomes exactly the
     * visible ids and drops any others.
     */
    fun toggleSelectAll() = mutableState.update {
        val all = it.visibleMarkers.map(UserMarker::id).toSet()
        it.copy(isSelecting = true, selectedIds = if (it.selectedIds.containsAll(all)) emptySet() else all)
    }

    fun deleteSelection() {
        // The ids are captured before launching, and the message counts these requested ids: three
        // selected gives a count of 3.
        val ids = mutableState.value.selectedIds
        if (ids.isEmpty()) return
        viewModelScope.launch {
            repository.delete(ownerId, ids)
            // Selection is cleared only after delete returns, so the list keeps its selection
            // while the store works.
            mutableState.update { it.copy(isSelecting = false, selectedIds = emptySet()) }
            mutableEffects.emit(MarkerUiEffect.Message("已删除${ids.size}个标记"))
            requestSync()
        }
    }

    fun openDetail(id: String) {
        // Only markers already in the list open. Unlike openMarker, a missing id is not remembered
        // for later.
        val marker = mutableState.value.markers.find { it.id == id } ?: return
        showMarker(marker, false)
        loadDetail(id, false)
    }

    fun closeDetail() = mutableState.update { it.copy(screen = MarkerScreen.LIST, activeMarker = null) }

    fun editSelectedMarker() {
        val marker = mutableState.value.activeMarker ?: return
        // Switches the open marker into its editor with a fresh baseline, then starts the address
        // and altitude lookup.
        showMarker(marker, true)
        resolveEditorLocation()
    }

    fun deleteCurrentMarker() {
        val marker = mutableState.value.activeMarker ?: return
        viewModelScope.launch {
            repository.delete(ownerId, setOf(marker.id))
            mutableState.update {
                // The editor and its baseline are reset along with the screen, so no edits of the
                // deleted marker remain.
                it.copy(screen = MarkerScreen.LIST, activeMarker = null, editor = MarkerEditorState(), editorBaseline = null)
            }
            mutableEffects.emit(MarkerUiEffect.Message("标记已删除"))
            requestSync()
        }
    }

    private fun emitForActive(effect: (UserMarker) -> MarkerUiEffect) {
        // Without an open marker nothing is sent. tryEmit never suspends and returns false when
        // the effect cannot be buffered.
        val marker = mutableState.value.activeMarker ?: return
        mutableEffects.tryEmit(effect(marker))
    }

    fun requestNavigation() = emitForActive(MarkerUiEffect::Navigate)

    fun requestNearbyTracks() = emitForActive(MarkerUiEffect::NearbyTracks)

    fun requestDownloadMap() = emitForActive(MarkerUiEffect::DownloadMap)

    /** Exports the selected markers, or the open one when nothing is selected. */
    fun exportMarkers(format: MarkerExportFormat, destination: MarkerExportDestination, fileName: String?) {
        val state = mutableState.value
        // Selected markers come first. The open marker is exported only when no selected id is
        // found in the list.
        val markers = state.markers.filter { it.id in state.selectedIds }.ifEmpty { listOfNotNull(state.activeMarker) }
        if (markers.isEmpty()) {
            mutableEffects.tryEmit(MarkerUiEffect.Message("请选择要导出的标记"))
            return
        }
        mutableEffects.tryEmit(MarkerUiEffect.Export(markers, format, destination))
    }

    // ---- editor

    fun updateEditor(transform: (MarkerEditorState) -> MarkerEditorState) = mutableState.update { it.copy(editor = transform(it.editor)) }

    /**
     * New photos are appended and anything beyond MarkerDraft.defaultMaxPhotos is cut from the
     * end: with room for two more, adding four keeps only the first two new ones.
     */
    fun setPhotos(photos: List<MarkerPhotoDraft>) = updateEditor {
        it.copy(photos = (it.photos + photos).take(MarkerDraft.defaultMaxPhotos))
    }

    /**
     * An index outside the list removes nothing.
     */
    fun removePhoto(index: Int) = updateEditor { editor ->
        editor.copy(photos = editor.photos.filterIndexed { i, _ -> i != index })
    }

    fun clearPhotos() = updateEditor { it.copy(photos = emptyList()) }

    fun pickPhotos() {
        mutableEffects.tryEmit(MarkerUiEffect.PickPhotos)
    }

    fun takePhoto() {
        mutableEffects.tryEmit(MarkerUiEffect.TakePhoto)
    }

    fun saveEditor() {
        // The editor is captured now, so edits made while the save runs are not part of this
        // draft.
        val editor = mutableState.value.editor
        viewModelScope.launch { runSaveEditor(editor, editor.toDraft()) }
    }

    /** Fills a blank address and a missing altitude of the edited point from the location lookup. */
    fun resolveEditorLocation() {
        val editor = mutableState.value.editor
        // Only point geometry is looked up; any other geometry returns at once.
        val location = (editor.geometry as? MarkerGeometry.Point)?.coordinate ?: return
        viewModelScope.launch {
            // Each lookup fails on its own into null, which leaves the matching fields as they
            // were.
            val place = runCatching { resolveEditorPlace(editor, this@MarkerViewModel, location) }.getOrNull()
            val altitude = runCatching { resolveEditorElevation(location, this@MarkerViewModel) }.getOrNull()
            // Results are dropped if the editor has since switched marker or the point moved, so a
            // slow lookup cannot overwrite a newer location.
            updateEditor { current ->
                if (current.markerId != editor.markerId || current.geometry != editor.geometry) return@updateEditor current
                // A non-null address from the lookup replaces the current one. A blank region code
                // or an empty region path keeps the old value. An altitude already on the
                // coordinate is kept over the looked-up one.
                current.copy(
                    address = place?.address ?: current.address,
                    regionCode = place?.regionCode?.ifBlank { null } ?: current.regionCode,
                    regionName = place?.regionPath?.takeIf { it.isNotEmpty() }?.let(MarkerRegion::joinPath) ?: current.regionName,
                    geometry = MarkerGeometry.Point(location.copy(altitude = location.altitude ?: altitude)),
                )
            }
        }
    }

    /** Leaves the editor: to the marker's detail when editing one, else to the list. */
    fun closeEditor() = mutableState.update {
        // When editing a stored marker, the list copy is preferred, with the active marker as
        // fallback. A new marker has no id, so it returns to the list.
        val marker = it.editor.markerId?.let { id -> it.markers.find { m -> m.id == id } ?: it.activeMarker }
        // All editor, area-drawing and unsaved-dialog state is reset, so the next editor starts
        // clean.
        it.copy(
            screen = if (marker != null) MarkerScreen.DETAIL else MarkerScreen.LIST,
            activeMarker = marker,
            editor = MarkerEditorState(),
            editorBaseline = null,
            areaDraft = emptyList(),
            isAreaRangeRedrawing = false,
            originalAreaGeometry = null,
            showUnsavedEditDialog = false,
            showUnsavedAreaRangeDialog = false,
        )
    }

    fun dismissOverlay() = mutableState.update {
        // Closes whichever of the three dialogs is open and changes nothing else.
        it.copy(
            showUnsavedEditDialog = false,
            showUnsavedAreaRangeDialog = false,
            pointLocation = it.pointLocation.copy(showQuickSaveDialog = false),
        )
    }

    // ---- point map

    fun openPointCoordinates() = openPointMap(MarkerPointMapPurpose.ADD, null)

    fun openPointSearch() {
        openPointMap(MarkerPointMapPurpose.ADD, null)
        // Earlier search text and results are cleared after opening; the previous coordinate is
        // kept.
        mutableState.update { it.copy(pointLocation = it.pointLocation.copy(searchQuery = "", searchResults = emptyList())) }
    }

    /**
     * A non-point geometry gives null, and the map then keeps its previous coordinate.
     */
    fun editPointLocation() = openPointMap(MarkerPointMapPurpose.EDIT, (mutableState.value.editor.geometry as? MarkerGeometry.Point)?.coordinate)

    /**
     * Centres on the marker's centroid, so area markers can be shown as well.
     */
    fun openDetailMap() = openPointMap(MarkerPointMapPurpose.VIEW, mutableState.value.activeMarker?.centroid)

    /**
     * A null coordinate keeps the map where it was. The purpose decides where confirm and back
     * lead.
     */
    private fun openPointMap(purpose: MarkerPointMapPurpose, coordinate: MarkerCoordinate?) = mutableState.update {
        it.copy(
            screen = MarkerScreen.POINT_MAP,
            pointLocation = it.pointLocation.copy(
                purpose = purpose,
                coordinate = coordinate ?: it.pointLocation.coordinate,
                showQuickSaveDialog = false,
            ),
        )
    }

    fun movePointTo(coordinate: MarkerCoordinate) = mutableState.update {
        // The address and suggested name belonged to the old spot, so moving clears them; the
        // region fields are kept.
        it.copy(pointLocation = it.pointLocation.copy(coordinate = coordinate, address = "", suggestedName = ""))
    }

    fun resetPointMap() = mutableState.update {
        // Only the map source and the purpose survive a reset; everything else returns to the
        // defaults of MarkerPointLocationState.
        it.copy(pointLocation = MarkerPointLocationState(mapSourceId = it.pointLocation.mapSourceId, purpose = it.pointLocation.purpose))
    }

    fun setPointMapSource(sourceId: String) {
        // The point map and the area editor keep separate source ids in state, but both write the
        // same selected id to the repository.
        mapSourceRepository.setSelectedMapId(sourceId)
        mutableState.update { it.copy(pointLocation = it.pointLocation.copy(mapSourceId = sourceId)) }
    }

    fun selectMapSource(sourceId: String) {
        mapSourceRepository.setSelectedMapId(sourceId)
        mutableState.update { it.copy(areaMapSourceId = sourceId) }
    }

    fun adjustZoom(delta: Float) = mutableState.update {
        // Zoom stays within 3 to 20: at 19.5, adding 1 gives 20.
        it.copy(pointLocation = it.pointLocation.copy(mapZoom = (it.pointLocation.mapZoom + delta).coerceIn(3f, 20f)))
    }

    fun searchPlaces(query: String) {
        mutableState.update { it.copy(pointLocation = it.pointLocation.copy(searchQuery = query, isSearching = true)) }
        viewModelScope.launch {
            // A failing search or a null result gives an empty list.
            val results = runCatching { locationRepository.searchPlaces(query).orEmpty() }.getOrDefault(emptyList())
            mutableState.update {
                // Results apply only while the query is still the latest, so a slow earlier search
                // cannot replace newer results; the latest search is the one that clears
                // isSearching.
                if (it.pointLocation.searchQuery != query) it
                else it.copy(pointLocation = it.pointLocation.copy(searchResults = results, isSearching = false))
            }
        }
    }

    fun applyPlaceResult(result: MarkerPlaceResult) = mutableState.update {
        // Picking a result sets coordinate, address, suggested name and region together and closes
        // the result list.
        it.copy(
            pointLocation = it.pointLocation.copy(
                coordinate = result.coordinate,
                address = result.address,
                suggestedName = result.name,
                regionCode = result.regionCode,
                regionPath = result.regionPath,
                searchResults = emptyList(),
                isSearching = false,
            ),
        )
    }

    /**
     * The three values are latitude, longitude and altitude (NaN for none) in the given system;
     * the point is kept in WGS84.
     */
    fun setPointFromCoordinates(system: CoordinateSystem, format: MarkerCoordinateFormat, first: Double, second: Double, third: Double) {
        // Only the first two values are checked; NaN in the third only means there is no altitude.
        if (!CoordinateSnapshot.isValid(first, second)) {
            showCoordinateError()
            return
        }
        // Input in another system is converted, so the stored point is WGS84. MarkerCoordinate
        // takes longitude first, then latitude.
        val wgs84 = CoordinateSnapshot.fromInput(system, first, second).wgs84
        mutableState.update {
            it.copy(
                pointLocation = it.pointLocation.copy(
                    coordinate = MarkerCoordinate(wgs84.longitude, wgs84.latitude, third.takeUnless(Double::isNaN)),
                    coordinateSystem = system,
                    coordinateFormat = format,
                    address = "",
                ),
            )
        }
    }

    fun showCoordinateError() {
        mutableEffects.tryEmit(MarkerUiEffect.Message("坐标格式不正确"))
    }

    /** Takes the point map's location into the editor: a new point, or the edited one moved. */
    fun confirmPointLocation() {
        val state = mutableState.value
        val location = state.pointLocation
        when (location.purpose) {
            // Viewing only returns to the detail page; nothing is written.
            MarkerPointMapPurpose.VIEW -> mutableState.update { it.copy(screen = MarkerScreen.DETAIL) }
            // The moved point replaces the geometry. An empty address from the map keeps the
            // editor's address, and the region fields are left untouched.
            MarkerPointMapPurpose.EDIT -> mutableState.update {
                it.copy(
                    screen = MarkerScreen.EDIT_POINT,
                    editor = it.editor.copy(
                        geometry = MarkerGeometry.Point(location.coordinate),
                        address = location.address.ifBlank { it.editor.address },
                    ),
                )
            }
            MarkerPointMapPurpose.ADD -> {
                // The new point editor starts from the map's suggestion and uses the same value as
                // its baseline, so leaving without changes asks nothing.
                val editor = MarkerEditorState(
                    name = location.suggestedName,
                    geometry = MarkerGeometry.Point(location.coordinate),
                    regionCode = location.regionCode,
                    regionName = MarkerRegion.joinPath(location.regionPath),
                    address = location.address,
                    returnToListAfterSave = true,
                )
                mutableState.update { it.copy(screen = MarkerScreen.EDIT_POINT, activeMarker = null, editor = editor, editorBaseline = editor) }
                // Fills the altitude when the map coordinate has none, and sets the address and
                // region from the lookup.
                resolveEditorLocation()
            }
        }
    }

    /** Saves the point map's location straight away as a point marker under the given name. */
    fun finishQuickSave(name: String, editMode: Boolean) {
        val location = mutableState.value.pointLocation
        val draft = MarkerDraft(
            name = name.ifBlank { location.suggestedName },
            geometry = MarkerGeometry.Point(location.coordinate),
            regionCode = location.regionCode,
            regionName = MarkerRegion.joinPath(location.regionPath),
            address = location.address,
        )
        viewModelScope.launch {
            // Success opens the saved marker in detail, or in the point editor with a fresh
            // baseline when editMode is set. An invalid draft or a missing marker only sends a
            // message and leaves the dialog open.
            when (val result = repository.saveMarker(ownerId, draft)) {
                is MarkerWriteResult.Success -> {
                    val editor = toEditorStateFor(this@MarkerViewModel, result.marker)
                    mutableState.update {
                        it.copy(
                            screen = if (editMode) MarkerScreen.EDIT_POINT else MarkerScreen.DETAIL,
                            activeMarker = result.marker,
                            editor = if (editMode) editor else it.editor,
                            editorBaseline = if (editMode) editor else null,
                            pointLocation = it.pointLocation.copy(showQuickSaveDialog = false),
                        )
                    }
                    mutableEffects.emit(MarkerUiEffect.Message("地点已保存"))
                    requestSync()
                }
                is MarkerWriteResult.Invalid -> mutableEffects.emit(MarkerUiEffect.Message(validationMessage(result.reason)))
                MarkerWriteResult.NotFound -> mutableEffects.emit(MarkerUiEffect.Message("标记不存在"))
            }
        }
    }

    fun discardQuickSave() = mutableState.update { it.copy(pointLocation = it.pointLocation.copy(showQuickSaveDialog = false)) }

    // ---- area drawing

    /** Starts a new area marker: an empty editor whose range is drawn first. */
    fun createArea() {
        // A new area starts in redraw mode with an empty ring and no original, so back closes it
        // without asking unless the editor has changed.
        val editor = MarkerEditorState(geometry = MarkerGeometry.Area(emptyList()), returnToListAfterSave = true)
        mutableState.update {
            it.copy(
                screen = MarkerScreen.EDIT_AREA,
                activeMarker = null,
                editor = editor,
                editorBaseline = editor,
                areaDraft = emptyList(),
                isAreaRangeRedrawing = true,
                originalAreaGeometry = null,
            )
        }
    }

    /**
     * Drawing starts from scratch, but the current area is kept as originalAreaGeometry so
     * restoreAreaRange can bring it back. Non-area geometry keeps nothing.
     */
    fun startDrawArea() = mutableState.update {
        it.copy(
            screen = MarkerScreen.EDIT_AREA,
            areaDraft = emptyList(),
            isAreaRangeRedrawing = true,
            originalAreaGeometry = it.editor.geometry as? MarkerGeometry.Area,
        )
    }

    /**
     * Seeds the draft with the first polygon's outer ring, opened: the closed ring A,B,C,A becomes
     * A,B,C. The screen does not change.
     */
    fun openAreaRange() = mutableState.update {
        val area = it.editor.geometry as? MarkerGeometry.Area
        it.copy(
            isAreaRangeRedrawing = true,
            originalAreaGeometry = area,
            areaDraft = area?.polygons?.firstOrNull()?.firstOrNull()?.let(::openRing).orEmpty(),
        )
    }

    fun addAreaPoint(coordinate: MarkerCoordinate) = mutableState.update { it.copy(areaDraft = it.areaDraft + coordinate) }

    /**
     * On an empty draft nothing changes.
     */
    fun removeLastPoint() = mutableState.update { it.copy(areaDraft = it.areaDraft.dropLast(1)) }

    fun clearAreaPoints() = mutableState.update { it.copy(areaDraft = emptyList()) }

    /** Closes the drawn ring into the editor's area; fewer than three points is refused. */
    fun applyAreaRange() {
        val points = mutableState.value.areaDraft
        // Fewer than three points cannot enclose an area, so only a message is sent.
        if (points.size < 3) {
            mutableEffects.tryEmit(MarkerUiEffect.Message("请至少绘制3个点"))
            return
        }
        mutableState.update {
            it.copy(
                editor = it.editor.copy(geometry = MarkerGeometry.Area(listOf(listOf(points + points.first()))), vertexCount = points.size),
                isAreaRangeRedrawing = false,
                showUnsavedAreaRangeDialog = false,
                originalAreaGeometry = null,
            )
        }
    }

    fun openAreaEditor() = applyAreaRange()

    /** Gives up a redraw: the range the area had before is kept. */
    fun restoreAreaRange() = mutableState.update {
        // With no original, as for a new area, the editor keeps its geometry and the draft becomes
        // empty.
        val original = it.originalAreaGeometry
        it.copy(
            editor = if (original != null) it.editor.copy(geometry = original) else it.editor,
            areaDraft = original?.polygons?.firstOrNull()?.firstOrNull()?.let(::openRing).orEmpty(),
            isAreaRangeRedrawing = false,
            showUnsavedAreaRangeDialog = false,
            originalAreaGeometry = null,
        )
    }

    /**
     * Drops the closing point only when the ring really is closed; a one-point ring is left alone.
     */
    private fun openRing(ring: List<MarkerCoordinate>): List<MarkerCoordinate> =
        if (ring.size > 1 && ring.first() == ring.last()) ring.dropLast(1) else ring

    // ---- import

    /** Stages and analyses the source, then shows the import settings with the suggested route. */
    fun startImport(source: SpatialImportSource) {
        // The generation is raised before cancelling, so results from the previous job count as
        // stale even if it finishes before the cancel takes effect.
        val generation = ++importGeneration
        importJob?.cancel()
        // The previous staged file is discarded before the fresh import state drops the only
        // reference to it.
        discardImportFile(mutableState.value.importState.file)
        // The fresh state keeps only the source, so retryLastImport can start again from it.
        mutableState.update {
            it.copy(
                screen = MarkerScreen.IMPORT_CONFIG,
                isImporting = true,
                importState = MarkerImportState(source = source, isPreparing = true),
            )
        }
        importJob = viewModelScope.launch {
            try {
                // Without a preparer this message becomes the failure shown on the settings page.
                val preparer = spatialImportPreparer ?: throw IllegalArgumentException("导入准备器不可用")
                val prepared = preparer.prepareSource(source)
                // A start, cancel or dismiss ran meanwhile, so no state will point to this file
                // and it is deleted here.
                if (generation != importGeneration) {
                    preparer.discardFile(prepared.file)
                    return@launch
                }
                processImportFor(prepared.file, prepared.analysis, generation)
            } catch (cause: kotlinx.coroutines.CancellationException) {
                // Cancellation is rethrown, so the coroutine stops normally instead of showing an
                // import error.
                throw cause
            } catch (cause: Exception) {
                // Errors from a stale run stay silent; a null message gets a generic text.
                if (generation == importGeneration) showImportError(cause.message ?: "无法读取导入文件")
            }
        }
    }

    internal fun processImportFor(file: SpatialImportFile, analysis: com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis, generation: Long) {
        // The route comes from SpatialImportRoutingPolicy. The default name is the file name
        // without its last extension: "park.map.gpx" gives "park.map".
        if (generation != importGeneration) return
        mutableState.update {
            it.copy(
                isImporting = false,
                importState = it.importState.copy(
                    file = file,
                    analysis = analysis,
                    route = SpatialImportRoutingPolicy.chooseRoute(analysis),
                    name = file.displayName.substringBeforeLast('.'),
                    isPreparing = false,
                    preparationFailed = false,
                    failureMessage = null,
                ),
            )
        }
    }

    internal fun showImportError(message: String) = mutableState.update {
        // The settings page stays, with preparationFailed set and the message shown.
        it.copy(
            isImporting = false,
            importState = it.importState.copy(isPreparing = false, preparationFailed = true, failureMessage = message),
        )
    }

    fun retryLastImport() {
        // Does nothing when the import state holds no source.
        mutableState.value.importState.source?.let(::startImport)
    }

    /**
     * The result is false when the effect could not be buffered.
     */
    fun requestImportFile(): Boolean = mutableEffects.tryEmit(MarkerUiEffect.PickImportFile)

    fun openImportConfig() = mutableState.update {
        // Settings reopen only once an analysis exists.
        if (it.importState.analysis == null) it else it.copy(screen = MarkerScreen.IMPORT_CONFIG)
    }

    fun selectImportRoute(route: SpatialImportRoute) = mutableState.update { it.copy(importState = it.importState.copy(route = route)) }

    fun setImportName(value: String) = mutableState.update { it.copy(importState = it.importState.copy(name = value, nameEdited = true)) }

    fun setImportDescription(value: String) = mutableState.update {
        it.copy(importState = it.importState.copy(description = value, descriptionEdited = true))
    }

    fun setRasterBand(value: SpatialRasterBand) = mutableState.update { it.copy(importState = it.importState.copy(rasterBandPicker = value)) }

    fun setRasterMonochrome(enabled: Boolean) = mutableState.update {
        it.copy(importState = it.importState.copy(rasterOptions = it.importState.rasterOptions.copy(monochrome = enabled)))
    }

    /** Puts the band index into the slot being picked and closes the picker. */
    fun setRasterBandIndex(index: Int) = mutableState.update {
        // The open picker slot decides which band takes the index. With no slot open the index is
        // ignored, and either way the picker closes.
        val options = it.importState.rasterOptions
        val updated = when (it.importState.rasterBandPicker) {
            SpatialRasterBand.MONO -> options.copy(monoBand = index)
            SpatialRasterBand.RED -> options.copy(redBand = index)
            SpatialRasterBand.GREEN -> options.copy(greenBand = index)
            SpatialRasterBand.BLUE -> options.copy(blueBand = index)
            null -> options
        }
        it.copy(importState = it.importState.copy(rasterOptions = updated, rasterBandPicker = null))
    }

    fun setImporting() = mutableState.update { it.copy(isImporting = true) }

    fun clearImportError() = mutableState.update {
        it.copy(errorMessage = null, importState = it.importState.copy(failureMessage = null))
    }

    /** Runs the import with the chosen route: markers into the marker store, the rest through the routed importer. */
    fun startSelectedImport() {
        val importState = mutableState.value.importState
        // A finished analysis and a staged file are both needed; otherwise nothing starts.
        val analysis = importState.analysis ?: return
        val file = importState.file ?: return
        // A new generation makes progress reports and results from any earlier job be ignored.
        val generation = ++importGeneration
        importJob?.cancel()
        mutableState.update { it.copy(isImporting = true, importState = it.importState.copy(progress = 0, progressLabel = "正在导入")) }
        val importer = routedImporter
        importJob = viewModelScope.launch {
            // The raster path needs the VECTOR route, raster import info in the analysis and a
            // routed importer. Every other case, a missing importer included, goes through
            // runImport.
            if (importState.rasterImportInfoOf(analysis) && importer != null) {
                runRasterImport(importer, file, analysis, importState, generation)
            } else {
                runImport(importState, analysis, generation)
            }
        }
    }

    private fun MarkerImportState.rasterImportInfoOf(analysis: com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis): Boolean =
        route == SpatialImportRoute.VECTOR && analysis.rasterImportInfo != null

    internal fun setImportProgress(percent: Int, label: String, generation: Long) = mutableState.update {
        // Progress from a job of an older generation is ignored.
        if (generation != importGeneration) it else it.copy(importState = it.importState.copy(progress = percent, progressLabel = label))
    }

    /** A stored track opens its detail; other results show the import result page. */
    internal suspend fun onRoutedImportResult(result: SpatialRoutedImportResult) {
        val route = mutableState.value.importState.route
        // The result page opens either way. A failure keeps the last progress and uses a generic
        // message when none is given.
        mutableState.update {
            it.copy(
                screen = MarkerScreen.IMPORT_RESULT,
                isImporting = false,
                importState = it.importState.copy(
                    progress = if (result.success) 100 else it.importState.progress,
                    savedTrackId = result.importedTrackId,
                    importedResourceId = result.importedResourceId,
                    failureMessage = if (result.success) null else result.message ?: "导入失败",
                ),
            )
        }
        if (!result.success) return
        // Sync is requested only after a successful import.
        requestSync()
        // A stored track is recorded with the current generation, route and missing image count,
        // then an effect opens it; cancelPendingTrackImport clears the record when the track id
        // matches.
        result.importedTrackId?.let { trackId ->
            mutableState.update {
                it.copy(pendingImportedTrack = MarkerPendingImportedTrack(importGeneration, trackId, route, result.missingImageCount))
            }
            mutableEffects.emit(MarkerUiEffect.OpenImportedTrack(trackId, route))
        }
    }

    /** The opened track's import is done with once the detail covers this screen. */
    fun cancelPendingTrackImport(trackId: Long) = mutableState.update {
        // A different track id leaves the pending track in place.
        if (it.pendingImportedTrack?.trackId == trackId) it.copy(pendingImportedTrack = null) else it
    }

    /** Leaves the import result for where the data went. */
    fun finishImportRoute() {
        // Route and outcome are read before dismissImport resets the import state. A failed import
        // leaves without the view effect.
        val route = mutableState.value.importState.route
        val succeeded = mutableState.value.importState.failureMessage == null
        dismissImport()
        if (succeeded) mutableEffects.tryEmit(MarkerUiEffect.ViewImported(route))
    }

    /** Stops a running import; the settings page stays. */
    fun cancelImport() {
        // Does nothing when no import runs. Otherwise the generation is raised so the cancelled
        // job's late results are dropped, and the staged file and analysis stay for another
        // attempt.
        if (!mutableState.value.isImporting) return
        importGeneration++
        importJob?.cancel()
        mutableState.update { it.copy(isImporting = false, importState = it.importState.copy(isPreparing = false)) }
    }

    /** Closes the import pages and drops the staged file. */
    fun dismissImport() {
        importGeneration++
        importJob?.cancel()
        // The file is read from state before the state is reset, which would otherwise drop the
        // reference to it.
        discardImportFile(mutableState.value.importState.file)
        mutableState.update {
            // Only the import pages fall back to the list; any other screen stays.
            it.copy(
                screen = if (it.screen == MarkerScreen.IMPORT_CONFIG || it.screen == MarkerScreen.IMPORT_RESULT) MarkerScreen.LIST else it.screen,
                isImporting = false,
                importState = MarkerImportState(),
            )
        }
    }

    private fun discardImportFile(file: SpatialImportFile?) {
        val preparer = spatialImportPreparer ?: return
        file ?: return
        // Deletion runs in its own coroutine, and a failure there is ignored.
        viewModelScope.launch { runCatching { preparer.discardFile(file) } }
    }

    // ---- back

    /** One back step inside the screen; false when the list has nothing left to close. */
    fun handleBack(): Boolean {
        val state = mutableState.value
        when {
            // Open dialogs close first, whatever the screen.
            state.showUnsavedEditDialog || state.showUnsavedAreaRangeDialog || state.pointLocation.showQuickSaveDialog -> dismissOverlay()
            state.screen == MarkerScreen.LIST -> when {
                // On the list, back leaves selection mode before anything else.
                state.isSelecting -> mutableState.update { it.copy(isSelecting = false, selectedIds = emptySet()) }
                // With no selection, the active group is replaced by
                // MarkerRegion.normalizePathOrNull of it, in every view mode, and the list is
                // re-derived.
                state.activeGroup != null -> updateDerived { it.copy(activeGroup = MarkerRegion.normalizePathOrNull(it.activeGroup.orEmpty())) }
                else -> return false
            }
            state.screen == MarkerScreen.DETAIL -> closeDetail()
            state.screen == MarkerScreen.EDIT_POINT || state.screen == MarkerScreen.EDIT_AREA -> when {
                // Redrawing an existing range asks before dropping it. A redraw with no original
                // falls through to the checks below.
                state.isAreaRangeRedrawing && state.originalAreaGeometry != null -> mutableState.update { it.copy(showUnsavedAreaRangeDialog = true) }
                // The unsaved-edit dialog appears only when a baseline exists and the editor
                // differs from it; otherwise the editor closes at once.
                state.editorBaseline != null && state.editor != state.editorBaseline -> mutableState.update { it.copy(showUnsavedEditDialog = true) }
                else -> closeEditor()
            }
            // Back from the map returns to where its purpose came from, with ADD going to the
            // list; the map's coordinate is kept for the next open.
            state.screen == MarkerScreen.POINT_MAP -> mutableState.update {
                it.copy(
                    screen = when (it.pointLocation.purpose) {
                        MarkerPointMapPurpose.EDIT -> MarkerScreen.EDIT_POINT
                        MarkerPointMapPurpose.VIEW -> MarkerScreen.DETAIL
                        MarkerPointMapPurpose.ADD -> MarkerScreen.LIST
                    },
                )
            }
            else -> dismissImport()
        }
        // Every branch except the list with nothing to close has handled the step.
        return true
    }

    /** Builds the view model over the marker pieces MarkerFeature hands out (its repository, owner, sync requester ...). */
    class Factory : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: whatever class is requested, a MarkerViewModel is returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MarkerViewModel(
            repository = MarkerFeature.markerRepository,
            ownerProvider = MarkerFeature.ownerProvider,
            locationRepository = MarkerFeature.locationRepository,
            mapSourceRepository = MarkerFeature.mapSourceRepository,
            spatialImportPreparer = MarkerFeature.importCoordinator,
            routedImporter = MarkerFeature.routedImporter,
            syncRequester = MarkerFeature.syncRequester,
        ) as T
    }

    companion object {
        /**
         * Photos are put in sortOrder order, so their position in the editor's list follows the
         * stored order. expectedLocalRevision carries the marker's revision into the editor.
         */
        fun toEditorStateFor(model: MarkerViewModel, marker: UserMarker): MarkerEditorState = MarkerEditorState(
            markerId = marker.id,
            expectedLocalRevision = marker.localRevision,
            name = marker.name,
            description = marker.description,
            category = marker.category,
            subcategory = marker.subcategory,
            geometry = marker.geometry,
            color = marker.color,
            opacity = marker.opacity,
            regionCode = marker.regionCode,
            regionName = marker.regionName,
            address = marker.address,
            sourceType = marker.sourceType,
            sourceName = marker.sourceName,
            areaM2 = marker.areaM2,
            perimeterM = marker.perimeterM,
            vertexCount = marker.vertexCount,
            photos = marker.photos.sortedBy { it.sortOrder }.map {
                // Photo fields are copied one to one, and sortOrder is not passed, so the list
                // position stands for the order.
                MarkerPhotoDraft(
                    id = it.id,
                    localUri = it.localUri,
                    serverBacked = it.serverBacked,
                    resolvedUrl = it.resolvedUrl,
                    mimeType = it.mimeType,
                    width = it.width,
                    height = it.height,
                    sizeBytes = it.sizeBytes,
                    sha256 = it.sha256,
                    resolvedThumbnailUrl = it.resolvedThumbnailUrl,
                    resolvedOriginalUrl = it.resolvedOriginalUrl,
                )
            },
        )
    }
}
