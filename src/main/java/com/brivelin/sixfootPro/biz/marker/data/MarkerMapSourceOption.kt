/*
 * Pairs a MapSourceV2 with an id, a display name, and an optional preview given as a resource name
 * or file path, with every field read only through getter methods.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2

/** Immutable map-source choice with an optional preview. */
data class MarkerMapSourceOption(
    private val id: String,
    private val name: String,
    private val previewResourceName: String? = null,
    private val previewPath: String? = null,
    private val source: MapSourceV2,
) {
    fun getIdentifier(): String = id
    fun getDisplayName(): String = name
    fun getPreviewResourceKey(): String? = previewResourceName
    fun getPreviewFilePath(): String? = previewPath
    fun getMapSource(): MapSourceV2 = source
}
