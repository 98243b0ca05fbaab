/*
 * Draws each team member as an avatar view at their map position and, for a selected member, a
 * popup above it showing the name, the distance from the own position and a time. Replacing or
 * clearing the user list calls onRefresh, which posts an invalidate; onDraw then projects every
 * user through toGeoPoint and draws a cached avatar view for each. A single tap hit-tests the
 * avatars in indexAt and toggles selectedIndex, and the next onDraw draws the popup for that index
 * after all avatars. toGeoPoint needs mapView, which is only set inside onDraw, so projection
 * helpers work only after the first draw.
 */
package com.brivelin.sixfoot.overlays

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.obverio.maps.applib.view.TileView
import com.obverio.maps.applib.view.TileViewOverlay
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.utils.DateTimeUtils
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.sixfootPro.utils.TrackDataFormater

import java.util.Date

import org.velrolor.osm.util.GeoPoint

/**
 * 在地图上绘制队员头像，并为选中的队员显示信息弹窗
 */
class TeamOverlay : TileViewOverlay() {
    /**
     * One inflated avatar view per user id, reused on every draw instead of being inflated again;
     * Free empties it.
     */
    var avatarViews: HashMap<Int, View> = HashMap()
    /**
     * Positions in this list are the indexes held by selectedIndex and returned by indexAt.
     */
    val teamUsers = mutableListOf<TeamUserBean>()
    /**
     * Holds noSelectedIndex when nothing is selected; a value in 0 until teamUsers.size makes
     * onDraw show the popup for that user.
     */
    private var selectedIndex = noSelectedIndex
    /**
     * The avatar view drawn last; its measured size sets the popup offset and the hit box of every
     * user in indexAt.
     */
    private var currentAvatarView: View? = null

    private var mapView: TileView? = null

    /**
     * One popup view, inflated without a parent, is refilled for whichever user is selected.
     */
    private val popupLayout: View =
        LayoutInflater.from(SixfootApp.getInstance2()).inflate(
            R.layout.part_footprint_popup, null, false
        )

    private val density: Float = SixfootApp.getInstance2().resources.displayMetrics.density

    fun replaceTeamUsers(teamUserBeans: List<TeamUserBean>) {
        this.teamUsers.clear()
        this.teamUsers.addAll(teamUserBeans)
        onRefresh()
    }

    /**
     * Unlike replaceTeamUsers, this does not call onRefresh, so the new user shows up only when
     * something else triggers a redraw.
     */
    fun addTeamUser(teamUserBeans: TeamUserBean) {
        this.teamUsers.add(teamUserBeans)
    }

    fun clearTeamUsers() {
        this.teamUsers.clear()
        onRefresh()
    }

    override fun onDraw(c: Canvas, mapView: TileView) {
        val projection = mapView.projection

        // One Point is reused as the output of every projection in this draw.
        val recycle = Point()

        // Must be stored before the loop, because toGeoPoint reads this.mapView and throws while
        // it is null.
        this.mapView = mapView

        val mapCenter = mapView.mapCenter
        val upperLeft = projection.fromPixels(0f, 0f)
        val viewDiffX = Math.abs(mapCenter.longitude - upperLeft.longitude)
        val viewDiffY = Math.abs(mapCenter.latitude - upperLeft.latitude)

        c.save()

        val count = this.teamUsers.size

        // Users are drawn in list order, so later ones cover earlier ones; indexAt scans backwards
        // to hit the topmost first.
        for (i in 0 until count) {
            this.teamUsers[i].let {
                projection.toPixels(toGeoPoint(it), recycle)
                drawAvatar(c, i, recycle, it)
            }
        }

        // The popup is drawn after all avatars so it lies on top; the bounds check skips an index
        // left over after the list shrank.
        if (this.selectedIndex > noSelectedIndex && this.selectedIndex <
            this.teamUsers.size) {
            projection.toPixels(toGeoPoint(this.teamUsers[this.selectedIndex]),
                         recycle)
            drawInfoPopup(c, this.selectedIndex, recycle)
        }

        c.restore()
    }

    override fun onDrawFinished(c: Canvas, osmv: TileView) {
    }

    override fun Free() {
        super.Free()
        // Cached avatar views are dropped here and get inflated again on the next draw.
        this.avatarViews.clear()
    }

    fun onReset() {

    }

    protected fun drawInfoPopup(c: Canvas, index: Int, screenCoords: Point) {
        val footprint = this.teamUsers[this.selectedIndex]

        // The name is the data class's second component.
        val (_, name) = footprint

        val tvName = this.popupLayout.findViewById<TextView>(R.id.tvFootprintName)
        val tvDistanceAndTime = this.popupLayout.findViewById<TextView>(R.id.tvDistanceAndTime)

        tvName.text = name

        // Multiplying by 1000 turns createat into the milliseconds Date expects, e.g. 60 becomes
        // 60000.
        val time = footprint.createat * 1000
        val timeString = DateTimeUtils.formatShortDateTime(Date(time))
        val mapView = this.mapView!!
        // Uses the originLocation of the last SelfPositionOverlay in the map's overlay list, or
        // null when there is none.
        val originLocation = mapView.overlays.filter { item -> item is
                SelfPositionOverlay }.map {
            val selfPositionOverlay = it as SelfPositionOverlay
            selfPositionOverlay.originLocation
        }.lastOrNull()

        if (originLocation != null) {
            // The Haversine result is scaled by 1000 before formatting, e.g. 1.5 becomes 1500.
            val distance = Haversine.distance(footprint.lat, footprint.lon, originLocation.latitude, originLocation.longitude) * 1000

            val distanceString =
                    String.format("距我%s\n%s",
                                  TrackDataFormater.formatDistanceWithUnit(
                                          distance.toFloat()), timeString)

            tvDistanceAndTime.text = distanceString
        } else {
            val distanceString =
                    String.format("距我未知公里\n%s",
                                  timeString)

            tvDistanceAndTime.text = distanceString
        }

        // measure(0, 0) passes unspecified specs so the view takes its content size; since it has
        // no parent, layout must be called by hand before draw.
        this.popupLayout.measure(0, 0)
        this.popupLayout.layout(0, 0, this.popupLayout.measuredWidth,
                                this.popupLayout.measuredHeight)

        c.save()

        val currentAvatarView = this.currentAvatarView
        // If no avatar has been drawn yet, the popup is drawn at the canvas origin without
        // translation.
        if (currentAvatarView != null) {
            // Centers the popup over the point and lifts it above the avatar plus 10 px, e.g. x
            // 500, popup 200x100, avatar height 60, y 800 gives a top-left corner of (400, 630).
            c.translate((screenCoords.x - this.popupLayout.measuredWidth / 2).toFloat(),
                        (screenCoords.y - currentAvatarView.measuredHeight - this.popupLayout
                                .measuredHeight - 10).toFloat())
        }

        this.popupLayout.draw(c)
        c.restore()
    }

    /**
     * Draws one user's cached avatar view with its bottom center on the projected point and starts
     * the avatar image load into it.
     */
    protected fun drawAvatar(
        c: Canvas,
        index: Int,
        screenCoords: Point,
        user: TeamUserBean
    ) {
        val context = SixfootApp.getInstance2()

        //2,尝试从缓存中拿存放在HashMap的空间
        var avatarView = avatarViews.get(user.id)
        //3,缓存中不存在，则需要重新创建
        if (avatarView == null) {
            avatarView = LayoutInflater.from(context).inflate(R.layout.pro_part_team_people,
                                                              null,
                                                              false)
            avatarViews.put(user.id, avatarView)
        }

        //4,更新拿到的view对应的内容
        avatarView?.let { // not null
            // Every drawn avatar overwrites this, so the last user in the list decides the size
            // used for hit testing and the popup offset.
            this.currentAvatarView = avatarView
            val ivAvatar = it.findViewById<ImageView>(R.id.ivTeamPeopleAvatar)

            // A load is started on every draw; the listener only asks for a redraw when the image
            // did not come from the memory cache.
            Glide.with(getContext()).load(user.avatar)
                    .circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves failure handling to Glide's normal target
                            // path.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Redraws once the image arrives from outside the memory cache so the
                            // avatar appears. Returning false still lets Glide set the image into
                            // ivAvatar.
                            if (dataSource != DataSource.MEMORY_CACHE) {
                                onRefresh()
                            }
                            return false
                        }
                    })
                    .into(ivAvatar)

            // Same reason as the popup: the parentless view needs a manual measure and layout
            // before it can draw.
            it.measure(0, 0)
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)

            c.save()
            // Anchors the view's bottom center on the point, e.g. x 300, y 500, view 80x60 gives a
            // top-left corner of (260, 440).
            c.translate(
                    (screenCoords.x - it.measuredWidth / 2).toFloat(),
                    (screenCoords.y - it.measuredHeight).toFloat()
            )
            //6,把头像视图画到窗口上
            it.draw(c)
            c.restore()

        }

    }

    /**
     * Returns the index of the topmost user whose avatar box contains (x, y), or noSelectedIndex
     * on a miss or before any avatar has been drawn.
     */
    fun indexAt(x: Int, y: Int, mapView: TileView): Int {
        val projection = mapView.projection
        val hit = Rect()
        val point = Point()

        this.currentAvatarView?.let {
            for (i in this.teamUsers.size - 1 downTo 0) {
                        projection.toPixels(toGeoPoint(this.teamUsers[i]), mapView.bearing,
                                     point)
                        val hitTestTolerance = (0 * this.density).toInt()

                        // The box copies the drawn avatar's rectangle, e.g. point (300, 500) with
                        // an 80x60 view gives left 260, top 440, right 340, bottom 500.
                        val left = (point.x - it.measuredWidth / 2 -
                                hitTestTolerance)
                        val right = (left + it.measuredWidth + hitTestTolerance)
                        val top = (point.y - it.measuredHeight
                                - hitTestTolerance)
                        val bottom = (top + it.measuredHeight + hitTestTolerance)
                        hit.set(left, top, right, bottom)

                        if (hit.contains(x, y)) {
                            return i
                        }
                    }
        }
        return noSelectedIndex
    }

    /**
     * A tap on an avatar toggles its selection; a tap elsewhere clears the selection, and both
     * paths reach super because toggleSelection returns false.
     */
    override fun onSingleTapUp(event: MotionEvent, mapView: TileView): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        val tappedDescriptionIndex = indexAt(x, y, mapView)

        if (tappedDescriptionIndex > noSelectedIndex) {
            if (toggleSelection(tappedDescriptionIndex, x, y)) {
                return true
            }
        } else {
            this.selectedIndex = noSelectedIndex
        }

        return super.onSingleTapUp(event, mapView)
    }

    /**
     * Tapping the selected user again deselects it, and tapping another user moves the selection
     * to that user.
     */
    protected fun toggleSelection(position: Int, x: Int, y: Int): Boolean {
        this.selectedIndex = if (this.selectedIndex == position)
            noSelectedIndex
        else
            position
        return false
    }

    /**
     * GCJ-02 maps get the coordinates converted from WGS-84; other maps get degrees times 1e6
     * truncated to int, e.g. 39.9087654 becomes 39908765.
     */
    protected fun toGeoPoint(footPrint: TeamUserBean): GeoPoint {
        val mapView = this.mapView ?: throw NullPointerException("mOsmv can not be null")

        val geoPoint = if (mapView.isGcj02()) {
            GPSPositionConvertUtils.wgs84ToGcj02(footPrint.lat, footPrint.lon)
        } else {
            val latE6 = (footPrint.lat * 1E6).toInt()
            val lonE6 = (footPrint.lon * 1E6).toInt()
            GeoPoint(latE6, lonE6)
        }

        return geoPoint
    }

    override fun onRefresh() {
        super.onRefresh()
        // postInvalidate may be called from any thread, such as the Glide callback; it does
        // nothing while mapView is still null.
        mapView?.postInvalidate()
    }

    companion object {

        /**
         * A sentinel below every valid index; callers test selection with a greater-than
         * comparison against it.
         */
        var noSelectedIndex = -9999
    }

}
