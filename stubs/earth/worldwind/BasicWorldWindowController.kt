// Stand-in for WorldWind Kotlin's earth.worldwind.BasicWorldWindowController (not served here):
// turns one-finger drags into pans and two-finger vertical drags into tilt of its look-at, and
// hands the look-at to the engine's camera. It implements the project's own
// earth.worldwind.WorldWindowController.
package earth.worldwind

import android.view.MotionEvent
import earth.worldwind.geom.Angle
import earth.worldwind.geom.LookAt
import earth.worldwind.gesture.GestureRecognizer
import earth.worldwind.gesture.GestureState

/**
 * Only pan and tilt are recognised here; the library's controller also zooms by pinch and turns
 * the heading by two-finger rotation.
 */
open class BasicWorldWindowController(protected val wwd: WorldWindow) : WorldWindowController {
    protected val lookAt = LookAt()
    protected val beginLookAt = LookAt()
    protected var lastX = 0f
    protected var lastY = 0f
    protected var activeGestures = 0
    protected val panRecognizer = GestureRecognizer(1, 1) { handlePan(it) }
    protected val tiltRecognizer = GestureRecognizer(2, 2) { handleTilt(it) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pan = panRecognizer.onTouchEvent(event)
        val tilt = tiltRecognizer.onTouchEvent(event)
        return pan || tilt
    }

    /** Moves the look-at by the drag, one pixel being pixelSizeAtDistance(range) metres. */
    protected open fun handlePan(recognizer: GestureRecognizer) {
        when (recognizer.state) {
            GestureState.BEGAN -> {
                gestureDidBegin()
                lastX = recognizer.x
                lastY = recognizer.y
            }
            GestureState.CHANGED -> {
                val dx = recognizer.x - lastX
                val dy = recognizer.y - lastY
                lastX = recognizer.x
                lastY = recognizer.y
                val metres = wwd.engine.pixelSizeAtDistance(lookAt.range)
                val radius = wwd.engine.globe.equatorialRadius
                val heading = lookAt.heading.inRadians
                val north = (dy * Math.cos(heading) + dx * Math.sin(heading)) * metres
                val east = (-dx * Math.cos(heading) + dy * Math.sin(heading)) * metres
                val latitude = lookAt.position.latitude
                lookAt.position.latitude = (latitude + Angle.fromRadians(north / radius)).clampLatitude()
                lookAt.position.longitude = (lookAt.position.longitude +
                    Angle.fromRadians(east / (radius * Math.cos(latitude.inRadians).coerceAtLeast(1e-6))))
                    .normalizeLongitude()
                applyChanges()
            }
            GestureState.ENDED, GestureState.CANCELLED -> gestureDidEnd()
            else -> Unit
        }
    }

    /** Tilts by the vertical drag: a drag over the whole view height is 90 degrees. */
    protected open fun handleTilt(recognizer: GestureRecognizer) {
        when (recognizer.state) {
            GestureState.BEGAN -> gestureDidBegin()
            GestureState.CHANGED -> {
                val delta = -90.0 * recognizer.translationY / wwd.height.coerceAtLeast(1)
                lookAt.tilt = Angle.fromDegrees((beginLookAt.tilt.inDegrees + delta).coerceIn(0.0, 90.0))
                applyChanges()
            }
            GestureState.ENDED, GestureState.CANCELLED -> gestureDidEnd()
            else -> Unit
        }
    }

    protected open fun applyChanges() {
        wwd.engine.cameraFromLookAt(lookAt)
        wwd.requestRedraw()
    }

    protected open fun gestureDidBegin() {
        // This copies the controller's own lookAt, where the library reads the engine's camera, so
        // camera changes made elsewhere are overwritten by the next gesture here.
        if (activeGestures++ == 0) beginLookAt.copy(lookAt)
    }

    protected open fun gestureDidEnd() {
        if (activeGestures > 0) activeGestures--
    }
}
