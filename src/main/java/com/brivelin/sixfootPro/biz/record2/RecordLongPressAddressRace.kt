/*
 * Races two reverse-geocoding lambdas on the dispatcher and returns the first non-blank address
 * that arrives within the timeout. Each result travels as a stage through a shared channel. If the
 * race yields nothing, the fallback lambda is awaited, and its trimmed address, or an empty
 * string, is returned. onStage sees every stage, the fallback's included.
 */
package com.brivelin.sixfootPro.biz.record2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 并行触发高德 SDK 与系统 Geocoder 逆地理请求，返回先成功的非空地址；均失败或超时时再尝试网络接口。
 */
suspend fun resolveRecordLongPressAddress(
    timeoutMs: Long,
    amapAddress: suspend () -> String,
    geocoderAddress: suspend () -> String,
    networkFallbackAddress: suspend () -> String,
    onStage: (RecordLongPressAddressStage) -> Unit = {},
    onTimeout: () -> Unit = {},
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
): RecordLongPressAddressRaceResult = coroutineScope {
    // Capacity two matches the two providers, so a late send still completes after the loop stops
    // receiving.
    val channel = Channel<RecordLongPressAddressStage>(2)
    val providerJobs = listOf(
        launch(dispatcher) {
            val stage = try {
                RecordLongPressAddressStage(
                    source = RecordLongPressAddressSource.AMAP,
                    address = amapAddress().trim().takeIf { it.isNotEmpty() },
                )
            } catch (e: CancellationException) {
                // Rethrown so cancelling the losing job ends it instead of producing an error
                // stage.
                throw e
            } catch (e: Throwable) {
                RecordLongPressAddressStage(RecordLongPressAddressSource.AMAP, address = null, error = e)
            }
            // Runs on a dispatcher thread, before the stage is queued.
            onStage(stage)
            channel.send(stage)
        },
        launch(dispatcher) {
            val stage = try {
                RecordLongPressAddressStage(
                    source = RecordLongPressAddressSource.GEOCODER,
                    address = geocoderAddress().trim().takeIf { it.isNotEmpty() },
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                RecordLongPressAddressStage(RecordLongPressAddressSource.GEOCODER, address = null, error = e)
            }
            onStage(stage)
            channel.send(stage)
        },
    )

    // Kept outside the timeout block so their values remain after it returns null.
    var hadProviderError = false
    var receivedCount = 0
    val fromProvider = withTimeoutOrNull(timeoutMs) {
        var winner: RecordLongPressAddressRaceResult? = null
        // Ends at the first usable address or after both stages. For example, a blank AMAP result
        // followed by "X" from GEOCODER wins with GEOCODER after two receives.
        while (receivedCount < providerJobs.size && winner == null) {
            val stage = channel.receive()
            receivedCount++
            if (stage.error != null) hadProviderError = true
            val address = stage.address
            if (!address.isNullOrBlank()) {
                winner = RecordLongPressAddressRaceResult(
                    address = address,
                    source = stage.source,
                    hadProviderError = hadProviderError,
                )
            }
        }
        winner
    }

    // Also runs after a timeout, stopping providers that are still busy.
    providerJobs.forEach { it.cancel() }
    if (fromProvider != null) return@coroutineScope fromProvider

    // Fewer than two stages means the clock ended the race, not two empty answers.
    if (receivedCount < providerJobs.size) {
        onTimeout()
    }

    // The fallback has no timeout and runs in the caller's context.
    val fallbackStage = try {
        RecordLongPressAddressStage(
            source = RecordLongPressAddressSource.NETWORK_FALLBACK,
            address = networkFallbackAddress().trim().takeIf { it.isNotEmpty() },
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        RecordLongPressAddressStage(
            source = RecordLongPressAddressSource.NETWORK_FALLBACK,
            address = null,
            error = e,
        )
    }
    onStage(fallbackStage)
    // The source is NETWORK_FALLBACK even when the address is empty.
    RecordLongPressAddressRaceResult(
        address = fallbackStage.address.orEmpty(),
        source = RecordLongPressAddressSource.NETWORK_FALLBACK,
        hadProviderError = hadProviderError || fallbackStage.error != null,
    )
}
