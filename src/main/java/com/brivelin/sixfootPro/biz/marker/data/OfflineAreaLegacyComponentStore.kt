/*
 * Finds, measures, deletes and migrates the on-disk files of each component of a legacy
 * offline-map record, and reports a component's download progress from that record. The component
 * kind selects the directories: the map, road-net and contour kinds each map to their own paths,
 * and BASE_MAP and MAP_OVERLAY share one set. Each deletion goes through deleteFilesAndRun, which
 * renames the files aside and then updates or deletes the record through the manager. If that
 * fails, the renames are undone. The mutating methods fetch the record again by id before acting,
 * and a record is deleted outright once no component would remain.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import java.io.File
import java.nio.file.Files
import java.util.UUID

/**
 * Record reads and flag updates go through manager, which defaults to the shared
 * OfflineMapManagerUtils instance.
 */
internal class OfflineAreaLegacyComponentStore(
    private val manager: OfflineMapManagerUtils = OfflineMapManagerUtils.getInstance(),
) {
    /**
     * Sums the sizes of regular, non-symlink files under the kind's directories. Missing
     * directories add zero, and BASE_MAP and MAP_OVERLAY always report the same total.
     */
    fun resourceBytes(record: OfflineMapRecord, kind: OfflineAreaResourceKind): Long {
        val directories = when (kind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY -> mapDirectories(record)
            OfflineAreaResourceKind.ROAD_NET -> listOf(File(mapRootDirectory(), "sixfootNet_g_${record.id}"))
            OfflineAreaResourceKind.CONTOUR -> listOf(ContourOfflineHelper.bundleContourDir(record.id))
        }.distinctBy { directory -> runCatching { directory.canonicalPath }.getOrDefault(directory.absolutePath) }
        return directories
            .filter { directory -> directory.exists() && !Files.isSymbolicLink(directory.toPath()) }
            .sumOf { directory ->
                directory.walkTopDown()
                    .filter { file -> isRegularNonSymlinkFile(file) }
                    .sumOf(File::length)
            }
    }

    fun deleteResource(record: OfflineMapRecord, kind: OfflineAreaResourceKind) {
        // Manager calls take id.toInt(), so larger ids are refused here rather than being
        // truncated.
        require(record.id in 1L..Int.MAX_VALUE.toLong())
        // The stored record, not the caller's copy, decides what is deleted. Its map type and
        // travel key must still match the caller's copy.
        val current = requireNotNull(manager.fetchOneRecord(record.id)) { "离线地图已被删除" }
        require(current.mapType == record.mapType && current.travelKey == record.travelKey) { "离线地图身份已变化" }
        // For example, with isMap true, the other two flags false and no footprints bundle, the
        // count is 1 and the whole record is removed.
        val enabledComponents = listOf(
            current.isMap,
            current.isSixfootNet,
            current.includeContourVectorZip,
        ).count { enabled -> enabled }
        // With only one component enabled (or none) and no footprints bundle, removing it would
        // leave an empty record, so the whole record and all its files go instead.
        if (enabledComponents <= 1 && !current.includeFootprintsBundle) {
            deleteRecordFiles(current)
            return
        }

        val files = when (kind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY -> mapDirectories(current)
            OfflineAreaResourceKind.ROAD_NET -> listOf(File(mapRootDirectory(), "sixfootNet_g_${current.id}"))
            OfflineAreaResourceKind.CONTOUR -> listOf(ContourOfflineHelper.bundleContourDir(current.id))
        }
        // The flag is cleared only after every file has been moved aside. If the update throws,
        // the files are renamed back.
        deleteFilesAndRun(files) {
            when (kind) {
                OfflineAreaResourceKind.BASE_MAP,
                OfflineAreaResourceKind.MAP_OVERLAY ->
                    manager.updateComponentFlags(current.id.toInt(), isMap = false)
                OfflineAreaResourceKind.ROAD_NET ->
                    manager.updateComponentFlags(current.id.toInt(), isSixfootNet = false)
                OfflineAreaResourceKind.CONTOUR ->
                    manager.updateComponentFlags(current.id.toInt(), includeContourVectorZip = false)
            }
        }
    }

    /**
     * The legacy queue's progress of one legacy component, read from its record: null when the resource is no legacy
     * component or its record no longer has that component; complete at 100 % with its files on disk.
     */
    fun progress(resource: OfflineAreaResource): OfflineAreaTransportProgress? {
        // Returns null for resources that are not legacy components. An enabled legacy resource
        // without a record id throws at the next line.
        if (!resource.isLegacyComponentEnabled) return null
        val record = manager.fetchOneRecord(requireNotNull(resource.legacyRecordIdValue)) ?: return null
        val enabled = when (resource.resourceKind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY -> record.isMap
            OfflineAreaResourceKind.ROAD_NET -> record.isSixfootNet
            OfflineAreaResourceKind.CONTOUR -> record.includeContourVectorZip
        }
        if (!enabled) return null
        // Completion needs both 100 % and at least one byte on disk, so a record at 100 % with
        // empty directories reports incomplete.
        val size = resourceBytes(record, resource.resourceKind)
        return OfflineAreaTransportProgress(record.percentage, record.paused, record.pauseReason == "network_lost", record.errorReason, record.percentage >= 100 && size > 0L, size)
    }

    /**
     * Moves aside the map, road-net and offlineMaps/<id> directories, and deletes the record only
     * after all of them have moved.
     */
    fun deleteRecordFiles(record: OfflineMapRecord) {
        require(record.id in 1L..Int.MAX_VALUE.toLong())
        val current = requireNotNull(manager.fetchOneRecord(record.id)) { "离线地图已被删除" }
        val files = mapDirectories(current) +
            File(mapRootDirectory(), "sixfootNet_g_${current.id}") +
            File(mapRootDirectory(), "offlineMaps/${current.id}")
        deleteFilesAndRun(files) { manager.deleteItem(current.id.toInt()) }
    }

    /**
     * The identity strings must agree with the record id. For record 42 as a base map,
     * bundleIdentifier must be "legacy:42" and resourceId must be "legacy:42:base". A record that
     * is already gone ends the call quietly.
     */
    fun migrateLegacyResource(resource: OfflineAreaResource) {
        require(resource.isLegacyComponentEnabled)
        val recordId = requireNotNull(resource.legacyRecordIdValue)
        require(recordId in 1L..Int.MAX_VALUE.toLong() && resource.bundleIdentifier == "legacy:$recordId") {
            "旧离线资源身份无效"
        }
        val suffix = when (resource.resourceKind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY -> "base"
            OfflineAreaResourceKind.ROAD_NET -> "road"
            OfflineAreaResourceKind.CONTOUR -> "contour"
        }
        require(resource.resourceId == "legacy:$recordId:$suffix") { "旧离线资源组件身份无效" }
        val record = manager.fetchOneRecord(recordId) ?: return
        validateLegacyIdentity(record, resource)
        val internalRoot = SixfootApp.getInstance().filesDir.canonicalFile
        val pending = when (resource.resourceKind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY -> listOfNotNull(
                OfflineAreaLegacyPendingDirectory(internalRoot, "6foots/map/${record.mapType}_$recordId"),
                FilePathUtils.getExternalDataDir()?.takeIf(String::isNotBlank)?.let { root ->
                    OfflineAreaLegacyPendingDirectory(
                        File(root),
                        "map/${record.mapType}_$recordId",
                    )
                },
            )

            OfflineAreaResourceKind.ROAD_NET -> listOf(
                OfflineAreaLegacyPendingDirectory(
                    internalRoot,
                    "6foots/map/sixfootNet_g_$recordId",
                ),
            )
            OfflineAreaResourceKind.CONTOUR -> listOf(
                OfflineAreaLegacyPendingDirectory(
                    internalRoot,
                    "6foots/map/offlineMaps/$recordId/track_bundle/contour",
                ),
            )
        }
        // Clears the component's pending directories before the record's flags are touched.
        deletePendingDirectories(pending)
        // The record is fetched and validated again after clearing, because it may have been
        // removed or changed meanwhile.
        val fresh = manager.fetchOneRecord(recordId) ?: return
        validateLegacyIdentity(fresh, resource)
        // The remaining flags leave out the component being migrated. For example, migrating
        // ROAD_NET when only isSixfootNet is set and there is no footprints bundle leaves all
        // three false, so the record is deleted.
        val remainingBase = fresh.isMap &&
            resource.resourceKind != OfflineAreaResourceKind.BASE_MAP &&
            resource.resourceKind != OfflineAreaResourceKind.MAP_OVERLAY
        val remainingRoad = fresh.isSixfootNet &&
            resource.resourceKind != OfflineAreaResourceKind.ROAD_NET
        val remainingContour = fresh.includeContourVectorZip &&
            resource.resourceKind != OfflineAreaResourceKind.CONTOUR
        if (!remainingBase && !remainingRoad && !remainingContour && !fresh.includeFootprintsBundle) {
            manager.deleteItem(recordId.toInt())
        } else {
            when (resource.resourceKind) {
                OfflineAreaResourceKind.BASE_MAP,
                OfflineAreaResourceKind.MAP_OVERLAY -> manager.updateComponentFlags(recordId.toInt(), isMap = false)
                OfflineAreaResourceKind.ROAD_NET -> manager.updateComponentFlags(recordId.toInt(), isSixfootNet = false)
                OfflineAreaResourceKind.CONTOUR -> manager.updateComponentFlags(recordId.toInt(), includeContourVectorZip = false)
            }
        }
    }

    /**
     * Contour resources must come from the "contour" map source. Other kinds need a map type that
     * matches the record and is 1–100 letters, digits, '_', '.' or '-', without "..". That keeps
     * it a single name segment when it is placed in directory paths.
     */
    private fun validateLegacyIdentity(record: OfflineMapRecord, resource: OfflineAreaResource) {
        require(record.id == resource.legacyRecordIdValue)
        if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) {
            require(resource.mapSource.id == "contour") { "旧等高线资源身份已变化" }
        } else {
            require(record.mapType == resource.mapSource.id &&
                record.mapType.matches(Regex("[A-Za-z0-9_.-]{1,100}")) &&
                !record.mapType.contains("..")) { "旧离线地图图源身份已变化" }
        }
    }

    // Moves the files aside first, runs the action, and moves them back if anything fails.
    private fun deleteFilesAndRun(files: List<File>, function: () -> Unit) {
        // Holds original-to-temporary pairs, in move order, for rollback.
        val moved = mutableListOf<Pair<File, File>>()
        try {
            for (file in files.distinctBy { item -> runCatching { item.canonicalPath }.getOrDefault(item.absolutePath) }
                .filter(File::exists)) {
                // A symlink fails the call before it is renamed, and any renames already made are
                // undone.
                require(!Files.isSymbolicLink(file.toPath())) { "拒绝删除符号链接离线资源" }
                // The hidden temporary name sits in the same parent. For example, "osm_7" becomes
                // ".osm_7.delete-<uuid>".
                val temporary = File(file.parentFile, ".${file.name}.delete-${UUID.randomUUID()}")
                require(file.renameTo(temporary)) { "离线资源暂时无法删除，请稍后重试" }
                moved += file to temporary
            }
            function()
        } catch (throwable: Exception) {
            // Undoes the moves in reverse order, and only where the temporary still exists and the
            // original name is free.
            moved.asReversed().forEach { (original, temporary) ->
                if (temporary.exists() && !original.exists()) {
                    check(temporary.renameTo(original))
                }
            }
            throw throwable
        }
        // Temporaries are deleted only after the action succeeds. A failure here throws with no
        // rollback, because the record is already updated.
        moved.forEach { (_, temporary) ->
            if (temporary.exists()) {
                check(temporary.deleteRecursively())
            }
        }
    }

    /**
     * An unsafe map type yields no directories, so map deletion touches nothing. Type "osm" with
     * id 7 gives <appData>/map/osm_7 and <external>/map/osm_7.
     */
    private fun mapDirectories(record: OfflineMapRecord): List<File> {
        if (!record.mapType.matches(Regex("[A-Za-z0-9_.-]{1,100}")) || record.mapType.contains("..")) {
            return emptyList()
        }
        val rootDirectories = buildList {
            add(mapRootDirectory())
            // The external root is added only when it is non-null and non-blank.
            FilePathUtils.getExternalDataDir()?.takeIf(String::isNotBlank)?.let { root -> add(File(root, "map")) }
        }.map { root -> File(root, "${record.mapType}_${record.id}") }
        return rootDirectories.distinctBy { file ->
            runCatching { file.canonicalPath }.getOrDefault(file.absolutePath)
        }
    }

    private fun mapRootDirectory(): File = File(FilePathUtils.getAppDataDir(), "map")

    private companion object {
        private fun isRegularNonSymlinkFile(file: File): Boolean =
            file.isFile && !Files.isSymbolicLink(file.toPath())
    }
}
