/*
 * Resolves a relative directory beneath a canonicalized root and rejects, at construction, any
 * absolute, empty, unnormalized or parent-escaping path. clearContents first checks each path
 * component from the root without following links. It returns early if the root or any component
 * is absent, and fails on a symbolic link or non-directory. It then walks the tree, failing on any
 * link or non-regular file. With deleteEntries set, it deletes files and then each directory after
 * its children, ending with the resolved directory itself; otherwise the walk only validates.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

internal class OfflineAreaLegacyPendingDirectory(trustedRoot: File, relativeDirectory: String) {
    /**
     * Canonicalizing here means the component walk starts from a root whose own links and dot
     * segments are already resolved.
     */
    private val root = trustedRoot.canonicalFile.toPath()
    private val relative = File(relativeDirectory).toPath()
    /**
     * Not normalized on its own; init's normalize check makes it equal to its normalized form,
     * e.g. "a/./b" normalizes to "a/b" and is rejected.
     */
    val resolved: Path = root.resolve(relative)

    init {
        // Only a non-empty, normalized relative path strictly below the root is accepted.
        require(
            !relative.isAbsolute &&
                relative.nameCount > 0 &&
                relative.toString().isNotBlank() &&
                relative.normalize() == relative &&
                relative.none { it.toString() == ".." } &&
                resolved != root,
        ) { "离线资源目录范围无效" }
    }

    /**
     * Checks that the directory tree holds only real directories and regular files,
     * deleting its entries when [deleteEntries] is set.
     */
    fun clearContents(deleteEntries: Boolean) {
        if (Files.exists(root, LinkOption.NOFOLLOW_LINKS)) {
            require(
                Files.isDirectory(root, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(root),
            ) { "离线资源根目录无法核实" }
            // Checking each component catches a link between root and resolved, which the OS would
            // otherwise follow when walkFileTree opens resolved.
            var current = root
            for (name in relative) {
                current = current.resolve(name)
                require(!Files.isSymbolicLink(current)) { "拒绝删除符号链接离线资源" }
                if (!Files.exists(current, LinkOption.NOFOLLOW_LINKS)) {
                    // exists false means missing or undeterminable; notExists separates them, and
                    // a missing component leaves nothing to clear.
                    require(Files.notExists(current, LinkOption.NOFOLLOW_LINKS)) { "离线资源路径无法核实" }
                    return
                }
                require(Files.isDirectory(current, LinkOption.NOFOLLOW_LINKS)) { "离线资源目录无效" }
            }
        } else {
            // Fails if the root's existence cannot be determined; returns only when it is known to
            // be missing.
            require(Files.notExists(root, LinkOption.NOFOLLOW_LINKS)) { "离线资源根目录无法核实" }
            return
        }
        // Without FOLLOW_LINKS a linked entry reaches visitFile with link attributes and fails its
        // regular-file check.
        Files.walkFileTree(
            resolved,
            object : SimpleFileVisitor<Path>() {
                override fun preVisitDirectory(
                    dir: Path,
                    attributes: BasicFileAttributes,
                ): FileVisitResult {
                    // A failed require propagates out of walkFileTree and aborts mid-walk; entries
                    // already deleted stay deleted.
                    require(attributes.isDirectory && !attributes.isSymbolicLink && !Files.isSymbolicLink(dir)) { "拒绝删除符号链接离线资源" }
                    return FileVisitResult.CONTINUE
                }

                override fun visitFile(
                    file: Path,
                    attributes: BasicFileAttributes,
                ): FileVisitResult {
                    require(attributes.isRegularFile && !attributes.isSymbolicLink && !Files.isSymbolicLink(file)) { "离线资源包含非普通文件，拒绝删除" }
                    if (deleteEntries) {
                        Files.deleteIfExists(file)
                    }
                    return FileVisitResult.CONTINUE
                }

                override fun postVisitDirectory(
                    dir: Path,
                    e: IOException?,
                ): FileVisitResult {
                    // A non-null error means listing this directory failed, so rethrowing avoids
                    // deleting a directory whose contents were not all visited.
                    if (e != null) throw e
                    if (deleteEntries) {
                        // Children are gone by now, so the directory is empty; the last call
                        // removes resolved itself.
                        Files.deleteIfExists(dir)
                    }
                    return FileVisitResult.CONTINUE
                }
            },
        )
    }
}
