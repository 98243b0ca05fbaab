/*
 * Runs flushPendingUpdates directly and at once, with no scheduled delay.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

/**
 * 立刻触发缓冲区 flush。
 */
internal suspend fun RecordAMapFragmentV2.flushRecordMapUpdates(){
    flushPendingUpdates()
}
