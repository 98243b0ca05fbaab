/*
 * Smooths WorldWind navigation. Pan deltas from the recognizer are summed and applied once per
 * Choreographer frame, and a VelocityTracker feeds an OverScroller fling after a single-finger
 * drag. Camera updates are deferred: applyChanges only flags altitudePending, and doFrame later
 * snaps the look-at to terrain, lifts it clear of hills and rebuilds the camera. onMotionChanged
 * reports true when a gesture or fling starts, and false 180 ms after all motion ends, or at once
 * when a new touch stops everything. All of this state is touched only from the main thread's
 * touch and frame callbacks.
 */
package com.brivelin.sixfootPro.biz.config.worldwind

import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller
import earth.worldwind.BasicWorldWindowController
import earth.worldwind.WorldWindow
import earth.worldwind.geom.AltitudeMode
import earth.worldwind.geom.Angle
import earth.worldwind.geom.Position
import earth.worldwind.geom.Vec3
import earth.worldwind.gesture.GestureRecognizer
import earth.worldwind.gesture.GestureState
import earth.worldwind.globe.Globe
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * maxTilt is an upper tilt bound in degrees. onMotionChanged receives true or false as motion
 * starts or stops.
 */
class SmoothWorldWindowController(
    window: WorldWindow,
    private val maxTilt: Double = 75.0,
    private val onMotionChanged: (Boolean) -> Unit
) : BasicWorldWindowController(window), Choreographer.FrameCallback {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch halts any fling or gesture in progress before the recognizers see
                // the event.
                stopMotion()
                multiTouch = false
                dragging = false
                pendingDx = 0.0
                pendingDy = 0.0
                hasPendingDrag = false
                velocityTracker = VelocityTracker.obtain()
            }
            MotionEvent.ACTION_POINTER_DOWN -> multiTouch = true
        }
        // Added before super runs, so the velocity at ACTION_UP includes the final movement.
        velocityTracker?.addMovement(event)
        val handled = super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                // Fling only after a single-finger drag, and only when activeGestures is 0 once super has
                // handled the up event.
                if (dragging && !multiTouch && activeGestures == 0) {
                    startFling()
                }
                recycleVelocityTracker()
            }
            MotionEvent.ACTION_CANCEL -> {
                recycleVelocityTracker()
                // A cancelled touch never flings. It only schedules the delayed motion-end report.
                scheduleMotionEnd()
            }
        }
        return handled
    }

    /**
     * Does not move the camera itself. It records screen points so doFrame can apply the summed
     * drag in a single panBy.
     */
    override fun handlePan(recognizer: GestureRecognizer) {
        when (recognizer.state) {
            GestureState.BEGAN -> {
                gestureDidBegin()
                dragging = true
                lastX = recognizer.x
                lastY = recognizer.y
            }
            GestureState.CHANGED -> {
                // Drag deltas are accumulated here and applied once per frame in doFrame.
                if (!hasPendingDrag) {
                    // The anchor is the screen point where this frame's batch of movement began.
                    // panBy picks the globe under it.
                    anchorX = lastX
                    anchorY = lastY
                }
                // Measured against the point last stored in lastX/lastY, so summed deltas equal the
                // total movement since the last frame.
                pendingDx += (recognizer.x - lastX).toDouble()
                pendingDy += (recognizer.y - lastY).toDouble()
                hasPendingDrag = true
                lastX = recognizer.x
                lastY = recognizer.y
                scheduleFrame()
            }
            GestureState.ENDED, GestureState.CANCELLED -> gestureDidEnd()
            else -> Unit
        }
    }

    /**
     * The new tilt comes from the tilt at gesture start plus the vertical translation scaled by
     * view height, so it does not drift with per-event rounding.
     */
    override fun handleTilt(recognizer: GestureRecognizer) {
        when (recognizer.state) {
            GestureState.BEGAN -> gestureDidBegin()
            GestureState.CHANGED -> {
                // Capped at maxTilt by tiltFromDrag. applyChanges() clamps it again.
                val rawTilt = GlobeNavigationMath.tiltFromDrag(
                    beginLookAt.tilt.inDegrees,
                    recognizer.translationY,
                    wwd.height,
                    maxTilt
                )
                lookAt.tilt = Angle.fromDegrees(rawTilt)
                applyChanges()
            }
            GestureState.ENDED, GestureState.CANCELLED -> gestureDidEnd()
            else -> Unit
        }
    }

    override fun applyChanges() {
        // Example: a tilt of 80 with maxTilt 75 becomes 75, and a negative tilt becomes 0.
        val safeTilt = lookAt.tilt.inDegrees.coerceIn(0.0, maxTilt)
        lookAt.tilt = Angle.fromDegrees(safeTilt)
        // The camera is rebuilt later in applyPendingAltitude, so several changes within one frame
        // cost one terrain query and one redraw.
        altitudePending = true
        scheduleFrame()
    }

    override fun gestureDidBegin() {
        // Flushes any deferred camera update before super starts the gesture, so the gesture
        // starts from the current view.
        applyPendingAltitude()
        super.gestureDidBegin()
        // Cancels a pending false report so that a quick second gesture does not flicker the
        // motion state.
        wwd.removeCallbacks(motionEndRunnable)
        onMotionChanged(true)
    }

    override fun gestureDidEnd() {
        super.gestureDidEnd()
        // Only the last of several simultaneous gestures schedules the end report.
        if (activeGestures == 0) scheduleMotionEnd()
    }

    override fun doFrame(frameTimeNanos: Long) {
        // inFrame blocks scheduleFrame during the frame, including the call from applyChanges() inside panBy.
        // The finally block decides once whether another frame is needed.
        frameScheduled = false
        inFrame = true
        try {
            if (hasPendingDrag) {
                val dx = pendingDx
                val dy = pendingDy
                val x = anchorX
                val y = anchorY
                pendingDx = 0.0
                pendingDy = 0.0
                hasPendingDrag = false
                panBy(dx, dy, x, y)
            }
            if (scroller.computeScrollOffset()) {
                val x = scroller.currX
                val y = scroller.currY
                // Scroller deltas are measured from the previous scroller position and anchored at
                // the last pan point, so a fling continues the drag.
                panBy((x - lastScrollX).toDouble(), (y - lastScrollY).toDouble(), lastX, lastY)
                lastScrollX = x
                lastScrollY = y
            }
            applyPendingAltitude()
        } catch (error: RuntimeException) {
            scroller.forceFinished(true)
            pendingDx = 0.0
            pendingDy = 0.0
            hasPendingDrag = false
            altitudePending = false
            val now = SystemClock.uptimeMillis()
            if (now - lastLogTime >= 2_000L) {
                lastLogTime = now
                Log.w(TAG, "WorldWind navigation frame failed", error)
            }
        } finally {
            inFrame = false
            // Keep frames coming while a fling or queued work remains. Otherwise, when activeGestures is 0,
            // report the end after a delay.
            if (!scroller.isFinished || altitudePending || hasPendingDrag) {
                scheduleFrame()
            } else if (activeGestures == 0) {
                scheduleMotionEnd()
            }
        }
    }

    /**
     * Moves lookAt.position by a screen delta. A 2D globe shifts by rotated meters. In 3D it picks
     * the globe under the start and end points so the grabbed spot follows the finger, and falls
     * back to angular math when a pick misses or jumps 10° or more.
     */
    private fun panBy(dx: Double, dy: Double, screenX: Float, screenY: Float) {
        if (dx == 0.0 && dy == 0.0) return
        val engine = wwd.engine
        val position = lookAt.position
        if (engine.globe.is2D) {
            engine.globe.geographicToCartesian(position.latitude, position.longitude, position.altitude, scratchVec)
            val metersPerPixel = engine.pixelSizeAtDistance(lookAt.range)
            val heading = lookAt.heading.inRadians
            // Example: heading 0, dx 10, dy 0 and 2 m per pixel give east -20 and north 0, so a
            // drag to the right moves the centre 20 m west.
            val eastMeters = (-dx * cos(heading) + dy * sin(heading)) * metersPerPixel
            val northMeters = (dx * sin(heading) + dy * cos(heading)) * metersPerPixel
            engine.globe.cartesianToGeographic(
                scratchVec.x + eastMeters,
                scratchVec.y + northMeters,
                scratchVec.z,
                position
            )
        } else if (pickPosition(screenX.toDouble(), screenY.toDouble(), startPosition) &&
            pickPosition((screenX + dx), (screenY + dy), endPosition) &&
            abs(startPosition.latitude.inDegrees - endPosition.latitude.inDegrees) < 10.0 &&
            abs(GlobeNavigationMath.longitudeDelta(endPosition.longitude.inDegrees, startPosition.longitude.inDegrees)) < 10.0
        ) {
            // The position moves by start minus end, the opposite of the finger's geographic
            // motion, so the picked point stays under the finger.
            position.latitude = position.latitude.plusDegrees(startPosition.latitude.inDegrees - endPosition.latitude.inDegrees).clampLatitude()
            position.longitude = position.longitude.plusDegrees(GlobeNavigationMath.longitudeDelta(endPosition.longitude.inDegrees, startPosition.longitude.inDegrees)).normalizeLongitude()
        } else {
            val (lat, lon) = GlobeNavigationMath.panDeltaDegrees(
                dx,
                dy,
                engine.pixelSizeAtDistance(lookAt.range),
                engine.globe.radiusAt(position.latitude, position.longitude),
                position.latitude.inDegrees,
                lookAt.heading.inDegrees
            )
            val candidateLat = position.latitude.plusDegrees(lat)
            // Past a pole, latitude is folded back, longitude moves 180° and heading flips, so the
            // view keeps going over the pole instead of stopping.
            if (abs(candidateLat.inDegrees) > 90.0) {
                position.latitude = candidateLat.normalizeLatitude()
                position.longitude =
                    position.longitude.plusDegrees(lon + 180.0).normalizeLongitude()

                lookAt.heading = lookAt.heading.plusDegrees(180.0).normalize360()
            } else {
                position.latitude = candidateLat
                position.longitude = position.longitude.plusDegrees(lon).normalizeLongitude()
            }
        }
        // A finite terrain elevation replaces the altitude. NaN or infinite results leave the
        // altitude and mode unchanged.
        val baseline = engine.globe.getElevation(position.latitude, position.longitude)
        if (!baseline.isInfinite() && !baseline.isNaN()) {
            position.altitude = baseline
            lookAt.altitudeMode = AltitudeMode.ABSOLUTE
        }
        applyChanges()
    }

    private fun applyPendingAltitude() {
        // The flag is cleared before the work, so a frame in which nothing changed costs nothing.
        if (!altitudePending) return
        altitudePending = false
        val engine = wwd.engine
        val baseline = engine.globe.getElevation(
            lookAt.position.latitude,
            lookAt.position.longitude
        )
        if (!baseline.isInfinite() && !baseline.isNaN()) {
            lookAt.position.altitude = baseline
            lookAt.altitudeMode = AltitudeMode.ABSOLUTE
        }
        ensureAboveTerrain()
        // Only here is the look-at turned into a camera and a redraw requested.
        engine.cameraFromLookAt(lookAt)
        wwd.requestRedraw()
    }

    private fun ensureAboveTerrain() {
        val distance = lookAt.range
        // Samples 8 points back toward the camera (heading + 180) across the horizontal span
        // distance·sin(tilt). Camera height at each sample is altitude + distance·cos(tilt)·fraction,
        // and the largest shortfall below elevation + 35 m is lifted.
        if (distance.isInfinite() || distance.isNaN() || distance <= 0.0) return
        val tilt = lookAt.tilt.inRadians
        val horizontalDistance = distance * sin(tilt)
        val verticalDistance = distance * cos(tilt)
        // At tilt 0 the camera looks straight down and no samples are taken.
        if (horizontalDistance <= 0.0) return
        var requiredLift = 0.0
        for (sampleIndex in 1..SAMPLE_COUNT) {
            val fraction = sampleIndex.toDouble() / SAMPLE_COUNT
            val (lat, lon) = computeDestination(
                lookAt.position.latitude.inDegrees,
                lookAt.position.longitude.inDegrees,
                lookAt.heading.inDegrees + 180.0,
                horizontalDistance * fraction
            )
            val elevation = wwd.engine.globe.getElevation(
                Angle.fromDegrees(lat),
                Angle.fromDegrees(lon)
            )
            if (!elevation.isInfinite() && !elevation.isNaN()) {
                val cameraHeightAtSample = lookAt.position.altitude + verticalDistance * fraction
                requiredLift = max(
                    requiredLift,
                    elevation + CLEARANCE_METERS - cameraHeightAtSample
                )
            }
        }
        if (requiredLift > 0.0) {
            // Lift is converted to range along the tilted line of sight. Example: tilt 60°, cos
            // 0.5, a shortfall of 10 m adds 20 m of range. The 0.08 floor caps the increase at
            // 12.5 times the lift near 90°.
            lookAt.range = lookAt.range + requiredLift / max(cos(tilt), 0.08)
        }
    }

    /**
     * Computes the great-circle destination on a sphere of EARTH_RADIUS_METERS. Example: bearing 0
     * and about 111,195 m from latitude 0 give latitude 1. The longitude is not normalized.
     */
    private fun computeDestination(
        latitude: Double,
        longitude: Double,
        bearingDegrees: Double,
        distanceMeters: Double
    ): Pair<Double, Double> {
        val lat = Math.toRadians(latitude)
        val lon = Math.toRadians(longitude)
        val bearing = Math.toRadians(bearingDegrees)
        val angularDistance = distanceMeters / EARTH_RADIUS_METERS
        val nextLat = asin(
            (sin(lat) * cos(angularDistance) + cos(lat) * sin(angularDistance) * cos(bearing)).coerceIn(-1.0, 1.0)
        )
        val nextLon = lon + atan2(
            sin(bearing) * sin(angularDistance) * cos(lat),
            cos(angularDistance) - sin(lat) * sin(nextLat)
        )
        return Math.toDegrees(nextLat) to Math.toDegrees(nextLon)
    }

    private fun pickPosition(screenX: Double, screenY: Double, result: Position): Boolean {
        val engine = wwd.engine
        // Terrain is tried first, and the ellipsoid is a fallback so that areas without terrain
        // data can still be picked.
        return engine.pickTerrainPosition(screenX, screenY, result) || engine.pickEllipsoidPosition(screenX, screenY, result)
    }

    private fun startFling() {
        val tracker = velocityTracker ?: return
        // Velocity is in pixels per second, capped at the platform's maximum fling speed.
        tracker.computeCurrentVelocity(
            1_000,
            viewConfiguration.scaledMaximumFlingVelocity.toFloat()
        )
        val vx = tracker.xVelocity
        val vy = tracker.yVelocity
        if (hypot(vx.toDouble(), vy.toDouble()) < viewConfiguration.scaledMinimumFlingVelocity) return
        lastScrollX = 0
        lastScrollY = 0
        // Starts from 0,0 with ±100,000 px bounds. lastScrollX/Y were just reset, so doFrame's
        // first delta is the distance from the origin.
        scroller.fling(
            0,
            0,
            vx.roundToInt(),
            vy.roundToInt(),
            -100_000,
            100_000,
            -100_000,
            100_000
        )
        wwd.removeCallbacks(motionEndRunnable)
        onMotionChanged(true)
        scheduleFrame()
    }

    /**
     * Resets everything to idle. Active gestures receive a synthetic ACTION_CANCEL through super
     * so that the recognizers leave their in-progress state, and the recognizers are enabled first
     * so they accept it. Motion is then reported as false at once, with no delay.
     */
    private fun stopMotion() {
        if (activeGestures > 0) {
            panRecognizer.isEnabled = true
            tiltRecognizer.isEnabled = true
            val now = SystemClock.uptimeMillis()
            val cancel = MotionEvent.obtain(
                now,
                now,
                MotionEvent.ACTION_CANCEL,
                lastX,
                lastY,
                0
            )
            try {
                super.onTouchEvent(cancel)
            } finally {
                cancel.recycle()
            }
            activeGestures = 0
        }
        scroller.forceFinished(true)
        pendingDx = 0.0
        pendingDy = 0.0
        hasPendingDrag = false
        choreographer.removeFrameCallback(this)
        frameScheduled = false
        altitudePending = false
        wwd.removeCallbacks(motionEndRunnable)
        recycleVelocityTracker()
        onMotionChanged(false)
    }

    private fun scheduleFrame() {
        // Keeps at most one callback posted, and none while a frame is running; doFrame's finally
        // block reschedules if needed.
        if (!frameScheduled && !inFrame) {
            frameScheduled = true
            choreographer.postFrameCallback(this)
        }
    }

    private fun scheduleMotionEnd() {
        wwd.removeCallbacks(motionEndRunnable)
        // Each call restarts the 180 ms delay, so false is reported only after 180 ms with no new
        // motion.
        wwd.postDelayed(motionEndRunnable, 180L)
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private val choreographer = Choreographer.getInstance()
    private val viewConfiguration = ViewConfiguration.get(window.context)
    private val scroller = OverScroller(window.context)
    /**
     * Reusable scratch objects for panBy, so no new objects are allocated per frame.
     */
    private val startPosition = Position()
    private val endPosition = Position()
    private val scratchVec = Vec3()
    private var velocityTracker: VelocityTracker? = null
    private var frameScheduled = false
    private var inFrame = false
    private var multiTouch = false
    private var dragging = false
    private var lastScrollX = 0
    private var lastScrollY = 0
    private var pendingDx = 0.0
    private var pendingDy = 0.0
    private var anchorX = 0f
    private var anchorY = 0f
    private var hasPendingDrag = false
    private var altitudePending = false
    private var lastLogTime = 0L
    private val motionEndRunnable = Runnable {
        onMotionChanged(false)
    }

    companion object {
        private const val TAG = "SmoothWorldWindow"
        private const val SAMPLE_COUNT = 8
        private const val CLEARANCE_METERS = 35.0
        /**
         * Mean Earth radius, used only by computeDestination, not the globe's own radius.
         */
        private const val EARTH_RADIUS_METERS = 6_371_008.8
    }
}
