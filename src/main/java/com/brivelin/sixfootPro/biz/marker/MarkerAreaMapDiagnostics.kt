/*
 * Offers register and unregister entry points for map diagnostics readers; both return Unit and
 * store nothing.
 */
package com.brivelin.sixfootPro.biz.marker

internal object MarkerAreaMapDiagnostics {
    fun registerReader(owner: Any, reader: () -> Map<String, Any?>) = Unit

    fun unregister(owner: Any) = Unit
}
