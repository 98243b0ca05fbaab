/*
 * Joins a package list and a removal intent list into one unchanged pair. This matches the input
 * shape that the refresh action's invoke takes.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalIntent

internal class OfflinePackageIntentCombiner {
    suspend operator fun invoke(
        packages: List<OfflineAreaPackage>,
        removalIntents: List<OfflineAreaRemovalIntent>
    ): Pair<List<OfflineAreaPackage>, List<OfflineAreaRemovalIntent>> = packages to removalIntents
}
