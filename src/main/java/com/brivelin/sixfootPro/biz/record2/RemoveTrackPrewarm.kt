/*
 * Waits 120 ms, then prewarms the activity's track renderer.
 */
package com.brivelin.sixfootPro.biz.record2

import kotlinx.coroutines.delay

private suspend fun RecordMainActivityV2.removeTrackPrewarm() {
    delay(120)
    trackRenderer.prewarm()
}
