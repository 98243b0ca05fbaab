/*
 * Builds the launch of the share-poster template editor from the trip detail view model, and
 * writes the editor's result back into that view model. openTemplateEditor takes every display
 * field from either the local track or the server track detail, depending on vm.isLocalTrack(). It
 * formats each field through ShareTrackPayloadFormatter and launches the editor only once poster
 * geometry is prepared. handleEditorResult accepts a result only when its geometry key matches the
 * current prepared geometry. It then applies the snapshot, custom backgrounds and selected
 * template in that order, and tells the caller whether to reopen the sheet or the legacy share
 * panel.
 */
package com.brivelin.v3.share.track

import android.app.Activity
import android.content.Intent
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import kotlin.jvm.JvmStatic

internal object ShareTrackSheetHostDelegate {
    @JvmStatic
    fun openTemplateEditor(activity: Activity, vm: TripDetailXViewModel, templateRequestCode: Int) {
        // A missing track or a null name both fall back to the same fixed default title.
        val trackName =
            if (vm.isLocalTrack()) vm.localTrack.value?.name ?: "轨迹"
            else vm.trackDetail.value?.name ?: "轨迹"
        val distance = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatDistance(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatDistance(vm.trackDetail.value)
        val duration = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatDuration(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatDuration(vm.trackDetail.value)
        val completedAt = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatDate(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatDate(vm.trackDetail.value)
        // For local tracks, the user fields come from the signed-in user through the helpers
        // below. For server tracks they come from the creator fields, and the avatar prefers
        // creator_avatar, then avatar, then an empty string.
        val userName = if (vm.isLocalTrack()) currentNickname() else (vm.trackDetail.value?.creator ?: "")
        val userAvatarUrl = if (vm.isLocalTrack()) currentAvatarUrl() else (vm.trackDetail.value?.creator_avatar ?: vm.trackDetail.value?.avatar ?: "")
        val uphillDistance = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatUphill(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatUphill(vm.trackDetail.value)
        val downhillDistance = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatDownhill(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatDownhill(vm.trackDetail.value)
        val elevationMax = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatElevationMax(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatElevationMax(vm.trackDetail.value)
        val speedMax = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatSpeedMax(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatSpeedMax(vm.trackDetail.value)
        val avgSpeed = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatAvgSpeed(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatAvgSpeed(vm.trackDetail.value)
        val stepPace = if (vm.isLocalTrack()) ShareTrackPayloadFormatter.formatPace(vm.localTrack.value)
        else ShareTrackPayloadFormatter.formatPace(vm.trackDetail.value)
        val posterState = vm.sharePosterUiState.value
        val geometry = posterState.preparedGeometry
        // Every field is formatted before this check, so a missing geometry discards that work.
        // This call does not retry; the user must trigger it again after preparation finishes.
        if (geometry == null) {
            ToastGlobal.showToast("海报未准备好，请稍后重试")
            vm.preparePosterGeometry()
            return
        }
        // mapCaptureFailed is also true when there is no snapshot, and geoTiffPath is then null,
        // so the editor gets a consistent "no map image" signal.
        ShareTrackTemplateEditActivity.launch(
            activity = activity,
            requestCode = templateRequestCode,
            title = trackName,
            distance = distance,
            time = duration,
            mark = completedAt,
            userName = userName,
            headimg = userAvatarUrl,
            uphillDistance = uphillDistance,
            downhillDistance = downhillDistance,
            elevationMax = elevationMax,
            speedMax = speedMax,
            speedAvg = avgSpeed,
            speedPace = stepPace,
            mapRows = geometry.mapRows,
            geoTiffPath = posterState.snapshot?.imagePath,
            snapshot = posterState.snapshot,
            backgrounds = posterState.customBackgrounds,
            vector = geometry.vector,
            geometryKey = geometry.key,
            mapCaptureFailed = posterState.mapCaptureFailed || posterState.snapshot == null,
        )
    }

    /**
     * Returns handled=false only for a foreign request code, so the caller can route that code
     * elsewhere. Every other path consumes the result. The reopen and legacy-share flags can only
     * be true on the full success path.
     */
    @JvmStatic
    fun handleEditorResult(
        vm: TripDetailXViewModel?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        cancelMapCapture: () -> Unit,
    ): EditorResult {
        // Only this fixed code is processed, so openTemplateEditor must be called with the same
        // value for its result ever to be applied.
        if (requestCode != 23569) {
            return EditorResult(handled = false)
        }
        // A cancelled editor, missing data or a null view model still counts as handled, but
        // nothing is applied.
        if (resultCode != Activity.RESULT_OK || data == null || vm == null) {
            return EditorResult(handled = true)
        }
        val geometry = vm.sharePosterUiState.value.preparedGeometry ?: return EditorResult(handled = true)
        val snapshot = SharePosterMapSnapshot.fromJson(data.getStringExtra("mapSnapshotJson"))
        // An explicit key extra wins; otherwise the snapshot's own key is used. With neither
        // present the key is null.
        val responseGeometryKey = data.getStringExtra("shareGeometryKey") ?: snapshot?.geometryKey
        // Rejects stale results. For example, if the editor opened with key A and the geometry was
        // rebuilt to key B meanwhile, nothing is applied. A snapshot whose key disagrees with the
        // explicit extra is rejected too.
        if (responseGeometryKey != geometry.key || snapshot != null && snapshot.geometryKey != responseGeometryKey) {
            return EditorResult(handled = true)
        }
        if (snapshot != null) {
            // The caller's own map capture is cancelled before the editor's snapshot is applied.
            // If nextSnapshotToken returns null, the snapshot is skipped, but backgrounds and
            // template are still applied.
            cancelMapCapture()
            vm.nextSnapshotToken(geometry.key, true)?.let { token ->
                vm.applyMapSnapshot(snapshot, geometry.key, token)
            }
        }
        data.getStringExtra("customBackgroundsJson")?.let { json ->
            val validIds = ShareTrackTemplateConfig.getCachedStyles().map { it.templateId }.toSet()
            vm.applyCustomBackgrounds(SharePosterEditorState.parseBackgrounds(json, validIds))
        }
        // Template 1 is selected when the extra is absent, even when no snapshot came back.
        vm.selectTemplate(data.getIntExtra("templateId", 1))
        return EditorResult(
            handled = true,
            reopenSheet = data.getBooleanExtra("reopen_share_sheet", false),
            openLegacyShare = data.getBooleanExtra("open_umeng_share_panel", false),
        )
    }

    /**
     * A guest user gets a fixed placeholder name; a signed-in user with no user info gets an empty
     * string.
     */
    private fun currentNickname(): String =
        if (UserInfoInstance.instance.isGuestUser) "游客"
        else UserInfoInstance.instance.userInfo?.nickname.orEmpty()

    private fun currentAvatarUrl(): String =
        if (UserInfoInstance.instance.isGuestUser) ""
        else UserInfoInstance.instance.userInfo?.avatar_url.orEmpty()

    /**
     * Flags default to false, so only the full success path of handleEditorResult can ask the
     * caller to reopen the sheet or open the legacy share panel.
     */
    internal data class EditorResult(
        val handled: Boolean,
        val reopenSheet: Boolean = false,
        val openLegacyShare: Boolean = false,
    )
}
