/*
 * Edits a planned-track draft stored in Realm: its name, difficulty, line color, and start and end
 * place names. onCreate reads the ids from the intent and opens a UI-thread Realm. renderTrack
 * then fills the views from the RMTrackTable row and starts a silent address pass, which geocodes
 * the first and last GPS points on a worker thread, stores any new names and refreshes the hints.
 * saveTrack snapshots the edited values and writes them in an async transaction. It then redraws
 * the thumbnail and finishes with RESULT_OK, while cancel and back finish with RESULT_CANCELED and
 * a missing draft finishes with RESULT_DRAFT_MISSING. The saving flag, set through
 * setEditingEnabled, blocks save, cancel and address retry while a write is pending.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.colorpicker.ColorPickerView
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.ext.setThrottledClick
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.sixfootPro.utils.ResolvedRoutePlanningAddress
import com.brivelin.sixfootPro.utils.RoutePlanningAddressFailureReason
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.sixfootPro.utils.TrackDataFormater

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.velrolor.osm.util.GeoPoint

/**
 * Instrumentation annotation; the lifecycle and input overrides below forward to the same
 * library's hooks around their super calls and add no other behavior.
 */
@NBSInstrumented
class EditSTrackPageActivity : BaseActivity() {

    /**
     * The EXTRA_* keys go into the launch intent. EXTRA_RESULT_* and
     * RESULT_EDIT_SOURCE_IS_LOCAL_EXTRA come back in the intent built by buildResultIntent.
     */
    companion object {
        const val EXTRA_TRACK_ID = "extra_track_id"
        const val EXTRA_EDIT_SOURCE_TRACK_ID = "extra_edit_source_track_id"
        const val EXTRA_EDIT_SOURCE_IS_LOCAL = "extra_edit_source_is_local"
        const val EXTRA_RESULT_TRACK_ID = "extra_result_track_id"
        const val EXTRA_RESULT_EDIT_SOURCE_TRACK_ID = "extra_result_edit_source_track_id"
        const val RESULT_EDIT_SOURCE_IS_LOCAL_EXTRA = "extra_result_edit_source_is_local"
        /**
         * RESULT_FIRST_USER is the first result code free for app use, so callers can tell a
         * missing draft apart from RESULT_OK and RESULT_CANCELED.
         */
        const val RESULT_DRAFT_MISSING = Activity.RESULT_FIRST_USER

        /**
         * The hex literal is above Int.MAX_VALUE, so Kotlin types it as Long, and toInt() keeps
         * the same 32 ARGB bits as an Int color. It is used only when both color fields of the
         * track are 0.
         */
        const val DEFAULT_TRACK_COLOR = 0xFF4CBF7C.toInt()
        const val DEFAULT_DIFFICULTY = "easy"
        const val DEFAULT_DIFFICULTY_NAME = "简单"
        /**
         * Placeholder shown for an endpoint with no usable name, and written back to the track
         * when the view still shows it at save time.
         */
        const val EMPTY_PLACE_LABEL = "-"
        const val LOG_TAG = "EditTrackSave"

        /**
         * Launches without source extras, so editSourceTrackId stays -1 and logs and the result
         * treat the edit as "new".
         */
        fun createIntent(context: Context, trackId: Long): Intent {
            return Intent(context, EditSTrackPageActivity::class.java).apply {
                putExtra(EXTRA_TRACK_ID, trackId)
            }
        }

        fun startEditActivity(
            activity: Activity,
            trackId: Long,
            requestCode: Int,
            sourceTrackId: Long? = null,
            sourceIsLocal: Boolean? = null
        ) {
            val intent = Intent(activity, EditSTrackPageActivity::class.java).apply {
                putExtra(EXTRA_TRACK_ID, trackId)
                // Source extras are added only as a pair and only for a positive id. For example,
                // sourceTrackId = 0 or sourceIsLocal = null sends neither, and the page falls back
                // to -1 and false.
                if (sourceTrackId != null && sourceTrackId > 0 && sourceIsLocal != null) {
                    putExtra(EXTRA_EDIT_SOURCE_TRACK_ID, sourceTrackId)
                    putExtra(EXTRA_EDIT_SOURCE_IS_LOCAL, sourceIsLocal)
                }
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Records which endpoints still need resolution. updateAddressHints keeps it in
     * pendingRetryInfo, and it is null when both names are usable.
     */
    data class PendingAddressRetryInfo(
        val retryStart: Boolean,
        val retryEnd: Boolean,
        val failureReason: RoutePlanningAddressFailureReason?
    )

    /**
     * Outcome of one background resolution pass. hasTrackPoints false means the track had no GPS
     * points, which describeResolution reports ahead of the failure reason.
     */
    data class EndpointAddressResolutionResult(
        val startPlaceName: String,
        val endPlaceName: String,
        val failureReason: RoutePlanningAddressFailureReason,
        val hasTrackPoints: Boolean
    )

    private lateinit var etTrackName: EditText
    private lateinit var tvTrackType: TextView
    private lateinit var tvTrackDifficulty: TextView
    private lateinit var tvStartPoint: TextView
    private lateinit var tvEndPoint: TextView
    private lateinit var tvAddressRetry: TextView
    private lateinit var tvAddressHint: TextView
    private lateinit var colorPreview: View
    private lateinit var addressLoadingOverlay: View

    /**
     * Parallel arrays: difficultyValues holds the stored codes and difficultyNames the labels at
     * the same index, both read by showDifficultyDialog.
     */
    private lateinit var difficultyValues: Array<String>
    private lateinit var difficultyNames: Array<String>

    private var realm: Realm? = null
    private var pendingRetryInfo: PendingAddressRetryInfo? = null
    /**
     * True while a save transaction is pending. It is set only through setEditingEnabled and
     * checked by save, cancel and address retry, so none of them start during a write.
     */
    private var saving = false

    /**
     * Stays -1 when the launch intent has no EXTRA_TRACK_ID.
     */
    private var trackId: Long = -1
    private var editSourceTrackId: Long = -1L
    private var sourceIsLocal = false
    private var difficulty = DEFAULT_DIFFICULTY
    /**
     * 0 means no color. renderTrack replaces it, and saveTrack refuses to save while it is 0.
     */
    private var trackLineColor = 0

    private fun bindViews() {
        etTrackName = findViewById(R.id.et_edit_s_track_name)
        tvTrackType = findViewById(R.id.tv_edit_s_track_type_value)
        tvTrackDifficulty = findViewById(R.id.tv_edit_s_track_difficulty_value)
        tvStartPoint = findViewById(R.id.tv_edit_s_track_start_value)
        tvEndPoint = findViewById(R.id.tv_edit_s_track_end_value)
        tvAddressRetry = findViewById(R.id.tv_edit_s_track_address_retry)
        tvAddressHint = findViewById(R.id.tv_edit_s_track_address_hint)
        colorPreview = findViewById(R.id.view_edit_s_track_color_preview)
        addressLoadingOverlay = findViewById(R.id.layout_edit_s_track_address_loading)
        difficultyValues = resources.getStringArray(com.velneria.ads.R.array.r)
        difficultyNames = resources.getStringArray(com.velneria.ads.R.array.q)
        // Caps typed names at 30 characters; saveTrack later trims the name and falls back to the
        // default title if it is blank.
        etTrackName.filters = arrayOf(InputFilter.LengthFilter(30))
    }

    private fun applyPageSystemBars() {
        StandardPageSystemBars.applyEdgeToEdgeStatusBar(
            this,
            getColor(com.apm.applog.R.color.Y0)
        )
        StandardPageSystemBars.applyTopInsetPadding(
            findViewById<View>(R.id.edit_s_track_toolbar),
            true
        )
        StandardPageSystemBars.applyBottomInsetPadding(
            findViewById<View>(R.id.edit_s_track_page_content)
        )
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.tv_edit_s_track_cancel).setThrottledClick { cancelEditing() }
        findViewById<View>(R.id.tv_edit_s_track_confirm).setThrottledClick { saveTrack() }
        findViewById<View>(R.id.layout_edit_s_track_color_row).setThrottledClick { showColorPicker() }
        findViewById<View>(R.id.layout_edit_s_track_difficulty_row).setThrottledClick { showDifficultyDialog() }
        // A tap passes userInitiated = true, which turns on the network check, the loading overlay
        // and the result toasts that the automatic pass from renderTrack skips.
        tvAddressRetry.setThrottledClick { retryTrackEndpointAddresses(userInitiated = true) }
    }

    /**
     * Always carries the draft id. The source id and its locality are added only for a positive
     * source id, mirroring what startEditActivity accepted.
     */
    private fun buildResultIntent(): Intent {
        val resultIntent = Intent().putExtra(EXTRA_RESULT_TRACK_ID, trackId)
        if (editSourceTrackId > 0) {
            resultIntent.putExtra(EXTRA_RESULT_EDIT_SOURCE_TRACK_ID, editSourceTrackId)
            resultIntent.putExtra(RESULT_EDIT_SOURCE_IS_LOCAL_EXTRA, sourceIsLocal)
        }
        return resultIntent
    }

    private fun defaultTrackName(): String = "线路规划"

    /**
     * A null or blank label shows as "-", and so does a label that RoutePlanningAddressResolver
     * still wants resolved. Any other label is shown as is.
     */
    private fun normalizePlaceLabel(label: String?): String {
        return if (RoutePlanningAddressResolver.shouldResolveLabel(label)) EMPTY_PLACE_LABEL else label.orEmpty().ifBlank { EMPTY_PLACE_LABEL }
    }

    /**
     * Used only inside log details.
     */
    private fun sourceTypeLabel(): String {
        return when {
            editSourceTrackId <= 0L -> "new"
            sourceIsLocal -> "local"
            else -> "remote"
        }
    }

    /**
     * Requires an active network that reports the INTERNET capability; any missing step returns
     * false. It does not check whether the connection is validated.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Every stage is logged with Log.e, with the tag and stage repeated in the message so one
     * filter finds all save and address events.
     */
    private fun logTrackEvent(stage: String, detail: String, throwable: Throwable? = null) {
        val message = "[$LOG_TAG][$stage] $detail"
        if (throwable != null) {
            Log.e(LOG_TAG, message, throwable)
        } else {
            Log.e(LOG_TAG, message)
        }
    }

    // Picks the most severe failure of both endpoints, in this order of priority.
    private fun mergeFailureReasons(
        start: ResolvedRoutePlanningAddress?,
        end: ResolvedRoutePlanningAddress?
    ): RoutePlanningAddressFailureReason {
        val reasons = listOfNotNull(start?.failureReason, end?.failureReason)
        val priorities = listOf(
            RoutePlanningAddressFailureReason.NETWORK_ERROR,
            RoutePlanningAddressFailureReason.GEOCODER_UNAVAILABLE,
            RoutePlanningAddressFailureReason.UNKNOWN,
            RoutePlanningAddressFailureReason.EMPTY_RESULT
        )
        // Example: start EMPTY_RESULT and end NETWORK_ERROR give NETWORK_ERROR. An endpoint that
        // was not retried has a null result and adds nothing. If no listed reason appears, for
        // instance both are NONE, the result is NONE.
        return priorities.firstOrNull { it in reasons } ?: RoutePlanningAddressFailureReason.NONE
    }

    /**
     * Passing true marks a save as running and disables confirm, cancel, color, difficulty, name
     * and retry; false clears the flag and re-enables them. The saving flag follows the argument
     * directly.
     */
    private fun setEditingEnabled(enabled: Boolean) {
        saving = enabled
        findViewById<View>(R.id.tv_edit_s_track_confirm).isEnabled = !enabled
        findViewById<View>(R.id.tv_edit_s_track_cancel).isEnabled = !enabled
        findViewById<View>(R.id.layout_edit_s_track_color_row).isEnabled = !enabled
        findViewById<View>(R.id.layout_edit_s_track_difficulty_row).isEnabled = !enabled
        etTrackName.isEnabled = !enabled
        tvAddressRetry.isEnabled = !enabled
    }

    private fun setAddressLoadingVisible(visible: Boolean) {
        addressLoadingOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Reads the draft from the UI-thread Realm. A missing row ends the page with
     * RESULT_DRAFT_MISSING so the caller can react instead of showing an empty form.
     */
    private fun renderTrack() {
        val track = realm?.where(RMTrackTable::class.java)
            ?.equalTo("trackId", trackId)
            ?.findFirst()

        if (track == null) {
            logTrackEvent(
                stage = "render_failed",
                detail = "reason=draft_missing, trackId=$trackId, sourceType=${sourceTypeLabel()}"
            )
            ToastGlobal.showToast("轨迹数据异常")
            setResult(RESULT_DRAFT_MISSING, buildResultIntent())
            finish()
            return
        }

        // ifBlank covers an empty stored name and the elvis covers null, so both fall back to the
        // default title.
        etTrackName.setText(track.name?.ifBlank { defaultTrackName() } ?: defaultTrackName())
        // SportType.fromTag receives "" when sportType is null.
        tvTrackType.text = SportType.fromTag(track.sportType ?: "").title

        difficulty = track.sportDifficult?.ifBlank { DEFAULT_DIFFICULTY } ?: DEFAULT_DIFFICULTY
        tvTrackDifficulty.text = TrackDataFormater.getTripDifficultyName(this, difficulty) ?: DEFAULT_DIFFICULTY_NAME
        tvStartPoint.text = normalizePlaceLabel(track.startPlaceName)
        tvEndPoint.text = normalizePlaceLabel(track.endPlaceName)

        // The stored line color wins, then randomColor, then the default, so trackLineColor is
        // never 0 after rendering.
        trackLineColor = when {
            track.trackLineColor != 0 -> track.trackLineColor
            track.randomColor != 0 -> track.randomColor
            else -> DEFAULT_TRACK_COLOR
        }
        updateColorPreview()

        // A null failureReason selects the generic hint text when an endpoint still needs
        // resolving.
        updateAddressHints(
            startPlaceName = track.startPlaceName,
            endPlaceName = track.endPlaceName,
            failureReason = null
        )
        // Starts a silent resolution pass right away, so placeholder endpoints can fill in without
        // a tap.
        retryTrackEndpointAddresses(userInitiated = false)
    }

    /**
     * Re-reads the track on each call, because an earlier pass may already have stored resolved
     * names.
     */
    private fun retryTrackEndpointAddresses(userInitiated: Boolean) {
        // Skipped while a save is running.
        if (saving) return
        val currentRealm = realm ?: return
        val track = currentRealm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst() ?: return

        // Names are copied to plain strings here because Realm objects are tied to the thread that
        // read them, and the work below runs on Dispatchers.Default.
        val startPlaceName = track.startPlaceName.orEmpty()
        val endPlaceName = track.endPlaceName.orEmpty()
        val startNeedsResolve = RoutePlanningAddressResolver.shouldResolveLabel(startPlaceName)
        val endNeedsResolve = RoutePlanningAddressResolver.shouldResolveLabel(endPlaceName)
        if (!startNeedsResolve && !endNeedsResolve) {
            updateAddressHints(startPlaceName, endPlaceName, null)
            if (userInitiated) {
                ToastGlobal.showToast("起点/终点地址已是最新")
            }
            return
        }

        // The offline check applies only to a tap; the automatic pass still tries and reports
        // through the hints.
        if (userInitiated && !isNetworkAvailable()) {
            updateAddressHints(startPlaceName, endPlaceName, RoutePlanningAddressFailureReason.NETWORK_ERROR)
            ToastGlobal.showToast("网络异常，请检查网络后重试")
            return
        }

        // The retry button stays disabled for the whole pass and is restored in finally, so
        // repeated taps cannot start parallel passes. It stays disabled if a save began in the
        // meantime.
        tvAddressRetry.isEnabled = false
        if (userInitiated) {
            setAddressLoadingVisible(true)
        }
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // resolveEndpointAddresses uses its own Realm on the worker thread; its result is
                // applied to the views back on the main thread after withContext returns.
                val resolvedPlaces = withContext(Dispatchers.Default) {
                    resolveEndpointAddresses(
                        trackId = trackId,
                        startPlaceName = startPlaceName,
                        endPlaceName = endPlaceName,
                        startRetry = startNeedsResolve,
                        endRetry = endNeedsResolve
                    )
                }

                // null comes back only when the background Realm could not be obtained.
                if (resolvedPlaces == null) {
                    updateAddressHints(startPlaceName, endPlaceName, RoutePlanningAddressFailureReason.UNKNOWN)
                    if (userInitiated) {
                        ToastGlobal.showToast("起点/终点地址解析失败，请稍后重试")
                    }
                    return@launch
                }

                // The views get the new names first; updateAddressHints then puts "-" back on any
                // endpoint that still needs resolution.
                tvStartPoint.text = normalizePlaceLabel(resolvedPlaces.startPlaceName)
                tvEndPoint.text = normalizePlaceLabel(resolvedPlaces.endPlaceName)
                updateAddressHints(resolvedPlaces.startPlaceName, resolvedPlaces.endPlaceName, resolvedPlaces.failureReason)
                if (userInitiated) {
                    ToastGlobal.showToast(describeResolution(resolvedPlaces))
                }
            } finally {
                tvAddressRetry.isEnabled = !saving
                if (userInitiated) {
                    setAddressLoadingVisible(false)
                }
            }
        }
    }

    /**
     * The endpoints are the first and last GPS points of the track, sorted by time. It returns
     * null only if a Realm cannot be obtained; otherwise it always returns a result, falling back
     * to the given names on any exception.
     */
    private suspend fun resolveEndpointAddresses(
        trackId: Long,
        startPlaceName: String,
        endPlaceName: String,
        startRetry: Boolean,
        endRetry: Boolean
    ): EndpointAddressResolutionResult? {
        // Realm instances are confined to their thread, so this worker uses a Realm from
        // SixfootRealm instead of the activity's; it is closed in the finally below.
        val bgRealm = try {
            SixfootRealm.getInstance().realm
        } catch (e: Exception) {
            logTrackEvent(
                stage = "address_reopen_failed",
                detail = "trackId=$trackId",
                throwable = e
            )
            return null
        }
        try {
            val points = bgRealm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .sort("time")
                .findAll()
            // With no points there is nothing to geocode: names stay unchanged, with UNKNOWN and
            // hasTrackPoints false.
            if (points.isEmpty()) {
                return EndpointAddressResolutionResult(
                    startPlaceName = startPlaceName,
                    endPlaceName = endPlaceName,
                    failureReason = RoutePlanningAddressFailureReason.UNKNOWN,
                    hasTrackPoints = false
                )
            }

            val startPoint = points.firstOrNull()?.let { GeoPoint.fromDouble(it.latitude, it.longitude) }
            val endPoint = points.lastOrNull()?.let { GeoPoint.fromDouble(it.latitude, it.longitude) }
            // Only endpoints flagged by the caller are resolved; the other result stays null and
            // keeps its old name.
            val startResolved = if (startRetry && startPoint != null) {
                RoutePlanningAddressResolver.resolveWithAdminFallback(startPoint, this)
            } else {
                null
            }
            val endResolved = if (endRetry && endPoint != null) {
                RoutePlanningAddressResolver.resolveWithAdminFallback(endPoint, this)
            } else {
                null
            }

            // A missing or blank label keeps the previous name, e.g. a resolved label "  " leaves
            // startPlaceName in place.
            val nextStartName = startResolved?.label?.takeIf { it.isNotBlank() } ?: startPlaceName
            val nextEndName = endResolved?.label?.takeIf { it.isNotBlank() } ?: endPlaceName
            // Writes only when a name changed and stamps lastUpdateTime. If the track was deleted
            // in the meantime, the write is simply skipped.
            if (nextStartName != startPlaceName || nextEndName != endPlaceName) {
                bgRealm.executeTransaction {
                    val track = it.where(RMTrackTable::class.java)
                        .equalTo("trackId", trackId)
                        .findFirst() ?: return@executeTransaction
                    track.startPlaceName = nextStartName
                    track.endPlaceName = nextEndName
                    track.lastUpdateTime = System.currentTimeMillis()
                }
            }
            return EndpointAddressResolutionResult(
                startPlaceName = nextStartName,
                endPlaceName = nextEndName,
                failureReason = mergeFailureReasons(startResolved, endResolved),
                hasTrackPoints = true
            )
        } catch (e: Exception) {
            logTrackEvent(
                stage = "address_resolve_failed",
                detail = "trackId=$trackId, startRetry=$startRetry, endRetry=$endRetry",
                throwable = e
            )
            // Reports UNKNOWN with the original names. hasTrackPoints is reported true even if the
            // failure happened in the point query itself.
            return EndpointAddressResolutionResult(
                startPlaceName = startPlaceName,
                endPlaceName = endPlaceName,
                failureReason = RoutePlanningAddressFailureReason.UNKNOWN,
                hasTrackPoints = true
            )
        } finally {
            // Closed on every path, including the early return for an empty point list.
            bgRealm.close()
        }
    }

    /**
     * Validates the input, snapshots the field values on the main thread, then writes them in an
     * async Realm transaction. The success callback draws the thumbnail and finishes with
     * RESULT_OK.
     */
    private fun saveTrack() {
        if (saving || isFinishing || isDestroyed) return
        // Zero doubles as "no color" in the track fields, so it is rejected rather than stored.
        if (trackLineColor == 0) {
            ToastGlobal.showToast("请选择轨迹线颜色")
            return
        }

        val nameValue = etTrackName.text?.toString()?.trim().orEmpty().ifBlank { defaultTrackName() }
        val difficultyValue = difficulty.ifBlank { DEFAULT_DIFFICULTY }
        val colorValue = trackLineColor
        val currentTrackId = trackId
        // Reads the displayed endpoints, so a name resolved during this visit is saved as shown
        // and a placeholder stays "-".
        val startPlaceName = normalizeStoredPlaceName(tvStartPoint.text?.toString())
        val endPlaceName = normalizeStoredPlaceName(tvEndPoint.text?.toString())
        // The Realm is null after onDestroy.
        val currentRealm = realm
        if (currentRealm == null) {
            logTrackEvent(
                stage = "save_failed",
                detail = "reason=realm_unavailable, trackId=$trackId"
            )
            ToastGlobal.showToast("保存失败")
            return
        }

        logTrackEvent(
            stage = "save_click",
            detail = "trackId=$trackId, sourceType=${sourceTypeLabel()}"
        )
        // Locks the UI before the transaction starts, so a second tap on confirm returns at the
        // saving check.
        setEditingEnabled(true)
        try {
            // The first lambda runs on a Realm background thread and must use only the captured
            // locals and bgRealm; the success and error callbacks come back on the activity's
            // thread.
            currentRealm.executeTransactionAsync(
                { bgRealm ->
                    val track = bgRealm.where(RMTrackTable::class.java)
                        .equalTo("trackId", currentTrackId)
                        .findFirst()
                        ?: throw IllegalStateException("Planning confirmation draft is missing")
                    track.name = nameValue
                    track.trackLineColor = colorValue
                    // randomColor is filled only when it is empty, so an existing value is kept.
                    if (track.randomColor == 0) {
                        track.randomColor = colorValue
                    }
                    // A "-" label does not replace a name that background resolution has already
                    // committed.
                    if (startPlaceName != EMPTY_PLACE_LABEL || RoutePlanningAddressResolver.shouldResolveLabel(track.startPlaceName)) {
                        // Example: the view shows "-" while the stored start name still needs
                        // resolving, so "-" is stored. If the background pass already saved a real
                        // name, the condition fails and this line is skipped.
                        track.startPlaceName = startPlaceName
                    }
                    if (endPlaceName != EMPTY_PLACE_LABEL || RoutePlanningAddressResolver.shouldResolveLabel(track.endPlaceName)) {
                        track.endPlaceName = endPlaceName
                    }
                    track.sportDifficult = difficultyValue
                    track.lastUpdateTime = System.currentTimeMillis()
                },
                {
                    // The page may have closed during the async write; in that case no thumbnail
                    // or result is produced.
                    if (isFinishing || isDestroyed) return@executeTransactionAsync
                    logTrackEvent("realm_commit_success", "trackId=$currentTrackId")
                    try {
                        // Thumbnail failures are only logged; the save still counts as done.
                        TrackLineViewForThumbnailMap().apply {
                            setLineColor(colorValue)
                            drawThumbnailMap(currentTrackId, true)
                        }
                        logTrackEvent("thumbnail_success", "trackId=$currentTrackId")
                    } catch (e: Exception) {
                        logTrackEvent(
                            stage = "thumbnail_failed",
                            detail = "trackId=$currentTrackId",
                            throwable = e
                        )
                    }
                    setResult(Activity.RESULT_OK, buildResultIntent())
                    finish()
                },
                { error ->
                    handleSaveError(error)
                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by executeTransactionAsync; failures inside
            // the transaction arrive through the error callback above.
            handleSaveError(e)
        }
    }

    /**
     * Trims the text and turns blank into "-", otherwise returning it unchanged; e.g. "  Park "
     * becomes "Park" and null becomes "-".
     */
    private fun normalizeStoredPlaceName(raw: String?): String {
        return raw?.trim().orEmpty().ifBlank { EMPTY_PLACE_LABEL }.takeIf { it != EMPTY_PLACE_LABEL } ?: EMPTY_PLACE_LABEL
    }

    /**
     * Handles both synchronous and asynchronous save failures. The UI is unlocked only if the page
     * is still alive.
     */
    private fun handleSaveError(e: Throwable) {
        logTrackEvent(
            stage = "realm_write_failed",
            detail = "trackId=$trackId, sourceType=${sourceTypeLabel()}, errorType=${e::class.java.simpleName}",
            throwable = e
        )
        if (!isFinishing && !isDestroyed) {
            setEditingEnabled(false)
            ToastGlobal.showToast("保存失败")
        }
    }

    private fun showDifficultyDialog() {
        // indexOf returns -1 for an unknown code, which is coerced to 0 so the first item is
        // preselected.
        val currentIndex = difficultyValues.indexOf(difficulty).coerceAtLeast(0)
        AlertDialog.Builder(this)
            .setTitle("选择难易程度")
            .setSingleChoiceItems(difficultyNames, currentIndex) { dialog, which ->
                difficulty = difficultyValues.getOrNull(which) ?: DEFAULT_DIFFICULTY
                tvTrackDifficulty.text = difficultyNames.getOrNull(which) ?: DEFAULT_DIFFICULTY_NAME
                dialog.dismiss()
                // Reports the choice to analytics after the dialog is dismissed.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Changes only the in-memory color and the preview; nothing is stored until saveTrack.
     */
    private fun showColorPicker() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.color_picker, null, false)
        val colorPickerView = contentView.findViewById<ColorPickerView>(R.id.color_picker_view)
        colorPickerView.setInitialColor(trackLineColor)

        AlertDialog.Builder(this)
            .setTitle("选择颜色")
            .setView(contentView)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                trackLineColor = colorPickerView.selectedColor
                updateColorPreview()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun updateColorPreview() {
        colorPreview.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(trackLineColor)
            // Converts 5 dp to px; e.g. density 2.75 gives 5 × 2.75 + 0.5 = 14.25, truncated to
            // 14.
            cornerRadius = 5f.dpToPx(this@EditSTrackPageActivity).toFloat()
        }
    }

    /**
     * Shows the hint and retry button only while at least one endpoint still needs resolution, and
     * hides both otherwise.
     */
    private fun updateAddressHints(
        startPlaceName: String?,
        endPlaceName: String?,
        failureReason: RoutePlanningAddressFailureReason?
    ) {
        val startNeedsResolve = RoutePlanningAddressResolver.shouldResolveLabel(startPlaceName)
        val endNeedsResolve = RoutePlanningAddressResolver.shouldResolveLabel(endPlaceName)
        pendingRetryInfo = if (startNeedsResolve || endNeedsResolve) {
            PendingAddressRetryInfo(startNeedsResolve, endNeedsResolve, failureReason)
        } else {
            null
        }

        val showHint = pendingRetryInfo != null
        tvAddressHint.visibility = if (showHint) View.VISIBLE else View.GONE
        tvAddressRetry.visibility = if (showHint) View.VISIBLE else View.GONE

        if (!showHint) {
            return
        }

        // NETWORK_ERROR and GEOCODER_UNAVAILABLE get their own wording; null, NONE, UNKNOWN and
        // EMPTY_RESULT share the generic text.
        tvAddressHint.text = when (failureReason) {
            RoutePlanningAddressFailureReason.NETWORK_ERROR -> {
                "网络异常，起点/终点地址解析失败"
            }
            RoutePlanningAddressFailureReason.GEOCODER_UNAVAILABLE -> {
                "当前设备暂不支持地址解析，可稍后重试"
            }
            else -> {
                "起点/终点地址解析失败，可重试"
            }
        }

        // Overrides any text the caller set just before, so unresolved endpoints always read "-".
        if (startNeedsResolve) {
            tvStartPoint.text = EMPTY_PLACE_LABEL
        }
        if (endNeedsResolve) {
            tvEndPoint.text = EMPTY_PLACE_LABEL
        }
    }

    /**
     * Builds the toast text for a tapped retry; missing points take precedence over the failure
     * reason. The when has no else, so it covers every reason the enum has.
     */
    private fun describeResolution(result: EndpointAddressResolutionResult): String {
        if (!result.hasTrackPoints) {
            return "未找到轨迹点，无法解析起点/终点"
        }
        return when (result.failureReason) {
            RoutePlanningAddressFailureReason.NONE -> "起点/终点地址已更新"
            RoutePlanningAddressFailureReason.NETWORK_ERROR -> "网络异常，起点/终点地址解析失败"
            RoutePlanningAddressFailureReason.GEOCODER_UNAVAILABLE -> "当前设备暂不支持地址解析，可稍后重试"
            RoutePlanningAddressFailureReason.EMPTY_RESULT -> "未找到起点/终点地址，可稍后重试"
            RoutePlanningAddressFailureReason.UNKNOWN -> "起点/终点地址解析失败，请稍后重试"
        }
    }

    /**
     * Ignored while saving. The result intent carries the same ids as on success, so the caller
     * can match it.
     */
    private fun cancelEditing() {
        if (saving) return
        setResult(Activity.RESULT_CANCELED, buildResultIntent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_s_track_page)
        applyPageSystemBars()

        // The Realm, the ids and the views must all be ready before renderTrack, which reads each
        // of them.
        realm = SixfootRealm.getInstance().realm
        trackId = intent.getLongExtra(EXTRA_TRACK_ID, -1)
        editSourceTrackId = intent.getLongExtra(EXTRA_EDIT_SOURCE_TRACK_ID, -1L)
        sourceIsLocal = intent.getBooleanExtra(EXTRA_EDIT_SOURCE_IS_LOCAL, false)

        bindViews()
        bindClickListeners()
        renderTrack()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the UI-thread Realm; later lookups see null and return early.
        realm?.close()
        realm = null
    }

    /**
     * Forwards input events to the instrumentation hooks before normal handling.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent)
        return super.dispatchTouchEvent(motionEvent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back routes through cancelEditing, so it does nothing while a save runs.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        cancelEditing()
    }

    /**
     * Adding 0.5 before toInt rounds positive values to the nearest pixel.
     */
    private fun Float.dpToPx(context: Context): Int {
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
