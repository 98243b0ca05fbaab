/*
 * Immutable flag for whether the preview chrome is visible; hide, show and toggle each return a
 * changed copy.
 */
package com.brivelin.v3.detail

data class FootprintPreviewChromeState(
  val isVisible: Boolean = true,
) {
  fun hide(): FootprintPreviewChromeState = copy(isVisible = false)

  fun show(): FootprintPreviewChromeState = copy(isVisible = true)

  fun toggle(): FootprintPreviewChromeState = copy(isVisible = !isVisible)
}
