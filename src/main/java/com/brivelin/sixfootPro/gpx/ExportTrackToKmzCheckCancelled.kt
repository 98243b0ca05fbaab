/*
 * Exposes the archive writer's cancellation check as a no-argument function.
 */
package com.brivelin.sixfootPro.gpx

internal class ExportTrackToKmzCheckCancelled(
    private val writer: TrackCompressedArchiveWriter,
) : () -> Unit {
    override fun invoke() = writer.checkCancelled()
}
