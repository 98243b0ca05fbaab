/*
 * Drives the info card for a long-pressed point: show() fetches address, weather and altitude in
 * parallel through the repository and publishes progress to stateFlow. When the address arrives,
 * an AddressReady state is emitted with whichever of the other two have already finished. Later
 * arrivals patch that state in place. Once all three are done, the combined info goes through the
 * session. Every write is gated by requestSeq, so after a newer show() or cancel() the older
 * coroutine's results change nothing.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ads.base.utils.Trace
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class RecordLongPressViewModel(
    private val repository: RecordLongPressDataSource = RecordLongPressRepository(),
) : ViewModel() {

    /**
     * The session holds the loading and final states; mutableState mirrors them for observers and
     * also receives the partial AddressReady states written directly here.
     */
    private val session = RecordLongPressSession()
    private val mutableState = MutableStateFlow<RecordLongPressState>(RecordLongPressState.Hidden)
    internal val stateFlow: StateFlow<RecordLongPressState> = mutableState.asStateFlow()

    private var currentJob: Job? = null
    /**
     * Bumped by show() and cancel(); each coroutine captures its value and compares before
     * writing. For example, show A gets 1 and show B gets 2, so A's late results see 2 != 1 and
     * are dropped.
     */
    private var requestSeq: Long = 0

    fun show(context: Context, point: RecordLongPressPoint) {
        // Cancellation is cooperative, so the old coroutine may still finish a step; the requestId
        // checks cover that window.
        currentJob?.cancel()
        val requestId = ++requestSeq
        val appContext = context.applicationContext
        // The loading state is published synchronously, before any fetch starts.
        mutableState.value = session.startLoading(point)

        currentJob = viewModelScope.launch {
            // supervisorScope 防止 "一路失败全路崩盘"：
            // 三路 async 中任一路异常/取消，都不应该让其余两路被取消。
            supervisorScope {
                val addressDeferred = async {
                    timedRequest("address", requestId) {
                        repository.fetchAddress(appContext, point)
                    }
                }
                // This patch applies only if the state has already become AddressReady for this
                // point. Otherwise it is dropped, and the value reaches the state through the
                // isCompleted check after the address arrives.
                val weatherDeferred = async {
                    val result = timedRequest("weather", requestId) { repository.fetchWeather(point) }
                    updateReadyIfCurrent(requestId, point) {
                        it.copy(
                            weather = result.value,
                            weatherLoading = false,
                        )
                    }
                    result
                }
                val altitudeDeferred = async {
                    val result = timedRequest("altitude", requestId) { repository.fetchAltitude(point) }
                    updateReadyIfCurrent(requestId, point) {
                        it.copy(
                            altitudeMeters = result.value,
                            altitudeLoading = false,
                        )
                    }
                    result
                }

                val address = addressDeferred.await()
                val addressText = address.value.orEmpty()
                val addressFailed = address.failed
                // The session's point must also match, so a reset or a different point blocks this
                // write.
                if (requestId == requestSeq && session.state.point == point) {
                    mutableState.value = RecordLongPressState.AddressReady(
                        point = point,
                        address = if (addressFailed) "" else addressText,
                        altitudeMeters = if (altitudeDeferred.isCompleted) {
                            altitudeDeferred.await().value
                        } else {
                            null
                        },
                        weather = if (weatherDeferred.isCompleted) {
                            weatherDeferred.await().value
                        } else {
                            null
                        },
                        altitudeLoading = !altitudeDeferred.isCompleted,
                        weatherLoading = !weatherDeferred.isCompleted,
                    )
                }

                // Waits for the remaining fetches; since timedRequest turns failures into null,
                // these awaits throw only on cancellation.
                val altitude = altitudeDeferred.await().value
                val weather = weatherDeferred.await().value

                val info = RecordLongPressInfo(
                    point = point,
                    address = addressText,
                    altitudeMeters = altitude,
                    weather = weather,
                )
                // Throws if the job was cancelled while awaiting, so a cancelled request never
                // commits its info.
                currentCoroutineContext().ensureActive()
                // Only when showInfo returns true is the session's state republished.
                if (requestId == requestSeq && session.showInfo(info)) {
                    mutableState.value = session.state
                }
            }
        }
    }

    fun cancel() {
        // Incremented even when no job is running, so any in-flight coroutine becomes stale.
        requestSeq += 1
        currentJob?.cancel()
        currentJob = null
        session.reset()
        mutableState.value = session.state
    }

    /**
     * value null with failed false means the block returned null; failed true means it threw.
     */
    private data class TimedResult<T>(val value: T?, val failed: Boolean)

    /**
     * 异步请求包装器：
     * - 异常 / 空结果统一返回 `value=null`（异常时 `failed=true`），异常本身不会冒泡到上层；
     * - 请求耗时写入 `longPress request=<id> ...` 日志；
     * - 取消信号（CancellationException）会被原样抛出，这里不吞取消。
     */
    private suspend fun <T> timedRequest(
        type: String,
        requestId: Long,
        block: suspend () -> T?,
    ): TimedResult<T> {
        val start = SystemClock.elapsedRealtime()
        // CancellationException 原样抛出，其余异常记为失败结果。
        return try {
            val result = block()
            val elapsed = SystemClock.elapsedRealtime() - start
            Trace.debug(TAG, "longPress request=$requestId type=$type result=${if (result == null) "empty" else "ok"} elapsed=${elapsed}ms")
            TimedResult(result, false)
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            val elapsed = SystemClock.elapsedRealtime() - start
            Trace.debug(TAG, "longPress request=$requestId type=$type result=error elapsed=${elapsed}ms error=${t.javaClass.simpleName}")
            TimedResult(null, true)
        }
    }

    private fun updateReadyIfCurrent(
        requestId: Long,
        point: RecordLongPressPoint,
        transform: (RecordLongPressState.AddressReady) -> RecordLongPressState.AddressReady,
    ) {
        if (requestId != requestSeq) return
        // Only AddressReady states are patched; under any other state the update is silently
        // dropped.
        val current = mutableState.value as? RecordLongPressState.AddressReady ?: return
        if (current.point != point) return
        mutableState.value = transform(current)
    }

    private companion object {
        const val TAG = "RecordLongPress"
    }
}
