/*
 * Holds the state of an offline-area picker: the map source list, a rectangle or polygon selection
 * kept in an OfflineAreaSelectionState, camera commands for the map, and device location requests.
 * Most selection edits go through the private update helper, which passes the current selection
 * state to an OfflineAreaSelectionPolicy function and publishes the result only when it differs.
 * Source loading and location requests run as coroutines guarded by counters: each new request
 * takes a fresh id, and a result whose id is no longer current is dropped. User edits call
 * stopAutoLocate first, so an automatic location fix can no longer move the map after the user has
 * acted.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLocationRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionMode
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionSnapshot
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OfflineAreaSelectionViewModel(
    private val sources: MarkerMapSourceRepository,
    private val initialPoint: OfflineAreaPoint?,
    private val initialGeometry: OfflineAreaGeometry? = null,
    private val locationRepository: OfflineAreaLocationRepository? = null,
    mode: OfflineAreaSelectionMode? = null
) : ViewModel() {

    /**
     * The starting snapshot comes from initialGeometry when one is given, which must validate and
     * have bounds; the center is the midpoint of the bounds, so bounds [10, 20, 30, 40] give
     * center (20, 30). An explicit RECTANGLE mode, or a null mode with a rectangular geometry,
     * keeps it as the rectangle; any other case treats its vertices as polygon points. Without a
     * geometry the picker starts in rectangle mode at initialPoint, or (0, 0). This snapshot is
     * also the reference that createCameraCommand and restoreInitialSelection compare against.
     */
    private val initialSnapshot = initialGeometry?.let {
        require(it.validate() == null)
        val bounds = requireNotNull(it.bounds)
        val center = OfflineAreaPoint((bounds[0] + bounds[2]) / 2, (bounds[1] + bounds[3]) / 2)
        val useRectangle =
            mode == OfflineAreaSelectionMode.RECTANGLE ||
                (mode == null && it.isRectangle)
        OfflineAreaSelectionSnapshot(
            selectionMode = if (useRectangle) {
                OfflineAreaSelectionMode.RECTANGLE
            } else {
                OfflineAreaSelectionMode.POLYGON
            },
            selectedPoints = if (useRectangle) emptyList() else it.vertices,
            zoomLevel = 15.0,
            centerPoint = center,
            locationLabel = "",
            rectangleGeometry = if (useRectangle) it else null,
            polygonGeometry = if (useRectangle) null else it
        )
    } ?: OfflineAreaSelectionSnapshot(
        selectionMode = OfflineAreaSelectionMode.RECTANGLE, selectedPoints = emptyList(),
        zoomLevel = 15.0, centerPoint = initialPoint ?: OfflineAreaPoint(0.0, 0.0),
        locationLabel = ""
    )
    private val _state = MutableStateFlow(
        OfflineAreaSelectorState(
            selectionState = OfflineAreaSelectionState(initialSnapshot)
        )
    )
    val state: StateFlow<OfflineAreaSelectorState> = _state.asStateFlow()

    /**
     * An automatic location fix may move the map only when the picker was not opened on an
     * existing area.
     */
    private var autoLocate = initialGeometry == null
    /**
     * Counters are pre-incremented, so the first id handed out is 1; cancelLocation bumps
     * locationRequestId to orphan a running request.
     */
    private var locationRequestId = 0L
    private var locationJob: Job? = null
    private var cameraCommandId = 0L
    private var sourceLoadId = 0L
    private var initialLocationRequested = false
    /**
     * Once set, reloading sources no longer sends the camera to the initial point or geometry.
     */
    private var selectionConfirmed = false
    /**
     * Remembers the recenter flag of a request parked for permission, so
     * onLocationPermissionResult can replay it as it was made.
     */
    private var recenterOnLocate = false
    /**
     * The fixed corner of a rectangle drag; while it is non-null a drag is in progress and
     * selectCorner refuses to start another.
     */
    private var pendingPoint: OfflineAreaPoint? = null
    private var loadSourcesJob: Job? = null

    init {
        loadSources()
    }

    /**
     * Each call cancels the previous load and takes a new id. A stored map id that is not among
     * the options falls back to the first option. The camera is aimed only before confirmation and
     * only when an initial point or geometry exists.
     */
    fun loadSources() {
        val requestId = ++sourceLoadId
        loadSourcesJob?.cancel()
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        loadSourcesJob = viewModelScope.launch {
            try {
                val options = sources.getMapSourceOptions()
                if (options.isEmpty()) throw IllegalArgumentException("没有可用图源")
                // A newer loadSources call has taken over; its result must not be overwritten by
                // this one.
                if (requestId != sourceLoadId) return@launch
                val selectedId = sources.getSelectedMapId()
                    .takeIf { id -> options.any { it.identifier == id } }
                    ?: options.first().identifier
                _state.update {
                    it.copy(
                        sourceOptions = options,
                        selectedSourceId = selectedId,
                        isLoading = false,
                        cameraCommand = if (
                            !selectionConfirmed &&
                            (initialPoint != null || initialGeometry != null)
                        ) {
                            createCameraCommand(
                                it.selectionState.currentSnapshot, initialGeometry
                            )
                        } else null
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled load ends quietly instead of being shown as an error.
                throw e
            } catch (e: Exception) {
                if (requestId == sourceLoadId) {
                    _state.update { it.copy(isLoading = false, errorMessage = e.message ?: "图源加载失败，请重试") }
                }
            }
        }
    }

    /**
     * Every command gets a new id, so two commands with the same target still differ. The initial
     * geometry is attached only when the snapshot equals initialSnapshot, letting the map frame
     * the original area.
     */
    fun createCameraCommand(
        snapshot: OfflineAreaSelectionSnapshot,
        geometry: OfflineAreaGeometry? = null
    ): OfflineAreaCameraCommand = OfflineAreaCameraCommand(
        id = ++cameraCommandId,
        centerPoint = snapshot.centerPoint,
        zoomLevel = snapshot.zoomLevel,
        geometry = geometry ?: initialGeometry.takeIf { snapshot == initialSnapshot }
    )

    /**
     * Runs at most once; the automatic request it makes is still skipped if autoLocate has already
     * been turned off.
     */
    fun requestInitialLocation() {
        if (initialLocationRequested) return
        initialLocationRequested = true
        requestLocation(false)
    }

    fun startLoading() {
        _state.update { it.copy(sourcePickerVisible = true) }
    }

    fun hideSourcePicker() {
        _state.update { it.copy(sourcePickerVisible = false) }
    }

    /**
     * Ids not in the loaded options are ignored.
     */
    fun selectSource(id: String) {
        if (!_state.value.sourceOptions.any { it.identifier == id }) return
        stopAutoLocate()
        _state.update {
            it.copy(
                selectedSourceId = id,
                sourcePickerVisible = false,
                errorMessage = null
            )
        }
    }

    /**
     * In rectangle mode the point is ignored, though auto-locate is still stopped.
     */
    fun addPolygonPoint(value: OfflineAreaPoint) {
        stopAutoLocate()
        if (_state.value.selectionState.currentSnapshot.selectionMode ==
            OfflineAreaSelectionMode.POLYGON
        ) {
            update { OfflineAreaSelectionPolicy.addPoint(it, value) }
        }
    }

    fun setMode(value: OfflineAreaSelectionMode) {
        stopAutoLocate()
        pendingPoint = null
        update { OfflineAreaSelectionPolicy.switchMode(it, value) }
    }

    /**
     * Needs rectangle mode, an index 0 to 3, no drag already running and a four-vertex rectangle;
     * otherwise nothing changes. Corner 3, for example, anchors the drag at vertex 1.
     */
    fun selectCorner(cornerIndex: Int) {
        val snapshot = _state.value.selectionState.currentSnapshot
        if (snapshot.selectionMode != OfflineAreaSelectionMode.RECTANGLE ||
            cornerIndex !in 0..3 || pendingPoint != null
        ) return
        val geometry = snapshot.rectangleGeometry ?: return
        if (geometry.vertices.size != 4) return
        stopAutoLocate()
        // The opposite corner stays fixed while the selected one is dragged.
        pendingPoint = geometry.vertices[(cornerIndex + 2) % 4]
        update { OfflineAreaSelectionPolicy.beginRectangleDrag(it) }
    }

    /**
     * A no-op unless selectCorner has started a drag.
     */
    fun moveStartPoint(value: OfflineAreaPoint) {
        val start = pendingPoint ?: return
        update { OfflineAreaSelectionPolicy.dragRectangle(it, start, value) }
    }

    fun confirmRectangle() {
        stopAutoLocate()
        pendingPoint = null
        update { OfflineAreaSelectionPolicy.commitRectangle(it) }
    }

    fun clearPendingPoint() { pendingPoint = null }

    /**
     * Non-rectangular or invalid geometry is dropped silently; this path neither stops auto-locate
     * nor moves the camera.
     */
    fun updateRectangle(value: OfflineAreaGeometry) {
        if (value.isRectangle && value.validate() == null) {
            update { OfflineAreaSelectionPolicy.replaceRectangle(it, value) }
        }
    }

    fun resetSelection() {
        stopAutoLocate()
        update { OfflineAreaSelectionPolicy.removeLastPoint(it) }
    }

    fun clearSelectionArea() {
        stopAutoLocate()
        pendingPoint = null
        // The camera follows the snapshot that becomes current.
        update(updateCamera = true) { OfflineAreaSelectionPolicy.undo(it) }
    }

    /**
     * With an initial geometry the initialSnapshot is pushed back, so when it becomes current the
     * camera command also carries that geometry.
     */
    fun restoreInitialSelection() {
        stopAutoLocate()
        pendingPoint = null
        update(updateCamera = true) {
            if (initialGeometry == null) OfflineAreaSelectionPolicy.resetSelection(it)
            else OfflineAreaSelectionPolicy.pushSnapshot(it, initialSnapshot)
        }
    }

    fun zoomTo(zoom: Double) {
        stopAutoLocate()
        update(updateCamera = true) { OfflineAreaSelectionPolicy.adjustZoom(it, zoom) }
    }

    /**
     * Writes the camera position straight into the current snapshot, without a policy call or a
     * camera command, and leaves auto-locate running. Zoom is clamped, so 20.0 becomes 18.0 and
     * 1.5 becomes 3.0; a non-finite zoom or invalid coordinate is ignored.
     */
    fun moveCenter(center: OfflineAreaPoint, zoom: Double) {
        if (zoom.isFinite() && center.isValidCoordinate) {
            _state.update {
                it.copy(
                    selectionState = it.selectionState.copy(
                        currentSnapshot = it.selectionState.currentSnapshot.copy(
                            zoomLevel = zoom.coerceIn(3.0, 18.0),
                            centerPoint = center
                        )
                    )
                )
            }
        }
    }

    /**
     * Returns the resolved geometry and clears the error, or returns null and shows the
     * IllegalArgumentException message; other exceptions propagate.
     */
    fun applyRectangle(rectangle: OfflineAreaGeometry): OfflineAreaGeometry? = try {
        OfflineAreaSelectionPolicy.resolveGeometry(_state.value.selectionState, rectangle)
            .also { _state.update { s -> s.copy(errorMessage = null) } }
    } catch (e: IllegalArgumentException) {
        _state.update { it.copy(errorMessage = e.message ?: "下载范围无效") }
        null
    }

    /**
     * With a location repository this is an explicit request that recenters; without one it
     * centers on initialPoint, or reports an error when there is none.
     */
    fun locateStart() {
        if (locationRepository != null) {
            requestLocation(true)
            return
        }
        val point = initialPoint
        if (point == null) {
            _state.update { it.copy(errorMessage = "囧～尚未定位") }
            return
        }
        update(updateCamera = true) { OfflineAreaSelectionPolicy.setCenter(it, point, "") }
    }

    /**
     * Acts only when a request is parked. A granted permission replays it; an automatic replay
     * still requires autoLocate to be true.
     */
    fun onLocationPermissionResult(granted: Boolean) {
        if (_state.value.pendingLocationRequestId == null) return
        _state.update { it.copy(pendingLocationRequestId = null) }
        if (granted) {
            requestLocation(recenterOnLocate)
            return
        }
        _state.update {
            it.copy(
                errorMessage = "定位需要位置权限，可继续手动选择范围",
                locationStatus = "failed"
            )
        }
    }

    /**
     * Turns off all further automatic location, cancels any running request and clears the camera
     * command so the map is not moved again.
     */
    fun confirmSelection(selection: OfflineAreaSelectionState) {
        selectionConfirmed = true
        autoLocate = false
        initialLocationRequested = true
        cancelLocation()
        _state.update {
            it.copy(selectionState = selection, cameraCommand = null)
        }
    }

    private fun requestLocation(recenter: Boolean) {
        val repository = locationRepository ?: return
        // An automatic request (recenter false) runs only while autoLocate is still true.
        if (!(recenter || autoLocate)) return
        // Cancelling bumps locationRequestId, so the id taken next is strictly newer than any
        // running request.
        cancelLocation()
        val requestId = ++locationRequestId
        recenterOnLocate = recenter
        // Without location permission, the request is parked under its id until
        // onLocationPermissionResult picks it up.
        if (!repository.hasLocationPermission()) {
            _state.update {
                it.copy(
                    locationStatus = "permission",
                    pendingLocationRequestId = requestId
                )
            }
            return
        }
        _state.update { it.copy(
            errorMessage = null,
            locationStatus = "pending",
            pendingLocationRequestId = null
        ) }
        locationJob = viewModelScope.launch {
            val point = try {
                // A fix taking longer than 10 seconds, or any failure, becomes null and is handled
                // as a failed location.
                withTimeoutOrNull(10_000L) { repository.getCurrentOfflineAreaPoint() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // A newer request or a cancellation has superseded this one.
            if (requestId != locationRequestId) return@launch
            // Only explicit requests show a message; an automatic failure keeps whatever error was
            // already shown.
            if (point == null || !point.isValidCoordinate) {
                _state.update { it.copy(
                    errorMessage = if (recenter) "暂时无法获取当前位置，可继续手动选择范围"
                    else it.errorMessage,
                    locationStatus = "failed") }
                return@launch
            }
            autoLocate = false
            _state.update { state ->
                val current = state.selectionState.currentSnapshot
                val snapshot = current.copy(
                    centerPoint = point,
                    rectangleGeometry = current.rectangleGeometry.takeIf {
                        recenter ||
                            current.selectionMode != OfflineAreaSelectionMode.RECTANGLE
                    }
                )
                state.copy(
                    selectionState = state.selectionState.copy(currentSnapshot = snapshot),
                    errorMessage = null,
                    cameraCommand = createCameraCommand(snapshot),
                    locationStatus = "applied"
                )
            }
        }
    }

    /**
     * Only the in-progress statuses become cancelled; applied or failed remain. Any parked
     * permission request is dropped.
     */
    private fun cancelLocation() {
        locationRequestId += 1L
        locationJob?.cancel()
        locationJob = null
        _state.update {
            it.copy(
                locationStatus = if (it.locationStatus in setOf("pending", "permission")) {
                    "cancelled"
                } else {
                    it.locationStatus
                },
                pendingLocationRequestId = null
            )
        }
    }

    private fun stopAutoLocate() {
        autoLocate = false
        // Outstanding requests are cancelled; a finished status is left as it is.
        if (_state.value.locationStatus in setOf("pending", "permission")) cancelLocation()
    }

    /**
     * The transform runs once on the current selection state. An unchanged result publishes
     * nothing, so the error message and camera command stay as they were; a changed one clears the
     * error and issues a camera command only when asked.
     */
    private fun update(
        updateCamera: Boolean = false,
        transform: (OfflineAreaSelectionState) -> OfflineAreaSelectionState
    ) {
        val old = _state.value
        val next = transform(old.selectionState)
        if (next == old.selectionState) return
        _state.update {
            it.copy(
                selectionState = next, errorMessage = null,
                cameraCommand = if (updateCamera) createCameraCommand(next.currentSnapshot)
                else it.cameraCommand
            )
        }
    }
}
