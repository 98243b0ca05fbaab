package com.brivelin.sixfootPro.map.amap.overlay

/** An axis-aligned box of map points (y grows downwards, so top <= bottom). */
data class ReferenceMapBox(val left: Double, val top: Double, val right: Double, val bottom: Double) {

    /** True when the boxes overlap or touch. */
    fun intersects(other: ReferenceMapBox): Boolean =
        left <= other.right && other.left <= right && top <= other.bottom && other.top <= bottom

    companion object {
        /** The smallest box holding all points (an empty list gives an empty box at the origin). */
        fun of(points: List<MapXY>): ReferenceMapBox {
            if (points.isEmpty()) return ReferenceMapBox(0.0, 0.0, 0.0, 0.0)
            return ReferenceMapBox(
                points.minOf { it.x },
                points.minOf { it.y },
                points.maxOf { it.x },
                points.maxOf { it.y },
            )
        }
    }
}
