/*
 * Accepts an optional prepared package and always returns null, doing nothing.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage

internal class OfflineAreaPackageNoOp {
    suspend operator fun invoke(prepared: OfflineAreaPackage?): Any? = null
}
