/*
 * Diagnostics hooks for offline map owners; both method bodies are empty, so calls do nothing.
 */
package com.brivelin.sixfootPro.biz.marker

object OfflineAreaMapDiagnostics {
    fun trackOwner(owner: Any) {
    }

    fun registerReader(
        owner: Any,
        reader: () -> Map<String, Any?>,
    ) {
    }
}
