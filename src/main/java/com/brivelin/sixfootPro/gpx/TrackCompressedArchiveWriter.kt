/*
 * Builds a KMZ archive from a generated doc.kml and the planned media attachments, staging all
 * work in a temporary directory beside the destination. exportCompressedTrack drives the flow:
 * prepare fills the staging directory and returns the plan, writeKml produces doc.kml,
 * validateKmlReferences checks its media references, and addFileEntry streams each file into a
 * pending zip. The pending zip is then reopened, and each entry's name, size, SHA-256 and CRC are
 * compared with expected values before the file is moved into place. checkCancelled is polled
 * inside every read loop, so an interrupted thread aborts at the next buffer.
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportImageFallback
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * 把 `doc.kml` 与附件写入 KMZ 的共享工具。
 *
 * 先在导出目录下的临时目录生成完整的 pending KMZ 并复读校验，
 * 再用 `Files.move` 移动到目标路径；临时目录最后总会被删除。
 */
internal object TrackCompressedArchiveWriter {

    /**
     * 当前线程被中断时抛出 InterruptedException，用于取消导出。
     */
    fun checkCancelled() {
        // Only reads the interrupt flag without clearing it, so every later check also throws once
        // the thread is interrupted.
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedException("轨迹导出已取消")
        }
    }

    fun addFileEntry(
        zip: ZipOutputStream,
        entryPath: String,
        file: File,
    ) {
        checkCancelled()
        // Rejects absolute paths and any "." or ".." segment; for example, "media/../x.jpg" fails
        // with IllegalArgumentException before any entry is opened.
        require(!entryPath.startsWith('/') && entryPath.split('/').none { it == "." || it == ".." })
        zip.putNextEntry(ZipEntry(entryPath))
        file.inputStream().use { input ->
            val buffer = ByteArray(8 * 1024)
            // Copies in 8 KiB chunks and checks for cancellation before each read, so interruption
            // takes effect within one buffer.
            while (true) {
                checkCancelled()
                val count = input.read(buffer)
                if (count < 0) break
                zip.write(buffer, 0, count)
            }
        }
        zip.closeEntry()
    }

    fun computeSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8 * 1024)
            while (true) {
                checkCancelled()
                val count = input.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 64-character string in the same
        // form as the digests computed during archive verification.
        return digest.digest().joinToString(separator = "") { byte ->
            "%02x".format(byte)
        }
    }

    fun validateKmlReferences(kmlFile: File, plan: TrackCompressedMediaPlan) {
        val factory = DocumentBuilderFactory.newInstance().apply {
            isNamespaceAware = true
            // Each feature is wrapped in runCatching, so a parser that does not support it skips
            // that setting instead of failing the export.
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
            runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        }
        // A plain text scan rejects the file before parsing if any line starts with DOCTYPE or
        // ENTITY, ignoring case.
        val hasDeclaration = kmlFile.useLines { lines ->
            lines.any { line ->
                line.startsWith("<!DOCTYPE", ignoreCase = true) ||
                    line.startsWith("<!ENTITY", ignoreCase = true)
            }
        }
        require(!hasDeclaration)
        val document = factory.newDocumentBuilder()
            .apply {
                // Any attempt to resolve an external entity aborts parsing with a SAXException.
                setEntityResolver { _, _ -> throw SAXException("External entities are not allowed") }
            }
            .let { builder -> kmlFile.inputStream().use { builder.parse(it) } }
        val attachmentNames = plan.attachments.map { it.entryName }.toSet()
        fun requireKnown(name: String) {
            // A reference passes if the plan resolves it as a local attachment or if it equals
            // some attachment's entryName; otherwise an IllegalArgumentException stops the export.
            require(plan.findLocalAttachment(name) != null || name in attachmentNames) {
                "轨迹文件引用了缺失的本地附件"
            }
        }
        val extended = document.getElementsByTagNameNS("*", "Data")
        for (i in 0 until extended.length) {
            val data = extended.item(i) as Element
            // Only Data elements whose name attribute matches SixfootMediaEntry, ignoring case,
            // are checked, and blank values inside them are skipped.
            if (data.getAttribute("name").equals("SixfootMediaEntry", ignoreCase = true)) {
                val values = data.getElementsByTagNameNS("*", "value")
                for (j in 0 until values.length) {
                    val value = values.item(j).textContent
                    if (value.isNotBlank()) requireKnown(value)
                }
            }
        }
        // description 中引用的图片也必须是已知附件。
        val descriptions = document.getElementsByTagNameNS("*", "description")
        for (i in 0 until descriptions.length) {
            SpatialImportImageFallback.extractImageSources(descriptions.item(i).textContent)
                .forEach(::requireKnown)
        }
    }

    fun exportCompressedTrack(
        destination: File,
        prepare: (File) -> TrackCompressedMediaPlan,
        writeKml: (File, TrackCompressedMediaPlan) -> Boolean,
    ): Boolean {
        // The staging directory is created in the destination's parent, which must exist, and the
        // destination itself must not exist yet.
        val parent = requireNotNull(destination.absoluteFile.parentFile)
        require(parent.isDirectory) { "导出目录不存在" }
        require(!destination.exists()) { "导出文件已存在，请重新导出" }
        val staging = Files.createTempDirectory(
            parent.toPath(),
            ".sixfoot-compressed-",
        ).toFile()
        try {
            // prepare receives the staging directory and returns the plan used for writing,
            // validation and verification.
            val plan = prepare(staging)
            val kmlFile = File(staging, "doc.kml")
            // A false return from writeKml, or a missing or empty doc.kml, raises an
            // IllegalStateException, and the finally block still removes the staging directory.
            check(writeKml(kmlFile, plan)) { "无法生成轨迹文件" }
            check(kmlFile.isFile && kmlFile.length() > 0L) { "无法生成轨迹文件" }
            validateKmlReferences(kmlFile, plan)

            val pendingFile = File(staging, "archive.pending")
            // use closes the stream, which writes the zip's central directory before the length
            // check runs and the file is reopened.
            ZipOutputStream(pendingFile.outputStream().buffered()).use { zip ->
                addFileEntry(zip, "doc.kml", kmlFile)
                plan.attachments.forEach { attachment ->
                    addFileEntry(zip, attachment.entryName, attachment.file)
                }
            }
            // 最大 512 MiB
            require(
                pendingFile.length() in 1L..536_870_912L,
            ) { "导出文件超过大小限制" }
            ZipFile(pendingFile).use { zip ->
                val entryNames = zip.entries().iterator().asSequence().map { it.name }.toList()
                val nameSet = entryNames.toSet()
                val expectedNames = (listOf("doc.kml") + plan.attachments.map { it.entryName }).toSet()
                require(
                    nameSet.size == entryNames.size &&
                        nameSet == expectedNames,
                ) { "轨迹附件清单不完整" }
                // Expected values for doc.kml come from the staged file, while each attachment's
                // values come from the plan.
                listOf(
                    Triple(
                        "doc.kml",
                        kmlFile.length(),
                        computeSha256(kmlFile),
                    ),
                ).plus(
                    plan.attachments.map { attachment ->
                        Triple(
                            attachment.entryName,
                            attachment.sizeBytes,
                            attachment.sha256,
                        )
                    },
                ).forEach { (name, expectedSize, expectedSha) ->
                    val entry = requireNotNull(zip.getEntry(name))
                    require(entry.size == expectedSize)
                    val digest = MessageDigest.getInstance("SHA-256")
                    val crc = CRC32()
                    zip.getInputStream(entry).use { input ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            checkCancelled()
                            val count = input.read(buffer)
                            if (count < 0) break
                            digest.update(buffer, 0, count)
                            crc.update(buffer, 0, count)
                        }
                    }
                    val actual = digest.digest().joinToString("") { "%02x".format(it) }
                    // Both the recomputed hash and the CRC of the decompressed bytes must match;
                    // if either does not, the pending file is discarded along with the staging
                    // directory.
                    require(actual == expectedSha && crc.value == entry.crc) {
                        "轨迹附件写入不完整"
                    }
                }
            }
            // 移动前再次检查取消；目标文件已存在时 move 会失败，不会覆盖。
            checkCancelled()
            Files.move(pendingFile.toPath(), destination.toPath())
            // Returns true only on success; every failure surfaces as an exception rather than as
            // false.
            return true
        } finally {
            // Runs on both success and failure; after a successful move, the pending file is no
            // longer in the staging directory.
            staging.deleteRecursively()
        }
    }
}
