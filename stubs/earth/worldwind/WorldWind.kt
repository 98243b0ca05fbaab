// Stand-in for WorldWind Kotlin's engine, earth.worldwind.WorldWind, and WorldWindow (not served
// here; the real ones render with OpenGL). The engine keeps the globe, layers, camera, viewport
// and resource cache as values and draws nothing: rendering a frame leaves it empty, and picks
// find no terrain. The window is a plain view that hands touches to its controller.
package earth.worldwind

import android.content.Context
import android.view.MotionEvent
import android.view.View
import earth.worldwind.frame.Frame
import earth.worldwind.geom.Angle
import earth.worldwind.geom.Camera
import earth.worldwind.geom.LookAt
import earth.worldwind.geom.Position
import earth.worldwind.globe.Globe
import earth.worldwind.layer.LayerList
import earth.worldwind.render.RenderResourceCache
import earth.worldwind.util.kgl.Kgl
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

open class WorldWind(val gl: Kgl, var renderResourceCache: RenderResourceCache) {
    val globe = Globe()
    val layers = LayerList()
    val camera = Camera()
    var verticalExaggeration = 1.0
    var densityFactor = 1f
    var fieldOfView: Angle = Angle.fromDegrees(45.0)
    var viewportWidth = 0
        private set
    var viewportHeight = 0
        private set

    /** Would set up GL state for drawing; the stand-in has none. */
    fun setupDrawContext() {}

    fun setupViewport(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
    }

    /** Would fill the frame with drawables; nothing is drawn, so it stays empty. */
    fun renderFrame(frame: Frame) {
        frame.drawables.clear()
    }

    fun drawFrame(frame: Frame) {}

    /** Size in metres of one pixel at the given distance from the eye. */
    fun pixelSizeAtDistance(distance: Double) =
        2.0 * distance * tan(fieldOfView.inRadians / 2.0) / viewportHeight.coerceAtLeast(1)

    /** Places the camera range metres from the look-at point, back along heading at the tilt. */
    fun cameraFromLookAt(lookAt: LookAt): Camera {
        val tilt = lookAt.tilt.inRadians
        val heading = lookAt.heading.inRadians
        val lat = lookAt.position.latitude.inRadians
        val lon = lookAt.position.longitude.inRadians
        val angular = lookAt.range * sin(tilt) / globe.equatorialRadius
        val back = heading + Math.PI
        val camLat = asin(sin(lat) * cos(angular) + cos(lat) * sin(angular) * cos(back))
        val camLon = lon + atan2(sin(back) * sin(angular) * cos(lat), cos(angular) - sin(lat) * sin(camLat))
        camera.position.latitude = Angle.fromRadians(camLat)
        camera.position.longitude = Angle.fromRadians(camLon).normalizeLongitude()
        camera.position.altitude = lookAt.position.altitude + lookAt.range * cos(tilt)
        camera.altitudeMode = lookAt.altitudeMode
        camera.heading = lookAt.heading
        camera.tilt = lookAt.tilt
        camera.roll = lookAt.roll
        return camera
    }

    /** No terrain is drawn, so no screen point hits it. */
    fun pickTerrainPosition(x: Double, y: Double, result: Position) = false

    /** The stand-in keeps no view transform to cast a ray from, so the ellipsoid is not hit either. */
    fun pickEllipsoidPosition(x: Double, y: Double, result: Position) = false

    companion object {
        /** Asks every window to draw again; nothing is drawn by the stand-in. */
        fun requestRedraw() {}
    }
}

open class WorldWindow(context: Context) : View(context) {
    val engine = WorldWind(
        earth.worldwind.util.kgl.AndroidKgl(),
        RenderResourceCache(context, Runtime.getRuntime().maxMemory() / 8)
    )
    var controller: WorldWindowController = BasicWorldWindowController(this)

    fun requestRedraw() {
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        engine.setupViewport(w, h)
    }

    override fun onTouchEvent(event: MotionEvent) = controller.onTouchEvent(event) || super.onTouchEvent(event)
}

/** One picked object of a pick list (the list is the project's earth.worldwind.PickedObjectList). */
open class PickedObject(val identifier: Int, val userObject: Any?, val isOnTop: Boolean, val isTerrain: Boolean)
