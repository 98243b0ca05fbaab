/*
 * Immutable share-poster state that the store replaces as a whole through copy; the defaults
 * describe an idle screen with template 1 and no geometry.
 */
package com.brivelin.v3.share.track

/**
 * Immutable share-poster screen state.
 */
internal data class SharePosterUiState(
    val geometry: SharePreparedGeometry? = null,
    val snapshot: SharePosterMapSnapshot? = null,
    val customBackgrounds: Map<Int, String> = emptyMap(),
    val selectedTemplateId: Int = 1,
    val isPreparing: Boolean = false,
    val isCapturing: Boolean = false,
    val mapCaptureFailed: Boolean = false,
    val error: String? = null
) {
    val preparedGeometry: SharePreparedGeometry? get() = geometry

    fun hasCaptureInProgress(): Boolean = isCapturing
}
