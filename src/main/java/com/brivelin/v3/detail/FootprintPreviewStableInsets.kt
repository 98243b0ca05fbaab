/*
 * Holds a top and bottom inset; merge combines two pairs by taking the larger value per side, so
 * tops 24 and 0 give 24.
 */
package com.brivelin.v3.detail

data class FootprintPreviewStableInsets(
  val top: Int,
  val bottom: Int,
) {
  companion object {
    fun merge(
      firstTop: Int,
      firstBottom: Int,
      secondTop: Int,
      secondBottom: Int,
    ): FootprintPreviewStableInsets =
      FootprintPreviewStableInsets(
        top = maxOf(firstTop, secondTop),
        bottom = maxOf(firstBottom, secondBottom),
      )
  }
}
