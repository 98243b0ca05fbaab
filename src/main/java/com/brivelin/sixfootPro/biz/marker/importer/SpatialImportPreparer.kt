/*
 * Turns a source URI into a prepared import and lets callers later save or discard the prepared
 * file.
 */
package com.brivelin.sixfootPro.biz.marker.importer

interface SpatialImportPreparer {
    suspend fun prepare(uri: String, displayName: String, mimeType: String?): PreparedSpatialImport

    /**
     * A null display name falls back to a fixed label, and the source's jobId replaces whatever
     * jobId prepare put on the file.
     */
    suspend fun prepareSource(source: SpatialImportSource): PreparedSpatialImport {
        val prepared = prepare(source.uri, source.displayName ?: "导入数据", source.mimeType)
        return prepared.copy(file = prepared.file.copy(jobId = source.jobId))
    }

    suspend fun discardFile(file: SpatialImportFile)

    suspend fun saveFile(file: SpatialImportFile)
}
