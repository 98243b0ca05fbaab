package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Download state of the offline areas: the catalog's areas, each resource's transport progress
 * (progressReader) turned into its shown state, a finished resource verified from its files, and
 * the size of each resource measured in capacityScope.
 */
class OfflineAreaDownloadsRepository internal constructor(
    private val repository: OfflineAreaRepository,
    private val bundleStore: OfflineAreaBundleStore,
    private val progressReader: suspend (OfflineAreaResource) -> OfflineAreaTransportProgress?,
    private val previewValidator: (ByteArray) -> Boolean,
    private val contourValidator: suspend (OfflineAreaResource, OfflineAreaGeometry) -> Long,
    private val capacityRepository: OfflineAreaCapacityRepository,
    private val verificationRepository: OfflineAreaVerificationRepository,
    private val capacityScope: CoroutineScope,
) {
    private val mutex = Mutex()
    private val mutableState = MutableStateFlow(OfflineAreaDownloadsState())
    val state: StateFlow<OfflineAreaDownloadsState> = mutableState.asStateFlow()

    internal suspend fun refresh(network: OfflineAreaNetworkState): OfflineAreaDownloadsState = load(network, false)

    /** Like refresh; with force, finished resources are verified again from their files. */
    internal suspend fun refreshVerify(network: OfflineAreaNetworkState, force: Boolean): OfflineAreaDownloadsState =
        load(network, force)

    /**
     * Each change of the network refreshes the state (Wi-Fi-only resources wait or go on), and so
     * does each finished download (its resource is verified and shows its size).
     */
    internal fun observeNetwork(signals: OfflineAreaDownloadSignals): Flow<OfflineAreaNetworkState> =
        combine(signals.observe().distinctUntilChanged(), signals.observeCompletions().onStart { emit(Unit) }) { network, _ -> network }
            .onEach { refresh(it) }

    private suspend fun load(network: OfflineAreaNetworkState, force: Boolean): OfflineAreaDownloadsState = mutex.withLock {
        val areas = repository.refresh()
        val progress = LinkedHashMap<String, OfflineAreaResourceProgress>()
        for (area in areas) {
            for (resource in area.resources) {
                val transport = progressReader(resource)
                // A transfer at 100 % is only shown complete once its files verify.
                val verified = if (transport != null && transport.percentage >= 100) {
                    try {
                        verificationRepository.verify(resource, area.geometry, forceRefresh = force)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                } else null
                val shown = if (verified?.completed == true) {
                    transport?.copy(verifiedComplete = true, verifiedBytes = verified.bytes)
                } else transport
                val previous = mutableState.value.resources[resource.resourceId]
                progress[resource.resourceId] = OfflineAreaDownloadProgressPolicy
                    .buildResourceProgress(resource, shown, network)
                    .copy(capacityBytes = previous?.capacityBytes)
            }
        }
        val result = OfflineAreaDownloadsState(areas, progress)
        mutableState.value = result
        measureCapacities(areas)
        result
    }

    /** Sizes are measured off the caller's path; each measured one is put into the state. */
    private fun measureCapacities(areas: List<OfflineAreaPackage>) {
        capacityScope.launch {
            val pairs = areas.flatMap { area -> area.resources.map { it to area.geometry } }
            capacityRepository.retain(pairs)
            for ((resource, geometry) in pairs) {
                val bytes = runCatching { capacityRepository.measure(resource, geometry) }
                    .onFailure { if (it is CancellationException) throw it }
                    .getOrNull() ?: continue
                mutex.withLock {
                    val current = mutableState.value
                    val item = current.resources[resource.resourceId] ?: return@withLock
                    mutableState.value = current.copy(resources = current.resources + (resource.resourceId to item.copy(capacityBytes = bytes)))
                }
            }
        }
    }
}
