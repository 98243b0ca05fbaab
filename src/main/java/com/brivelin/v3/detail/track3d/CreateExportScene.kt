/*
 * Builds the export scene on the already-created engine and applies the request's choices for
 * place names, checkpoints and kilometre markers. It then adds a layer carrying the export card
 * and resumes playback.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.WorldWind
import earth.worldwind.layer.RenderableLayer
import kotlin.jvm.internal.Ref

internal suspend fun createExportScene(
    context: android.content.Context,
    engineHolder: Ref.ObjectRef<WorldWind?>,
    sceneHolder: Ref.ObjectRef<WorldWindTrack3DScene?>,
    ready: WorldWindTrack3DState.Ready,
    playback: NativeTrack3DPlayback,
    request: Track3DExportRequest,
    replayExportCard: ReplayExportCard,
) {
    val engine = engineHolder.element
        ?: throw UninitializedPropertyAccessException("lateinit property engine has not been initialized")
    // The scene reads playback.isPlaying through a lambda, so it sees later changes; the second
    // callback does nothing.
    sceneHolder.element = WorldWindTrack3DScene(
        Track3DVideoExporter.ExportRenderTarget(context, engine),
        ready,
        { playback.isPlaying },
        {},
    )
    val scene = checkNotNull(sceneHolder.element)
    scene.setAnnotationsVisible(request.showPlaceNames)
    scene.setMarkersVisible(request.showCheckpoints, 0.0)
    scene.setDistanceMarkersVisible(request.showKilometers, 0.0)
    engine.layers.addLayer(RenderableLayer("视频脚印内容").also { it.addRenderable(replayExportCard) })
    // Resumed last, after the scene and layers exist.
    playback.resume()
}
