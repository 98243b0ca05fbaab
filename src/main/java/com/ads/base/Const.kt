/*
 * Groups application identifiers per ad network as compile-time constants.
 */
package com.ads.base

object Const {
    object GM {
        const val appId = "YOUR_GM_APP_ID"
        const val secondaryAppId = "YOUR_GM_SECONDARY_APP_ID"
    }

    object GDT {
        const val appId = "YOUR_GDT_APP_ID"
    }
}
