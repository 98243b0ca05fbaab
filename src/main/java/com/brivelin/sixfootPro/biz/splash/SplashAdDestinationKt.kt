@file:JvmName("SplashAdDestinationKt")

package com.brivelin.sixfootPro.biz.splash

import android.content.ActivityNotFoundException

/** Runs [launch]; false when no activity handles it or the launch is not permitted. */
inline fun tryLaunch(launch: () -> Unit): Boolean = try {
    // Any other exception from launch propagates to the caller.
    launch()
    true
} catch (_: ActivityNotFoundException) {
    false
} catch (_: SecurityException) {
    false
}
