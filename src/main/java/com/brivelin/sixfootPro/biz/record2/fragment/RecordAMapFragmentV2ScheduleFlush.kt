/*
 * Launches a coroutine in the given scope that waits 200 ms and then flushes the fragment's
 * pending updates on the main thread. Cancelling the returned Job during the wait skips the flush.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 调度一次延迟 200ms 的刷新：作用域仍活跃时在主线程执行 flushPendingUpdates。
 */
internal fun CoroutineScope.scheduleFlushPendingUpdates(fragment: RecordAMapFragmentV2) = launch {
    delay(200L)
    if (!isActive) return@launch
    // The flush always runs on Dispatchers.Main, whatever dispatcher the calling scope uses.
    withContext(Dispatchers.Main) {
        fragment.flushPendingUpdates()
    }
}
