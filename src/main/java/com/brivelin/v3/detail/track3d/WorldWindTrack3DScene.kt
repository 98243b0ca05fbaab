package com.brivelin.v3.detail.track3d

import com.brivelin.v2.biz.offline.ContourOfflineHelper.ContourDrawLine
import earth.worldwind.WorldWind
import earth.worldwind.frame.Frame
import earth.worldwind.geom.AltitudeMode
import earth.worldwind.geom.Angle
import earth.worldwind.geom.LookAt
import earth.worldwind.layer.RenderableLayer

/**
 * The 3D replay's scene on a render target (the preview window or the export surface): the
 * recorded route, which of its markers show, and the camera that follows the replay. The camera is
 * placed on the engine at the route point of the replay's progress, turned by the camera motion
 * and backed off by its zoom distance. WorldWind here draws nothing, so the scene keeps its layers
 * and camera as values.
 */
class WorldWindTrack3DScene(
    private val target: ReplayRenderTarget,
    private val ready: WorldWindTrack3DState.Ready,
    private val isPlaying: () -> Boolean,
    private val onPlaybackEnd: () -> Unit,
    private val onFootprintSelected: (ReplayFootprintGroup) -> Unit = {}
) {
    /** The export's scene: the request's marker choices and the footprint card on its own layer. */
    constructor(
        target: ReplayRenderTarget,
        ready: WorldWindTrack3DState.Ready,
        playback: NativeTrack3DPlayback,
        request: Track3DExportRequest,
        card: ReplayExportCard
    ) : this(target, ready, { playback.playing }, {}) {
        setAnnotationsVisible(request.showPlaceNames)
        setMarkersVisible(request.showCheckpoints, 0.0)
        setDistanceMarkersVisible(request.showKilometers, 0.0)
        cardLayer = RenderableLayer("视频脚印内容").also {
            it.addRenderable(card)
            target.worldWind.layers.addLayer(it)
        }
    }

    private var motion = NativeTrack3DCameraMotion(ready.route)
    private var cardLayer: RenderableLayer? = null
    private var endReported = false
    private var resumed = false
    private var released = false

    var annotationsVisible = false
        private set
    var markersVisible = false
        private set
    var distanceMarkersVisible = false
        private set
    var contoursEnabled = false
        private set

    /** Altitude (m) the marker labels are lifted to. */
    var markerAltitude = 0.0
        private set

    val lookAt = LookAt()

    fun setAnnotationsVisible(visible: Boolean) {
        annotationsVisible = visible
    }

    fun setMarkersVisible(visible: Boolean, altitude: Double) {
        markersVisible = visible
        markerAltitude = altitude
    }

    fun setDistanceMarkersVisible(visible: Boolean, altitude: Double) {
        distanceMarkersVisible = visible
        markerAltitude = altitude
    }

    fun setContoursEnabled(enabled: Boolean) {
        contoursEnabled = enabled
    }

    fun resume() {
        resumed = true
        target.invalidate()
    }

    /** The camera starts over (a new terrain attempt or a replay from the start). */
    fun reset() {
        motion = NativeTrack3DCameraMotion(ready.route)
        endReported = false
    }

    /**
     * Follows [playback] by [deltaSeconds]: the camera looks at the route point of its progress
     * along the motion's heading. When the replay has ended, the end is reported once.
     */
    fun advanceCamera(playback: NativeTrack3DPlayback, deltaSeconds: Double, showStats: Boolean) {
        if (released) return
        val heading = motion.update(playback, deltaSeconds)
        val point = ready.route.sampleAtFraction(playback.progress).point
        lookAt.position.latitude = Angle.fromDegrees(point.lat)
        lookAt.position.longitude = Angle.fromDegrees(point.lng)
        lookAt.position.altitude = point.elevationM ?: 0.0
        lookAt.altitudeMode = AltitudeMode.ABSOLUTE
        lookAt.heading = Angle.fromDegrees(heading)
        lookAt.tilt = Angle.fromDegrees(if (showStats) STATS_TILT else TILT)
        lookAt.range = motion.computeZoomDistance(playback)
        target.worldWind.cameraFromLookAt(lookAt)
        if (playback.phase == NativeTrack3DPhase.ENDED && !endReported) {
            endReported = true
            onPlaybackEnd()
        } else if (playback.phase != NativeTrack3DPhase.ENDED) {
            endReported = false
        }
        target.invalidate()
    }

    /** One export frame's camera: the export steps at a fixed 1/30 s. */
    fun applyPlayback(playback: NativeTrack3DPlayback, request: Track3DExportRequest) {
        advanceCamera(playback, 1.0 / 30.0, request.payload.appearance.showStats)
    }

    /** Renders the engine's frame for the current camera. */
    fun renderFrame(
        engine: WorldWind,
        playback: NativeTrack3DPlayback,
        request: Track3DExportRequest,
        cache: ReplayResourceCache
    ): Frame = Frame().also { engine.renderFrame(it) }

    /** Whether this frame's terrain is in; the stand-in engine loads none, so it always is. */
    fun renderTerrain(progress: Double): Boolean = !released

    /**
     * Screen positions of the contour labels in view. The stand-in engine keeps no view transform
     * to project with, so no label lands on screen.
     */
    fun projectContourLabels(showStats: Boolean): List<NativeContourLabel> = emptyList()

    /**
     * Top speed the replay may move at: the camera's zoom distance, as the export's frame count
     * (Track3DVideoExportPolicy.renderFrames) takes it.
     */
    fun calculatePlaybackSpeed(playback: NativeTrack3DPlayback): Double = motion.computeZoomDistance(playback)

    /**
     * What the current frame still waits on. The stand-in engine has its frame at once (no tiles,
     * terrain or marker images to fetch), so nothing is outstanding once the scene is live.
     */
    internal fun getFrameReadiness(phase: NativeTrack3DPhase): ReplayFrameReadiness = ReplayFrameReadiness(
        imageryTiles = if (released) 0 else 1,
        missingImageryTiles = 0,
        missingAnnotationTiles = 0,
        terrainReady = !released,
        contentReady = !released,
        missingMarkerImages = 0
    )

    /** Contour lines of the viewport, kept for the contour layer while contours are enabled. */
    var contourLines: List<ContourDrawLine> = emptyList()
        private set

    fun setContourLines(lines: List<ContourDrawLine>) {
        contourLines = lines
        target.invalidate()
    }

    /** The contour tile around the looked-at point. */
    fun viewport(): NativeContourViewport = NativeContourViewport(
        lookAt.position.latitude.inDegrees,
        lookAt.position.longitude.inDegrees,
        CONTOUR_ZOOM
    )

    /** Stops a user gesture in progress (a drag or fling of the camera); the stand-in has none. */
    fun cancelInteraction() {}

    fun release() {
        if (released) return
        released = true
        resumed = false
        cardLayer = null
    }

    fun releaseResources() = release()

    private companion object {
        const val TILT = 60.0
        const val STATS_TILT = 50.0
        const val CONTOUR_ZOOM = 14
    }
}
