/*
 * Computes explicit insets: zero below the enforced SDK level, otherwise the larger of the system
 * bar and cutout insets on each edge.
 */
package com.brivelin.v2.biz.offline.list

import kotlin.math.max

internal object OfflineMapSafeAreaPolicy {
  private const val EDGE_TO_EDGE_ENFORCED_SDK = 35

  fun requiresExplicitInsets(sdkVersion: Int): Boolean {
    return sdkVersion >= EDGE_TO_EDGE_ENFORCED_SDK
  }

  fun resolve(
    sdkVersion: Int,
    systemBars: OfflineMapSafeArea,
    displayCutout: OfflineMapSafeArea,
  ): OfflineMapSafeArea {
    if (!requiresExplicitInsets(sdkVersion)) return OfflineMapSafeArea()
    // For example, a top system bar of 24 and a top cutout of 80 give a top inset of 80.
    return OfflineMapSafeArea(
      left = max(systemBars.left, displayCutout.left),
      top = max(systemBars.top, displayCutout.top),
      right = max(systemBars.right, displayCutout.right),
      bottom = max(systemBars.bottom, displayCutout.bottom),
    )
  }
}
