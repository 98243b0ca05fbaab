/*
 * Turns raw track points into display vertices, each pointing back to a source index and carrying
 * a flag. When every point has flag 0.0, edges chosen by StraightLineRuleHelper get their own
 * two-vertex piece with the decision's flag, so they can be styled apart. Otherwise the points
 * pass through one vertex each, unchanged.
 */
package com.brivelin.sixfootPro.map.amap

import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import com.brivelin.v3.detail.utils.StraightLineRuleHelper.RawTrackPoint

object SourceTrackDisplayShape {
    data class Vertex(
        val sourceIndex: Int,
        val flag: Double
    )

    fun vertices(
        points: List<RawTrackPoint>,
        sportType: String?,
        useSegmentRule: Boolean
    ): List<Vertex> {
        /**
         * The sport type is trimmed and lower-cased before matching, and null never matches.
         */
        val isImportSport = sportType?.trim()?.lowercase() in setOf("import", "导入")
        val decisions = if (points.size < 2 || (useSegmentRule && isImportSport)) {
            emptyList()
        } else if (points.any { it.flag != 0.0 }) {
            emptyList()
        } else if (useSegmentRule) {
            StraightLineRuleHelper.buildSegmentDecisions(
                points = points,
                sportType = sportType,
                speed = StraightLineRuleHelper.getSportSpeed(sportType)
            )
        } else {
            // Without the segment rule, only the one edge found by findLargestGapIndex is marked,
            // with flag 1.0, which ReferenceTrackStyle.segmentStyle draws in the dotted pause
            // style.
            val index = StraightLineRuleHelper.findLargestGapIndex(points, sportType)
            if (index == null) {
                emptyList()
            } else {
                listOf(
                    StraightLineRuleHelper.SegmentEdgeDecision(
                        nextIndex = index,
                        flag = 1.0
                    )
                )
            }
        }
        /**
         * A decision keyed by nextIndex marks the edge that ends at that point; if two decisions
         * share a nextIndex, the later one wins.
         */
        val decisionsByIndex = decisions.associateBy { it.nextIndex }

        return buildList(points.size + decisionsByIndex.size * 2) {
            points.forEachIndexed { sourceIndex, point ->
                add(Vertex(sourceIndex, point.flag))
                // Example: three points and a decision at nextIndex 2 with flag 1.0 give (0, 0.0),
                // (1, 0.0), (1, 1.0), (2, 1.0), (2, 0.0).
                decisionsByIndex[sourceIndex + 1]?.let { decision ->
                    add(Vertex(sourceIndex, decision.flag))
                    add(Vertex(sourceIndex + 1, decision.flag))
                }
            }
        }
    }
}
