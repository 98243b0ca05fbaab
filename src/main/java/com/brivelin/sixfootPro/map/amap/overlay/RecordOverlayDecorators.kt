/*
 * Draws footprint markers on an AMap and handles selecting one of them. Local footprints from
 * Realm and remote footprint details share one index-keyed marker map. Reference-track footprints
 * are kept in one map per visible track. Marker titles encode the index as "n" or
 * "track.footprint", so clicks can be routed back to the right handler. Selecting a marker swaps
 * it to a highlighted icon, saves its former icon and the camera position, centers the map and
 * notifies the listener; a map click undoes this. Selection indices survive redraws so the local
 * and reference draws can reselect, and a map source change that flips the coordinate conversion
 * redraws everything.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.biz.record2.utils.ReferenceFootprintBackfillUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx
import com.brivelin.sixfootPro.utils.ext.mapFootprintSelectedMarkerSizePx
import io.realm.RealmResults

/**
 * Receives map events, so marker clicks, map clicks, camera moves and source changes drive the
 * overlay.
 */
class RecordOverlayDecorators(
    val mContext: Context,
    val amap: AMap?,
    val isLocal: Boolean,
    val listener: FootprintClickListener?
) : AMapEventListener {
    /**
     * Keyed by list index and filled by both local and remote draws, so whichever draw ran last
     * owns it; iteration follows insertion order, which setTapId relies on.
     */
    private val markers = mutableMapOf<Int, Marker>()
    /**
     * One map per visible reference track, in the order of drawReferenceFootprints' filtered list,
     * each keyed by footprint index in time order.
     */
    private val referenceMarkers = mutableListOf<MutableMap<Int, Marker>>()
    private var mLocalFootprint: List<RMFootprintTable>? = null
    /**
     * Footprint count from the previous drawFootprints call; a different count clears the
     * selection.
     */
    private var mLastLocalFootprintSize = 0
    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null
    /**
     * Icons are created on first use at the normal marker size; only the selected icon uses the
     * larger selected size.
     */
    private val markerIconPic: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_image_v2, mapFootprintMarkerSizePx())
    }
    private val markerIconAudio: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.icon_poi_footprint_audio, mapFootprintMarkerSizePx())
    }
    private val markerIconVideo: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_video_v2, mapFootprintMarkerSizePx())
    }
    private val markerIconText: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_txt_v2, mapFootprintMarkerSizePx())
    }
    private val markerIconSelected: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.ic_footprint_marker_selected, mapFootprintSelectedMarkerSizePx())
    }

    /**
     * Currently highlighted marker of either kind.
     */
    private var selectedMarker: Marker? = null
    /**
     * Camera captured at the most recent click, restored by clearSelection.
     */
    private var previousCameraPosition: CameraPosition? = null
    /**
     * Icon the highlighted marker had before selection, put back on deselect or when another
     * marker is selected.
     */
    private var selectedMarkerIcon: BitmapDescriptor? = null
    /**
     * Toggled by handleDisplayFootprint; reference markers show only when this and the global
     * footprint switch are both on.
     */
    private var isDisplayReferenceFootprint = false
    /**
     * Starts true; onMapSourceChanged keeps it true only for sources whose category is "Google".
     */
    private var needTransform = true
    /**
     * Passed to the coordinate conversion for local and reference footprints but not for remote
     * ones.
     */
    private var isGaoDe: Boolean = false

    init {
        amap?.uiSettings?.setLogoBottomMargin(-100)
    }

    /**
     * Receives every position added by the three marker builders; both clear methods empty it
     * entirely.
     */
    private val footprintPointArray = ArrayList<LatLng>()

    /**
     * Selected local or remote index, -1 when none; clearAllMarkers leaves it, so
     * drawLocalFootprints can reselect after a redraw.
     */
    private var currentSelectedFootprint: Int = -1


    /**
     * The snippet holds content_type, which onFootprintSelected later receives. A marker is stored
     * only when the map returns one, so a null amap leaves nothing stored.
     */
    private fun addFootprintMarker(index: Int, detail: ResponseFootprintDetail) {
        val markerOption = MarkerOptions()
        val latlng = if (needTransform) {
            val (lat,lng) = OverlayUtil.gps84ToGcj02(detail.latitude, detail.longitude)
            LatLng(lat,lng)
        } else LatLng(detail.latitude, detail.longitude)
        markerOption.position(latlng)
        footprintPointArray.add(latlng)
        val icon = getMarkerIcon(detail.content_type)
        markerOption.icon(icon)
        markerOption.anchor(0.5f, 1.0f)
        markerOption.title(index.toString())
        markerOption.snippet(detail.content_type)
        markerOption.visible(shouldShowLocalFootprints())
        amap?.addMarker(markerOption)?.let {
            markers[index] = it
        }
    }

    /**
     * getLocalFootprintType must return a non-null type for detail.kind, or the !! throws. The
     * snippet carries the footprint id.
     */
    private fun addFootprintMarker(index: Int, detail: RMFootprintTable) {
        val markerOption = MarkerOptions()
        val type = RecordHelper.getLocalFootprintType(detail.kind)
        val latlng = if (needTransform) {
            val (lat,lng) = OverlayUtil.gps84ToGcj02(detail.latitude, detail.longitude, isGaoDe)
            LatLng(lat,lng)
        } else LatLng(detail.latitude, detail.longitude)
        markerOption.position(latlng)
        footprintPointArray.add(latlng)
        val icon = getMarkerIcon(type!!)
        markerOption.icon(icon)
        markerOption.anchor(0.5f, 1.0f)
        markerOption.title(index.toString())
        markerOption.snippet(detail.id.toString())
        markerOption.visible(shouldShowLocalFootprints())
        amap?.addMarker(markerOption)?.let {
            markers[index] = it
        }
    }

    /**
     * referenceMarkers must already hold a map at trackIndex (from initReferenceMarkers), or
     * storing the marker throws IndexOutOfBoundsException.
     */
    private fun addReferenceFootprintMarker(trackIndex: Int, footprintIndex: Int, detail: RMFootprintTable) {
        val markerOption = MarkerOptions()
        val type = RecordHelper.getLocalFootprintType(detail.kind)
        val latlng = if (needTransform) {
            val (lat,lng) = OverlayUtil.gps84ToGcj02(detail.latitude, detail.longitude, isGaoDe)
            LatLng(lat,lng)
        } else LatLng(detail.latitude, detail.longitude)
        markerOption.position(latlng)
        footprintPointArray.add(latlng)
        val icon = getMarkerIcon(type!!)
        markerOption.icon(icon)
        markerOption.anchor(0.5f, 1.0f)
        markerOption.title(buildReferenceMarkerTitle(trackIndex, footprintIndex))
        markerOption.snippet(detail.id.toString())
        markerOption.visible(shouldShowReferenceFootprints())
        amap?.addMarker(markerOption)?.let {
            referenceMarkers[trackIndex][footprintIndex] = it
        }
    }

    /**
     * Example: track 1, footprint 4 gives "1.4", which extractMarker parses back to 1 to 4.
     */
    private fun buildReferenceMarkerTitle(trackIndex: Int, footprintIndex: Int): String {
        return "$trackIndex.$footprintIndex"
    }

    /**
     * Converts the position to screen pixels and back through the current projection, then
     * animates the camera to that point; with no map nothing moves.
     */
    private fun centerMapOnMarker(marker: Marker) {
        val target = amap?.projection?.toScreenLocation(marker.position)
        val center = amap?.projection?.fromScreenLocation(target)
        amap?.animateCamera(CameraUpdateFactory.newLatLng(center))
    }

    /**
     * A selected local marker is dropped without restoring its icon because the marker itself is removed.
     */
    private fun clearAllMarkers() {
        if (selectedMarker in markers.values) {
            selectedMarker = null
        }
        markers.values.forEach {
            it.remove()
        }
        markers.clear()
        footprintPointArray.clear()
    }

    /**
     * Also drops the per-track maps, so initReferenceMarkers must run before new reference markers
     * are added. currentSelectedReferenceFootprint is kept so drawReferenceFootprints can
     * reselect.
     */
    private fun clearReferenceMarkers() {
        referenceMarkers.forEach { trackMarkers ->
            trackMarkers.values.forEach { marker ->
                marker.remove()
            }
        }
        referenceMarkers.clear()
        footprintPointArray.clear()
    }

    /**
     * Acts only while a marker is selected: restores its saved icon, returns the camera to where
     * it was at the last click, resets both indices and notifies the listener. With nothing
     * selected, nothing happens.
     */
    private fun clearSelection() {
        selectedMarker?.let { marker ->
            selectedMarkerIcon?.let {
                this.selectedMarker?.setIcon(it)
            }
            selectedMarker = null

            previousCameraPosition?.let { previousCameraPosition ->
                amap?.animateCamera(CameraUpdateFactory.newCameraPosition(previousCameraPosition))
            }

            this.currentSelectedFootprint = -1
            this.currentSelectedReferenceFootprint = -1 to -1
            listener?.onFootprintDeselected()
        }
    }

    /**
     * Does nothing until drawFootprints has supplied a list. Markers are added only when the
     * global switch is on; the saved index is then reapplied, and setTapId finds nothing if no
     * markers were drawn.
     */
    private fun drawLocalFootprints() {
        mLocalFootprint?.let {
            clearAllMarkers()
            if (AMapUtils.isFootprintShown()) {
                mLocalFootprint?.forEachIndexed { index, detail ->
                    addFootprintMarker(index, detail)
                }
            }

            if (selectedPosition >= 0) {
                setTapId(selectedPosition)
            }
        }
    }

    /**
     * Clears the same markers map as drawLocalFootprints, so when both lists are set the later
     * call decides what is shown. Unlike the local path, it does not reselect.
     */
    private fun drawRemoteFootprints() {
        mRemoteFootprint?.let {
            clearAllMarkers()
            if (AMapUtils.isFootprintShown()) {
                mRemoteFootprint?.forEachIndexed { index, detail ->
                    detail?.let {
                        addFootprintMarker(index, detail)
                    }
                }
            }
        }
    }

    /**
     * Track index and footprint index of the selected reference marker, -1 to -1 when none.
     * Selecting a local or remote marker resets it, and selecting a reference marker resets the
     * local index.
     */
    private var currentSelectedReferenceFootprint: Pair<Int, Int> = -1 to -1

    /**
     * Returns a pair only for int.int titles whose first part is an existing track index. With
     * three tracks, "2.5" gives 2 to 5; "7" has no dot and "1.2.3" fails to parse, both giving
     * null; "-1.0" fails the track lookup. The footprint part is not range-checked.
     */
    private fun extractMarker(input: String): Pair<Int, Int>? {
        val dotIndex = input.indexOf(".")

        // 检查是否存在分隔符
        if (dotIndex == -1) {
            return null
        }

        return try {
            // 提取并解析第一个数字
            val firstNumStr = input.substring(0, dotIndex)
            val firstNum = firstNumStr.toInt()

            // 提取并解析第二个数字
            val secondNumStr = input.substring(dotIndex + 1)
            val secondNum = secondNumStr.toInt()

            referenceMarkers.getOrNull(firstNum) ?: return null

            return firstNum to secondNum
        } catch (e: Exception) {
            // 捕获解析异常并返回 null
            null
        }
    }

    /**
     * Matching ignores case, so "VIDEO" gets the video icon; unknown types fall back to the
     * picture icon.
     */
    private fun getMarkerIcon(type: String): BitmapDescriptor {
        return when (type.lowercase()) {
            "video" -> markerIconVideo
            "audio" -> markerIconAudio
            "txt" -> markerIconText
            "pic" -> markerIconPic
            else -> markerIconPic
        }
    }

    /**
     * Arrow and track markers are ignored, and titles that extractMarker accepts go to the
     * reference handler. Every other title reaching the local path must parse as Int.
     */
    private fun handleMarkerClick(marker: Marker) {
        if (marker.title == "arrow_title") {
            return
        }

        if (marker.title == "track_title") {
            return
        }

        // Only drops the highlight: the camera, the indices and the listener are left untouched.
        if (marker.title == "collect" || marker.snippet == "team_portrait") {
            selectedMarkerIcon?.let {
                this.selectedMarker?.setIcon(it)
            }
            selectedMarker = null
            return
        }

        val extractMarker = extractMarker(marker.title)

        // 检查是否是特殊标记
        if (extractMarker != null) {
            handlerReferenceMarkerClick(marker)
            return
        }

        // 保存当前相机位置，用于之后重置视图
        previousCameraPosition = amap?.cameraPosition

        // 重置之前选中的标记样式
        selectedMarkerIcon?.let {
            // Restoring before capturing matters: when the selected marker is clicked again, its
            // original icon is put back first, so the saved icon is that original rather than the
            // selected one.
            this.selectedMarker?.setIcon(it)
        }

        // 记录当前标记的图标，用于之后重置
        selectedMarkerIcon = marker.icons.firstOrNull()

        // 设置选中样式
        marker.setIcon(markerIconSelected)

        // 保存当前选中的标记
        selectedMarker = marker

        // 居中显示当前标记
        centerMapOnMarker(marker)

        // 设置当前选中的足迹索引
        currentSelectedFootprint = marker.title.toInt()
        currentSelectedReferenceFootprint = -1 to -1

        // 通知监听器
        listener?.onFootprintSelected(marker.title.toInt(), marker.snippet,null)
    }

    /**
     * Follows the same steps as the local path but stores the parsed pair as the reference
     * selection. The listener receives both indices and the footprint id from the snippet;
     * notifyListener false updates only the highlight and camera.
     */
    private fun handlerReferenceMarkerClick(marker: Marker, notifyListener: Boolean = true) {
        val footprintIndex = extractMarker(marker.title)
        if (footprintIndex == null) {
            return
        }

        previousCameraPosition = amap?.cameraPosition
        selectedMarkerIcon?.let {
            this.selectedMarker?.setIcon(it)
        }
        selectedMarkerIcon = marker.icons.firstOrNull()
        marker.setIcon(markerIconSelected)
        selectedMarker = marker

        centerMapOnMarker(marker)

        currentSelectedFootprint = -1
        currentSelectedReferenceFootprint = footprintIndex

        if (notifyListener) {
            listener?.onReferenceFootprintSelected(
                footprintIndex.first,
                footprintIndex.second,
                marker.snippet
            )
        }
    }

    /**
     * Appends; callers clear the list first, so track indices start at 0.
     */
    private fun initReferenceMarkers(trackCount: Int) {
        repeat(trackCount) {
            referenceMarkers.add(mutableMapOf())
        }
    }

    /**
     * True only when navigation is active with a positive id matching the track's trackId for
     * local navigation, or its webTrackId otherwise.
     */
    private fun isCurrentNavigatingReferenceTrack(referenceTrack: RMReferenceTrackTable?): Boolean {
        if (referenceTrack == null || !NavigationStore.hasNavigation()) {
            return false
        }
        val navigationId = NavigationStore.id
        if (navigationId <= 0) {
            return false
        }
        return if (NavigationStore.isLocal()) {
            referenceTrack.trackId == navigationId
        } else {
            referenceTrack.webTrackId == navigationId
        }
    }

    private fun shouldShowLocalFootprints(): Boolean {
        return AMapUtils.isFootprintShown()
    }

    private fun shouldShowReferenceFootprints(): Boolean {
        return shouldShowLocalFootprints() && isDisplayReferenceFootprint
    }

    val selectedPosition: Int get() = currentSelectedFootprint

    /**
     * A changed count or empty results clear the selection. Going from 5 to 6 footprints drops it,
     * while 5 edited items keep it, and drawLocalFootprints reselects the same index.
     */
    fun drawFootprints(mFootPrints: RealmResults<RMFootprintTable>) {
        if (mLastLocalFootprintSize != mFootPrints.size || mFootPrints.isEmpty()) {
            clearSelection()
        }
        this.mLocalFootprint = mFootPrints
        mLastLocalFootprintSize = mFootPrints.size
        drawLocalFootprints()
    }

    /**
     * Reference markers are removed first, so every early return leaves none on the map.
     */
    fun drawReferenceFootprints() {
        clearReferenceMarkers()

        amap ?: return

        val navigatingReferenceTrack = NavigationStore.hasNavigation() && shouldShowReferenceFootprints()
        // Drawing needs loadReferenceTracks() to report true or an active navigation. The next
        // check also requires the reference display, which the navigation case already implies.
        if (!AMapUtils.loadReferenceTracks().first && !navigatingReferenceTrack) {
            return
        }
        if (!shouldShowReferenceFootprints()) {
            return
        }

        // The finally closes the Realm even on the early returns inside try, after markers and
        // reselection are done.
        val realm = SixfootRealm.getInstance().realm
        try {
            // A track is drawn when it is marked shown or is the one being navigated; its position
            // in this list becomes its track index in marker titles.
            val visibleTracks = realm.where(RMReferenceTrackTable::class.java).findAll()
                ?.filterNotNull()
                ?.filter { it.isShow || isCurrentNavigatingReferenceTrack(it) }
                ?: return
        if (visibleTracks.isEmpty()) {
            return
        }

            initReferenceMarkers(visibleTracks.size)
            visibleTracks.forEachIndexed { trackIndex, track ->
                val footprints = when {
                    track.trackId > 0L -> realm.where(RMFootprintTable::class.java)
                        .equalTo("trackId", track.trackId)
                        .findAll()
                        ?.sort("time")
                    track.webTrackId > 0L -> {
                        // 参考轨迹只在 webTrackId 存在时补齐足迹缓存。
                        ReferenceFootprintBackfillUtils.backfillFromCache(realm, track.webTrackId)
                        realm.where(RMFootprintTable::class.java)
                            .equalTo("trackId", track.webTrackId)
                            .findAll()
                            ?.sort("time")
                    }
                    else -> null
                } ?: return@forEachIndexed

                footprints.forEachIndexed { footprintIndex, footprint ->
                    addReferenceFootprintMarker(trackIndex, footprintIndex, footprint)
                }
            }

        // Reapplies a reference selection that existed before the redraw.
        val selectedReference = currentSelectedReferenceFootprint
        if (selectedReference.first >= 0 && selectedReference.second >= 0) {
                setTapId(selectedReference.second, selectedReference.first)
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Reports reference-footprint visibility only, not the local markers.
     */
    fun isDisplayFootprint(): Boolean {
        return shouldShowReferenceFootprints()
    }

    // 切换显示状态
    fun handleDisplayFootprint() {
        // With the global switch off, turning the flag on still takes the hide path below. Hiding
        // keeps the markers and makes them invisible, first clearing the selection if it is a
        // reference marker.
        isDisplayReferenceFootprint = !isDisplayReferenceFootprint
        val isShowFootprint = shouldShowReferenceFootprints()
        if (isShowFootprint) {
            drawReferenceFootprints()
            return
        }

        if (currentSelectedReferenceFootprint.first >= 0) {
            clearSelection()
        }

        referenceMarkers.forEach { trackMarkers ->
            trackMarkers.values.forEach {
                it.isVisible = isShowFootprint
            }
        }
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
        // While a marker is selected, every camera move reports its screen position and icon
        // height (0 without an icon) to the listener.
        selectedMarker?.let {
            val point = amap!!.projection.toScreenLocation(it.position)
            listener?.onCenterPointChanged(point.x, point.y, 0, it.icons.getOrNull(0)?.height ?: 0)
        }
    }

    override fun onMapClicked(latLng: LatLng) {
        super.onMapClicked(latLng)
        clearSelection()
    }

    override fun onMapSourceChanged(
        source: MapSource,
        skipRedraw: Boolean
    ) {
        super.onMapSourceChanged(source, skipRedraw)
        val oldNeedTransform = needTransform
        val map = source
        // Example: moving from a Google-category source to another sets this false, and the redraw
        // uses raw coordinates. A change of isGaoDe alone triggers no redraw.
        needTransform = "Google" == map.category
        isGaoDe = map.name.contains("高德")
        if (!skipRedraw && needTransform != oldNeedTransform) {
            drawLocalFootprints()
            drawRemoteFootprints()
            drawReferenceFootprints()
        }
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
        handleMarkerClick(marker)
    }

    fun onReferenceSelectedFootprintChange(trackIndex: Int, footprintIndex: Int) {
        val trackMarkers = referenceMarkers.getOrNull(trackIndex) ?: return
        // Out-of-range track or footprint indices are ignored.
        val marker = trackMarkers[footprintIndex] ?: return
        handlerReferenceMarkerClick(marker, true)
    }

    /**
     * Reading the lazy icons here creates any that were never used, just before recycling them.
     */
    fun release() { // 清除所有标记
        clearAllMarkers()
        clearReferenceMarkers()

        // 回收图标资源
        markerIconPic.recycle()
        markerIconAudio.recycle()
        markerIconVideo.recycle()
        markerIconText.recycle()
        markerIconSelected.recycle()
        selectedMarkerIcon?.recycle()
    }

    /**
     * Runs local, remote, then reference; when both the local and remote lists are set, the remote
     * markers remain.
     */
    fun reloadFootprints() {
        drawLocalFootprints()
        drawRemoteFootprints()
        drawReferenceFootprints()
    }

    /**
     * A negative id clears the selection. With the default trackIndex, selectId is matched by
     * position in the markers' insertion order, not by key. Otherwise it is a footprint index
     * within that reference track, and a missing marker is ignored.
     */
    fun setTapId(selectId: Int, trackIndex: Int = -1) {
        if (selectId < 0) {
            clearSelection()
            return
        }

        if (trackIndex == -1) {
            markers.values.forEachIndexed { selectedIndex, marker ->
                if (selectedIndex == selectId) {
                    handleMarkerClick(marker)
                }
            }
            return
        }

        val marker = referenceMarkers.getOrNull(trackIndex)?.get(selectId) ?: return
        handlerReferenceMarkerClick(marker)
    }

}
