/*
 * Forwards each effect from the view model's stream to handleEffect for as long as collection
 * runs.
 */
package com.brivelin.sixfootPro.biz.marker

internal suspend fun MarkerActivity.collectEffects() {
    viewModel.effects.collect { effect -> handleEffect(effect) }
}
