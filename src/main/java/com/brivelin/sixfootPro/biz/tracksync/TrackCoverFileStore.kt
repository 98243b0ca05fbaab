package com.brivelin.sixfootPro.biz.tracksync

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.UUID

object TrackCoverFileStore {
    const val coverDirName = "track_covers"

    @Throws(IOException::class)
    fun saveCover(
        filesDir: File,
        trackId: Long,
        selectedPath: String,
    ): String {
        return saveCoverInternal(filesDir, trackId, selectedPath, null) { null }
    }

    /*
     * 可注入输入流入口：content:// 地址优先取 contentUri，其次取 selectedPath；
     * 读取失败时回退到本地文件路径。
     */
    @Throws(IOException::class)
    internal fun saveCoverInternal(
        filesDir: File,
        trackId: Long,
        selectedPath: String,
        contentUri: String?,
        openContentUri: (String) -> InputStream?
    ): String {
        if (trackId <= 0L) throw IllegalArgumentException("本地轨迹 ID 无效")
        val sourcePath = selectedPath.trim().removePrefix("file://")
        val source = File(sourcePath)
        val sourceUri = contentUri?.takeIf { it.startsWith("content://") }
            ?: selectedPath.takeIf { it.startsWith("content://") }
        // Without a content URI, the local file must already exist before any directory is
        // created.
        if (sourceUri == null && !source.isFile) throw IOException("封面文件无法读取")
        val coverDir = File(File(filesDir, coverDirName), trackId.toString())
        if (!coverDir.exists() && !coverDir.mkdirs()) throw IOException("封面文件保存失败")
        // For example, photo.JPG gives .jpg, while an extension longer than eight characters or
        // containing other symbols gives no extension at all.
        val extension = source.extension.lowercase(Locale.ROOT)
            .takeIf { it.matches(Regex("[a-z0-9]{1,8}")) }
            ?.let { ".$it" }
            .orEmpty()
        val finalFile = File(coverDir, "cover_${UUID.randomUUID()}$extension")
        val tmpFile = File(coverDir, ".${finalFile.name}.tmp")
        try {
            val copied = if (sourceUri != null) {
                runCatching {
                    val input = openContentUri(sourceUri)
                        ?: throw IOException("封面文件无法读取")
                    input.buffered().use { stream ->
                        tmpFile.outputStream().buffered().use { sink -> stream.copyTo(sink) }
                    }
                    // A zero-length copy counts as a failure, so the file fallback below is tried.
                    if (tmpFile.length() <= 0L) throw IOException("封面文件无法读取")
                }.isSuccess
            } else {
                false
            }
            if (!copied) {
                if (!source.isFile) throw IOException("封面文件无法读取")
                source.inputStream().buffered().use { stream ->
                    tmpFile.outputStream().buffered().use { sink -> stream.copyTo(sink) }
                }
            }
            if (tmpFile.length() <= 0L) throw IOException("封面文件无法读取")
            if (!tmpFile.renameTo(finalFile)) {
                tmpFile.copyTo(finalFile, overwrite = true)
                tmpFile.delete()
            }
            if (!finalFile.isFile || finalFile.length() <= 0L) throw IOException("封面文件保存失败")
            return finalFile.absolutePath
        } catch (throwable: Exception) {
            tmpFile.delete()
            finalFile.delete()
            if (throwable is IOException) throw throwable
            throw IOException("封面文件无法读取", throwable)
        }
    }

    fun deleteCoverFile(filesDir: File, coverPath: String?) {
        if (coverPath.isNullOrBlank()) return
        val target = File(coverPath)
        val root = File(filesDir, coverDirName).canonicalFile
        val canonicalTarget = runCatching { target.canonicalFile }.getOrNull() ?: return
        // Canonical paths resolve .. segments first. The trailing separator stops a sibling such
        // as track_covers2 from matching, and it also rejects the root itself.
        val allowed = canonicalTarget.path.startsWith(root.path + File.separator)
        if (allowed && canonicalTarget.isFile) runCatching { canonicalTarget.delete() }
    }
}
