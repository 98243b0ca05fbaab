/*
 * Holds a fixed snapshot of a ground texture, namely its pixel size and the ordered symbols drawn
 * on it, and matches tells whether two snapshots describe the same texture.
 */
package com.brivelin.sixfootPro.biz.marker.map

internal class MarkerGroundTextureContent(
    val width: Int,
    val height: Int,
    symbols: List<Symbol>,
) {
    /**
     * Copied so later edits to the caller's list cannot change what a stored snapshot matches.
     */
    val topLayer: List<Symbol> = symbols.toList()

    init {
        require(width > 0 && height > 0 && symbols.isNotEmpty())
    }

    /**
     * Order counts, so the same symbols in another order do not match.
     */
    fun matches(other: MarkerGroundTextureContent): Boolean {
        return width == other.width &&
            height == other.height &&
            topLayer.size == other.topLayer.size &&
            topLayer.indices.all { index -> topLayer[index].matches(other.topLayer[index]) }
    }

    class Symbol(
        val bitmap: Any,
        val code: Int,
        val width: Int,
        val height: Int,
        destination: FloatArray,
    ) {
        val destination: FloatArray = destination.copyOf()

        init {
            require(width > 0 && height > 0 && destination.size == 8 && destination.all { it.isFinite() })
        }

        fun matches(other: Symbol): Boolean {
            // The bitmap is compared by reference, so a distinct but identical-looking bitmap
            // object counts as a change.
            return bitmap === other.bitmap &&
                code == other.code &&
                width == other.width &&
                height == other.height &&
                destination.contentEquals(other.destination)
        }
    }
}
