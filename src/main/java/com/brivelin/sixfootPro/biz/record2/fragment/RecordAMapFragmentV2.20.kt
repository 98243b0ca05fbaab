package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.recording.render.RecordingRenderCommittedBatch
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import io.realm.RealmResults
import java.util.Timer

@NBSInstrumented
class RecordAMapFragmentV2 :
    GPSLocationFragment(),
    View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    var realm: Realm? = null
    var routePlanningController: AMapRoutePlanningController? = null
    lateinit var aMap: AMap
    var timer: Timer? = null
    var lastCenter: DoubleArray? = null
    var stateFlag = false
    var committedBatchApplied = false
    val cameraState: MutableState<Boolean> = mutableStateOf(false)
    var clickCollectFootprintId: Long = 0
    var locationMode: LocationMode = LocationMode.NORMAL

    val initialLocationPolicy = RecordInitialLocationPolicy()

    /**
     * Record status bytes 1, 2 and 3 map to not started, started and paused; any other value is
     * reported as OTHER rather than failing.
     */
    fun getDiagnosticsContext() = RecordInitialLocationDiagnostics.Context(
        isResumed,
        when (RecordHelper.getRecordStatus()) {
            1.toByte() -> RecordInitialLocationDiagnostics.RecordState.NOT_STARTED
            2.toByte() -> RecordInitialLocationDiagnostics.RecordState.STARTED
            3.toByte() -> RecordInitialLocationDiagnostics.RecordState.PAUSED
            else -> RecordInitialLocationDiagnostics.RecordState.OTHER
        },
        when (locationMode) {
            LocationMode.NORMAL -> RecordInitialLocationDiagnostics.CameraMode.NORMAL
            LocationMode.FOLLOW -> RecordInitialLocationDiagnostics.CameraMode.FOLLOW
            LocationMode.ROTATE -> RecordInitialLocationDiagnostics.CameraMode.ROTATE
        },
        initialLocationPolicy.d(),
        initialLocationPolicy.e(),
        hasLaunchSource()
    )

    companion object {
        const val LAST_ZOOM_ACTION = 602f
    }

    data class NavigationPreviewSnapshot(
        val rawPoints: List<NavigationPreviewRawPoint>,
        val color: Int
    )

    data class NavigationPreviewRawPoint(
        val latitude: Double,
        val longitude: Double,
        val distance: Double,
        val flag: Double
    )

    /**
     * forceInitialFocus defaults to false, so callers must opt in explicitly.
     */
    data class ReferenceSelectionRequest(
        val trackId: Long,
        val isLocal: Boolean,
        val needScale: Boolean,
        val notifyListener: Boolean,
        val forceInitialFocus: Boolean = false
    )

    data class UserMarkerCardPresentation(
        val marker: UserMarker,
        val latitude: Double?,
        val longitude: Double?
    )

    /**
     * Only deactivation while a track is active clears the status text and advances the track id
     * by one; the loading state is updated on every call.
     */
    fun setSelectionActive(active: Boolean) {
        if (hasActiveTrack() && !active) {
            setStatusText(null)
            setTrackId(getTrackId() + 1)
        }
        setLoadingState(active)
    }

    fun getRoutePoints2(): List<DoubleArray> {
        return routePlanningController?.routePoints ?: emptyList()
    }

    fun applyCommittedBatch(batch: RecordingRenderCommittedBatch) {
        // The flag is set before the map readiness check, so it records that a batch arrived even
        // when nothing was drawn.
        committedBatchApplied = true
        // The map may not be ready yet; the batch is only marked as received then
        if (!::aMap.isInitialized) return
        trackOverlay.setHistorySamplingEnabled(true)
        trackOverlay.applyCommittedBatch(batch, true)
    }

    /**
     * This writes Compose state, so any composable reading cameraState recomposes when it changes.
     */
    fun setLoading(loading: Boolean) {
        cameraState.value = loading
    }

    /**
     * An idx of -1 selects the collected footprint parsed from its stored JSON; any other idx is
     * an index into the trip's footprints. Any exception is caught below and logged, which can
     * leave the popup partly updated.
     */
    fun renderFootprintPopupView(idx: Int, rmFootprint: RMCollectedFootprintTable?) {
        try {
            val photo: String?
            val description: String?
            val elevationFormat: String?
            val photoType: String
            val zone: String?
            val eventListener = this@RecordAMapFragmentV2

            if (idx == -1) {
                val response =
                    GsonSingleton.getGson()
                        .r(rmFootprint?.jsonInfo, ResponseFootprintDetail::class.java)
                val md = response.gallery_url
                photo = md
                description = FootprintMarkerCatalog.instance.describeMarker(
                    response.resolvedMarkerCategory,
                    response.resolvedMarkerSubtype,
                    response.title
                )
                // With no collected footprint, the id falls back to 0.
                eventListener.clickCollectFootprintId = rmFootprint?.id ?: 0L
                elevationFormat =
                    TrackDataFormater.formatElevation(response.elevation)
                photoType = response.content_type
                zone = response.place_name
                eventListener.lastCenter = doubleArrayOf(response.latitude, response.longitude)

            } else {
                val footprint =
                    (TripDataInstance.getInstance().footprints.value as RealmResults<RMFootprintTable>)[idx]
                eventListener.lastCenter = doubleArrayOf(footprint.latitude, footprint.longitude)

                val localFootprintPath = FootprintUtils.getLocalFootprintPath(footprint)

                description = FootprintMarkerCatalog.instance.describeMarker(
                    footprint.markerCategory,
                    footprint.markerSubtype,
                    footprint.description
                )

                eventListener.clickCollectFootprintId = footprint.id
                // A local file path is preferred; the service URL is used only when the local path
                // is null or empty.
                photo = if (android.text.TextUtils.isEmpty(localFootprintPath)) {
                    footprint.serviceUrl
                } else {
                    localFootprintPath
                }


                elevationFormat =
                    TrackDataFormater.formatElevation(footprint.altitude)
                photoType =
                    RecordHelper.getLocalFootprintType(footprint.kind)
                // Trip footprints carry no place name here, so the location line shows an empty
                // name.
                zone = ""
            }
            // The extra panel is hidden for every footprint kind before the popup is filled.
            binding.footprintPopup.extraPanel.visibility = View.GONE

            Trace.a(
                "RecordAMapFragmentV2",
                "【收藏脚印问题排查】 [renderFootprintPopupView] " +
                        "footprintType: " + photoType + " & localFilePath: " + photo + " & clickCollectFootprintId: " + eventListener.clickCollectFootprintId
            )

            binding.footprintPopup.let { clickFBinding ->

                when(photoType) {
                    "video" -> {
                        clickFBinding.ivVideoPlay.visibility = View.VISIBLE
                        clickFBinding.ivPhoto.visibility = View.VISIBLE
                        Glide.with(requireContext())
                            .load(photo)
                            .L0(R.drawable.default_photo)
                            .X0(true)
                            .into(clickFBinding.ivPhoto)
                    }

                    "pic" -> {
                        clickFBinding.ivVideoPlay.visibility = View.GONE
                        clickFBinding.ivPhoto.visibility = View.VISIBLE
                        Glide.with(requireContext())
                            .load(photo)
                            .L0(R.drawable.default_photo)
                            .X0(true)
                            .into(clickFBinding.ivPhoto)
                    }

                    "txt" -> {
                        clickFBinding.ivPhoto.visibility = View.GONE
                        clickFBinding.ivVideoPlay.visibility = View.GONE
                    }
                }

                clickFBinding.tvDescription.text = description
                    clickFBinding.tvElevation.setTextWithIcon(
                        requireContext().getString(R.string.iconElevationWithText, elevationFormat)
                    )
                clickFBinding.tvLocationName.setTextWithIcon(
                        requireContext().getString(R.string.iconLocationNameWithText, zone)
                    )
            }


        } catch (ex: java.lang.Exception) {
            Trace.a("RecordAMapFragmentV2", "【收藏脚印问题排查】 [renderFootprintPopupView] Exception: $ex")
            ex.printStackTrace()
        }
    }

    /**
     * This does nothing when the setting is null or not a satellite source, when the fragment has
     * no context, or when the source lookup fails or throws.
     */
    fun applySatelliteMapIfNeeded(mapSetting: MapSetting?) {
        if (mapSetting == null || !isSatelliteSource(mapSetting.source)) return
        val ctx = context ?: return

        // 1. 找到卫星图源
        val satelliteSource = runCatching {
            MapSourceUtils.getInstance().findMapSource(ctx, "mapgaode_satellite")
        }.getOrNull() ?: return

        // 2. 写入 SharedPreference
        val prefs = EasySharePreference.getPrefInstance(ctx)
        // The selection is written to preferences before the view model is updated; apply() stores
        // it asynchronously.
        prefs.edit().apply {
            putString("selected_map_id", "mapgaode_satellite")
            apply()
        }

        // 3. 立即更新 ViewModel
        viewModel.d0(mapSetting.copy(MapSourceV2(satelliteSource)))
    }

}
