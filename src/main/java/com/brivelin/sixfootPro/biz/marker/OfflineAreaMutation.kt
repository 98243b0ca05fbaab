/*
 * Runs one offline-area change, shows any non-cancellation exception as the screen error (a fixed
 * message when it has none) and, whatever happens, clears busy, logs the duration and calls
 * refresh().
 */
package com.brivelin.sixfootPro.biz.marker

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update

internal suspend fun OfflineAreaViewModel.performMutation(
  operation: String,
  startedAt: Long,
  block: suspend () -> Unit
) {
  try {
    // The inner try lets a failed block still bump mutationSeq and re-resolve packages;
    // cancellation is rethrown at both levels so it is never shown as an error.
    try {
      block()
    } catch (error: CancellationException) {
      throw error
    } catch (error: Exception) {
      screenStateFlow.update {
        it.copy(error = error.message ?: "\u79bb\u7ebf\u5730\u56fe\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
      }
    }
    // The package state is refreshed even after a reported failure.
    mutationSeq++
    downloadsRepository.downloadsState.value.let(::resolveDownloadPackages)
  } catch (error: CancellationException) {
    throw error
  } catch (error: Exception) {
    screenStateFlow.update {
      it.copy(error = error.message ?: "\u79bb\u7ebf\u5730\u56fe\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
    }
  } finally {
    screenStateFlow.update { it.copy(busy = false) }
    Log.d(
      "OfflineAreaInteraction",
      "mutation end operation=$operation durationMs=${(System.nanoTime() - startedAt) / 1_000_000}"
    )
    refresh()
  }
}
