/*
 * Draws team members as avatar markers on a tiled map and shows a distance-and-time popup for the
 * member the user taps. onDraw projects each member's coordinates to screen pixels and draws a
 * cached, inflated item view bottom-centred on that point. It then draws the popup for the
 * selected index on top. Taps go through indexAt, which hit-tests the same marker boxes, and then
 * toggleSelection, which changes selectedPosition for the next draw. The map view is stored only
 * by onDraw, and toGeoPoint needs it, so projection calls made before the first draw throw.
 */
package com.brivelin.sixfoot.overlay

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.obverio.maps.applib.view.TileView
import com.obverio.maps.applib.view.TileViewOverlay
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.glide.GlideApp
import com.brivelin.sixfoot.utils.TimeFormat
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.sixfootPro.utils.TrackDataFormater

import org.map.core.util.GeoPoint

import java.util.Date

class FootprintOverlay : TileViewOverlay() {

    /**
     * Inflated marker views are keyed by user id, so each member reuses one view across draws, and
     * users sharing an id share a view; Free empties this map.
     */
    internal var viewCache = HashMap<Int, View>()
    private val teamPeople = ArrayList<TeamUserBean>()
    internal val teamUsers: List<TeamUserBean>
        get() = teamPeople

    private var mapView: TileView? = null
    /**
     * Index into teamPeople of the member whose popup is shown, or noneIndex; it is not adjusted
     * when the list is replaced, so onDraw range-checks it.
     */
    private var selectedPosition = noneIndex

    /**
     * Inflated once from the application context and refilled for whichever member is selected.
     */
    private val popupView: View
    private val density: Float

    private var currentView: View? = null

    init {
        popupView = LayoutInflater.from(SixfootApp.Instance()).inflate(R.layout.part_footprint_popup, null, false)
        val context = SixfootApp.Instance()
        val resources = context.resources
        density = resources.displayMetrics.density
    }

    /**
     * Replaces the whole list and asks for a redraw; addTeamUser only appends, so its change shows
     * on the next draw.
     */
    fun setTeamUsers(teamUserBeans: List<TeamUserBean>) {
        teamPeople.clear()
        teamPeople.addAll(teamUserBeans)
        onRefresh()
    }

    fun addTeamUser(teamUserBean: TeamUserBean) {
        teamPeople.add(teamUserBean)
    }

    fun clearTeamUsers() {
        teamPeople.clear()
        onRefresh()
    }


    override fun onDraw(canvas: Canvas, mapView: TileView) {
        val projection = mapView.projection

        val drawPosition = Point()
        this.mapView = mapView

        val center = mapView.mapCenter
        val lefttop = projection.fromPixels(0f, 0f)

        Math.abs(center.latitude - lefttop.latitude)
        Math.abs(center.longitude - lefttop.longitude)

        canvas.save()
        run {
            var i = 0
            val size = teamPeople.size
            // Members are drawn in list order, so later entries paint over earlier ones where
            // markers overlap.
            while (i < size) {
                val teamUser = teamPeople[i]
                projection.toPixels(toGeoPoint(teamUser), drawPosition)
                drawUserAvatar(canvas, i, drawPosition, teamUser)
                i++
            }
        }

        // The popup is drawn after all avatars so it sits above them.
        if (selectedPosition > noneIndex && selectedPosition < teamPeople.size) {
            projection.toPixels(toGeoPoint(teamUsers[selectedPosition]), drawPosition)
            drawLabel(canvas, selectedPosition, drawPosition)
        }
        canvas.restore()
    }


    /**
     * Reads the member at selectedPosition rather than index; onDraw passes the same value for
     * both.
     */
    protected fun drawLabel(canvas: Canvas, index: Int, screenCoords: Point) {
        val user = teamPeople[selectedPosition]
        val (_, name) = user
        val name_tv = popupView!!.findViewById<View>(R.id.tvNickname) as TextView
        val dis_time_tv = popupView!!.findViewById<View>(R.id.tvDistanceAndTime) as TextView

        name_tv.text = name
        // createat is treated as seconds and multiplied by 1000 because Date takes milliseconds,
        // so 1,700,000,000 becomes 1,700,000,000,000.
        val time = TimeFormat.formatMonthDayTime(Date(teamPeople[selectedPosition].createat.toLong() * 1000))
        var originLocation: Location? = null
        // The origin comes from the last SelfPositionOverlay in the map's overlay list; with none,
        // the text falls back to the unknown-distance format.
        for (o in mapView!!.overlays) {
            if (o is SelfPositionOverlay) {
                originLocation = o.getOriginLocation()
            }
        }
        if (originLocation != null) {
            val distance = Haversine.distance(teamPeople[selectedPosition].lat, teamPeople[selectedPosition].lon, originLocation.getLatitude(), originLocation.getLongitude()) * 1000
            dis_time_tv.text = String.format("距我%s\n%s", TrackDataFormater.formatDistanceWithUnit(distance.toFloat()), time)
        } else {
            dis_time_tv.text = String.format("距我未知公里\n%s", time)
        }


        // Measuring with 0,0 passes an unspecified MeasureSpec, so the popup takes its natural
        // size; layout is needed before draw because the view is never attached to a window.
        popupView!!.measure(0, 0)
        popupView!!.layout(0, 0, popupView!!.measuredWidth, popupView!!.measuredHeight)
        canvas.save()


        // place the popup above the avatar marker
        if (currentView != null) {
            // Centres the popup on the marker and lifts it by the marker height plus 10 px; a
            // 200x80 popup over a 100x120 marker at (500,800) gets its origin at (400,590).
            canvas.translate((screenCoords.x - popupView!!.measuredWidth / 2).toFloat(), (screenCoords.y - currentView!!.measuredHeight - popupView!!.measuredHeight - 10).toFloat())
        }
        popupView!!.draw(canvas)
        canvas.restore()
    }

    /**
     * Each call starts a Glide load into the avatar ImageView; AvatarLoadListener requests another
     * redraw when the image arrives from outside the memory cache, so the next pass copies the
     * loaded image into the map canvas.
     */
    protected fun drawUserAvatar(canvas: Canvas, index: Int, screenCoords: Point, teamUser: TeamUserBean) {

        var itemView: View? = viewCache[teamUser.id]
        if (itemView == null) {
            itemView = LayoutInflater.from(SixfootApp.Instance()).inflate(R.layout.pro_part_team_people, null, false)
            viewCache[teamUser.id] = itemView
        }

        if (itemView != null) {
            // currentView ends as the last drawn marker view, and its measured size is used for
            // every popup offset and hit box.
            currentView = itemView

            val avatarView = itemView.findViewById<View>(R.id.ivTeamPeopleAvatar) as ImageView?
            GlideApp.with(context)
                    .load(teamUser.avatar)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.a)
                    .listener(AvatarLoadListener(this, itemView, teamUser, canvas, screenCoords))
                    .into(avatarView!!)

            itemView!!.measure(0, 0)
            itemView!!.layout(0, 0, itemView!!.measuredWidth, itemView!!.measuredHeight)
            // Translating by half the width and the full height puts the marker's bottom centre on
            // the projected point.
            canvas.save()
            (canvas.translate((screenCoords.x - itemView!!.measuredWidth / 2).toFloat(), (screenCoords.y - itemView!!.measuredHeight).toFloat()))
            itemView!!.draw(canvas)
            canvas.restore()
        }
    }

    override fun onDrawFinished(canvas: Canvas, osmv: TileView) {

    }


    /**
     * Returns the index of the marker box containing (x, y), or noneIndex; it scans from the end
     * so the marker drawn last, which is on top, wins where boxes overlap.
     */
    fun indexAt(x: Int, y: Int, mapView: TileView): Int {

        val projection = mapView.projection
        val test = Rect(0, 0, 0, 0)

        val drawPosition = Point()
        // Padding around each hit box; it is zero, so boxes match the drawn view exactly.
        val min = density * 0

        if (currentView != null) {
            var i = teamPeople.size
            while (--i >= 0) {
                val teamUser = teamPeople[i]
                projection.toPixels(toGeoPoint(teamUser), mapView.bearing, drawPosition)
                val startX = drawPosition.x - currentView!!.measuredWidth / 2 - min.toInt()
                val markerWidth = currentView!!.measuredWidth + min.toInt()
                val markerHeight = currentView!!.measuredHeight + min.toInt()
                val markerTop = drawPosition.y - currentView!!.measuredHeight - min.toInt()

                // For example, a point at (500,800) and a 100x120 view give the box
                // (450,680)-(550,800).
                test.set(startX, markerTop, startX + markerWidth, markerTop + markerHeight)


                if (test.contains(x, y)) {
                    return i
                }

            }
        }

        return noneIndex
    }

    /**
     * A tap on empty map clears the selection; either way the change becomes visible only when the
     * map is next drawn.
     */
    override fun onSingleTapUp(e: MotionEvent, mapView: TileView): Boolean {
        val x = e.x.toInt()
        val y = e.y.toInt()
        val index = indexAt(x, y, mapView)
        var handled = false

        // toggleSelection returns false, so handled stays false and the tap is also passed to
        // super.
        if (index > noneIndex) {
            handled = toggleSelection(index, x, y)
        } else {
            selectedPosition = noneIndex
        }

        if (!handled) {
            return super.onSingleTapUp(e, mapView)
        }

        return handled
    }


    protected fun toggleSelection(position: Int, x: Int, y: Int): Boolean {
        if (selectedPosition == position) {
            // deselect if clicked twice 如果单击两次，则取消选择
            selectedPosition = noneIndex
        } else {
            selectedPosition = position
        }

        return false
    }


    /**
     * Requires mapView to have been set by onDraw; with GPS offset enabled the coordinates go
     * through GPSPositionConvertUtils, otherwise degrees are scaled to integer millionths.
     */
    protected fun toGeoPoint(geoPoint: TeamUserBean): GeoPoint {
        val osmv = this.mapView ?: throw NullPointerException("mOsmv can not be null")
        return if (osmv.isGpsOffsetEnabled) {
            GPSPositionConvertUtils.toMapGeoPoint(geoPoint.lat, geoPoint.lon)
        } else {
            // The conversion to Int truncates, so 39.9042 becomes 39904200.
            GeoPoint((geoPoint.lat * 1E6).toInt(), (geoPoint.lon * 1E6).toInt())

        }
    }


    /**
     * postInvalidate queues a map redraw from any thread; before the first onDraw there is no map
     * to redraw.
     */
    override fun onRefresh() {
        super.onRefresh()
        if (mapView != null) {
            mapView!!.postInvalidate()
        }
    }

    /**
     * Dropping cached views makes the next draw inflate fresh ones.
     */
    override fun Free() {
        super.Free()
        viewCache.clear()
    }

    fun reset() {

    }

    companion object {
        /**
         * Sentinel for no marker; selection and hit checks compare against it with >, so valid
         * indexes must stay above it.
         */
        private var sNoneIndex = -9999


        var noneIndex:Int
            get() {
                return sNoneIndex
            }
            set(index) {
                sNoneIndex = index
            }
    }
}
