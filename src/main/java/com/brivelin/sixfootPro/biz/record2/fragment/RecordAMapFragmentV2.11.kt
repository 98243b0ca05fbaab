package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Color
import android.location.Location
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRenderPolicy
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.record2.createPreviewPadding
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.routeplanning.RoutePlanningViewModel
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.OverlaySettings
import com.brivelin.sixfootPro.map.amap.ReferenceTrackStyle
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapTeamOverlay
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v2.APIService
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.FootprintGuideActivityV3
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import io.realm.Realm
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(),
    View.OnClickListener,
    FootprintClickListener,
    AMapEventListener,
    NavigatingCallback,
    FootprintFragmentV3.FootprintClickCallBackV3 {

    private var trackOverlay: AMapTrackOverlay? = null
    private val teamOverlay: AMapTeamOverlay by lazy {
        AMapTeamOverlay(requireContext(), amap, this)
    }
    private val cameraState: MutableState<Boolean> = mutableStateOf(true)
    private val loadingState: MutableState<String?> = mutableStateOf(null)
    /** 全局共享的 Realm 实例 */
    private var realm: Realm? = null

    lateinit var amap: AMap

    // 跟踪当前标题状态
    private var currentTitle: String = "选点规划"

    // 记录当前选中的index
    private var selectedIndex: Int? = null

    // 方向箭头纹理线
    private var routePolyline: Polyline? = null

    // 参考轨迹白色轮廓线
    private val routePolylines: MutableList<Polyline> = mutableListOf()

    // 参考轨迹彩色线
    private val polylines: MutableList<Polyline> = mutableListOf()

    // 起点终点 marker
    private val endpointMarkers: MutableList<Marker> = mutableListOf()

    // 公里数 marker
    private val distanceMarkers: MutableList<Marker> = mutableListOf()

    private var locationMode: LocationMode = LocationMode.FOLLOW

    // GeoJSON 图层的显示状态
    private val trackVisibility: MutableMap<String, Boolean> = mutableMapOf()

    // 是否处于路线规划（绘图/选点）模式
    private var routePlanningActive = false

    // 切换回跟随模式
    fun switchToFollowMode() {
        // Preview location is stopped before following resumes, so the two location sources are
        // not active at the same time.
        LocationHelper.stopPreviewLocation()
        locationMode = LocationMode.FOLLOW
        applyLocationMode(locationMode)
    }

    private var lastLocation: Location? = null
    private var pendingMapAction: (() -> Unit)? = null

    private var markerIcon: BitmapDescriptor? = null
    private var historySamplingEnabled = false

    private val routePlanningViewModel: RoutePlanningViewModel by activityViewModels()

    private var initialLocationSet = false

    private var pendingSelectedTrackIdForAlign: Long = 0L

    private var onDrawModeChanged: ((Boolean) -> Unit)? = null

    private var referenceSelectionRequest: ReferenceSelectionRequest? = null

    /**
     * 更新状态文本
     */
    fun setStatusText(text: String?) {
        loadingState.value = text
    }

    /**
     * 保存当前显示的队伍，并在地图上显示或清除队伍成员
     */
    fun handleShowTeamMember(teamId: String, isLoadInMap: Boolean) {
        // A teamId that is not a number parses to 0. That is treated the same as hiding the team:
        // both prefs are cleared and the members are removed from the map.
        val parsedTeamId = teamId.toIntOrNull() ?: 0
        Trace.debug(
            "RecordAMapFragmentV2",
            "DBG handleShowTeamMember teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
        )
        Trace.info(
            "RecordAMapFragmentV2",
            "handleShowTeamMember: teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
        )
        // A failed pref write is only logged. The map is still updated as requested.
        runCatching {
            EasySharePreference.getEditorInstance(requireContext())
                .putString(
                    "currentShowingTeam",
                    if (isLoadInMap && parsedTeamId > 0) teamId else ""
                )
                .putInt("currentShowingTeamId", if (isLoadInMap) parsedTeamId else 0)
                .apply()
        }.onFailure {
            Trace.error(
                "RecordAMapFragmentV2",
                "handleShowTeamMember pref write failed, teamId=$teamId isLoadInMap=$isLoadInMap tid=$parsedTeamId"
            )
        }

        if (isLoadInMap && parsedTeamId > 0) {
            // This only runs for a positive id. handleIndex waits until the map container has
            // processed its pending layout, and the early return skips the clearing branch below.
            binding.layoutMapContainer.post {
                handleIndex(parsedTeamId)
            }
            return
        } else {
            //不需要在地图显示用户了
            clearTeamMembers()
            teamOverlay.clearTeamPeoples()

        }
    }

    /**
     * 记录待处理的参考轨迹选择请求
     */
    fun setReferenceSelection(
        subTrackId: Long,
        isTemplateFromLocal: Boolean,
        animate: Boolean,
        restoreSelection: Boolean,
        notifyListener: Boolean
    ) {
        // Ids of 0 or less are ignored and any earlier request is kept. A valid id replaces the
        // earlier request, so only the latest one is kept.
        if (subTrackId <= 0L) {
            return
        }
        referenceSelectionRequest = ReferenceSelectionRequest(
            subTrackId = subTrackId,
            isTemplateFromLocal = isTemplateFromLocal,
            animate = animate,
            restoreSelection = restoreSelection,
            notifyListener = notifyListener
        )
    }

    // 根据是否处于路线规划模式调整右侧面板边距和按钮显隐
    fun updateRightPanelPadding() {
        val b = binding.layoutRightActionPanelContent
        val originalLeft = b.paddingLeft
        val originalRight = b.paddingRight
        // Only the top and bottom padding change with the mode. Left and right padding keep their
        // current values. Planning uses 8/8 dp and normal mode uses 9/14 dp.
        val normalPaddingTop = 9.dpToPx(requireContext())
        val normalPaddingBottom = 14.dpToPx(requireContext())
        val listPanelPaddingTop = 8.dpToPx(requireContext())
        val listPanelPaddingBottom = 8.dpToPx(requireContext())

        // 使用条件表达式更新边距
        val paddingTop = if (routePlanningActive) listPanelPaddingTop else normalPaddingTop
        val paddingBottom = if (routePlanningActive) listPanelPaddingBottom else normalPaddingBottom

        b.setPadding(originalLeft, paddingTop, originalRight, paddingBottom)

        // The common actions stay visible in both modes. The normal, extra and planning groups
        // switch with routePlanningActive.
        binding.layoutRightActionCommon.visibility = View.VISIBLE
        binding.layoutRightActionNormal.visibility = if (routePlanningActive) View.GONE else View.VISIBLE
        binding.layoutRightActionExtra.visibility = if (routePlanningActive) View.GONE else View.VISIBLE
        binding.layoutRightActionPlanning.visibility = if (routePlanningActive) View.VISIBLE else View.GONE
    }

    // 绑定绘制控制器的模式状态到 RecordAMapFragmentV2
    fun observeRoutePlanning(controller: AMapRoutePlanningController?) {
        // The listener reads onDrawModeChanged when an event fires, not when it is registered, so
        // a callback set later still receives events. With a null controller nothing is
        // registered.
        controller?.setOnDrawModeChangedListener { newValue ->
            onDrawModeChanged?.invoke(newValue)
        }
        if (controller != null) {
            // This pushes the current mode right away so the UI matches before the first change
            // event.
            onDrawModeChanged?.invoke(controller.isDrawMode())
        }
    }

    // 监听规划状态变化并刷新界面
    fun observeRouteSelection(controller: AMapRoutePlanningController?) {
        controller?.setOnPlanningStateChangedListener {
            refreshAllUi()
        }
    }

    // 根据路线规划模式更新底栏
    fun updateBottomBarState() {
        // INVISIBLE keeps the bottom bar's space in the layout while planning. The planning bar
        // uses GONE and takes no space when hidden.
        binding.layoutBottomBar.visibility = if (routePlanningActive) View.INVISIBLE else View.VISIBLE
        binding.layoutPlanningBar.visibility = if (routePlanningActive) View.VISIBLE else View.GONE

        if (routePlanningActive) {
            // 根据状态设置文本和颜色
            val isDrawLine = currentTitle == "drawLine"

            binding.tvPlanningStatus.text = if (isDrawLine) {
                "绘图中..."
            } else {
                "选点规划中..."
            }

            // 设置颜色为绿色 #4DBF7C
            val greenColor = Color.parseColor("#4DBF7C")
            binding.ivPlanningStatus.setColorFilter(greenColor)
        }
    }

    // 返回按钮根据模式切换为关闭入口
    fun updateBackButton() {
        val iconView: ImageView = binding.ivRecordMapBack
        val buttonView: View = binding.btBack
        if (routePlanningActive) {
            iconView.setImageResource(com.brivelin.sixfoot.R.drawable.ic_record_map_close)
            val closeDescription = getString(com.brivelin.sixfoot.R.string.close)
            iconView.contentDescription = closeDescription
            buttonView.contentDescription = closeDescription
        } else {
            iconView.setImageResource(com.brivelin.sixfoot.R.drawable.back_v2)
            iconView.contentDescription = null
            buttonView.contentDescription = null
        }
    }

    // 统一刷新界面入口
    fun refreshAllUi() {
        updateTitleState()
        updateBottomBarState()
        updateBackButton()
        updateMapControlsVisibility()
        updateRightPanelPadding()
        updateActionButtonsState()
    }

    // 恢复参考轨迹的选中状态
    fun restoreTrackSelection2(trackId: Long, isLocal: Boolean) {
        clearInitialLocation()
        referenceOverlay.restoreTrackSelection(trackId, isLocal, true, true)
    }

    // 处理地图控制按钮显隐
    fun updateMapControlsVisibility() {
        val visibility = if (routePlanningActive) View.GONE else View.VISIBLE

        binding.layoutMapControls.visibility = visibility
        binding.layoutMapToolbar.visibility = visibility
        binding.btMapLocate.visibility = visibility
        binding.btMapLayers.visibility = visibility
        binding.btMapAdd.visibility = visibility
    }

    // 请求队伍成员位置
    fun enqueueTeamMemberLocations(teamId: Int, teams: List<TeamItemV4>) {
        val call = APIService.create().getTeamMemberLocationsV4(teamId)
        // Logging the request is wrapped in runCatching, so a failure there cannot prevent the
        // enqueue below.
        runCatching {
            val request = call.request()
            LogX.d(
                "RecordAMapFragmentV2",
                "TEAM_V4_HTTP_REQ [locations] teamId=$teamId path=${request.url.encodedPath} method=${request.method}"
            )
        }
        call.enqueue(
            TeamMemberLocationsCallback(
                teamId = teamId,
                host = this,
                cachedTeams = teams
            )
        )
    }

    // 按 GeoJSON 图层可见性异步切换显示
    fun handleGeoJSONVisibilityChanged(
        growthId: String,
        show: Boolean
    ) {
        // The toggle runs in lifecycleScope, so it is tied to this fragment's lifecycle.
        lifecycleScope.launch {
            GeoJsonVisibilityChangedTask(
                show = show,
                host = this@RecordAMapFragmentV2,
                growthId = growthId
            )
        }
    }

    // 定位到目标坐标点，图层未显示时将其显示
    fun focusOnPoint(growthId: String, lat: Double, lng: Double, zoom: Float) {
        amap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom))
        // The camera always moves. The layer is only turned on when it is not recorded as visible,
        // and an unknown growthId counts as hidden.
        if (trackVisibility.containsKey(growthId) && trackVisibility[growthId] == true) {
            return
        }
        handleGeoJSONVisibilityChanged(growthId, true)
    }

    // 解析并保存本地轨迹的颜色
    fun applyTrackLineColors(realm: Realm, trackId: Long) {
        // 先按 trackId 查找本地轨迹，找不到再按 webTrackId 查找
        val rmTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()

        // Both colour fields are written on Realm-managed objects, so the caller must already be
        // inside a write transaction on this realm. The same applies to
        // applyRemoteTrackLineColors.
        if (rmTrack != null) {
            val colors = TrackOverlayColorManager.instance.resolveColors(rmTrack.trackLineColor, rmTrack.randomColor)
            rmTrack.trackLineColor = colors.first
            rmTrack.randomColor = colors.second
            return
        }

        // This fallback treats the id as a webTrackId. If neither lookup finds a row, nothing is
        // changed.
        val anotherRMTrack =
            realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst() ?: return
        val colors = TrackOverlayColorManager.instance.resolveColors(anotherRMTrack.trackLineColor, anotherRMTrack.randomColor)
        anotherRMTrack.trackLineColor = colors.first
        anotherRMTrack.randomColor = colors.second
    }

    // 解析并保存远程轨迹的颜色
    fun applyRemoteTrackLineColors(realm: Realm, remoteTrackId: Long) {
        val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", remoteTrackId)
            .findFirst() ?: return
        val colors = TrackOverlayColorManager.instance.resolveColors(remoteTrack.trackLineColor, remoteTrack.randomColor)
        remoteTrack.trackLineColor = colors.first
        remoteTrack.randomColor = colors.second
    }

    override fun onBeanSelected(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        FootprintGuideActivityV3.navigateForResult(
            requireActivity(),
            bean.position,
            isEditable = false,
            isPerch = true,
            perchBean = null,
            trackId = footprintSheetViewModel.currentTrackId ?: 0L,
            footprintSheetViewModel.currentTrack.value
        )
    }

    override fun onBeanDeselected(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        OpenNavigationMapUtils.navigateToLatLng(
            context,
            bean.latitude,
            bean.longitude,
        )
    }

    // 开关历史轨迹采样
    fun setHistorySampling(enabled: Boolean) {
        historySamplingEnabled = enabled
        trackOverlay?.setHistorySamplingEnabled(enabled)
    }

    fun drawNavigationPreview(
        snapshot: NavigationPreviewSnapshot,
        moveCameraToShowAll: Boolean,
        bottomHeightPx: Int,
        animateCamera: Boolean
    ) {
        // Old preview overlays are cleared first, so repeated calls do not stack lines and
        // markers. Every early return below therefore leaves the map with no preview.
        clearRouteOverlays()

        val rawPoints = snapshot.rawPointsValue
        val allPoints = rawPoints.map { toMapLatLng(it.latitudeValue, it.longitudeValue) }
        val pointFlags = rawPoints.map { it.flagValue }
        val previewPlan = NavigationPreviewRenderPolicy.buildPlan(
            allPoints = allPoints,
            pointFlags = pointFlags,
            isRoundTrip = moveCameraToShowAll,
            isShowKilometerMarkers = referenceOverlay.isDisplayKmMarkers()
        )

        // With fewer than 2 points, or no start or end marker, nothing is drawn. The previous
        // preview stays removed.
        if (previewPlan.allPoints.size < 2) return

        val displayPoints = previewPlan.allPoints
        val startPoint = previewPlan.startMarker ?: return
        val endPoint = previewPlan.endMarker ?: return

        val density = resources.displayMetrics.density
        val lineWidth = ReferenceTrackStyle.lineWidthPx(density)

        // 白色轮廓线
        val outlineWidth = ReferenceTrackStyle.selectedStrokeWidthPx(lineWidth)

        // Each segment gets a wider white outline at zIndex 600 under its coloured line at 601.
        // Arrows sit at 602 and markers at 603, so the layers keep this order however the calls
        // interleave.
        previewPlan.segmentList.forEach { segment ->
            routePolylines.add(
                amap.addPolyline(
                    PolylineOptions()
                        .addAll(segment.pointList)
                        .width(outlineWidth)
                        .color(Color.WHITE)
                        .zIndex(600f)
                        .setDottedLine(false)
                )
            )

            // 彩色轨迹线
            val segmentStyle = ReferenceTrackStyle.segmentStyle(segment.flagValue, snapshot.colorValue)
            polylines.add(
                amap.addPolyline(
                    PolylineOptions()
                        .addAll(segment.pointList)
                        .width(lineWidth)
                        .color(segmentStyle.color)
                        .zIndex(601f)
                        .setDottedLine(segmentStyle.isDotted)
                )
            )
        }

        // 箭头纹理
        if (markerIcon == null) {
            // The arrow texture is created once and reused by later previews.
            markerIcon = BitmapDescriptorFactory.fromResource(com.brivelin.sixfoot.R.drawable.arrow_right)
        }

        // 用纹理箭头线标示方向
        val options = PolylineOptions()
            .addAll(displayPoints)
            .width(
                ReferenceTrackStyle.arrowWidthPx(
                    (SixfootApp.getInstance().overlaySettingsManager.settingsFlow.value as OverlaySettings).trackWidth
                )
            )
            .zIndex(602f)
        // A colour of 0 is fully transparent, so only the arrow texture is visible along the line.
        routePolyline = amap.addPolyline(
            options.setCustomTextureList(listOf(markerIcon!!))
                .setCustomTextureIndex(ReferenceTrackStyle.arrowTextureIndices(displayPoints.size))
                .setUseTexture(true)
                .color(0)
        )

        // 起点终点 marker
        endpointMarkers.add(
            amap.addMarker(
                MarkerOptions()
                    .position(startPoint)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            OverlayUtil.getBitmapFromVectorDrawable(
                                requireContext(),
                                com.brivelin.sixfoot.R.drawable.reference_start_point
                            )
                        )
                    )
                    .zIndex(603f)
            )
        )

        endpointMarkers.add(
            amap.addMarker(
                MarkerOptions()
                    .position(endPoint)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            OverlayUtil.getBitmapFromVectorDrawable(
                                requireContext(),
                                com.brivelin.sixfoot.R.drawable.reference_end_point
                            )
                        )
                    )
                    .zIndex(603f)
            )
        )

        // 公里数标记
        if (previewPlan.isShowKilometerMarkers) {
            // Kilometer markers are added at the same zIndex as the endpoint markers and kept in
            // distanceMarkers alongside the other preview overlays.
            val kilometerMarkers = referenceOverlay.createDistanceMarkersForPreview(
                previewPlan.allPoints,
                603f
            )
            distanceMarkers.addAll(kilometerMarkers)
        }

        // The camera only moves when animateCamera is true. Otherwise the preview is drawn without
        // changing the view.
        if (animateCamera) {
            // 根据底部面板高度调整 fitBounds 的留白
            val builder = LatLngBounds.Builder()
            previewPlan.allPoints.forEach { builder.include(it) }
            // The bounds padding grows with the bottom panel height, so the route is fitted into
            // the part of the map the panel does not cover.
            val padding = createPreviewPadding(bottomHeightPx, resources.displayMetrics.density)

            amap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(),
                    padding.leftValue,
                    padding.rightValue,
                    padding.topValue,
                    padding.bottomValue
                )
            )
        }

    }

    /**
     * 当前轨迹是否可见
     */
    fun isTrackVisible(): Boolean {
        // This reports cameraState, which starts as true.
        return cameraState.value
    }


    // 判断是否有成员不属于任何队伍
    fun hasMembersNotInTeams(members: List<TeamMemberLocationInfoV4>, teams: List<TeamItemV4>): Boolean {
        // Team ids of 0 or less are dropped. Members with user_id 0 or less never count as outside
        // a team. For example, team ids {5} with members [5, 7] gives true, and members [5, 0]
        // gives false.
        val teamIdSet = teams.asSequence()
            .map { it.teamItemUserId }
            .filter { it > 0 }
            .toSet()
        // An empty member list always returns false.
        if (members.isEmpty()) {
            return false
        }
        return members.any { it.user_id > 0 && !teamIdSet.contains(it.user_id) }// 成员不属于任何队伍
    }

}
