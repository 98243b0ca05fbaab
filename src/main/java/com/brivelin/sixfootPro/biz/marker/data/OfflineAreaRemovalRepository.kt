/*
 * Runs removals of offline area resources in the background, refuses requests that overlap a
 * running removal, and publishes running operations, the last result and per-resource or
 * per-legacy-record errors through a state flow. Each public remove call turns its targets into an
 * id set and passes a suspend block to enqueue. Under the lock, enqueue records the operation and
 * launches the block on the scope; when the block ends, it clears the operation and stores any
 * error. Catalog and projected removals go through handoffAndClean, which begins the removal in
 * the area repository and then runs cleanup to delete resources and finish the intent. Intents
 * returned by loadRemovalIntents at construction re-enter enqueue with only the cleanup step.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.util.Log
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The default scope uses a SupervisorJob, so one failing operation does not cancel the others or
 * later launches.
 */
class OfflineAreaRemovalRepository(
    private val areas: OfflineAreaRepository,
    private val deleteResource: suspend (OfflineAreaResource) -> Unit,
    private val deleteLegacyRecord: suspend (OfflineMapRecord) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    private val onCommitted: (List<OfflineAreaResource>) -> Unit = {},
) {
    // Guards every read-modify-write of mutableState, so the conflict check and the insert of a
    // new operation happen atomically.
    private val lock = Any()
    // incrementAndGet makes the first operation id 1.
    private val operationIdGenerator = AtomicLong()
    private val mutableState = MutableStateFlow(OfflineAreaRemovalState())
    internal val state: StateFlow<OfflineAreaRemovalState> = mutableState.asStateFlow()

    init {
        // Recovery is launched rather than run inline, so it can interleave with the first remove
        // calls; the conflict check in enqueue keeps them apart.
        recoverPending()
    }

    fun removeCatalog(
        areaId: String,
        targets: List<OfflineAreaResource>,
    ): Long? {
        // A linked set drops duplicate ids and keeps their order, and enqueue compares it by set
        // equality to detect an identical request.
        val targetIds = targets.mapTo(linkedSetOf(), OfflineAreaResource::resourceId)
        return enqueue(
            areaId = areaId,
            targetIds = targetIds,
            wholeRecord = false,
            targetsText = describeTargets(targets),
        ) {
            // The snapshot is taken when the operation runs, not when it is requested.
            val areaPackage = areas.removalSnapshot(areaId, targets)
            handoffAndClean(areaPackage)
        }
    }

    fun removeLegacy(
        record: OfflineMapRecord,
        targets: List<OfflineAreaResource>,
        metadataPackage: OfflineAreaPackage?,
    ): Long? {
        val targetIds = targets.mapTo(linkedSetOf(), OfflineAreaResource::resourceId)
        return enqueue(
            areaId = metadataPackage?.id,
            targetIds = targetIds,
            legacyId = record.id,
            wholeRecord = true,
            targetsText = describeTargets(targets),
        ) {
            // A failed require throws inside the block, so enqueue records it as an error for the
            // targets and, because wholeRecord is true, also for record.id.
            if (metadataPackage != null && !record.includeFootprintsBundle) {
                require(metadataPackage.legacyRecordId == record.id)
                // The copy replaces the package's resources with just the requested targets.
                handoffAndClean(metadataPackage.copy(resources = targets))
            } else {
                deleteLegacyRecord(record)
            }
        }
    }

    fun removeProjected(
        areaId: String,
        legacyId: Long,
        targets: List<OfflineAreaResource>,
        metadataPackage: OfflineAreaPackage?,
    ): Long? {
        val targetIds = targets.mapTo(linkedSetOf(), OfflineAreaResource::resourceId)
        // wholeRecord stays false here, so a failure lands in resourceErrors but never in
        // legacyErrors.
        return enqueue(
            areaId = areaId,
            targetIds = targetIds,
            legacyId = legacyId,
            targetsText = describeTargets(targets),
        ) {
            // A null package fails only inside the launched block, so the call still returns an
            // operation id and this message becomes its error.
            val validPackage = requireNotNull(metadataPackage) { "离线区域身份缺失，请刷新" }
            require(validPackage.id == areaId)
            require(validPackage.legacyRecordId == legacyId)
            handoffAndClean(validPackage.copy(resources = targets))
        }
    }

    /**
     * Starts a removal unless it overlaps a running one. An identical running request
     * returns its id; an overlapping but different one, or an empty request, returns null.
     */
    private fun enqueue(
        areaId: String?,
        targetIds: Set<String>,
        legacyId: Long? = null,
        wholeRecord: Boolean = false,
        targetsText: String = "[]",
        block: suspend () -> Unit,
    ): Long? {
        val operation = synchronized(lock) {
            val current = mutableState.value
            // Overlap means any shared resource id or the same legacy id. For example, with {a,b}
            // running, a request for {b,c} conflicts and gets null, while an exact repeat of {a,b}
            // returns the running id.
            val conflict = current.operations.values.firstOrNull { existing ->
                existing.resourceIds.any(targetIds::contains) ||
                    (legacyId != null && existing.legacyRecordId == legacyId)
            }
            if (conflict != null) {
                // This returns from enqueue itself, and the lock is released as it leaves the
                // synchronized block.
                return conflict.id.takeIf {
                    conflict.areaId == areaId &&
                        conflict.resourceIds == targetIds &&
                        conflict.legacyRecordId == legacyId &&
                        conflict.wholeLegacyRecord == wholeRecord
                }
            }
            // An empty target set with no legacy id cannot conflict with anything, and it is
            // rejected without creating an operation.
            if (targetIds.isEmpty() && legacyId == null) {
                return@synchronized null
            }
            OfflineAreaRemovalOperation(
                id = operationIdGenerator.incrementAndGet(),
                areaId = areaId,
                resourceIds = targetIds,
                legacyRecordId = legacyId,
                wholeLegacyRecord = wholeRecord,
            ).also { pending ->
                val startedAt = System.nanoTime()
                // Clears earlier errors for these targets and this legacy id, so a retry does not
                // keep showing the old failure.
                mutableState.value = current.copy(
                    operations = current.operations + (pending.id to pending),
                    resourceErrors = current.resourceErrors - targetIds,
                    legacyErrors = if (legacyId == null) {
                        current.legacyErrors
                    } else {
                        current.legacyErrors - legacyId
                    },
                )
                val context = "area=${sanitizeAreaId(areaId)} legacy=$legacyId whole=$wholeRecord targets=$targetsText"
                Log.d(TAG, "accepted operation=${pending.id} $context")
                scope.launch {
                    Log.d(
                        TAG,
                        "begin operation=${pending.id} $context " +
                            "queueMs=${(System.nanoTime() - startedAt) / 1_000_000}",
                    )
                    // cancelled, error and fatal stay separate, so cancellation leaves no error
                    // and a fatal throwable still gets its bookkeeping before it is rethrown.
                    var error: String? = null
                    var cancelled = false
                    var fatal: Throwable? = null
                    try {
                        block()
                    } catch (cancellation: CancellationException) {
                        cancelled = true
                        fatal = cancellation
                    } catch (exception: Exception) {
                        // A null exception message is replaced by a fixed fallback text.
                        error = exception.message ?: "离线资源删除失败，请重试"
                        Log.w(
                            TAG,
                            "failed operation=${pending.id} type=${exception::class.java.simpleName}",
                            exception,
                        )
                    } catch (throwable: Throwable) {
                        fatal = throwable
                    }
                    // The operation is always removed here, even after cancellation or a fatal
                    // throwable, so its ids do not stay blocked.
                    synchronized(lock) {
                        val latest = mutableState.value
                        mutableState.value = latest.copy(
                            operations = latest.operations - pending.id,
                            lastResult = if (cancelled) {
                                latest.lastResult
                            } else {
                                OfflineAreaRemovalResult(pending, error)
                            },
                            resourceErrors = if (error == null) {
                                latest.resourceErrors
                            } else {
                                latest.resourceErrors + targetIds.associateWith { error }
                            },
                            legacyErrors = if (error == null || legacyId == null || !wholeRecord) {
                                latest.legacyErrors
                            } else {
                                latest.legacyErrors + (legacyId to error)
                            },
                        )
                    }
                    val outcome = when {
                        cancelled -> "cancelled"
                        error == null -> "success"
                        else -> "failed"
                    }
                    Log.d(TAG, "end operation=${pending.id} $context totalMs=${(System.nanoTime() - startedAt) / 1_000_000} outcome=$outcome")
                    // The throwable is rethrown only after state and logging are done, so the
                    // scope still sees the failure.
                    fatal?.let { throw it }
                }
            }
        }
        return operation?.id
    }

    private suspend fun handoffAndClean(areaPackage: OfflineAreaPackage) {
        val startedAt = System.nanoTime()
        // beginRemoval returns the intent that cleanup works from.
        val intent = areas.beginRemoval(areaPackage)
        Log.d(
            TAG,
            "stage=logical_commit area=${sanitizeAreaId(intent.area.id)} " +
                "legacy=${intent.area.legacyRecordId} targets=${describeTargets(intent.area.resources)} " +
                "durationMs=${(System.nanoTime() - startedAt) / 1_000_000}",
        )
        cleanup(intent)
    }

    private suspend fun cleanup(intent: OfflineAreaRemovalIntent) {
        // onCommitted is called after the logical commit and before any resource is deleted.
        onCommitted(intent.area.resources)
        val startedAt = System.nanoTime()
        Log.d(
            TAG,
            "stage=cleanup_begin area=${sanitizeAreaId(intent.area.id)} " +
                "targets=${describeTargets(intent.area.resources)}",
        )
        // Collects the ids of every resource that removeWithResources reports, so the loop below
        // can skip them.
        val deleted = intent.targetIds.flatMap { resourceId ->
            areas.removeWithResources(intent.area.id, resourceId, deleteFiles = deleteResource)
        }.mapTo(mutableSetOf(), OfflineAreaResource::resourceId)
        // Resources the area repository did not handle are deleted directly.
        intent.area.resources.forEach { resource ->
            if (resource.resourceId !in deleted && resource.isLegacyComponentEnabled) {
                // Only resources with isLegacyComponentEnabled are deleted here; the others are
                // left alone.
                deleteResource(resource)
            }
        }
        // This is reached only when every deletion above returns, so any exception leaves the
        // intent unfinished.
        areas.finishRemoval(intent)
        Log.d(
            TAG,
            "stage=cleanup_end area=${sanitizeAreaId(intent.area.id)} " +
                "durationMs=${(System.nanoTime() - startedAt) / 1_000_000}",
        )
    }

    // Re-queues removals that were committed but not yet cleaned up.
    internal fun recoverPending() {
        scope.launch {
            try {
                // Recovered cleanups use wholeRecord false, and their returned ids are ignored;
                // one that overlaps a running operation is not started.
                areas.loadRemovalIntents().forEach { intent ->
                    enqueue(
                        areaId = intent.area.id,
                        targetIds = intent.targetIds,
                        legacyId = intent.area.legacyRecordId,
                        targetsText = describeTargets(intent.area.resources),
                    ) { cleanup(intent) }
                }
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown, while other failures are only logged.
                throw cancellation
            } catch (exception: Exception) {
                Log.w(TAG, "recovery failed type=${exception::class.java.simpleName}")
            }
        }
    }

    // Only short ids made of safe characters are written to the log.
    private fun sanitizeAreaId(areaId: String?): String {
        return when {
            areaId == null -> "none"
            // For example, "area:01" is logged as it is, and "a b" or a 101-character id is logged
            // as "invalid".
            areaId.length <= 100 && areaId.matches(Regex("[A-Za-z0-9:_-]+")) -> areaId
            else -> "invalid"
        }
    }

    private fun describeTargets(targets: List<OfflineAreaResource>): String {
        // At most 64 targets are described, which keeps log lines bounded.
        return targets.take(64).joinToString(prefix = "[", postfix = "]") { target ->
            "${sanitizeAreaId(target.resourceId)}:${target.resourceKind.name}"
        }
    }

    private companion object {
        const val TAG = "OfflineAreaRemoval"
    }
}
