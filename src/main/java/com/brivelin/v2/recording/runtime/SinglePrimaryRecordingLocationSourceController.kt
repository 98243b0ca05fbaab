/*
 * Keeps at most one primary recording location source running at a time and reports each request
 * as a result pairing the new state with a disposition. start checks the current state, looks the
 * source up by id, starts it and records ACTIVE with that owner; stop stops the owned source and
 * goes back to the default state. If a start or stop throws and the source cannot then be stopped,
 * the state becomes CLEANUP_REQUIRED with the owner kept. Only a later stop can clear that state.
 * All state changes run under the instance lock, while getState reads the volatile reference
 * without locking.
 */
package com.brivelin.v2.recording.runtime

import com.brivelin.v2.recording.port.RecordingLocationObserver
import com.brivelin.v2.recording.port.RecordingLocationSource
import com.brivelin.v2.recording.port.RecordingLocationSourceId
import com.brivelin.v2.recording.port.RecordingLocationSourceRole

/**
 * 进程内单主源控制器。
 * 同一 sourceId 重试返回 ALREADY_STARTED，已有活动源时其他 sourceId 被拒绝。
 */
class SinglePrimaryRecordingLocationSourceController<T>(
    sources: List<RecordingLocationSource<T>>
) : RecordingPrimaryLocationSourceController<T> {
    // @Volatile 保证读取最新引用。
    @Volatile
    private var currentState: RecordingLocationControllerState = RecordingLocationControllerState()
    /**
     * Built once in init from the constructor list, so the set of startable ids cannot change
     * after construction.
     */
    private val sourcesById: Map<RecordingLocationSourceId, RecordingLocationSource<T>>

    override fun getState(): RecordingLocationControllerState = currentState

    init {
        // A source with any role other than PRIMARY_RECORDING makes construction fail with
        // IllegalArgumentException; an empty list passes, and every start then returns
        // SOURCE_UNAVAILABLE.
        require(sources.all { it.id.role == RecordingLocationSourceRole.PRIMARY_RECORDING })
        // Duplicate ids are rejected here, because associateBy would otherwise keep only the last
        // source for an id.
        require(sources.map { it.id }.toSet().size == sources.size)
        sourcesById = sources.associateBy { it.id }
    }

    // synchronized 把状态检查、source.start/stop 和 state 写入放在同一把锁内。
    @Synchronized
    override fun start(
        sourceId: RecordingLocationSourceId,
        observer: RecordingLocationObserver<T>
    ): RecordingLocationControllerResult {
        val current = currentState
        // Only ACTIVE counts as already started; CLEANUP_REQUIRED for the same id falls through to
        // the rejection below.
        if (current.status == RecordingLocationControllerStatus.ACTIVE &&
            current.ownedSourceId == sourceId
        ) {
            return result(current, RecordingLocationControllerDisposition.ALREADY_STARTED)
        }
        // Both ACTIVE with another owner and CLEANUP_REQUIRED block a new start until stop has
        // run.
        if (current.status != RecordingLocationControllerStatus.IDLE) {
            return result(current, RecordingLocationControllerDisposition.REJECTED_ACTIVE_SOURCE)
        }
        // An unknown id leaves the state as it is, so the controller stays free for a later start.
        val source = sourcesById[sourceId]
            ?: return result(current, RecordingLocationControllerDisposition.SOURCE_UNAVAILABLE)
        return try {
            source.start(observer)
            update(
                RecordingLocationControllerState(
                    status = RecordingLocationControllerStatus.ACTIVE,
                    ownedSourceId = sourceId
                ),
                RecordingLocationControllerDisposition.STARTED
            )
        } catch (_: RuntimeException) {
            // Only RuntimeException is handled; any other Throwable from source.start leaves the
            // state unchanged and reaches the caller.
            cleanupAfterFailedStart(source)
        }
    }

    @Synchronized
    override fun stop(): RecordingLocationControllerResult {
        val current = currentState
        // A null owner returns ALREADY_STOPPED without calling any source, so repeated stops are
        // harmless.
        val ownedId = current.ownedSourceId
            ?: return result(current, RecordingLocationControllerDisposition.ALREADY_STOPPED)
        val source = sourcesById[ownedId]
            ?: return update(
                RecordingLocationControllerState(
                    status = RecordingLocationControllerStatus.CLEANUP_REQUIRED,
                    ownedSourceId = ownedId
                ),
                RecordingLocationControllerDisposition.STOP_FAILED_CLEANUP_REQUIRED
            )
        return try {
            // This also runs in the CLEANUP_REQUIRED state, so calling stop again is how an
            // earlier failed start or stop can return to the default state.
            source.stop()
            update(
                RecordingLocationControllerState(),
                RecordingLocationControllerDisposition.STOPPED
            )
        } catch (_: RuntimeException) {
            update(
                RecordingLocationControllerState(
                    status = RecordingLocationControllerStatus.CLEANUP_REQUIRED,
                    ownedSourceId = ownedId
                ),
                RecordingLocationControllerDisposition.STOP_FAILED_CLEANUP_REQUIRED
            )
        }
    }

    // start 失败也要安全停止已创建源；只有 stop 本身成功后才回到 IDLE。
    // 双重失败必须保留 CLEANUP_REQUIRED，不能伪装成资源已释放。
    private fun cleanupAfterFailedStart(
        source: RecordingLocationSource<T>
    ): RecordingLocationControllerResult = try {
        source.stop()
        update(RecordingLocationControllerState(), RecordingLocationControllerDisposition.START_FAILED)
    } catch (_: RuntimeException) {
        update(
            RecordingLocationControllerState(
                status = RecordingLocationControllerStatus.CLEANUP_REQUIRED,
                ownedSourceId = source.id
            ),
            RecordingLocationControllerDisposition.START_FAILED_CLEANUP_REQUIRED
        )
    }

    private fun update(
        next: RecordingLocationControllerState,
        disposition: RecordingLocationControllerDisposition
    ): RecordingLocationControllerResult {
        // The volatile write happens last, so getState sees either the old state or the finished
        // new one, never a half-made change.
        currentState = next
        return result(next, disposition)
    }

    private fun result(
        state: RecordingLocationControllerState,
        disposition: RecordingLocationControllerDisposition
    ): RecordingLocationControllerResult = RecordingLocationControllerResult(state, disposition)
}
