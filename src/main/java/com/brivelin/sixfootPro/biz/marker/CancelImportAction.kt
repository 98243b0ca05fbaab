/*
 * Waits for the given import job to end, then clears the importing flag only if the state still
 * refers to that same import: the same generation, the import-config screen and the same file.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFile
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

/** 等待导入任务结束；若仍是同一次导入且停留在导入配置页，清除导入中状态。 */
internal class CancelImportAction(
    private val job: Job?,
    private val model: MarkerViewModel,
    private val generation: Long,
    private val file: SpatialImportFile,
) {
    suspend fun run() {
        // A null job is not waited on, so the state check runs at once.
        job?.join()
        model.mutableState.update {
            if (generation == model.importGeneration && it.screenState == MarkerScreen.IMPORT_CONFIG && it.importState.file == file) it.copy(isImporting = false) else it
        }
    }
}
