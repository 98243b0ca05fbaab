package com.brivelin.sixfootPro.biz.record2

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Lets the main looper run until [condition] holds (work handed to other threads included), at most 10 s. */
internal fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
