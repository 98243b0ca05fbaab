/*
 * Orders download choices by a rank computed from the draft. Choices whose map source is the
 * draft's current source come first, and contour resources come last. Choices with equal ranks
 * compare as 0, so a stable sort keeps their incoming order.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class OfflineAreaChoiceOrder(
    private val draft: OfflineAreaDownloadDraft,
) : Comparator<OfflineAreaDownloadChoice> {
    override fun compare(first: OfflineAreaDownloadChoice, second: OfflineAreaDownloadChoice): Int =
        compareValues(first.choiceRank(), second.choiceRank())

    // Current map source first, contour resources last, everything else in between.
    private fun OfflineAreaDownloadChoice.choiceRank(): Int =
        when {
            // This is tested before the kind, so a contour resource from the current source still
            // ranks 0.
            mapSource.id == draft.currentSourceId -> 0
            resourceKind == OfflineAreaResourceKind.CONTOUR -> 2
            else -> 1
        }
}
