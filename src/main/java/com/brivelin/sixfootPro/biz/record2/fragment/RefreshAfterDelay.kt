/*
 * Waits 500 ms on the calling scope, then runs the fragment's refreshOnMain on the main
 * dispatcher.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 延迟 500 毫秒，若协程仍处于活动状态，则切换到主线程执行
 */
private suspend fun CoroutineScope.refreshAfterDelay(fragment: RecordAMapFragmentV2) {
    delay(500)
    // If the scope was cancelled during the wait, the refresh is skipped, so a dropped request
    // never reaches the fragment.
    if (!isActive) return
    withContext(Dispatchers.Main) {
        fragment.refreshOnMain()
    }
}
