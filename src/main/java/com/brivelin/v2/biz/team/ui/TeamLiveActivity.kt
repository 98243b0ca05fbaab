/*
 * Shows a live map of one team's members, driven by a team id read from the launching intent. Team
 * details are fetched once, and a main-thread coroutine polls member locations in a loop. Each
 * poll joins the cached member list to the latest locations, keeps members whose show_location is
 * 1, and passes them to AMapTeamOverlay. It also grows one capped polyline and one arrow marker
 * per member. Per-member state lives in three maps keyed by user id, changed only on the main
 * thread and emptied when a member drops out or the activity is destroyed.
 */
package com.brivelin.v2.biz.team.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.map.amap.overlay.AMapTeamOverlay
import com.brivelin.sixfootPro.utils.ext.getChooseSource
import com.brivelin.v2.APIService
import com.brivelin.v2.entity.TeamDetailV4
import com.brivelin.v2.entity.TeamItemV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import com.brivelin.v2.utils.LocationHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class TeamLiveActivity : BaseToolbarActivity() {

    /**
     * Pairs a team member with the location entry matched to it by user id; built only for members
     * that have an entry and show_location equal to 1.
     */
    data class MemberRenderItem(
        val member: TeamItemV4,
        val location: TeamMemberLocationInfoV4
    )

    companion object {
        private const val TAG = "TeamLiveActivity"
        private const val EXTRA_TEAM_ID = "team_id"
        /**
         * Waited after each poll finishes, so polls are spaced by the request time plus 5 seconds
         * rather than a fixed rate.
         */
        private const val POLLING_INTERVAL_MS = 5_000L
        private const val DEFAULT_ZOOM = 15f
        /**
         * Per-member cap on stored track points; when a 501st point arrives the oldest one is
         * dropped from the front.
         */
        private const val MAX_TRACK_POINTS_PER_MEMBER = 500

        /**
         * The id travels as a string and is parsed to Int in onCreate; a value that does not
         * parse, or is zero or negative, closes the screen.
         */
        fun getIntent(context: Context, teamId: String): Intent {
            return Intent(context, TeamLiveActivity::class.java).apply {
                putExtra(EXTRA_TEAM_ID, teamId)
            }
        }
    }

    override fun setContentViewWithToolbar(): Int = R.layout.activity_team_live

    override fun canBack(): Boolean = true

    private lateinit var mapView: MapView
    private var aMap: AMap? = null
    private var pollingJob: Job? = null
    /**
     * Set while a refresh runs so an overlapping call returns at once; it is read and written only
     * from coroutines on the main dispatcher.
     */
    private var isRefreshingMemberLocation = false
    /**
     * Member list reused across polls; null until the first member request, then replaced by every
     * fetch, including an empty result.
     */
    private var cachedTeamMembers: List<TeamItemV4>? = null

    private var teamId: Int = 0
    private var teamOverlay: AMapTeamOverlay? = null
    private val memberTrackPolylineMap = mutableMapOf<Int, Polyline>()  // 每个成员一条 Polyline
    private val memberTrackPointsMap = mutableMapOf<Int, MutableList<LatLng>>() // 每个成员历史轨迹
    private val memberDirectionMarkerMap = mutableMapOf<Int, Marker>() // 每个成员方向三角形 Marker
    /**
     * Built once by ensureArrowIcon and shared by every direction marker.
     */
    private var arrowBitmapDescriptor: com.amap.api.maps.model.BitmapDescriptor? = null
    /**
     * Newest track point of the member updated most recently; the fallback camera target when the
     * user's own location is not shown.
     */
    private var lastFocusedLatLng: LatLng? = null
    /**
     * Becomes true after the first poll that reaches the main-thread block, whether or not the
     * camera actually moved.
     */
    private var hasPerformedInitialLocate = false
    private var isMapFullScreen = false

    // views
    private lateinit var ivTeamAvatar: ImageView
    private lateinit var tvTeamName: TextView
    private lateinit var tvTeamMeta: TextView
    private lateinit var tvSharingCount: TextView
    private lateinit var tvMapApproval: TextView
    private lateinit var tvMapOverlayTitle: TextView
    private lateinit var appBarLayout: View
    private lateinit var scrollContainer: ScrollView
    private lateinit var contentContainer: View
    private lateinit var topCardsContainer: View
    private lateinit var mapCard: CardView
    private lateinit var mapPreviewCard: CardView
    private lateinit var mapContainer: FrameLayout
    private lateinit var mapFullScreenHeader: View
    private lateinit var tvLiveSectionTitle: View
    private lateinit var sharingStatusRow: View
    private lateinit var btnMapExpand: View

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        // For example "42" gives 42, while a missing extra or "abc" gives 0 and the activity
        // finishes before any view or map exists; onDestroy therefore checks whether mapView was
        // initialized.
        teamId = intent.getStringExtra(EXTRA_TEAM_ID)?.toIntOrNull() ?: 0
        if (teamId <= 0) {
            finish()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }
        title = "队伍直播"

        initViews(savedInstanceState)
        initMap()
        loadTeamDetail()
        startMemberPolling()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        mapView = findViewById(R.id.map_view)
        // MapView must get onCreate with the saved state before initMap reads its map; the
        // lifecycle overrides below forward resume, pause, save and destroy.
        mapView.onCreate(savedInstanceState)

        ivTeamAvatar = findViewById(R.id.iv_team_avatar)
        tvTeamName = findViewById(R.id.tv_team_name)
        tvTeamMeta = findViewById(R.id.tv_team_meta)
        tvSharingCount = findViewById(R.id.tv_sharing_count)
        tvMapApproval = findViewById(R.id.tv_map_approval)
        tvMapOverlayTitle = findViewById(R.id.tv_map_overlay_title)
        appBarLayout = findViewById(com.velneria.ads.R.id.O5)
        scrollContainer = findViewById(R.id.scroll_container)
        contentContainer = findViewById(R.id.content_container)
        topCardsContainer = findViewById(R.id.top_cards_container)
        mapCard = findViewById(R.id.map_card)
        mapPreviewCard = findViewById(R.id.map_preview_card)
        mapContainer = findViewById(R.id.map_container)
        mapFullScreenHeader = findViewById(R.id.map_fullscreen_header)
        tvLiveSectionTitle = findViewById(R.id.tv_live_section_title)
        sharingStatusRow = findViewById(R.id.sharing_status_row)
        btnMapExpand = findViewById(R.id.btn_map_expand)

        // When getChooseSource returns null, a fixed approval text is shown instead.
        val approval = "mapabc".getChooseSource()
        tvMapApproval.text = approval ?: "数据来源:高德地图有限公司\nGS(2025)1807号"

        findViewById<View>(R.id.btn_map_collapse).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            setMapFullScreen(false)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnMapExpand.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            setMapFullScreen(true)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initMap() {
        // aMap stays nullable, and every later map call either goes through it safely or returns
        // early when it is null.
        aMap = mapView.map
        aMap?.apply {
            mapType = AMap.MAP_TYPE_NORMAL
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isScaleControlsEnabled = false
            uiSettings.isRotateGesturesEnabled = true
            uiSettings.isTiltGesturesEnabled = false
        }
        teamOverlay = AMapTeamOverlay(this, aMap)
        // Copies whatever name text the layout holds at this point; applyTeamDetail overwrites
        // both views once details arrive.
        tvMapOverlayTitle.text = tvTeamName.text
    }

    private fun loadTeamDetail() {
        // The request runs on IO and views are touched only after switching to Main. Any exception
        // from the call shows the failure toast, while a successful call with a null body or null
        // data changes nothing.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = runCatching { APIService.create().getTeamDetailV4(teamId).execute().body() }
            if (result.isSuccess) {
                val detail = result.getOrNull()?.data
                if (detail != null) {
                    withContext(Dispatchers.Main) { applyTeamDetail(detail) }
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastGlobal.showToast("获取队伍信息失败")
                }
            }
        }
    }

    /**
     * A blank or null name falls back to a generic label and a blank id to a dash. The sharing
     * count set here is replaced by each completed poll with the number of members actually drawn.
     */
    private fun applyTeamDetail(v: TeamDetailV4) {
        val name = v.name.orEmpty().ifBlank { "队伍" }
        val id = v.teamx_ID.orEmpty().ifBlank { "-" }
        tvTeamName.text = name
        tvMapOverlayTitle.text = name
        tvTeamMeta.text = "队伍ID: $id    队员: ${v.member_count}人"
        tvSharingCount.text = "${v.member_count_sharing}位队员正在共享位置"

        // Without a thumbnail the previous image is cleared and a flat grey background is shown.
        if (!v.thumbnail_key.isNullOrBlank()) {
            Glide.with(this).load(v.thumbnail_key).centerCrop().into(ivTeamAvatar)
        } else {
            ivTeamAvatar.setImageDrawable(null)
            ivTeamAvatar.setBackgroundColor(android.graphics.Color.parseColor("#5B5B62"))
        }
    }

    /**
     * Cancels an earlier loop first so only one polling job exists. The job runs in lifecycleScope
     * on the main dispatcher and ends with the activity; the network calls inside switch to IO.
     */
    private fun startMemberPolling() {
        pollingJob?.cancel()
        pollingJob = lifecycleScope.launch {
            while (isActive) {
                refreshMemberLocationsOnce()
                delay(POLLING_INTERVAL_MS)
            }
        }
    }

    /**
     * One pass: load members, fetch locations, maybe reload members, build the render list off the
     * main thread, then update self location, tracks, overlay, count and the one-time camera move
     * on Main.
     */
    private suspend fun refreshMemberLocationsOnce() {
        if (isRefreshingMemberLocation) {
            return
        }
        isRefreshingMemberLocation = true
        try {
            val members = ensureTeamMembersLoaded(force = false)
            val resp = withContext(Dispatchers.IO) {
                APIService.create().getTeamMemberLocationsV4(teamId).execute().body()
            }
            val locations = resp.validData().orEmpty()
            val locationMap = locations.associateBy { it.user_id }
            // A reload only happens when both lists are non-empty. For example members 1, 2 and 3
            // with locations for 1 and 2 trigger a forced member fetch, and the fresh list is then
            // read back from cachedTeamMembers.
            if (members.isNotEmpty() && locations.isNotEmpty()) {
                val hasMissingMember = members.any { it.user_id > 0 && !locationMap.containsKey(it.user_id) }
                if (hasMissingMember) {
                    ensureTeamMembersLoaded(force = true)
                }
            }
            val currentMembers = cachedTeamMembers.orEmpty()

            val location = LocationHelper.getBestLocation()
            // Continuing the example, if member 2 has show_location 0 only member 1 is rendered,
            // and member 3 is skipped for lack of a location entry.
            val renderItems = currentMembers.mapNotNull { member ->
                val latestLocation = locationMap[member.user_id] ?: return@mapNotNull null
                if (member.show_location != 1) {
                    return@mapNotNull null
                }
                MemberRenderItem(member = member, location = latestLocation)
            }
            val teamUsers = renderItems.map { item ->
                TeamUserBean(
                    distance = 0f,
                    name = item.member.nickname ?: "",
                    address = "",
                    lon = item.location.lon,
                    createat = item.location.createat ?: 0L,
                    avatar = item.member.user_icon.orEmpty(),
                    is_creator = item.member.is_leader,
                    lat = item.location.lat,
                    id = item.member.user_id
                )
            }
            // Ids drawn in this pass; any stored track whose id is not in this set is removed
            // below, so members who stop sharing or vanish from the response lose their line and
            // arrow.
            val visibleUserIds = renderItems.map { it.member.user_id }.toSet()

            withContext(Dispatchers.Main) {
                if (location != null) {
                    teamOverlay?.saveSelfLocation(location)
                }

                val staleUserIds = memberTrackPointsMap.keys.filter { it !in visibleUserIds }
                // Stale tracks are removed before new points are added, so a member's track is
                // never updated and then dropped in the same pass.
                staleUserIds.forEach { removeMemberTrack(it) }

                renderItems.forEach { item ->
                    updateMemberTrack(item.member.user_id, item.location.lat, item.location.lon)
                }

                teamOverlay?.addTeamPeople(teamUsers)
                tvSharingCount.text = "${renderItems.size}位队员正在共享位置"

                if (!hasPerformedInitialLocate) {
                    performInitialMapLocate(currentMembers, locationMap)
                }
            }
        } catch (e: java.io.IOException) {
            // A failed poll is skipped; the next one runs after the usual interval.
        } finally {
            // Reset in finally so a failed or cancelled pass does not block every later one.
            isRefreshingMemberLocation = false
        }
    }

    /**
     * With force false a non-empty cache is returned without a request, but an empty or null cache
     * is fetched again on each call. An IOException from execute propagates to the caller's catch.
     */
    private suspend fun ensureTeamMembersLoaded(force: Boolean): List<TeamItemV4> {
        if (!force) {
            cachedTeamMembers?.takeIf { it.isNotEmpty() }?.let { return it }
        }

        val membersResp = withContext(Dispatchers.IO) {
            APIService.create().getTeamMembersV4(teamId).execute().body()
        }
        val members = membersResp.validData()?.items.orEmpty()
        cachedTeamMembers = members
        return members
    }

    private fun isSuccessfulBase(t: ResponseDataT<*>?): Boolean {
        return t != null && (t.ret || t.success || t.status == 0)
    }

    /**
     * Returns data when the response exists and at least one of ret, success or status == 0 holds;
     * otherwise null, which callers turn into an empty list.
     */
    private fun <T> ResponseDataT<T>?.validData(): T? {
        val t = this ?: return null
        if (!t.ret && !t.success && t.status != 0) {
            return null
        }
        return t.data
    }

    /**
     * Picks the camera target once: the user's own location when their member entry has
     * show_location equal to 1 and a location entry exists, otherwise lastFocusedLatLng. With no
     * target the camera stays put, yet the flag is still set, so no later attempt is made.
     */
    private fun performInitialMapLocate(
        currentMembers: List<TeamItemV4>,
        locationMap: Map<Int, TeamMemberLocationInfoV4>
    ) {
        if (hasPerformedInitialLocate) {
            return
        }

        val selfUserId = UserInfoInstance.instance.userInfo.user_id.toInt()
        val selfMemberEnabled = currentMembers.firstOrNull { it.user_id == selfUserId }?.show_location == 1
        val targetLatLng = if (selfMemberEnabled) {
            locationMap[selfUserId]?.let { LatLng(it.lat, it.lon) }
        } else {
            lastFocusedLatLng
        }

        targetLatLng?.let {
            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, DEFAULT_ZOOM))
        }
        hasPerformedInitialLocate = true
    }

    /**
     * 绘制成员轨迹：每个成员维护独立的 Polyline 及历史点位列表。
     */
    private fun updateMemberTrack(userId: Int, lat: Double, lng: Double) {
        val newPoint = LatLng(lat, lng)

        // 保存历史轨迹点
        val points = memberTrackPointsMap.getOrPut(userId) { mutableListOf() }
        val lastPoint = points.lastOrNull()
        // An exact repeat of the previous point returns here, so a stationary member neither grows
        // the list nor moves the arrow or lastFocusedLatLng.
        if (lastPoint != null && lastPoint.latitude == newPoint.latitude && lastPoint.longitude == newPoint.longitude) {
            return
        }
        points.add(newPoint)

        // 限制最大轨迹长度
        while (points.size > MAX_TRACK_POINTS_PER_MEMBER) {
            points.removeAt(0)
        }

        // Points are stored even while the map is null; the line and marker are created on the
        // first call with a map, from the whole stored list.
        val map = aMap ?: return
        lastFocusedLatLng = newPoint
        val polyline = memberTrackPolylineMap[userId]
        if (polyline == null) {
            // The line sits at z-index 998, just below the arrow markers at 999.
            memberTrackPolylineMap[userId] = map.addPolyline(
                PolylineOptions()
                    .addAll(points)
                    .width(10f)
                    .color(android.graphics.Color.parseColor("#0083FF"))
                    .zIndex(998f)
            )
        } else {
            // Replaces the line's points with a snapshot of the stored list.
            polyline.points = points.toList()
        }

        updateDirectionMarker(userId, points)
    }

    /**
     * The arrow sits on the newest point and is turned by the negated bearing of the last segment;
     * with a single point the bearing is 0 and the icon is drawn unrotated.
     */
    private fun updateDirectionMarker(userId: Int, points: List<LatLng>) {
        if (points.isEmpty()) return
        val map = aMap ?: return
        val currentPos = points.last()
        val bearing = if (points.size >= 2) {
            val prev = points[points.size - 2]
            computeBearing(prev, currentPos)
        } else {
            0f
        }

        val existing = memberDirectionMarkerMap[userId]
        if (existing == null) {
            memberDirectionMarkerMap[userId] = map.addMarker(
                MarkerOptions()
                    .position(currentPos)
                    .anchor(0.5f, 0.5f)
                    .icon(ensureArrowIcon())
                    .rotateAngle(-bearing)
                    .zIndex(999f)
            )
        } else {
            existing.position = currentPos
            existing.rotateAngle = -bearing
        }
    }

    /**
     * Initial great-circle bearing in degrees clockwise from north, between -180 and 180. From
     * (0,0) to (0,1), y = sin 1° and x = 0, so atan2 gives 90 (east); from (0,0) to (1,0), y = 0
     * and x > 0, giving 0 (north).
     */
    private fun computeBearing(from: LatLng, to: LatLng): Float {
        val lat1 = Math.toRadians(from.latitude)
        val lng1 = Math.toRadians(from.longitude)
        val lat2 = Math.toRadians(to.latitude)
        val lng2 = Math.toRadians(to.longitude)
        val dLng = lng2 - lng1
        val y = Math.sin(dLng) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)
        val bearing = Math.atan2(y, x)
        return Math.toDegrees(bearing).toFloat()
    }

    /**
     * The TextView is never attached to a window, so it is measured and laid out by hand at a
     * fixed size before being drawn into a bitmap. The size is 20 dp in pixels, at least 20;
     * density 3 gives 60 px.
     */
    private fun ensureArrowIcon(): com.amap.api.maps.model.BitmapDescriptor {
        arrowBitmapDescriptor?.let { return it }
        val size = (resources.displayMetrics.density * 20).toInt().coerceAtLeast(20)
        val arrowText = TextView(this).apply {
            text = "▲"
            textSize = 14f
            setTextColor(android.graphics.Color.parseColor("#0083FF"))
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            gravity = android.view.Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(size, size)
            measure(
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
            )
            layout(0, 0, size, size)
        }
        val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        arrowText.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap).also {
            arrowBitmapDescriptor = it
        }
    }

    /**
     * Removes the map line and arrow and forgets the points; an id without entries is ignored
     * because each remove returns null.
     */
    private fun removeMemberTrack(userId: Int) {
        memberTrackPolylineMap.remove(userId)?.remove()
        memberDirectionMarkerMap.remove(userId)?.remove()
        memberTrackPointsMap.remove(userId)
    }

    /**
     * Both directions set every affected property explicitly, so toggling in any order yields a
     * consistent layout. Full screen gives the content container, map card and preview card
     * MATCH_PARENT height with zero radius, padding and margins, hides the top cards and shows the
     * full-screen header. The approval text sits 58 dp from its top instead of 8 dp.
     */
    private fun setMapFullScreen(fullScreen: Boolean) {
        isMapFullScreen = fullScreen
        // The view held in appBarLayout is visible in both modes.
        appBarLayout.visibility = View.VISIBLE
        val showNormalContent = !fullScreen
        topCardsContainer.visibility = if (showNormalContent) View.VISIBLE else View.GONE
        tvLiveSectionTitle.visibility = if (showNormalContent) View.VISIBLE else View.GONE
        sharingStatusRow.visibility = if (showNormalContent) View.VISIBLE else View.GONE
        mapFullScreenHeader.visibility = if (fullScreen) View.VISIBLE else View.GONE
        (tvMapApproval.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = if (fullScreen) dpToPx(58) else dpToPx(8)
        }.also { params ->
            tvMapApproval.layoutParams = params
        }
        btnMapExpand.visibility = if (fullScreen) View.GONE else View.VISIBLE

        val contentPadding = if (fullScreen) 0 else dpToPx(12)
        contentContainer.setPadding(contentPadding, contentPadding, contentPadding, if (fullScreen) 0 else dpToPx(20))
        contentContainer.layoutParams = contentContainer.layoutParams.apply {
            height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        mapCard.radius = if (fullScreen) 0f else dpToPx(16).toFloat()
        mapCard.setContentPadding(
            if (fullScreen) 0 else dpToPx(14),
            if (fullScreen) 0 else dpToPx(14),
            if (fullScreen) 0 else dpToPx(14),
            if (fullScreen) 0 else dpToPx(14)
        )
        mapCard.layoutParams = (mapCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            bottomMargin = 0
        }
        mapPreviewCard.radius = if (fullScreen) 0f else dpToPx(14).toFloat()
        mapPreviewCard.layoutParams = (mapPreviewCard.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else dpToPx(220)
            topMargin = if (fullScreen) 0 else dpToPx(14)
        }
        // The map relayout is posted so it runs after the new layout params have been applied.
        scrollContainer.post {
            mapView.requestLayout()
        }
    }

    /**
     * Truncates toward zero: 58 dp at density 2.75 is 159.5, giving 159 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun locateToCurrentMarker() {
        val target = lastFocusedLatLng ?: return
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(target, DEFAULT_ZOOM))
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        mapView.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Polling is cancelled first so no pass redraws while lines and markers are removed from
        // the map and the per-member maps are emptied, all before the map view itself is
        // destroyed.
        pollingJob?.cancel()
        teamOverlay?.cleanup()
        memberTrackPolylineMap.values.forEach { it.remove() }
        memberDirectionMarkerMap.values.forEach { it.remove() }
        memberTrackPolylineMap.clear()
        memberDirectionMarkerMap.clear()
        memberTrackPointsMap.clear()
        // mapView is unset when onCreate returned early for an invalid team id.
        if (::mapView.isInitialized) {
            mapView.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * This and the remaining overrides add monitoring calls around the superclass behavior and
     * change nothing else.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
