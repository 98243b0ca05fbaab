package com.brivelin.v2.biz.offline.list

import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.biz.navigation.AMapApiManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun resolveCustomAreaSubtitle(
    center: LatLng,
): String? = coroutineScope {
    suspendCancellableCoroutine { continuation ->
        // The geocoder is itself suspending, so it runs in a child coroutine and answers through the callback.
        launch {
            AMapApiManager.reverseGeocode(center) { province, city, district, _, _ ->
                val text = (province + city + district).trim()
                // A continuation may resume only once, and not after cancellation; the check
                // covers late or repeated callbacks.
                if (continuation.isActive) continuation.resume(text) { }
            }
        }
    }
}
