/*
 * Builds geometry from the track's points under a fixed origin id, then attaches the prepared
 * vector.
 */
package com.brivelin.v3.share.track

private suspend fun prepareEditorGeometry(
    track: List<DoubleArray>,
    vector: SharePreparedVector,
): SharePreparedGeometry = ShareGeometryPreparation.buildGeometry(
    originId = "share-editor-detached",
    pointCount = track.size,
    { index ->
        track[index]
    },
).withVector(vector)
