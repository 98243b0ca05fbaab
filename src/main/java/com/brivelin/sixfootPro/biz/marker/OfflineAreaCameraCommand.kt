/*
 * Describes one camera move: a target center and zoom, an optional geometry to fit, and a token.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint

internal data class OfflineAreaCameraCommand(
    val token: Long,
    val center: OfflineAreaPoint,
    val zoom: Double,
    val fitGeometry: OfflineAreaGeometry? = null,
)
