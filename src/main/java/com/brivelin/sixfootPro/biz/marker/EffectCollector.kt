/*
 * Lets the activity act as a flow collector, passing each emitted effect to handleEffect.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlinx.coroutines.flow.FlowCollector

private class EffectCollector(private val activity: MarkerActivity) : FlowCollector<MarkerUiEffect> {
    override suspend fun emit(value: MarkerUiEffect) {
        activity.handleEffect(value)
    }
}
