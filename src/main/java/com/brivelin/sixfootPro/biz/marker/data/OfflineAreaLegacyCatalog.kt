/*
 * Turns legacy offline map records into unified offline area packages, one per record that no
 * existing area or queued resource already covers. buildPackages first narrows the records through
 * unownedRecords. For each record left, it works out zoom levels and a map source, builds a
 * rectangular geometry, and makes one resource per enabled component. A record with no valid
 * geometry or no resources is dropped. Packages and resources share the bundle id "legacy:<record
 * id>", and unownedRecords uses that id to match queued components back to their record.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.v2.biz.flutter.OfflineMapRecord

internal object OfflineAreaLegacyCatalog {
    fun buildPackages(
        records: List<OfflineMapRecord>,
        areas: List<OfflineAreaPackage>,
        choices: List<OfflineAreaDownloadChoice>,
        pendingResources: List<OfflineAreaResource> = emptyList(),
        gcjToWgs84: (Double, Double) -> Pair<Double, Double> = OverlayUtil::gcj02ToGps84
    ): List<Pair<OfflineMapRecord, OfflineAreaPackage>> {
        // If two choices share a source id, associateBy keeps the last one.
        val choiceBySourceId = choices.associateBy { it.mapSource.id }
        // Zoom text is parsed leniently: for example "5, 3,x,30,3" becomes [3, 5], because
        // non-numbers and values outside 0..22 are dropped and the rest deduplicated and sorted.
        return unownedRecords(records, areas, pendingResources).mapNotNull { record ->
            val legacyZoomValues = record.zooms.split(',')
                .mapNotNull { it.trim().toIntOrNull() }
                .filter { it in 0..22 }
                .distinct()
                .sorted()
            val choice = choiceBySourceId[record.mapType]
            // The range comes from the matching choice first, then from the recorded levels, then
            // from the full 0..22. For example, with no choice and zooms "8,14" the range is
            // 8..14.
            val sourceMinZoom = choice?.mapSource?.minimumZoom ?: legacyZoomValues.firstOrNull() ?: 0
            val sourceMaxZoom = choice?.mapSource?.maximumZoom ?: legacyZoomValues.lastOrNull() ?: 22
            // Fall back to the minimum zoom when none of the recorded levels lies inside the source range
            val zoomLevels = legacyZoomValues
                .filter { it in sourceMinZoom..sourceMaxZoom }
                .ifEmpty { listOf(sourceMinZoom) }
            // A record whose map type has no matching choice gets a synthetic source built from
            // the derived range.
            val mapSource = choice?.mapSource ?: OfflineAreaMapSource(
                id = record.mapType.ifBlank { "legacy-unknown" },
                minimumZoom = sourceMinZoom,
                maximumZoom = sourceMaxZoom,
                hasOffset = record.contourBboxGcjToWgs,
                // A legacy record's source is not offered for new downloads.
                downloadAllowed = false
            )
            // Coordinates are converted when either the source or the record flags a GCJ offset; a
            // null geometry drops the whole record.
            val geometry = buildBoundingGeometry(
                record = record,
                applyConversion = mapSource.hasOffset || record.contourBboxGcjToWgs,
                gcjToWgs84 = gcjToWgs84
            ) ?: return@mapNotNull null
            val bundleId = "legacy:${record.id}"
            val resources = buildList {
                if (record.isMap) {
                    add(createResource(record, bundleId, "base", mapSource, OfflineAreaResourceKind.BASE_MAP, zoomLevels))
                }
                if (record.isSixfootNet) {
                    add(createResource(record, bundleId, "road", mapSource, OfflineAreaResourceKind.ROAD_NET, zoomLevels))
                }
                // Contour always uses its own fixed source and levels 12..16, whatever zooms the
                // record holds.
                if (record.includeContourVectorZip) {
                    add(createResource(
                        record, bundleId, "contour",
                        OfflineAreaMapSource("contour", 12, 16, false, downloadAllowed = true),
                        OfflineAreaResourceKind.CONTOUR,
                        (12..16).toList()
                    ))
                }
            }
            if (resources.isEmpty()) {
                return@mapNotNull null
            }
            // The name falls back to a fixed default and is cut to 50 characters. The creation
            // time falls back to the record id when updatedAt is null or not positive.
            record to OfflineAreaPackage(
                id = bundleId,
                name = record.name.ifBlank { "离线地图" }.take(50),
                geometry = geometry,
                entrySource = "legacy-track-detail",
                createdAtMillis = record.updatedAt?.takeIf { it > 0 } ?: record.id,
                resources = resources,
                legacyRecordId = record.id
            )
        }
    }

    /**
     * Returns the records not yet owned, newest id first. A record that is partly queued comes
     * back as a copy with its queued components switched off.
     */
    fun unownedRecords(
        records: List<OfflineMapRecord>,
        areas: List<OfflineAreaPackage>,
        pendingResources: List<OfflineAreaResource> = emptyList()
    ): List<OfflineMapRecord> {
        // Travel keys are taken from every area resource plus every pending resource that is not a
        // legacy component. A record whose travel key matches one of them counts as covered.
        val unifiedLegacyResources = (areas.flatMap { it.resources } + pendingResources.filter { !it.isLegacyComponentEnabled })
        val unifiedLegacyTravelKeys = unifiedLegacyResources
            .map(OfflineAreaLegacyQueueAdapter::buildTravelKey)
            .toSet()
        val ownedByLegacyRecord = areas.mapNotNull { it.legacyRecordId }.toSet()
        // Pending legacy components are grouped by record id. Only those whose bundle id matches
        // that record's legacy bundle id count below.
        val pendingLegacyResourcesByRecordId = pendingResources
            .filter { it.isLegacyComponentEnabled }
            .groupBy { it.legacyRecordIdValue }
        // Skip records already covered by an area or a queued resource; partially queued
        // records keep only the components that are not queued yet
        return records
            .filterNot { it.id in ownedByLegacyRecord || it.travelKey in unifiedLegacyTravelKeys }
            .mapNotNull { record ->
                val remainingComponents = pendingLegacyResourcesByRecordId[record.id]
                    ?.filter { it.bundleIdentifier == "legacy:${record.id}" }
                    ?.map { it.resourceKind }
                    ?.toSet()
                    ?: emptySet()
                if (remainingComponents.isEmpty()) {
                    return@mapNotNull record
                }

                // A queued BASE_MAP or MAP_OVERLAY component clears the map flag, and ROAD_NET and
                // CONTOUR clear their own flags.
                val updatedRecord = record.copy(
                    isMap = record.isMap
                        && OfflineAreaResourceKind.BASE_MAP !in remainingComponents
                        && OfflineAreaResourceKind.MAP_OVERLAY !in remainingComponents,
                    isSixfootNet = record.isSixfootNet
                        && OfflineAreaResourceKind.ROAD_NET !in remainingComponents,
                    includeContourVectorZip = record.includeContourVectorZip
                        && OfflineAreaResourceKind.CONTOUR !in remainingComponents
                )
                // A record survives while any component remains, including a footprints bundle,
                // which nothing here clears.
                updatedRecord.takeIf {
                    it.isMap || it.isSixfootNet || it.includeContourVectorZip || it.includeFootprintsBundle
                }
            }
            .sortedByDescending { it.id }
    }

    /**
     * Builds a four-corner rectangle from the record's start and end points, returning null for
     * non-finite, inverted, zero-size or out-of-range bounds.
     */
    private fun buildBoundingGeometry(
        record: OfflineMapRecord,
        applyConversion: Boolean,
        gcjToWgs84: (Double, Double) -> Pair<Double, Double>
    ): OfflineAreaGeometry? {
        // min/max are taken so that start and end may lie in either order.
        val minLat = minOf(record.startLat, record.endLat)
        val maxLat = maxOf(record.startLat, record.endLat)
        val minLng = minOf(record.startLng, record.endLng)
        val maxLng = maxOf(record.startLng, record.endLng)
        if ((minLat.isNaN() || minLat.isInfinite() || maxLat.isNaN() || maxLat.isInfinite() || minLng.isNaN() || minLng.isInfinite() || maxLng.isNaN() || maxLng.isInfinite())) {
            return null
        }
        // Latitude is limited to ±85, and equal min and max are rejected, so a single-point record
        // yields no area.
        if (minLat >= maxLat || minLng >= maxLng || minLat !in -85.0..85.0 || maxLat !in -85.0..85.0 || minLng !in -180.0..180.0 || maxLng !in -180.0..180.0) {
            return null
        }
        val coordinates = listOf(
            minLat to minLng,
            minLat to maxLng,
            maxLat to maxLng,
            maxLat to minLng
        ).map { (lat, lng) ->
            val (wgsLat, wgsLng) = if (applyConversion) gcjToWgs84(lat, lng) else lat to lng
            // Points are stored longitude first, after the optional conversion.
            OfflineAreaPoint(wgsLng, wgsLat)
        }
        val geometry = OfflineAreaGeometry(coordinates)
        // The geometry is kept only when validate() reports nothing.
        return geometry.takeIf { it.validate() == null }
    }

    /**
     * Resource ids append the component suffix to the bundle id, for example "legacy:42:road".
     * Each resource is marked as an enabled legacy component with wifiOnly off.
     */
    private fun createResource(
        record: OfflineMapRecord,
        bundleId: String,
        suffix: String,
        mapSource: OfflineAreaMapSource,
        resourceKind: OfflineAreaResourceKind,
        zoomLevels: List<Int>
    ) = OfflineAreaResource(
        resourceId = "$bundleId:$suffix",
        mapSource = mapSource,
        resourceKind = resourceKind,
        levels = zoomLevels,
        wifiOnly = false,
        bundleIdentifier = bundleId,
        legacyRecordId = record.id,
        isLegacyComponentEnabled = true
    )
}
