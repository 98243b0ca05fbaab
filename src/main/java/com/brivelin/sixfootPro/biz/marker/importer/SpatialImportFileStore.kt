/*
 * Stages an incoming stream on disk in its own directory under root, named from a random UUID, so
 * that callers can later check it or remove it. importStream copies the stream into "pending"
 * while counting bytes and hashing with SHA-256. It then renames that file to "payload" and writes
 * an "owner" record holding the identifier, size and hash. verify and discard both rebuild the
 * directory from the identifier and require a matching owner record before they read or delete
 * anything. Symbolic links are rejected at each path step.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID
import kotlin.io.path.isSymbolicLink
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class SpatialImportFileStore(
    private val root: File,
    private val maxBytes: Long = 512L * 1024L * 1024L,
) {
    suspend fun importStream(input: InputStream): StagedSpatialFile {
        require(maxBytes > 0L)
        ensureNoSymlinkInPath()
        if (!root.isDirectory && !root.mkdirs()) error("无法创建导入暂存目录")
        val identifier = UUID.randomUUID().toString()
        val stagingDirectory = stagingDir(identifier)
        // mkdir fails if the entry already exists, so an existing directory with this name aborts
        // the import instead of being reused.
        check(stagingDirectory.mkdir())
        return try {
            val pending = File(stagingDirectory, "pending")
            val digest = MessageDigest.getInstance("SHA-256")
            var sizeBytes = 0L
            pending.outputStream().use { output ->
                val copyBuffer = ByteArray(64 * 1024)
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val read = input.read(copyBuffer)
                    if (read < 0) break
                    // A zero-length read adds nothing, so the loop simply reads again.
                    if (read == 0) continue
                    sizeBytes += read.toLong()
                    // The size is checked before the chunk is written, so pending never grows past
                    // maxBytes.
                    if (sizeBytes > maxBytes) throw IllegalArgumentException("导入文件超过安全上限")
                    output.write(copyBuffer, 0, read)
                    digest.update(copyBuffer, 0, read)
                }
                // Empty input throws here, and the catch below removes the staging directory.
                if (sizeBytes <= 0L) throw IllegalArgumentException("导入文件为空")
                // The data is flushed to disk before the rename, so payload never appears without
                // its contents.
                output.fd.sync()
            }
            // Each digest byte becomes two lowercase hex digits, for example 0x0a becomes "0a",
            // giving 64 characters for the 32-byte hash.
            val sha256Hex = digest.digest().joinToString("") { "%02x".format(it) }
            val payload = File(stagingDirectory, "payload")
            Files.move(pending.toPath(), payload.toPath(), StandardCopyOption.ATOMIC_MOVE)
            File(stagingDirectory, "owner").outputStream().use { output ->
                output.write("$identifier\n$sizeBytes\n$sha256Hex\n".toByteArray(Charsets.UTF_8))
                output.fd.sync()
            }
            // A cancellation here still goes through the catch, so no finished staging directory
            // is left behind.
            currentCoroutineContext().ensureActive()
            StagedSpatialFile(
                identifier = identifier,
                payloadFile = payload,
                sizeBytes = sizeBytes,
                sha256Hex = sha256Hex,
            )
        } catch (error: Throwable) {
            // The catch takes any Throwable, including coroutine cancellation, so the directory is
            // deleted before the error is rethrown.
            deleteStagingDir(stagingDirectory)
            throw error
        }
    }

    fun verify(file: StagedSpatialFile) {
        val stagingDirectory = stagingDir(file.identifier)
        // The payload path must be the one derived from the identifier, so a caller cannot point
        // verification at another file.
        require(file.payloadFile.absoluteFile == File(stagingDirectory, "payload").absoluteFile)
        verifyOwner(stagingDirectory, file)
        check(file.payloadFile.isFile)
        check(!Files.isSymbolicLink(file.payloadFile.toPath()))
        val digest = MessageDigest.getInstance("SHA-256")
        file.payloadFile.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        // Both the on-disk length and the recomputed hash must match the staged values.
        check(file.payloadFile.length() == file.sizeBytes && actual == file.sha256Hex) {
            "导入文件校验失败"
        }
    }

    fun discard(file: StagedSpatialFile) {
        val stagingDirectory = stagingDir(file.identifier)
        // A missing directory counts as already discarded, so repeated calls return quietly.
        if (!stagingDirectory.exists()) return
        require(
            file.payloadFile.absoluteFile == File(stagingDirectory, "payload").absoluteFile,
        )
        verifyOwner(stagingDirectory, file)
        deleteStagingDir(stagingDirectory)
    }

    // The owner file records identifier, size and hash of the staged payload, one per line.
    private fun verifyOwner(stagingDirectory: File, file: StagedSpatialFile) {
        val owner = File(stagingDirectory, "owner")
        // The 256-byte cap limits how much is read. A valid record has 36 UUID characters, the
        // size digits, 64 hex characters and three newlines, so it fits.
        check(owner.isFile && !owner.toPath().isSymbolicLink() && owner.length() <= 256)
        val actual = owner.readText(Charsets.UTF_8)
        val expected = "${file.identifier}\n${file.sizeBytes}\n${file.sha256Hex}\n"
        check(actual == expected) { "导入暂存归属校验失败" }
    }

    private fun deleteStagingDir(stagingDirectory: File) {
        check(!stagingDirectory.toPath().isSymbolicLink())
        val allowedFiles = setOf("pending", "payload", "owner")
        val children = stagingDirectory.listFiles() ?: error("无法读取导入暂存目录")
        // Every child is checked before anything is deleted, so one unknown entry leaves the whole
        // directory untouched.
        children.forEach { child ->
            check(
                child.name in allowedFiles &&
                    child.isFile &&
                    !child.toPath().isSymbolicLink(),
            ) { "导入暂存目录包含未知文件" }
        }
        children.forEach { check(it.delete()) }
        check(stagingDirectory.delete())
    }

    // Only canonical UUID strings are accepted, so the directory name cannot escape the root.
    private fun stagingDir(identifier: String): File {
        // UUID.toString gives lowercase, so an uppercase or non-canonical identifier fails this
        // check.
        require(UUID.fromString(identifier).toString() == identifier)
        ensureNoSymlinkInPath()
        return File(root.absoluteFile, "import-$identifier").also {
            check(!it.toPath().isSymbolicLink())
        }
    }

    private fun ensureNoSymlinkInPath() {
        // This walks from root up through every parent to the filesystem root.
        var current: File? = root.absoluteFile
        while (current != null) {
            check(!current.toPath().isSymbolicLink()) { "导入暂存路径不能包含符号链接" }
            current = current.parentFile
        }
    }
}
