package com.brivelin.sixfootPro.biz.marker

import android.app.Application
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import java.io.File

/**
 * The app whose settings, map sources and system services MarkerFeature's offline-area stack reads. MarkerFeature is an
 * object: its members keep the app current when they were first used, which in one test JVM can be an earlier test's.
 */
internal fun offlineAreaApp(): Application =
    OfflineAreaRuntimeRepository::class.java.getDeclaredField("appContext").apply { isAccessible = true }
        .get(MarkerFeature.offlineAreaRuntimeRepository) as Application

/** The tile cache folder MarkerFeature's cache repository counts (the cacheDir of the app it was built with). */
internal fun offlineAreaCacheRoot(): File =
    OfflineAreaCacheRepository::class.java.getDeclaredField("root").apply { isAccessible = true }
        .get(MarkerFeature.offlineAreaCacheRepository) as File
