/*
 * Computes drawing parameters for a reference track from plain numbers: line, stroke and arrow
 * widths in pixels, kilometer marker spacing, segment colors, and which segments carry arrow
 * textures. segmentRanges first groups per-point flags into runs of equal flag. segmentStyle then
 * styles each run by its flag, and arrowTextureIndices places arrows only on runs whose flag is
 * 0.0. The width helpers build on each other, starting from lineWidthPx, so the selected stroke
 * and the visible line widths grow with screen density. Every function is stateless and depends
 * only on its arguments and the constants below.
 */
package com.brivelin.sixfootPro.map.amap

import kotlin.math.max
import kotlin.math.roundToInt

object ReferenceTrackStyle {
    const val DEFAULT_REFERENCE_COLOR = 0xFF00AA00.toInt()
    const val LINE_WIDTH_DP = 3f
    const val SELECTED_STROKE_EXTRA_WIDTH_PX = 4f
    /**
     * Alpha, on a 0 to 255 scale, that unselectedLineColor gives the line color.
     */
    const val UNSELECTED_COLOR_ALPHA = 110

    private const val METERS_PER_KM = 1000f
    private const val NO_SIGNAL_LINE_COLOR = 0xFFF29A35.toInt()
    private const val PAUSE_LINE_COLOR = 0xFF999999.toInt()
    /**
     * Alpha of the white stroke that unselectedLineColor composites the line over.
     */
    private const val UNSELECTED_STROKE_ALPHA = 210
    private const val ARROW_TEXTURE_POINT_INTERVAL = 4
    private const val ARROW_WIDTH_EXTRA_PX = 16f
    private const val MIN_ARROW_WIDTH_PX = 6f

    fun arrowTextureIndices(
        pointCount: Int,
        flags: List<Double> = emptyList(),
        interval: Int = ARROW_TEXTURE_POINT_INTERVAL
    ): List<Int> {
        // There is one slot per segment between consecutive points, so pointCount points give
        // pointCount - 1 slots. A value of -1 means no arrow and 0 means arrow texture 0. max
        // keeps the size at zero when pointCount is 0.
        return MutableList(max(0, pointCount - 1)) { -1 }.also { arrows ->
            segmentRanges(pointCount, flags).forEach { range ->
                if (range.flag != 0.0) return@forEach
                // The index is the segment's global index, not its offset within the run. With the
                // default interval of 4 and no flags, 10 points form one range from 0 to 10, which
                // marks segments 0, 4 and 8. The last point of a run starts no segment, hence
                // untilIndex - 1.
                for (index in range.fromIndex until range.untilIndex - 1) {
                    if (index % interval == 0) {
                        arrows[index] = 0
                    }
                }
            }
        }
    }

    /**
     * Example: a 9 px line gives a 9 + 16 = 25 px arrow.
     */
    fun arrowWidthPx(lineWidthPx: Float): Float = (lineWidthPx + ARROW_WIDTH_EXTRA_PX)
        .coerceAtLeast(MIN_ARROW_WIDTH_PX)

    fun kilometerMarkerIntervalKm(visibleWidthMeters: Float): Int {
        val visibleWidthKm = visibleWidthMeters / METERS_PER_KM
        // Example: 50,000 m is 50 km, which is over 30 and at most 80, so markers go every 2 km.
        // Anything above 300 km gets a 25 km spacing.
        return when {
            visibleWidthKm <= 30f -> 1
            visibleWidthKm <= 80f -> 2
            visibleWidthKm <= 150f -> 5
            visibleWidthKm <= 300f -> 10
            else -> 25
        }
    }

    /**
     * Example: density 3.0 gives 3 dp * 3 = 9 px, the base that the other width helpers add to.
     */
    fun lineWidthPx(density: Float): Float = LINE_WIDTH_DP * density

    fun segmentRanges(
        pointCount: Int,
        flags: List<Double>
    ): List<ReferenceTrackSegmentRange> {
        // Fewer than two points cannot form a segment, so there are no ranges.
        if (pointCount < 2) return emptyList()
        // Flags that don't match the points one-to-one, including an empty list, are ignored, and
        // the whole track becomes one range with flag 0.0.
        if (flags.size != pointCount) {
            return listOf(ReferenceTrackSegmentRange(0, pointCount, flag = 0.0))
        }

        return buildList {
            var index = 0
            while (index < pointCount) {
                val flag = flags[index]
                // A point flagged 2.0 belongs to no range, so the segments on both sides of it are
                // left out.
                if (flag == 2.0) {
                    index++
                    continue
                }

                val start = index
                index++
                while (index < pointCount && flags[index] == flag) {
                    index++
                }
                // A run needs at least two points to hold a segment, so single-point runs are
                // dropped. Example: flags [0, 0, 2, 1, 1, 1, 0] give ranges (0, 2, 0.0) and (3, 6,
                // 1.0). The trailing 0.0 point is dropped, and the segment from point 5 to 6,
                // which joins two runs, falls in neither range.
                if (index - start >= 2) {
                    // untilIndex is exclusive: it is the first point after the run.
                    add(ReferenceTrackSegmentRange(start, index, flag = flag))
                }
            }
        }
    }

    /**
     * Flag 1.0 gives the dotted PAUSE_LINE_COLOR style and 3.0 the solid NO_SIGNAL_LINE_COLOR
     * style. Any other flag, 0.0 included, gives a solid baseColor.
     */
    fun segmentStyle(flag: Double, baseColor: Int): ReferenceTrackSegmentStyle {
        return when (flag) {
            1.0 -> ReferenceTrackSegmentStyle(
                color = PAUSE_LINE_COLOR,
                isDotted = true
            )
            3.0 -> ReferenceTrackSegmentStyle(
                color = NO_SIGNAL_LINE_COLOR,
                isDotted = false
            )
            else -> ReferenceTrackSegmentStyle(
                color = baseColor,
                isDotted = false
            )
        }
    }

    /**
     * Example: a 9 px line gets a 13 px selected stroke.
     */
    fun selectedStrokeWidthPx(lineWidthPx: Float): Float {
        return lineWidthPx + SELECTED_STROKE_EXTRA_WIDTH_PX
    }

    // Composites the translucent line color over a white stroke of UNSELECTED_STROKE_ALPHA.
    fun unselectedLineColor(baseColor: Int): Int {
        val alpha = UNSELECTED_COLOR_ALPHA
        // Worked example for DEFAULT_REFERENCE_COLOR: backgroundWeight = 210 * 145 = 30450 and
        // outAlpha = 110 + 30450 / 255 ≈ 229.41. Red and blue become 30450 / 229.41 ≈ 133, green
        // becomes (170 * 110 + 30450) / 229.41 ≈ 214, and the alpha byte is 229.
        val backgroundWeight = (UNSELECTED_STROKE_ALPHA * (255 - alpha)).toFloat()
        val outAlpha = alpha + backgroundWeight / 255f
        // Only the RGB bytes of baseColor are read; its own alpha byte has no effect.
        val red = ((((baseColor shr 16) and 0xFF) * alpha + backgroundWeight) / outAlpha).roundToInt()
        val green = ((((baseColor shr 8) and 0xFF) * alpha + backgroundWeight) / outAlpha).roundToInt()
        val blue = (((baseColor and 0xFF) * alpha + backgroundWeight) / outAlpha).roundToInt()
        return (outAlpha.roundToInt() shl 24) or (red shl 16) or (green shl 8) or blue
    }

    fun unselectedLineWidthPx(lineWidthPx: Float): Float {
        return visibleLineWidthPx(lineWidthPx)
    }

    /**
     * Example: a 9 px line gives 9 + 4 + 1 = 14 px, one pixel wider than the selected stroke.
     * unselectedLineWidthPx returns this same value.
     */
    fun visibleLineWidthPx(lineWidthPx: Float): Float {
        return selectedStrokeWidthPx(lineWidthPx) + 1f
    }
}
