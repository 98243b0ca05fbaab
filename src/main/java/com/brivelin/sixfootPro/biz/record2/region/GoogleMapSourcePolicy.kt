/*
 * Reports whether any string mentions google, gstatic or the Chinese name for Google; nulls count
 * as empty.
 */
package com.brivelin.sixfootPro.biz.record2.region

object GoogleMapSourcePolicy {
    fun containsGoogle(values: Iterable<String?>): Boolean {
        return values.any { value ->
            val normalized = (value ?: "").lowercase()
            "google" in normalized || "gstatic" in normalized || "谷歌" in (value ?: "")
        }
    }
}
