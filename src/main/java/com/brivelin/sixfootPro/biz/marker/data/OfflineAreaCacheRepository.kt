/*
 * Measures and deletes cached map tile files under one root directory, grouped by tile source.
 * snapshot resolves the current sources and records every tile file with its size and SHA-256
 * hash. clear accepts such a snapshot and deletes files only while the sources and files still
 * match it, so callers take a snapshot first and pass it back after confirmation. summaries
 * streams running size totals without hashing, and summarize builds a summary from the initial
 * sources without touching disk.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * The sources lambda is called anew by every operation except summarize; resolveSource defaults to
 * identity, and resolve rejects any result whose id, name or contour differs from the input.
 */
internal class OfflineAreaCacheRepository(
    private val root: File,
    private val resolveSource: suspend (OfflineAreaCacheSource) -> OfflineAreaCacheSource = { it },
    private val initialSources: List<OfflineAreaCacheSource> = emptyList(),
    private val sources: suspend () -> List<OfflineAreaCacheSource>
) {
    suspend fun snapshot(): OfflineAreaCacheSnapshot = withContext(Dispatchers.IO) {
        checkRoot()
        val sources = sources().map { resolve(it) }
        checkUniqueIds(sources)
        // Ids are checked for uniqueness first, because associate would otherwise let a later
        // source silently replace an earlier one.
        val files = sources.associate { it.id to inspect(it) }
        OfflineAreaCacheSnapshot(
            sources.map { source -> OfflineAreaCacheItem(source, files.getValue(source.id).sumOf { it.bytes }) },
            files
        )
    }

    // A null sourceId clears every item in the snapshot; an id absent from the snapshot leaves
    // items empty, so the require below throws IllegalArgumentException.
    suspend fun clear(snapshot: OfflineAreaCacheSnapshot, sourceId: String? = null) = withContext(Dispatchers.IO) {
        checkRoot()
        val sources = sources().map { resolve(it) }.associateBy { it.id }
        val items = snapshot.items.filter { sourceId == null || it.source.id == sourceId }
        require(items.isNotEmpty())
        val manifest = items.flatMap { item ->
            require(sources[item.source.id] == item.source) { "图源配置已变化，请重新确认" }
            val entry = snapshot.files.getValue(item.source.id)
            // Rescans with hashes; inspect returns a sorted list, so this comparison does not
            // depend on walk order.
            require(inspect(item.source) == entry) { "缓存已变化，请重新确认" }
            entry
        }.distinctBy { it.relative }
        // Verify every file first so that nothing is deleted when any of them has changed.
        manifest.forEach {
            val file = File(root, it.relative)
            require(!Files.isSymbolicLink(file.toPath()) && file.canonicalFile == file.absoluteFile)
            require(file.length() == it.bytes && sha256(file) == it.sha256)
        }
        // Each file is checked again right before its delete; a failed delete throws
        // IllegalStateException.
        manifest.forEach {
            val file = File(root, it.relative)
            require(!Files.isSymbolicLink(file.toPath()) && file.canonicalFile == file.absoluteFile)
            require(file.length() == it.bytes && sha256(file) == it.sha256) { "缓存已变化，请重新确认" }
            check(file.delete()) { "地图缓存清理失败" }
        }
    }

    // Returns null when there are no initial sources; it neither resolves sources nor reads disk.
    fun summarize(): OfflineAreaCacheSummary? =
        if (initialSources.isEmpty()) null else {
            checkUniqueIds(initialSources)
            OfflineAreaCacheSummary(initialSources.map { OfflineAreaCacheSummaryItem(it) })
        }

    // Emits one state before scanning and one more after each source. Directory listings are
    // cached, so a directory shared by two sources is walked once.
    fun summaries(): Flow<OfflineAreaCacheSummary> = flow {
        checkRoot()
        val sources = sources()
        checkUniqueIds(sources)
        var state = OfflineAreaCacheSummary(sources.map { OfflineAreaCacheSummaryItem(it) })
        emit(state)
        val cache = mutableMapOf<String, List<OfflineAreaCacheFile>>()
        // Keyed by relative path so shared files count once in the total: two sources sharing 100
        // bytes each show 100, and the total is also 100.
        val sizes = linkedMapOf<String, Long>()
        sources.forEach {
            currentCoroutineContext().ensureActive()
            val source = resolve(it)
            val entries = source.directories.toSet().flatMap {
                cache.getOrPut(it) {
                    // Hashes are skipped here, so sha256 is an empty string for these entries.
                    inspect(source.copy(directories = listOf(it)), computeHashes = false)
                }
            }.distinctBy { it.relative }
            entries.forEach { entry -> sizes[entry.relative] = entry.bytes }
            state = state.copy(
                items = state.items.map { item ->
                    if (item.source.id == source.id) {
                        item.copy(source, entries.sumOf { it.bytes })
                    } else {
                        item
                    }
                },
                bytes = sizes.values.sum()
            )
            emit(state)
        }
    }.buffer(0).flowOn(Dispatchers.IO)

    // Lists the cached tiles of a source; hashes are only computed when computeHashes is set.
    private suspend fun inspect(source: OfflineAreaCacheSource, computeHashes: Boolean = true): List<OfflineAreaCacheFile> {
        val context = currentCoroutineContext()
        val result = source.directories.toSet().flatMap { nativeDirectory ->
            require(nativeDirectory.isNotBlank() &&
                !File(nativeDirectory).isAbsolute &&
                '\\' !in nativeDirectory &&
                nativeDirectory.split('/').none { it == "." || it == ".." }) { "地图缓存目录配置不安全" }
            val directory = File(root, nativeDirectory)
            // Matching canonical and absolute paths rules out symbolic links along the path; the
            // directory must also lie inside root and differ from it.
            require(directory.canonicalFile == directory.absoluteFile &&
                !Files.isSymbolicLink(directory.toPath()) &&
                directory.toPath().startsWith(root.toPath()) &&
                directory != root) { "地图缓存目录不安全" }
            val prefix = directory.relativeTo(root).invariantSeparatorsPath
            // A missing directory contributes no files instead of failing.
            if (!directory.exists()) emptyList()
            else {
                require(directory.isDirectory)
                // walk yields the directory itself first, with an empty relative path.
                directory.walk().mapNotNull { file ->
                    context.ensureActive()
                    require(!Files.isSymbolicLink(file.toPath()) && file.canonicalFile == file.absoluteFile)
                    val relative = file.relativeTo(directory).invariantSeparatorsPath
                    when {
                        file.isDirectory -> {
                            // Subdirectories may only be one or two numeric levels deep.
                            require(relative.isEmpty() || relative.matches(Regex("[0-9]+(/[0-9]+)?"))) { "缓存目录存在受保护内容" }
                            null
                        }
                        // Any other entry aborts the whole scan rather than being skipped, so
                        // unexpected content is never counted or deleted.
                        !file.isFile || !relative.matches(Regex("[0-9]+/[0-9]+/[0-9]+\\.png")) ->
                            throw IllegalArgumentException("缓存目录存在受保护内容")
                        else -> OfflineAreaCacheFile("$prefix/$relative", file.length(), if (computeHashes) sha256(file, context) else "")
                    }
                }.toList()
            }
        }.distinctBy { it.relative }.sortedBy { it.relative }
        return result
    }

    private suspend fun resolve(source: OfflineAreaCacheSource): OfflineAreaCacheSource {
        val resolved = resolveSource.invoke(source)
        require(resolved.id == source.id &&
            resolved.name == source.name &&
            resolved.contour == source.contour) { "地图缓存图源配置已变化" }
        return resolved
    }

    private fun checkRoot() = require(root.absoluteFile == root.canonicalFile && root.isDirectory &&
        !Files.isSymbolicLink(root.toPath())) { "地图缓存根目录不安全或不可用" }

    // For example, ids a, b, a form a set of size 2 against 3 sources, so this throws.
    private fun checkUniqueIds(sources: List<OfflineAreaCacheSource>) =
        require(sources.map { it.id }.toSet().size == sources.size) { "地图缓存图源标识重复" }

    // Reads 64 KiB chunks; when a context is given, cancellation is checked before each read.
    private fun sha256(file: File, context: CoroutineContext? = null): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(65_536)
            while (true) {
                context?.ensureActive()
                val count = input.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        // Masking with 0xff keeps negative bytes as two lowercase hex digits, giving 64
        // characters.
        return digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
