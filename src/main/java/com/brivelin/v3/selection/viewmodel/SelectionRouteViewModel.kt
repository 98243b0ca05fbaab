/*
 * Backs a route detail screen: it builds its state from a raw map payload and turns user actions
 * into repository calls and one-shot UI effects. initialize must run first. It fills the StateFlow
 * from the parsed payload, then loads in the background whether the route is already a reference
 * track. The navigation, favorite, reference-track and offline-map actions each take one uiState
 * snapshot and check a precondition. Each then launches a coroutine that calls the repository and
 * emits toasts or screen-changing effects. After the initial parse, every state change goes
 * through updateState.
 */
package com.brivelin.v3.selection.viewmodel

import android.location.Location
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v3.selection.mapper.SelectionRouteMapper
import com.brivelin.v3.selection.model.SelectionRouteEffect
import com.brivelin.v3.selection.model.SelectionRouteUiState
import com.brivelin.v3.selection.repository.SelectionRouteRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SelectionRouteViewModel : ViewModel() {

    private val repository = SelectionRouteRepository.getInstance() // 精选页面有关的所有服务层

    private val mutableUiState = MutableStateFlow(SelectionRouteUiState())
    val uiState: StateFlow<SelectionRouteUiState> = mutableUiState.asStateFlow() // 状态

    /**
     * Created with no replay and no extra buffer, so emit suspends until current collectors take
     * the effect. An effect emitted while nothing collects is dropped, not queued for a later
     * subscriber.
     */
    private val mutableEffects = MutableSharedFlow<SelectionRouteEffect>()
    val effects: SharedFlow<SelectionRouteEffect> = mutableEffects.asSharedFlow() // 一次性界面事件

    /**
     * Returns false and leaves the state untouched when the mapper cannot parse the payload. On
     * success it returns true right away, so the screen first shows the parsed state and then
     * isTrackAdded from the repository.
     */
    fun initialize(mapPayloadRaw: String): Boolean {
        val parsedState = SelectionRouteMapper.parseRouteState(mapPayloadRaw) ?: return false
        mutableUiState.value = parsedState
        val routeIdentity = parsedState.readRouteIdentity()
        viewModelScope.launch {
            val isAdded = repository.isReferenceTrackAdded(routeIdentity.getNumericId())
            // Goes through updateState, so the flag is merged into whatever state is current when
            // the lookup finishes, not into parsedState.
            updateState { currentState ->
                currentState.copy(
                    actionState = currentState.readActionState().copy(isTrackAdded = isAdded),
                )
            }
        }
        return true
    }

    /**
     * Navigation starts only after the route is stored through the repository. A route without
     * points gets a toast and no save.
     */
    fun prepareNavigation(currentLocation: Location?) {
        // One snapshot is used for the whole save and the effect, so changes made to uiState while
        // the save runs are not seen.
        val currentState = uiState.value
        if (!currentState.readTrack().hasPoints()) {
            viewModelScope.launch {
                mutableEffects.emit(SelectionRouteEffect.ShowToast("没有轨迹起点无法导航"))
            }
            return
        }

        viewModelScope.launch {
            mutableEffects.emit(SelectionRouteEffect.ShowToast("正在准备导航..."))
            Log.i(
                "SelectionRouteViewModel",
                "[check0525] prepareNavigation snapshot title=${currentState.readDetailSnapshot().getTitle()} occurtime=${currentState.readDetailSnapshot().getOccurTimeSeconds()} difficulty=${currentState.readDetailSnapshot().getDifficulty()} maxSpeed=${currentState.readDetailSnapshot().getMaxSpeedKmh()} avgSpeed=${currentState.readDetailSnapshot().getAvgSpeedKmh()} maxAltitude=${currentState.readDetailSnapshot().getMaxAltitudeMeters()} uphill=${currentState.readDetailSnapshot().getTotalClimbMeters()} downhill=${currentState.readDetailSnapshot().getTotalDescentMeters()} cover=${currentState.readDetailSnapshot().getCoverImageUrl().isNotBlank()} footprints=${currentState.readFootprints().size}",
            )
            // Points are paired with the elevation profile by the mapper before saving. A false
            // result means the save failed, and no StartNavigation is emitted.
            val savedWithElevation = repository.saveSelectionRouteToRealm(
                routeIdentity = currentState.readRouteIdentity(),
                trackPoints = SelectionRouteMapper.toTrackPoints(
                    currentState.readTrack().points(),
                    currentState.readElevationProfile(),
                ),
                metrics = currentState.readMetrics(),
                details = currentState.readDetailSnapshot(),
                footprints = currentState.readFootprints(),
                commentCount = currentState.readActionState().commentCount,
            )

            if (!savedWithElevation) {
                mutableEffects.emit(SelectionRouteEffect.ShowToast("保存轨迹失败"))
                return@launch
            }

            mutableEffects.emit(
                SelectionRouteEffect.StartNavigation(
                    routeId = currentState.readRouteIdentity().getNumericId(),
                    currentLocation = currentLocation,
                ),
            )
        }
    }

    /**
     * A blank route id returns quietly with no toast. A guest user gets an OpenLogin effect, and
     * the repository is not called.
     */
    fun toggleFavorite() {
        val currentState = uiState.value
        if (currentState.readRouteIdentity().getRouteIdValue().isBlank()) {
            return
        }
        if (UserInfoInstance.instance.isGuestUser()) {
            viewModelScope.launch {
                mutableEffects.emit(SelectionRouteEffect.OpenLogin)
            }
            return
        }
        viewModelScope.launch {
            // The repository gets the current action state and returns null on failure. In that
            // case only the failure toast is shown and the state keeps its old values.
            val favoriteState = repository.toggleFavorite(
                trackId = currentState.readRouteIdentity().getRouteIdValue(),
                actionState = currentState.readActionState(),
            )
            if (favoriteState == null) {
                mutableEffects.emit(SelectionRouteEffect.ShowToast("收藏失败"))
                return@launch
            }
            updateState { state ->
                state.copy(
                    actionState = state.readActionState().copy(
                        isFavorited = favoriteState.isFavorited,
                        favoriteCount = favoriteState.favoriteCount.coerceAtLeast(0),
                    ),
                )
            }
            mutableEffects.emit(
                SelectionRouteEffect.ShowToast(
                    if (favoriteState.isFavorited) "已收藏" else "已取消收藏",
                ),
            )
        }
    }

    /**
     * Adds or removes the route as a reference track, chosen by isTrackAdded in the snapshot. When
     * the flag is false, the route is saved the same way as for navigation. When it is true, it is
     * removed by numeric id.
     */
    fun toggleReferenceTrack() {
        val snapshot = uiState.value
        if (!snapshot.readTrack().hasPoints()) {
            viewModelScope.launch {
                mutableEffects.emit(SelectionRouteEffect.ShowToast("暂无轨迹点，无法加入循迹"))
            }
            return
        }

        viewModelScope.launch {
            val routeId = snapshot.readRouteIdentity().getNumericId()
            Log.i(
                "SelectionRouteViewModel",
                "[check0525] toggleReferenceTrack snapshot title=${snapshot.readDetailSnapshot().getTitle()} occurtime=${snapshot.readDetailSnapshot().getOccurTimeSeconds()} difficulty=${snapshot.readDetailSnapshot().getDifficulty()} maxSpeed=${snapshot.readDetailSnapshot().getMaxSpeedKmh()} avgSpeed=${snapshot.readDetailSnapshot().getAvgSpeedKmh()} maxAltitude=${snapshot.readDetailSnapshot().getMaxAltitudeMeters()} uphill=${snapshot.readDetailSnapshot().getTotalClimbMeters()} downhill=${snapshot.readDetailSnapshot().getTotalDescentMeters()} cover=${snapshot.readDetailSnapshot().getCoverImageUrl().isNotBlank()} footprints=${snapshot.readFootprints().size}",
            )
            val trackPoints = SelectionRouteMapper.toTrackPoints(
                snapshot.readTrack().points(),
                snapshot.readElevationProfile(),
            )
            val isAdded = snapshot.readActionState().isTrackAdded
            val succeeded = if (!isAdded) {
                repository.saveSelectionRouteToRealm(
                    routeIdentity = snapshot.readRouteIdentity(),
                    trackPoints = trackPoints,
                    metrics = snapshot.readMetrics(),
                    details = snapshot.readDetailSnapshot(),
                    footprints = snapshot.readFootprints(),
                    commentCount = snapshot.readActionState().commentCount,
                )
            } else {
                repository.removeReferenceTrack(routeId)
            }

            // On failure the toast names the operation that was tried, and the flag stays as it
            // was.
            if (!succeeded) {
                mutableEffects.emit(
                    SelectionRouteEffect.ShowToast(if (isAdded) "移除循迹失败" else "加入循迹失败"),
                )
                return@launch
            }

            // Derived from the snapshot, not the latest state. For example, isAdded false plus a
            // successful save gives true and the "added" toast.
            val nextIsAdded = !isAdded
            updateState { state ->
                state.copy(
                    actionState = state.readActionState().copy(isTrackAdded = nextIsAdded),
                )
            }
            mutableEffects.emit(
                SelectionRouteEffect.ShowToast(
                    if (!isAdded) "已加入循迹" else "已移除循迹",
                ),
            )
        }
    }

    /**
     * Changes no state. It only converts the track points into the repository's waypoint type and
     * hands them to the offline map screen, or shows a toast when there are none.
     */
    fun buildOfflinePreviewData() {
        val snapshot = uiState.value
        if (!snapshot.readTrack().hasPoints()) {
            viewModelScope.launch {
                mutableEffects.emit(SelectionRouteEffect.ShowToast("暂无轨迹点，无法下载离线地图"))
            }
            return
        }

        viewModelScope.launch {
            mutableEffects.emit(
                SelectionRouteEffect.OpenOfflineMap(
                    repository.toResponseWayPoints(snapshot.readTrack().points()),
                ),
            )
        }
    }

    /**
     * Applies the transform to the current value and runs the result through the mapper's
     * normalize before publishing. Every update after initialization is therefore normalized,
     * while the first value set by initialize is stored as parsed.
     */
    private fun updateState(transform: (SelectionRouteUiState) -> SelectionRouteUiState) {
        mutableUiState.value = SelectionRouteMapper.normalize(transform(mutableUiState.value))
    }
}
