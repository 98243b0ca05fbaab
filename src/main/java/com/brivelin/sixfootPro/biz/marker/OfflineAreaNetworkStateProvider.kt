/*
 * Non-suspending function value that asks the repository for its current network state on each
 * call; nothing is stored in this class.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository

internal class OfflineAreaNetworkStateProvider(
    private val repository: OfflineAreaRuntimeRepository
) : () -> OfflineAreaNetworkState {
    override fun invoke(): OfflineAreaNetworkState {
        return repository.currentNetworkState()
    }
}
