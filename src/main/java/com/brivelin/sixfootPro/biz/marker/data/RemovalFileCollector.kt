/*
 * Serves as a java.nio tree visitor that fills the caller's list with each directory before its
 * contents and each regular file. Any other entry, or going over the limit, throws
 * IllegalArgumentException, which stops the whole walk.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

// Collects directories and regular files, refusing links and anything past 600023 entries.
internal class RemovalFileCollector(private val files: MutableList<File>) : SimpleFileVisitor<Path>() {
    override fun preVisitDirectory(path: Path, attributes: BasicFileAttributes): FileVisitResult {
        // The start directory itself is added too, and the check runs before adding, so the list
        // never grows past 600023 entries.
        require(attributes.isDirectory && !attributes.isSymbolicLink && files.size < 600_023)
        files += path.toFile()
        return FileVisitResult.CONTINUE
    }

    /**
     * Sockets, devices and any link that shows up as a file make the walk fail instead of being
     * skipped.
     */
    override fun visitFile(path: Path, attributes: BasicFileAttributes): FileVisitResult {
        require(attributes.isRegularFile && !attributes.isSymbolicLink && files.size < 600_023) {
            "等高线目录含未知内容"
        }
        files += path.toFile()
        return FileVisitResult.CONTINUE
    }
}
