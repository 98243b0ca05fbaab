package com.velneria.ads.ui

/**
 * Told when the user closes or dislikes an ad, so its slot can go.
 */
fun interface OnFeedbackAdClickedListener {
    fun onClicked()
}
