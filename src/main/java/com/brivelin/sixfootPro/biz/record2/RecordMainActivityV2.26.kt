package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File
import kotlin.jvm.JvmOverloads
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class RecordMainActivityV2 :  BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {
    
    private var tripDataInstance: TripDataInstance? = null
    private var exportFile: File? = null
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var isUiInitialized: Boolean = false

    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null

    private var lastLocation: Location? = null
    private var startLocation: Location? = null
    private var trackAnalysisResult: TrackAnalysisResult? = null
    private var progressDialog: ProgressDialog? = null
    private var inlineRoutePlanningActive: Boolean = false

    private var alertDialog: androidx.appcompat.app.AlertDialog? = null

    private val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()

    /**
     * Launchers are registered in property initializers, which run at construction and so satisfy
     * the rule that registration happens before the activity is started.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private var stateFlags: Byte = 0

    // 内嵌路线规划时是否显示统计图表容器
    private var isInlineRouteChartVisible: Boolean = false

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            context.startActivity(intent)
        }

        /**
         * 启动轨迹查看，并可选绑定离线包。
         */
        @JvmOverloads
        fun startWithOfflineBundle(
            context: Context,
            trackId: Long,
            isLocal: Boolean,
            isFocusTrackMap: Boolean = false,
            offlineBundleId: Long = 0L
        ) {
            // @JvmOverloads lets Java callers omit the trailing isFocusTrackMap and
            // offlineBundleId arguments.
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("rtid", trackId)
            intent.putExtra("isLocal", isLocal)
            intent.putExtra("isFocusTrackMap", isFocusTrackMap)
            // Zero or negative means no bundle, and the extra is then left out entirely so the
            // reader sees it as absent.
            if (offlineBundleId > 0L) {
                // 有明确离线包时补充 bundleId
                intent.putExtra("offline_bundle_id", offlineBundleId)
            }
            context.startActivity(intent)
        }



        /**
         * 启动记录页并定位到指定的用户特征点
         *
         * @param context Context
         * @param markerId 要定位的特征点 ID
         */
        fun startWithUserMarker(context: Context, markerId: String) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("show_user_marker_id", markerId)
            context.startActivity(intent)
        }

        /**
         * 启动记录并进入关注轨迹地图模式。
         */
        fun startForFocusTrack(context: Context, trackId: Long) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("ftid", trackId)
            context.startActivity(intent)
        }
    }

    data class RecordStartPermissionWarning(
        val missingBackgroundLocation: Boolean,
        val missingNotification: Boolean
    ) {
        /**
         * This is true when either permission is missing.
         */
        fun hasAnyMissing(): Boolean {
            return missingBackgroundLocation || missingNotification
        }
    }

    data class InlineRoutePlanningEditSource(
        val trackId: Long,
        val isLocal: Boolean,
        val name: String,
        val sportTypeTag: String,
        val lineColor: Int,
        val startPlaceName: String,
        val endPlaceName: String,
        val points: List<GeoPoint>
    )

    data class PendingFinishUi(
        val trackId: Long,
        val finalDurationSeconds: Long,
        val distanceMeters: Float?,
        val sportName: String
    )

    data class PendingStartUi(
        val requestedAtMs: Long,
        val sportName: String
    )

    private fun applyInlineRoutePlanningLayout() {
        /**
         * This is a no-op unless inline route planning is active, so it can be called from any
         * state.
         */
        if (!inlineRoutePlanningActive) return
        val binding = requireBinding()
        val root: View = binding.inlineRoutePlanningPanel.root
        val statsPanel: View = root.findViewById(R.id.inline_route_planning_stats_panel)
        val chartContainer: View = root.findViewById(R.id.inline_route_stats_chart_container)
        // 将统计面板高度设为 WRAP_CONTENT
        if (isInlineRouteChartVisible) {
            chartContainer.visibility = View.VISIBLE
            // A safe cast: if the stats panel's parent is not a FrameLayout, the height is left
            // unchanged and no refresh is posted.
            val params = statsPanel.layoutParams as? android.widget.FrameLayout.LayoutParams
            if (params != null) {
                params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                statsPanel.layoutParams = params
                // The refresh is posted rather than called directly so that it runs after the
                // layout pass has applied the new panel height; measuring now would still see the
                // old size.
                requireBinding().root.post { refreshState(this) }
            }
        } else {
            chartContainer.visibility = View.GONE
            val params = statsPanel.layoutParams as? android.widget.FrameLayout.LayoutParams
            if (params != null) {
                params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                statsPanel.layoutParams = params
                requireBinding().root.post { refreshState(this) }
            }
        }
    }

    /**
     * This is read once on first access and cached for the life of this activity, so a later
     * change to the setting is not seen until the activity is recreated.
     */
    private val backgroundTrackingLazy = lazy { BackgroundTrackingService.isEnabled(this) }
    private val isBackgroundTrackingEnabled: Boolean
        get() = backgroundTrackingLazy.value

    /**
     * The repository is created only on first use and then reused.
     */
    private val continuationRepositoryLazy = lazy { TrackContinuationRepository(this) }
    private val continuationRepository: TrackContinuationRepository
        get() = continuationRepositoryLazy.value
}
