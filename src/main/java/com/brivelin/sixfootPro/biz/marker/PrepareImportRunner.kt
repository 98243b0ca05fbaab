/*
 * Runs one import preparation after earlier jobs finish and hands the result on only while its
 * generation is current. It always releases the prepared file before rethrowing any stored
 * failure.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportPreparer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 准备导入任务执行时序。
 *
 * 先等待上一个准备任务和上一个导入任务全部退出，再调用
 * [SpatialImportPreparer.prepareSource] 准备源文件；代际仍为当前值时交给
 * [MarkerViewModel.processImportFor]，自身在 [awaitCancellation] 上挂起，不返回。
 *
 * 准备开始后，无论正常结束、取消还是异常，都会在 [NonCancellable] 块中等待 lease 的任务
 * 结束，再把已准备的文件交给准备器处理；随后取消和其他错误继续向上抛出，普通异常在代际
 * 仍为当前值时以其消息显示错误。
 */
internal suspend fun runPrepareImport(
    previousPrepareJob: Job?,
    previousImportJob: Job?,
    spatialImportPreparer: SpatialImportPreparer?,
    source: SpatialImportSource,
    lease: MarkerViewModel.PreparationLease,
    generation: Long,
    viewModel: MarkerViewModel,
) {
    // Holds the error to rethrow, so cleanup runs first on every path.
    var failure: Throwable? = null
    previousPrepareJob?.join()
    previousImportJob?.join()
    try {
        val preparer = spatialImportPreparer
            ?: throw IllegalArgumentException("导入准备器不可用")
        val prepared = preparer.prepareSource(source)
        // Stored before the activity check, so cleanup can still delete the file if cancellation
        // arrives next.
        lease.file = prepared.importFile
        currentCoroutineContext().ensureActive()
        if (generation == viewModel.importGeneration) {
            viewModel.processImportFor(prepared.importFile, prepared.importAnalysis, generation)
            // Parking here keeps this job alive while the import uses the file; its later
            // cancellation lands in the first catch.
            awaitCancellation()
        }
    } catch (e: CancellationException) {
        failure = e
    } catch (e: Exception) {
        try {
            // A cancellation here is caught by the inner handler and rethrown after cleanup
            // instead of showing an error.
            currentCoroutineContext().ensureActive()
            if (generation == viewModel.importGeneration) {
                viewModel.showImportError(e.message ?: "无法读取导入文件")
            }
        } catch (t: Throwable) {
            failure = t
        }
    } catch (e: Throwable) {
        failure = e
    }
    // NonCancellable lets the join and the deletion finish even when this coroutine is already
    // cancelled.
    withContext(NonCancellable) {
        lease.job?.join()
        lease.file?.let { preparedFile -> spatialImportPreparer?.deleteIfOwned(preparedFile) }
    }
    failure?.let { throw it }
}
