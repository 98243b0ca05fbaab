/*
 * Exposes the repository's current network state as a function, re-read on every call.
 */
package com.brivelin.sixfootPro.biz.marker.data

internal class OfflineAreaRuntimeNetworkRef(
    private val receiver: OfflineAreaRuntimeRepository
) : () -> OfflineAreaNetworkState {
    override fun invoke(): OfflineAreaNetworkState = receiver.currentNetworkState()

}
