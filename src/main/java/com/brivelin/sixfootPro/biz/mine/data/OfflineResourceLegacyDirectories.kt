/*
 * Builds the list of legacy offline cache directories. It starts with every underscore-free
 * subdirectory of the existing roots, then adds computed directories for the records returned by
 * OfflineAreaLegacyCatalog.unownedRecords and for area resources whose legacy component is
 * enabled, and finally removes duplicates. Computed paths are added whether or not they exist on
 * disk.
 */
package com.brivelin.sixfootPro.biz.mine.data

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLegacyCatalog
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.io.File
import java.io.IOException

/** 旧缓存目录与新资源包身份的受控桥接工具。 */
@Suppress("MagicNumber")
internal object OfflineResourceLegacyDirectories {
    /**
     * 只列出旧静态缓存目录。
     */
    fun listOfflineResourceDirectories(
        mapRoots: List<File>,
        records: List<OfflineMapRecord>,
        areas: List<OfflineAreaPackage>,
    ):
        List<File> {
        // Canonicalizing before deduplication merges two spellings of the same root. The first
        // remaining root becomes the primary root, which holds road-net and contour data.
        val canonicalRoots = mapRoots.map(File::getCanonicalFile).distinctBy(File::getPath)
        val primary = canonicalRoots.firstOrNull() ?: return emptyList()
        val dirs =
            canonicalRoots
                .filter(File::exists)
                .flatMap { root ->
                    require(root.isDirectory)
                    // A null listing is raised as an IOException so an unreadable root is not
                    // treated as an empty one.
                    root.listFiles() ?: throw IOException("离线缓存目录暂时不可读")
                }
                .filter { it.isDirectory && '_' !in it.name }
                .toMutableList()
        // Names containing '_' are filtered out of the listing above, so mapType_id directories
        // enter the result only through this step and the resource step below. One record can add
        // up to three kinds.
        OfflineAreaLegacyCatalog.unownedRecords(records, areas).forEach { record ->
            if (record.isMap) {
                collectResourceDirs(
                    dirs,
                    canonicalRoots,
                    primary,
                    OfflineAreaResourceKind.BASE_MAP,
                    record.mapType,
                    record.id,
                )
            }
            if (record.isSixfootNet) {
                collectResourceDirs(
                    dirs,
                    canonicalRoots,
                    primary,
                    OfflineAreaResourceKind.ROAD_NET,
                    record.mapType,
                    record.id,
                )
            }
            if (record.includeContourVectorZip) {
                collectResourceDirs(
                    dirs,
                    canonicalRoots,
                    primary,
                    OfflineAreaResourceKind.CONTOUR,
                    record.mapType,
                    record.id,
                )
            }
        }
        // Each enabled resource must carry a legacy record id; a null id throws
        // IllegalArgumentException.
        areas.flatMap(OfflineAreaPackage::getResources)
            .filter(OfflineAreaResource::isLegacyComponentEnabled)
            .forEach { resource ->
                collectResourceDirs(
                    dirs,
                    canonicalRoots,
                    primary,
                    resource.getResourceKind(),
                    resource.getMapSource().getMapType(),
                    requireNotNull(resource.legacyRecordIdValue),
                )
            }
        // The listing and the computed paths can overlap, so duplicates are removed here, keeping
        // the first occurrence.
        return dirs.distinctBy(File::getAbsolutePath)
    }

    private fun collectResourceDirs(
        dirs: MutableList<File>,
        mapRoots: List<File>,
        primary: File,
        kind: OfflineAreaResourceKind,
        mapType: String,
        legacyRecordId: Long,
    ) {
        // Ids outside 1..Int.MAX_VALUE throw before any path is built.
        require(legacyRecordId in 1L..Int.MAX_VALUE.toLong())
        when (kind) {
            OfflineAreaResourceKind.BASE_MAP,
            OfflineAreaResourceKind.MAP_OVERLAY,
            -> {
                // With mapType "osm" and id 42, this adds "osm_42" under every root. The pattern
                // and the ".." check keep mapType to a single path segment.
                require(Regex("[A-Za-z0-9_.-]{1,100}").matches(mapType) && ".." !in mapType)
                dirs += mapRoots.map { root -> File(root, "${mapType}_$legacyRecordId") }
            }
            // Road-net and contour paths are built only under the primary root.
            OfflineAreaResourceKind.ROAD_NET ->
                dirs += File(primary, "sixfootNet_g_$legacyRecordId")
            OfflineAreaResourceKind.CONTOUR ->
                dirs += File(primary, "offlineMaps/$legacyRecordId/track_bundle/contour")
        }
    }
}
