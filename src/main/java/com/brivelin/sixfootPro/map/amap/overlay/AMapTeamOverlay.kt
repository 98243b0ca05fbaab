/*
 * Shows each team member as an avatar marker on an AMap map and opens a detail popup marker when a
 * member marker is tapped. addTeamPeople replaces the member list and launches one Main-thread
 * coroutine per member; each renders a layout with a Glide-loaded avatar into a bitmap and adds a
 * marker keyed by member id. Tapping a marker swaps that member's icon to a dot and builds the
 * popup bitmap from a reused view with name, distance from the saved self location and avatar. The
 * generation and request counters let later calls discard results of older async work that
 * finishes late.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.utils.Haversine

import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 高德地图车队覆盖物
 */
class AMapTeamOverlay(
    private val context: Context,
    private val aMap: AMap?
): AMapEventListener {

    // 用户标记列表：key 为用户ID，value 为对应的 Marker
    private val markers = mutableMapOf<Int, Marker>()

    //地图详情
    private var detailMarker: com.amap.api.maps.model.Marker? = null

    /**
     * Chooses the coordinate path: when true, server coordinates are put on the map unchanged and
     * the self location is converted with this flag; it is re-derived from the map source name on
     * every source change.
     */
    private var isGaoDe = true

    // 协程作用域用于异步加载头像
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Id of the member whose popup is open and whose marker shows the dot icon; null when no popup
     * is selected.
     */
    private var selectedPopupUserId: Int? = null

    // 每次清除标记时递增，用于丢弃旧的异步加载结果
    private var markerGeneration = 0

    // 每次显示弹窗时递增，只保留最新一次弹窗
    private var popupRequestId = 0

    // 自己的位置
    private var mLocation: Location? = null

    /**
     * Only an id above zero can show the SOS label, so -1 means no sender; these values are read
     * only when a marker bitmap is built, so a change appears on the next build, such as
     * addTeamPeople or a selection change.
     */
    private var sosSenderUid: Int = -1
    private var sosVisible: Boolean = false

    // 队员详情弹窗视图
    private var popupView: View? = null

    /**
     * Current members in the order given to addTeamPeople; popup and icon lookups search this list
     * by id.
     */
    private val teamPeoples: ArrayList<TeamUserBean> = arrayListOf()

    /**
     * The popup layout is inflated once and reused for every popup, so each showUserPopup
     * overwrites its text and avatar before rendering it.
     */
    init {
        popupView = LayoutInflater.from(SixfootApp.getAppContext()).inflate(R.layout.part_footprint_popup, null, false)
    }

    companion object {
        private const val TAG = "AMapTeamOverlay"
        const val MARKER_TAG = "team_portrait"
    }

    /**
     * Cancels the scope first so pending avatar loads cannot add markers after the clear; a
     * cancelled scope does not run later launches, so async markers and popups stop working after
     * this call.
     */
    fun cleanup()
    {
        // 取消协程作用域
        coroutineScope.cancel()

        // 清除所有Markers
        clearTeamPeoples()
    }

    fun setSosState(sosSenderUid: Int, sosVisible: Boolean) {
        this.sosSenderUid = sosSenderUid
        this.sosVisible = sosVisible
    }

    /**
     * 清除所有Markers
     */
    fun clearTeamPeoples() {
        // Each removed marker also drops its map entry below, and the generation bump makes any
        // coroutine still loading an avatar discard its bitmap instead of adding an orphan marker.
        markers.values.forEach { marker -> marker.remove() }
        detailMarker?.remove()
        detailMarker = null
        selectedPopupUserId = null
        teamPeoples.clear()
        markers.clear()
        markerGeneration++
    }

    /**
     * 清除旧的车队成员并添加新的车队成员列表
     */
    fun addTeamPeople(teamPeoples: List<TeamUserBean>?)
    {
        // A null list keeps the current markers, while an empty list clears them all.
        if (teamPeoples == null) return

        clearTeamPeoples()

        this.teamPeoples.addAll(teamPeoples)
        Trace.debug(TAG, "addTeamPeople: size=${this.teamPeoples.size}, clear & re-add markers")

        // 为每个用户创建并添加Marker
        this.teamPeoples.forEach { teamPeople ->
            val position = transformTeamMemberServerLatLngToMap(teamPeople.lat, teamPeople.lon)
            // Captured before launch so that, after the suspension, the coroutine can see whether
            // a clear happened meanwhile.
            val generation = markerGeneration

            // 使用协程异步创建标记
            coroutineScope.launch {
                try {
                    // 创建用户头像标记视图
                    val markerBitmap = createUserMarkerViewAsync(teamPeople)
                    // Stale result: the list was cleared or replaced while the avatar loaded, so
                    // no marker is added.
                    if (generation != markerGeneration) return@launch

                    if (markerBitmap != null) {
                        // 创建标记选项
                        val markerOptions = MarkerOptions()
                            .position(position)
                            .anchor(0.5f, 0.5f) // 居中锚点
                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)) // 使用Bitmap
                            .title(teamPeople.name)
                            .snippet(MARKER_TAG)
                            .zIndex(999f)

                        // 添加到地图
                        val marker = aMap?.addMarker(markerOptions)
                        marker?.let {
                            // 将userId和当前Marker添加到map中
                            markers[teamPeople.id] = it
                        }
                    } else {
                        // 失败时使用默认标记作为后备方案
                        Trace.warn(TAG, "addTeamPeople: bitmap is null for userId=${teamPeople.id}, avatar=${teamPeople.avatar}")
                        // No generation check is needed here because the check above already
                        // passed and nothing suspends in between.
                        createDefaultMarker(teamPeople, position)
                    }
                } catch (e: CancellationException) {
                    // Rethrown so cancellation from cleanup still ends the coroutine instead of
                    // being turned into a default marker by the catch below.
                    throw e
                } catch (e: Exception) {
                    // 失败时使用默认标记
                    if (generation == markerGeneration) createDefaultMarker(teamPeople, position)
                }
            }
        }
    }

    /**
     * Fallback marker with the map's default icon but the same snippet and id key, so taps on it
     * still open the popup.
     */
    private fun createDefaultMarker(teamPeople: TeamUserBean, position: LatLng) {
        val markerOptions = MarkerOptions()
            .position(position)
            .anchor(0.5f, 0.5f) // 居中锚点
            .title(teamPeople.name)
            .snippet(MARKER_TAG)

        // 添加到地图
        aMap?.addMarker(markerOptions)?.let {
            // 将userId和当前Marker添加到map中
            markers[teamPeople.id] = it
        }
    }
    
    /**
     * 异步创建用户标记视图并转换为Bitmap
     */
    private suspend fun createUserMarkerViewAsync(user: TeamUserBean, showDotOnly: Boolean = false): Bitmap? {
        // Inflation, view changes and Glide callbacks all use the main thread, so the whole render
        // runs there.
        return withContext(Dispatchers.Main) {
            val view = LayoutInflater.from(context).inflate(R.layout.pro_part_team_people, null)
            val ivAvatar = view.findViewById<ImageView>(R.id.ivTeamPeopleAvatar)
            val tvLabel = view.findViewById<TextView>(R.id.tvTeamMemberLabel)
            val tvSos = view.findViewById<TextView>(R.id.tvTeamMemberSos)
            val vDot = view.findViewById<View>(R.id.vTeamMemberDot)

            // 隐藏 label
            tvLabel.visibility = View.GONE

            // The SOS label shows only for the member whose id matches a positive sender id while
            // the SOS is visible.
            tvSos.visibility = if (sosVisible && sosSenderUid > 0 && user.id == sosSenderUid) View.VISIBLE else View.GONE
            ivAvatar.visibility = if (showDotOnly) View.GONE else View.VISIBLE
            vDot.visibility = if (showDotOnly) View.VISIBLE else View.GONE

            // Both Glide outcomes resume with a rendered bitmap; on failure the view is drawn
            // without the avatar image, so the marker still gets the layout rather than a default
            // icon.
            suspendCancellableCoroutine { continuation ->
                val target = object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The isActive checks stop a resume after cancellation, and the image is
                        // set before rendering so it appears in the bitmap.
                        if (continuation.isActive) {
                            ivAvatar.setImageBitmap(resource)
                            val bitmap = viewToBitmap(view)
                            continuation.resume(bitmap)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Not needed
                    }
                    
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (continuation.isActive) {
                            Trace.warn(
                                TAG,
                                "createUserMarkerViewAsync: Glide failed for userId=${user.id}, avatar=${user.avatar}, err=${if (errorDrawable != null) "drawable" else "null"}"
                            )
                            val bitmap = viewToBitmap(view)
                            continuation.resume(bitmap)
                        }
                    }
                }
                
                // Corner radius is 5 dp in pixels, e.g. density 3.0 gives 15 px.
                Glide.with(context.applicationContext)
                        .asBitmap()
                        .load(user.avatar)
                        .centerCrop()
                        .transform(RoundedCorners((5 * context.resources.displayMetrics.density).toInt()))
                        .into(target)
                
                // Cancellation clears the Glide request so its callbacks no longer run for a
                // coroutine that has ended.
                continuation.invokeOnCancellation {
                    Glide.with(context.applicationContext).clear(target)
                }
            }
        }
    }
    
    /**
     * 将View转换为Bitmap
     */
    private fun convertViewToBitmap(view: View?): Bitmap? {
        if (view == null) return null
        
        // UNSPECIFIED specs let the view take its content size, and the bitmap is created at
        // exactly the measured width and height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
    
    /**
     * 将View转换为Bitmap
     */
    private fun viewToBitmap(view: View): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    fun dp2px(context: Context,dpVal: Float): Int {
        return (context.resources.displayMetrics.density * dpVal + 0.5f).toInt()
    }

    fun saveSelfLocation(location: Location)
    {
        this.mLocation = location
    }

    /**
     * True once saveSelfLocation has been called; until then popups show the distance as unknown.
     */
    fun prepared() : Boolean
    {
        return this.mLocation != null
    }

    fun showDebugTeamDemo(teamUserBeans: List<TeamUserBean>, defaultFocusIndex: Int = 0) {
        if (teamUserBeans.isEmpty()) return
        addTeamPeople(teamUserBeans)
        // An out-of-range focus index falls back to the first member; the camera then centers on
        // that member at zoom 16.
        val focus = teamUserBeans.getOrNull(defaultFocusIndex) ?: teamUserBeans.first()
        val pos = transformTeamMemberServerLatLngToMap(focus.lat, focus.lon)
        aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 16f))
    }

    private fun findUserById(userId: Int): TeamUserBean? {
        return teamPeoples.firstOrNull { it.id == userId }
    }

    private fun findUserByMarker(marker: Marker): TeamUserBean? {
        // Markers are found by a linear scan of the id map, and the id is then resolved against
        // the current member list, so a marker missing from either yields null.
        val userId = markers.entries.firstOrNull { it.value == marker }?.key ?: return null
        return findUserById(userId)
    }

    /**
     * Clearing the selection right after launching the restore matters: the restore coroutine
     * applies the full avatar only if the member is no longer selected when its bitmap is ready.
     */
    private fun restoreSelectedTeamMemberMarker() {
        val selectedId = selectedPopupUserId ?: return
        restoreTeamMemberMarker(selectedId)
        selectedPopupUserId = null
    }

    private fun restoreTeamMemberMarker(userId: Int) {
        updateTeamMemberMarkerIcon(userId, false)
    }

    private suspend fun showUserPopup(userBean: TeamUserBean) {
        if (popupView == null || aMap == null) return
        // Each call takes a new request id; once the avatar load returns, only the newest request
        // goes on to add a detail marker.
        val requestId = ++popupRequestId

        
        // 恢复之前选中的标记
        val prevSelectedUserId = selectedPopupUserId
        // Tapping the same member again keeps its dot icon instead of restoring it.
        if (prevSelectedUserId != null && prevSelectedUserId != userBean.id) {
            restoreTeamMemberMarker(prevSelectedUserId)
        }
        // Set before updating the icon because the icon coroutine applies the dot only while this
        // id is still selected.
        selectedPopupUserId = userBean.id
        updateTeamMemberMarkerIcon(userBean.id, true)

        // 清理旧的详情标记
        detailMarker?.remove()
        detailMarker = null

        val view = popupView ?: return
        val nickName = userBean.name
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val tvDistanceAndTime = view.findViewById<TextView>(R.id.tvDistanceAndTime)
        val ivAvater = view.findViewById<ImageView>(R.id.ivTeamPopupAvatar)

        tvNickName?.text = nickName

        // 获取距离
        var distanceStr = "--"
        var latLonConvert :Pair<Double, Double>
        if (mLocation != null) {
            // The self location goes through the GPS-to-GCJ-02 conversion with the current flag
            // and is then compared with the member's raw server coordinates.
            latLonConvert = OverlayUtil.gps84ToGcj02(mLocation?.latitude ?: 0.0, mLocation?.longitude ?: 0.0, isGaoDe)
            val tempDistance = Haversine.distance(
                userBean.lat, userBean.lon,
                latLonConvert.first, latLonConvert.second)
            // Scaled by 1000 and formatted with two decimals, e.g. a result of 1.5 becomes 1500.00
            // in the label.
            val distanceLong = (tempDistance * 1000)
            distanceStr = String.format(Locale.getDefault(), "%.2f", distanceLong)
        }
        // The creator prefix is added when is_creator is set, and the unknown-distance placeholder
        // is used when no self location exists.
        tvDistanceAndTime?.text = when {
            distanceStr == "--" && userBean.is_creator -> "队长 距离我--"
            distanceStr == "--" -> "距离我--"
            userBean.is_creator -> "队长 距离我${distanceStr}米"
            else -> "距离我${distanceStr}米"
        }

        // 设置头像
        var avatarBitmap = withContext(Dispatchers.Default) {
            // Runs on Default because future.get() blocks until Glide finishes; any exception in
            // the load gives null and the default avatar.
            try {
                val future = Glide.with(context.applicationContext)
                        .asBitmap()
                        .load(userBean.avatar)
                        .fitCenter()
                        .submit()
                try {
                    // The copy is taken before the future is cleared, so the bitmap shown no
                    // longer depends on Glide's own resource.
                    future.get().copy(Bitmap.Config.ARGB_8888, false)
                } finally {
                    Glide.with(context.applicationContext).clear(future)
                }
            } catch (e: Exception) {
                null
            }
        }
        // A newer popup started while this avatar loaded, so this one stops without touching the
        // shared view or adding a marker.
        if (requestId != popupRequestId) return

        if (avatarBitmap != null) {
            ivAvater?.setImageBitmap(avatarBitmap)
        } else {
            ivAvater?.setImageResource(com.velneria.ads.R.drawable.default_avatar)
        }

        // 创建详情标记
        val position = transformTeamMemberServerLatLngToMap(userBean.lat, userBean.lon)
        
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = convertViewToBitmap(view) ?: return

        // The bottom-center anchor puts the popup just above the member's point, while the member
        // markers are centered on it; the detail marker has no snippet, so taps on it go to the
        // super handler.
        detailMarker = aMap.addMarker(
            MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(0.5f, 1.0f)
                .zIndex(999f)
        )
    }

    /**
     * Server coordinates are used as-is on the default map source; for other sources they go
     * through the GCJ-02-to-GPS conversion.
     */
    private fun transformTeamMemberServerLatLngToMap(lat: Double, lon: Double): LatLng {
        if (isGaoDe) return LatLng(lat, lon)
        val gps84 = OverlayUtil.gcj02ToGps84(lat, lon)
        return LatLng(gps84.first, gps84.second)
    }

    /**
     * A member with no tracked marker, such as one whose marker was not yet added, is skipped.
     */
    private fun updateTeamMemberMarkerIcon(userId: Int, showDotOnly: Boolean) {
        val userBean = findUserById(userId) ?: return
        val marker = markers[userId] ?: return
        this.coroutineScope.launch {
            val bitmap = createUserMarkerViewAsync(userBean, showDotOnly) ?: return@launch
            // Rechecked after the bitmap is built: the dot applies only if the member is still
            // selected, and the full avatar only if not, e.g. after a quick switch from A to B,
            // A's restore still applies because B is selected.
            val shouldUpdate = if (showDotOnly) selectedPopupUserId == userId else selectedPopupUserId != userId
            if (shouldUpdate) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }
        }
    }

    /**
     * 地图点击 - 清理队员弹窗
     */
    override fun onMapClicked(latLng: LatLng) {
        // 恢复之前选中的标记
        restoreSelectedTeamMemberMarker()
        
        // 清理详情标记
        detailMarker?.let { marker ->
            marker.remove()
            detailMarker = null
        }
    }

    override fun onMapSourceChanged(source: MapSource, initMap: Boolean) {
        super.onMapSourceChanged(source, initMap)
        // The flag comes from whether the source name contains the fixed substring; after a
        // non-initial change, markers are rebuilt so positions use the new conversion.
        this.isGaoDe = source.name.contains("高德")
        Trace.debug(TAG, "onMapSourceChanged: $source, isInit=$initMap")

        //向地图添加它
        if (!initMap) {
            // 传入副本，addTeamPeople 会先清空 teamPeoples
            addTeamPeople(ArrayList(this.teamPeoples))
        }
    }

    /**
     * 地图Marker被点击
     */
    override fun onMarkerClick(marker: Marker) {
        // The snippet tag set on every member marker tells them apart from the detail marker and
        // others, which go to the default handling.
        if (marker.snippet == MARKER_TAG)
        {
            val userBean = findUserByMarker(marker) ?: return

            coroutineScope.launch {
                showUserPopup(userBean)
            }
        }
        else
        {
            super.onMarkerClick(marker)
        }
    }
}
