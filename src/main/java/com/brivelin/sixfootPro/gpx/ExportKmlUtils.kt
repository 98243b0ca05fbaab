/*
 * Writes a track and its footprints as a KML document by sending SAX events through a
 * TransformerHandler, either as a plain file or as the KML inside a compressed archive built by
 * TrackCompressedArchiveWriter. The Observable entry points run generateKml or exportKmzArchive
 * when subscribed; both open a Realm and end in writeKmlDocument. The archive path first collects
 * media sources and builds a TrackCompressedMediaPlan, so footprint descriptions and ExtendedData
 * can be rewritten to point at archive entries or remote links. Local tracks (isMyself) are read
 * from Realm tables, and other tracks come from response objects, ResponseWayPoints arrays and
 * TripDataInstance fallbacks. All element writers share one AttributesImpl and clear it before
 * each startElement, so no caller can rely on its contents across calls.
 */
package com.brivelin.sixfootPro.gpx

import com.example.common_lib.BaseApp
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlAttribute
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlData
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlExtendedData
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlPointMetadata
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlValue
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportMediaStore
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackSource
import io.reactivex.Observable
import io.realm.Realm
import io.realm.Sort
import java.io.File
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import javax.xml.transform.TransformerFactory
import javax.xml.transform.sax.SAXTransformerFactory
import kotlin.math.roundToLong
import org.xml.sax.ContentHandler
import org.xml.sax.helpers.AttributesImpl

/**
 * 生成KML
 *
 */
object ExportKmlUtils {

    /**
     * Namespace of every standard element written here; it is declared as the default xmlns on the
     * root, and isKmlScopeValid accepts it as the only non-empty rootNamespace.
     */
    const val kmlNamespace = "http://www.opengis.net/kml/2.2"
    /**
     * Extension namespace, bound to the gx prefix on the root, used for gx:Track and gx:coord.
     */
    const val gxNamespace = "http://www.google.com/kml/ext/2.2"

    /**
     * Every entry is lowercase, and callers lowercase a field name before testing membership, so
     * the match ignores case. Only fields named here are rewritten or dropped by
     * mergeExtendedData; any other imported Data item passes through unchanged.
     */
    @JvmField
    val extendedDataKeys = setOf(
        "sixfootmediaentry", "sixfootmediaoriginalurl", "filetype", "fileid", "filename", "filesize",
        "sixfootfootprinttype",
        "sixfootcontent", "description", "content_type", "footprint_type", "gallery_url",
        "thumbnail_url", "coverimage", "extend_url",
    )

    /**
     * Adapter with the shape of the archive writer's writeKml callback. It always passes
     * hasDescription = true, so archive KML carries descriptions, footprints and timed tracks
     * where allowed, and it hands over the prepared plan so writeKmlDocument does not build a
     * link-only plan of its own.
     */
    fun writeTrackKml(
        realm: Realm,
        localTrackId: Long,
        isMyself: Boolean,
        wayPoints: ResponseWayPoints?,
        dashboardData: ResponseTrackDetail?,
        footprints: List<ResponseFootprintDetail>?,
        summary: TrackExportSummary?,
        kmlFile: File,
        mediaPlan: TrackCompressedMediaPlan,
    ): Boolean = writeKmlDocument(
        realm, kmlFile.path, localTrackId, isMyself, true, wayPoints, dashboardData,
        footprints, summary, mediaPlan,
    )

    /**
     * Rewrites imported ExtendedData groups for one footprint while keeping their structure and
     * attributes. It works in three passes: it flattens the groups into a name-to-first-value map,
     * localises that map against callerTag, then walks the original items and writes the localised
     * values back. Fields that were localised but appear in no item are appended at the end.
     */
    fun mergeExtendedData(
        extendedData: List<ImportedKmlExtendedData>,
        callerTag: TrackCompressedMediaReference,
        mediaReferences: List<TrackCompressedMediaReference> = listOf(callerTag),
    ): List<ImportedKmlExtendedData> {
        // Keys are compared with exact case here, so "Description" and "description" remain
        // separate entries. A name repeated in a later group overwrites the earlier value.
        val original = buildMap<String, String> {
            extendedData.forEach { group ->
                group.data.forEach { data ->
                    val name = data.name ?: return@forEach
                    // Items with no value are left out of the map. If such an item has a known
                    // name it gets no localised entry below and is dropped, unless
                    // withMediaReferenceFields adds that field.
                    val value = data.values.firstOrNull() ?: return@forEach
                    put(name, value.text)
                }
            }
        }
        // withMediaReferenceFields replaces the entry, file name and original-URL fields. The
        // filter then keeps only known field names, so unrelated imported fields are never
        // duplicated into the leftovers.
        val localized = original.withMediaReferenceFields(callerTag)
            .filterKeys { it.lowercase() in extendedDataKeys }
            .mapValues { (key, value) ->
                if (key.equals("SixfootContent", ignoreCase = true) ||
                    key.equals("Description", ignoreCase = true)
                ) {
                    mediaReferences.fold<TrackCompressedMediaReference, String?>(value) { content, reference ->
                        content.rewriteMediaReference(reference, localizeFileUri = false)
                    }.orEmpty()
                } else {
                    // Fields other than content and description keep their localised value as it
                    // is, for example the new SixfootMediaEntry.
                    value
                }
            }
        // Holds the localised entries not yet written into any item; whatever is left after the
        // walk is appended as new Data.
        val unused = localized.toMutableMap()
        val groups = extendedData.map { group ->
            val data = group.data.mapNotNull { item ->
                val name = item.name ?: return@mapNotNull item
                if (name.lowercase() !in extendedDataKeys) return@mapNotNull item
                // The lookup ignores case, so an imported "filename" item receives the value of
                // the localised "FileName" key.
                val entry = localized.entries.firstOrNull {
                    it.key.equals(name, ignoreCase = true)
                } ?: return@mapNotNull null
                unused.remove(entry.key)
                // An item with no value elements gets one fresh value. Otherwise every existing
                // value keeps its attributes but takes the same new text.
                val values = if (item.values.isEmpty()) {
                    listOf(ImportedKmlValue(entry.value))
                } else {
                    item.values.map { it.copy(text = entry.value) }
                }
                item.copy(values = values)
            }
            group.copy(data = data)
        }
        // When every localised field found its imported item, the groups go back without an extra
        // Data element.
        if (unused.isEmpty()) return groups
        val cached = unused.map { (name, value) ->
            ImportedKmlData(name, listOf(ImportedKmlValue(value)))
        }
        // Leftover fields join the first group so they stay inside an existing ExtendedData. Only
        // when there were no groups is a new one created; for example, empty input plus a
        // reference with originalRemoteUrl gives one group holding SixfootMediaOriginalUrl.
        return if (groups.isEmpty()) {
            listOf(ImportedKmlExtendedData(data = cached))
        } else {
            groups.toMutableList().apply {
                this[0] = this[0].copy(data = this[0].data + cached)
            }
        }
    }

    /**
     * Turns response footprints into media sources keyed by their position in the list after
     * filterNotNull. writeFootprintPlacemarks iterates the same filtered list with forEachIndexed,
     * so key footprintId n matches the nth placemark. A footprint with an unknown content_type
     * still uses up its index, because mapIndexedNotNull counts it before dropping it.
     */
    fun buildRemoteMediaSources(
        localTrackId: Long,
        remoteFootprints: List<ResponseFootprintDetail>,
    ): List<TrackCompressedMediaSource> = remoteFootprints.filterNotNull().mapIndexedNotNull { index, item ->
        val mediaKind = when (item.content_type?.lowercase()) {
            "photo", "pic" -> TrackCompressedMediaKind.PHOTO
            "video" -> TrackCompressedMediaKind.VIDEO
            "voice", "audio" -> TrackCompressedMediaKind.AUDIO
            else -> null
        } ?: return@mapIndexedNotNull null
        // Photos take their link from gallery_url and video or audio from extend_url. The link is
        // trimmed, and a blank result counts as no link.
        val gallery = if (mediaKind == TrackCompressedMediaKind.PHOTO) {
            item.gallery_url
        } else {
            item.extend_url
        }?.trim()?.takeIf(String::isNotEmpty)
        // The same link can fill localPath, remoteUrl, both or neither, but it is always kept as a
        // reference hint so rewriteMediaReference can still replace it in the content.
        TrackCompressedMediaSource(
            key = TrackCompressedMediaKey(
                isLocal = false,
                trackId = localTrackId,
                footprintId = index.toLong(),
            ),
            kind = mediaKind,
            localPath = gallery?.takeIf {
                it.startsWith("content://", ignoreCase = true) || it.localPath() != null
            },
            remoteUrl = gallery?.takeIf { SpatialImportMediaStore.isHttpUrl(it) },
            referenceHints = listOfNotNull(gallery),
        )
    }

    /**
     * Writes one ExtendedData block in a fixed order: metadata fields, summary pairs, times, the
     * segmentation flag, speeds, then timestamps. When there is no summary, no metadata content,
     * no envelope flag and no speeds, it writes nothing.
     */
    fun writeExtendedData(
        th: ContentHandler,
        attr: AttributesImpl,
        summary: TrackExportSummary?,
        metadata: TrackExportMetadata,
        startTimeMs: Long?,
        endTimeMs: Long?,
        supportsEnvelope: Boolean = false,
        speeds: List<Float?>? = null,
        timestamps: List<Double?>? = null,
    ) {
        // Returns before the element is opened, so a placemark with none of these inputs has no
        // ExtendedData at all.
        if (summary == null && !metadata.hasContent() && !supportsEnvelope && speeds.isNullOrEmpty()) return
        attr.clear()
        th.startElement(kmlNamespace, "ExtendedData", "ExtendedData", attr)
        metadata.toStandardFields().forEach { (name, value) ->
            writeDataElement(th, attr, name, value)
        }
        summary?.toPairs()?.forEach { (name, value) ->
            writeDataElement(th, attr, name, value)
        }
        // BeginTime is written only when it is positive. EndTime and TimeUsed sit inside this let,
        // so they appear only together with a positive BeginTime; for example startTimeMs 0 with
        // endTimeMs 5000 writes neither.
        startTimeMs?.takeIf { it > 0 }?.let {
            writeDataElement(th, attr, "BeginTime", it.toString())
            endTimeMs?.takeIf { end -> end > 0 }?.let { end ->
                writeDataElement(th, attr, "EndTime", end.toString())
            }
            summary?.duration?.takeIf { time -> time > 0L }?.let { time ->
                writeDataElement(th, attr, "TimeUsed", time.toString())
            }
        }
        if (supportsEnvelope) {
            writeDataElement(th, attr, "SixfootSegmented", "true")
        }
        speeds?.let { writeSpeeds(th, attr, it) }
        // Timestamps are written as a bracketed list, and null slots print as "null", for example
        // "[1.5, null, 2.0]".
        timestamps?.let {
            writeDataElement(
                handler = th,
                attributes = attr,
                name = "sf_timestamps",
                value = it.joinToString(
                    prefix = "[",
                    postfix = "]",
                ),
            )
        }
        // This closes the same element opened above; the nested writes have cleared attr many
        // times by now, which endElement does not need.
        th.endElement(kmlNamespace, "ExtendedData", "ExtendedData")
    }

    /**
     * Emits Data with a name attribute and one value child holding the text.
     */
    fun writeDataElement(
        handler: ContentHandler,
        attributes: AttributesImpl,
        name: String,
        value: String,
    ) {
        // The cleared and refilled attributes apply only to the Data start tag, because
        // writeElementText clears them again before opening value.
        attributes.clear()
        attributes.addAttribute("", "name", "name", "CDATA", name)
        handler.startElement(kmlNamespace, "Data", "Data", attributes)
        // The value element is written with no attributes, so the name attribute does not leak
        // onto it.
        writeElementText(handler, attributes, kmlNamespace, "value", "value", value)
        handler.endElement(kmlNamespace, "Data", "Data")
    }

    /**
     * 导出单个Track的KML
     * @param filePath 文件保存路径
     * @param id 轨迹ID
     * @param isMyself 是否是我的轨迹
     * @param tempWayPointDetail 轨迹详情
     * @param dashBoardData Track详细数据
     * @param footprints 足迹列表
     */
    @JvmStatic
    @JvmOverloads
    fun exportTrackKml(
        filePath: String?,
        id: Long,
        isMyself: Boolean,
        tempWayPointDetail: ResponseWayPoints?,
        dashBoardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Observable<Boolean>? = Observable.defer {
        // The work runs at subscription, not when this method is called. An
        // ImportedTrackTimeUnavailableException thrown by generateKml reaches the subscriber as an
        // error rather than as false. hasDescription is false, so tracks come out as LineStrings
        // with the route-plan summary and no footprint placemarks.
        Observable.just(
            generateKml(
                filePath, id, isMyself, false,
                tempWayPointDetail, dashBoardData, footprints, summary,
            ),
        )
    }

    /**
     * 导出单个Track的KML，包含说明
     * @param filePath 文件保存路径
     * @param id 轨迹ID
     * @param isMyself 是否是我的轨迹
     * @param tempWayPointDetail 轨迹详情
     * @param dashBoardData Track详细数据
     * @param footprints 足迹列表
     */
    @JvmOverloads
    fun exportTrackKmlWithDescription(
        filePath: String?,
        id: Long,
        isMyself: Boolean,
        tempWayPointDetail: ResponseWayPoints?,
        dashBoardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Observable<Boolean>? = Observable.defer {
        // Same as exportTrackKml but with hasDescription true, which enables the description,
        // footprint placemarks, timed gx:Track geometry and a media plan built from link
        // references only.
        Observable.just(
            generateKml(
                filePath, id, isMyself, true,
                tempWayPointDetail, dashBoardData, footprints, summary,
            ),
        )
    }

    /**
     * Builds the archive when subscribed. Errors other than the time-unavailable exception come
     * back as false from exportKmzArchive.
     */
    @JvmStatic
    @JvmOverloads
    fun exportTrackKmz(
        filePath: String,
        id: Long,
        isMyself: Boolean,
        waypoints: ResponseWayPoints?,
        dashboardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Observable<Boolean>? = Observable.defer {
        // exportKmzArchive receives only the destination path and the track inputs, so the archive
        // layout is whatever TrackCompressedArchiveWriter makes of that path.
        Observable.just(
            exportKmzArchive(
                filePath, id, isMyself, waypoints, dashboardData, footprints, summary,
            ),
        )
    }

    /**
     * Calls exportKmzArchive with the same arguments as exportTrackKmz.
     */
    @JvmStatic
    @JvmOverloads
    fun exportTrackKmx(
        filePath: String,
        id: Long,
        isMyself: Boolean,
        waypoints: ResponseWayPoints?,
        dashboardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Observable<Boolean>? = Observable.defer {
        // Runs when subscribed, like exportTrackKmz.
        Observable.just(
            exportKmzArchive(
                filePath, id, isMyself, waypoints, dashboardData, footprints, summary,
            ),
        )
    }

    /**
     * Builds the archive in two callbacks run by TrackCompressedArchiveWriter: prepare plans media
     * in the working directory, and writeKml writes the document with that plan. The Realm is
     * closed in finally only after exportCompressedTrack returns, so both callbacks must finish
     * before then because writeTrackKml reads from it.
     */
    fun exportKmzArchive(
        filePath: String,
        id: Long,
        isMyself: Boolean,
        wayPoints: ResponseWayPoints?,
        dashboardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Boolean {
        // One Realm instance serves both media collection and KML writing; it is closed once at
        // the end.
        val realm = SixfootRealm.getInstance().realm
        return try {
            // For tracks that are not the user's own, sources come from the response footprints,
            // and a null list gives no media.
            val sources = collectMediaSources(realm, id, isMyself, footprints ?: emptyList())
            val dataSource = TrackCompressedMediaCacheDataSource(BaseApp.appContext)
            val repository = TrackCompressedMediaRepository(
                cachedFileResolver = dataSource::fetchCachedFile,
                imageValidator = TrackCompressedMediaCacheDataSource::isImageWithinLimit,
            )
            TrackCompressedArchiveWriter.exportCompressedTrack(
                destination = File(filePath),
                prepare = { workingDir ->
                    planKmzMedia(repository, dataSource, sources, workingDir)
                },
                writeKml = { kmlFile, plan ->
                    writeTrackKml(
                        realm, id, isMyself, wayPoints, dashboardData,
                        footprints, summary, kmlFile, plan,
                    )
                },
            )
        } catch (error: ImportedTrackTimeUnavailableException) {
            // Rethrown so the subscriber sees that source times cannot be exported, instead of a
            // plain false.
            throw error
        } catch (error: InterruptedException) {
            // The interrupt flag is set again so the calling thread can still see the interruption
            // after this method returns false.
            Thread.currentThread().interrupt()
            LogUtils.e("KMZ/KMX 导出失败：附件或文件写入未完成")
            false
        } catch (error: Exception) {
            // Any other failure, in planning, copying or writing, is logged and reported as false;
            // the realm is still closed by finally.
            LogUtils.e("KMZ/KMX 导出失败：附件或文件写入未完成")
            false
        } finally {
            realm.close()
        }
    }

    /**
     * Writes a compressed archive whose KML is produced by [writeKml] at the given path.
     */
    fun exportCompressedArchive(
        realm: Realm,
        filePath: String,
        id: Long,
        isMyself: Boolean,
        writeKml: (String) -> Boolean,
    ): Boolean = try {
        // Uses the repository's default settings and no remote footprints, so only local footprint
        // media of the track are collected. The caller's writeKml gets just the path and never
        // sees the plan. Every exception, the time-unavailable one included, becomes false, and
        // the caller keeps ownership of the realm.
        val repository = TrackCompressedMediaRepository()
        val sources = collectMediaSources(realm, id, isMyself, emptyList())
        TrackCompressedArchiveWriter.exportCompressedTrack(
            destination = File(filePath),
            prepare = { workingDir -> repository.buildPlan(sources, workingDir) },
            writeKml = { kmlFile, _ -> writeKml(kmlFile.path) },
        )
    } catch (error: Exception) {
        false
    }

    /**
     * Lists the media to plan for a track. Local tracks give one primary source per photo, video
     * or audio footprint, plus one source for each imported attachment that is not already covered
     * by the primary.
     */
    fun collectMediaSources(
        realm: Realm,
        trackId: Long,
        isMyself: Boolean,
        remoteFootprints: List<ResponseFootprintDetail>,
    ): List<TrackCompressedMediaSource> {
        // For tracks that are not the user's own, only the response footprints are used; the Realm
        // is not queried.
        if (!isMyself) return buildRemoteMediaSources(trackId, remoteFootprints)
        // The track row is needed only for its segmentedTrackGeoJson, which orderedExportItems
        // uses to order rows and attach imported metadata.
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId).findFirst()
        // The filter and sort match the footprint query in writeKmlDocument, so both see the same
        // rows in the same order.
        val footprints = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .notEqualTo("syncStatus", 5.toByte())
            .findAll().sort("time", Sort.ASCENDING)
            .let(Iterable<RMFootprintTable>::toList)
        return ImportedFootprintMetadataCache.orderedExportItems(
            track?.segmentedTrackGeoJson, trackId, footprints,
        ).flatMap { row ->
            val footprint = row.row
            // Only kinds 0, 1 and 2 have a primary media source. Other kinds can still yield
            // attachment sources below.
            val mediaKind = when (footprint.kind.toInt()) {
                0 -> TrackCompressedMediaKind.PHOTO
                1 -> TrackCompressedMediaKind.VIDEO
                2 -> TrackCompressedMediaKind.AUDIO
                else -> null
            }
            val cachedUri = footprint.localFilePath
                ?.takeIf { it.startsWith("content://", ignoreCase = true) }
                ?: FootprintUtils.getLocalFootprintPath(footprint)
                ?: footprint.localFilePath
                    ?.takeIf { it.isNotBlank() }
            // Imported plain fields and the first value of each ExtendedData item are merged into
            // one map, with ExtendedData winning on equal keys.
            val mediaMetadata = buildMetadataMap(row.original)
            // This lookup uses exact case, while pickMediaUrl matches the same key ignoring case.
            val mediaEntry = mediaMetadata["SixfootMediaEntry"]
            // Takes the src of the first img tag in the imported description, in single or double
            // quotes. The lookbehind rejects names such as data-src, so for an img tag with
            // data-src="a" and src='b.jpg' the result is b.jpg.
            val originalUri = row.original?.description?.let { description ->
                Regex(
                    """<img\b[^>]*?(?<![\w:-])src\s*=\s*(["'])(.*?)\1""",
                    RegexOption.IGNORE_CASE,
                ).find(description)?.groupValues?.get(2)
            }
            // A cached http URI is never used as localPath. Every hint listed here (entry name,
            // img src, chosen remote link, "files/" plus the imported FileName) is later replaced
            // by the planned reference in the footprint text.
            val primary = mediaKind?.let { kind ->
                TrackCompressedMediaSource(
                    key = TrackCompressedMediaKey(true, trackId, footprint.id),
                    kind = kind,
                    localPath = cachedUri?.takeUnless { uri -> SpatialImportMediaStore.isHttpUrl(uri) },
                    remoteUrl = pickMediaUrl(
                        footprint.serviceUrl, cachedUri, mediaMetadata, originalUri, kind = kind,
                    ),
                    referenceHints = listOfNotNull(
                        mediaEntry,
                        originalUri,
                        pickMediaUrl(footprint.serviceUrl, cachedUri, mediaMetadata, originalUri, kind = kind),
                        mediaMetadata.entries
                            .firstOrNull { it.key.equals("FileName", ignoreCase = true) }
                            ?.value?.let { "files/$it" },
                    ),
                )
            }
            // Attachments whose reference already appears among the primary hints are skipped so
            // the same media is not planned twice. The others get sub-indices from 1 in their
            // order after filtering, and any kind other than "audio" or "video" is treated as a
            // photo.
            val primaryMetadata = primary?.referenceHints?.toSet().orEmpty()
            (listOfNotNull(primary) + (row.original?.mediaAttachments.orEmpty())
                .filterNot { it.reference in primaryMetadata }.mapIndexed { index, attachment ->
                    TrackCompressedMediaSource(
                        key = TrackCompressedMediaKey(
                            true, trackId, footprint.id, index + 1,
                        ),
                        kind = when (attachment.kind) {
                            "audio" -> TrackCompressedMediaKind.AUDIO
                            "video" -> TrackCompressedMediaKind.VIDEO
                            else -> TrackCompressedMediaKind.PHOTO
                        },
                        localPath = attachment.localPath,
                        remoteUrl = attachment.reference
                            .takeIf { SpatialImportMediaStore.isHttpUrl(it) },
                        referenceHints = listOf(attachment.reference),
                    )
                })
        }
    }

    private fun planKmzMedia(
        repository: TrackCompressedMediaRepository,
        dataSource: TrackCompressedMediaCacheDataSource,
        sources: List<TrackCompressedMediaSource>,
        workingDir: File,
    ): TrackCompressedMediaPlan = repository.buildPlan(
        sources = dataSource.copyContentSources(sources, workingDir),
        workDirectory = workingDir,
        checkCancelled = TrackCompressedArchiveWriter::checkCancelled,
    )

    /**
     * 生成KML
     * @param filePath 文件保存路径
     * @param id 轨迹ID
     * @param isMyself 是否是我的轨迹
     * @param hasDescription 是否包含说明
     * @param tempWayPointDetail 轨迹详情
     */
    fun generateKml(
        filePath: String?,
        id: Long,
        isMyself: Boolean,
        hasDescription: Boolean,
        tempWayPointDetail: ResponseWayPoints?,
        dashBoardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
    ): Boolean {
        // The Realm is closed in finally even when writeKmlDocument throws; only a true result is
        // logged.
        val realm = SixfootRealm.getInstance().realm
        val result = try {
            writeKmlDocument(
                realm, filePath, id, isMyself, hasDescription, tempWayPointDetail,
                dashBoardData, footprints, summary,
            )
        } finally {
            realm.close()
        }
        if (result) LogUtils.d("生成KML")
        return result
    }

    /**
     * Streams the whole document in one pass: root and Document, track name and description, track
     * placemarks, then footprint placemarks. It returns true only when endDocument is reached.
     * ImportedTrackTimeUnavailableException propagates, and any other exception is printed and
     * gives false.
     */
    fun writeKmlDocument(
        realm: Realm,
        filePath: String?,
        id: Long,
        isMyself: Boolean,
        hasDescription: Boolean,
        tempWayPointDetail: ResponseWayPoints?,
        dashBoardData: ResponseTrackDetail? = null,
        footprints: List<ResponseFootprintDetail>? = null,
        summary: TrackExportSummary? = null,
        mediaPlan: TrackCompressedMediaPlan? = null,
    ): Boolean {
        // The inner try closes the output on every path, including the early return false and
        // thrown exceptions.
        try {
            // TrackExportXmlConfig decides how filePath becomes the output and its result.
            val output = TrackExportXmlConfig.createXmlOutput(filePath)
            try {
                val result = output.result
                // A handler from SAXTransformerFactory serialises the SAX events sent to it into
                // the configured result.
                val factory = TransformerFactory.newInstance() as SAXTransformerFactory
                val handler = factory.newTransformerHandler()
                val transformer = handler.transformer
                TrackExportXmlConfig.configureTransformer(transformer)
                handler.setResult(result)
                // Namespace declarations are written as plain attributes on the root, so the
                // serialised kml element carries both xmlns and xmlns:gx.
                handler.startDocument()
                val attributes = AttributesImpl()
                attributes.addAttribute("", "xmlns", "xmlns", "CDATA", kmlNamespace)
                attributes.addAttribute("", "xmlns:gx", "xmlns:gx", "CDATA", gxNamespace)
                handler.startElement(kmlNamespace, "kml", "kml", attributes)
                attributes.clear()
                handler.startElement(kmlNamespace, "Document", "Document", attributes)
                val track = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", id).findFirst()
                // When no dashboard data is passed, the current trackDetail held by
                // TripDataInstance is used.
                val detail = dashBoardData ?: TripDataInstance.getInstance().trackDetail.value
                // Local tracks take metadata from the Realm row, with imported difficulty applied
                // on top. Other tracks take it from the detail response.
                val metadata = if (isMyself) {
                    ImportedKmlDifficultyMetadataCache.applyImportedDifficulty(
                        track, TrackExportMetadata.fromTrack(track),
                    )
                } else {
                    TrackExportMetadata.fromTrackDetail(detail)
                }
                // The description is nested in the title check, so a track without a title gets
                // neither element, even when hasDescription is true.
                metadata.title?.let { name ->
                    attributes.clear()
                    handler.startElement(kmlNamespace, "name", "name", attributes)
                    val cs = name.toCharArray()
                    // toCharArray gives exactly name.length chars, so the whole title is sent in
                    // one characters call.
                    handler.characters(cs, 0, name.length)
                    handler.endElement(kmlNamespace, "name", "name")
                    metadata.description?.takeIf { hasDescription && it.isNotEmpty() }?.let {
                        attributes.clear()
                        handler.startElement(kmlNamespace, "description", "description", attributes)
                        val descCs = it.toCharArray()
                        handler.characters(descCs, 0, it.length)
                        handler.endElement(kmlNamespace, "description", "description")
                    }
                }
                // Local tracks build the summary from the table plus the postprocessor payload,
                // and the payload is computed only when the track row exists. Other tracks prefer
                // the summary passed in, else build one from the detail and waypoints.
                val exportSummary = if (isMyself) {
                    TrackExportSummary.fromTableWithPayload(
                        track, track?.let { LocalTrackPostprocessor.toPayload(id, realm) },
                    )
                } else {
                    summary ?: TrackExportSummary.fromDetail(
                        detail, tempWayPointDetail ?: TripDataInstance.getInstance().wayPoints.value,
                    )
                }
                // Every GPS row of the track is loaded, and TrackExportSegmentUtils splits them
                // into the segments that become placemarks.
                val sourceSegments: List<List<RMGpsPointTable>> = if (isMyself) {
                    val rows = realm.where(RMGpsPointTable::class.java)
                        .equalTo("trackId", id).findAll().let(Iterable<RMGpsPointTable>::toList)
                    TrackExportSegmentUtils.exportSegments(track, rows)
                } else emptyList()
                // Per-segment speeds and elevations exist only for local tracks; null for other
                // tracks means writeTrackPlacemarks is not used.
                val segmentSpeeds = if (isMyself) {
                    TrackExportSegmentUtils.sourceSpeeds(
                        track, sourceSegments,
                    )
                } else null
                val segmentAltitudes = if (isMyself) {
                    TrackExportSegmentUtils.sourceElevations(
                        track, sourceSegments,
                    )
                } else null
                // Each response point is a DoubleArray. Index 0 is a time, index 1 and index 2 are
                // written in the latitude and longitude positions, index 3 is altitude and index 4
                // is a speed later divided by 3.6.
                val responseSegments: List<List<DoubleArray>> = if (!isMyself) {
                    TrackExportSegmentUtils.segmentsFromWayPoints(
                        tempWayPointDetail ?: TripDataInstance.getInstance().wayPoints.value,
                    )
                } else emptyList()
                val segmentCount = if (isMyself) sourceSegments.size
                else responseSegments.size
                // With no segments the document is left unfinished and false is returned; finally
                // still closes the output.
                if (segmentCount == 0) {
                    return false
                }
                // Timed output and imported shapes are allowed only with a description, and never
                // for a local track that TrackSource classes as route planning.
                val allowShape = hasDescription && (
                    !isMyself || track == null || !TrackSource.isRoutePlanning(
                        track.source, track.sportType, track.name,
                    )
                )
                // When times are not allowed, null-filled lists of the same shape are built, which
                // keeps the size requirement in writeTrackPlacemarks satisfied.
                val sourceTimes: List<List<Long?>> = if (isMyself && allowShape) {
                    ImportedTrackSourceTimePolicy.getSegmentTimes(
                        track, sourceSegments, exportSummary?.timeSource,
                    )
                } else sourceSegments.map { line -> line.map { null } }
                // A time is kept only when shapes are allowed, it is positive after toMillis, and
                // the summary's timeSource is null or "source". For example 1.7e9 seconds becomes
                // 1_700_000_000_000 ms.
                val responseTimes = responseSegments.map { segment ->
                    segment.map { point ->
                        point[0].toMillis().takeIf {
                            allowShape && it > 0L &&
                                exportSummary?.timeSource in setOf(null, "source")
                        }
                    }
                }
                // Footprint TimeStamps always use UTC with milliseconds, separate from the
                // per-track formatters chosen by createTimeFormat.
                val timeFormatter = SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US,
                ).apply { timeZone = TimeZone.getTimeZone("UTC") }
                if (isMyself) {
                    writeTrackPlacemarks(
                        handler, attributes, sourceSegments, sourceTimes, hasDescription,
                        exportSummary, metadata, segmentSpeeds, segmentAltitudes,
                    )
                } else {
                    // Each response segment becomes its own placemark. Its formatter drops
                    // milliseconds whenever toSecondsList gives a seconds list; toSecondsList can
                    // also throw here for sparse times without a valid envelope.
                    for (i in responseSegments.indices) {
                        val segment = responseSegments[i]
                        val times = responseTimes[i]
                        // The seconds list is computed only to decide the formatter;
                        // writePlacemark computes it again for sf_timestamps.
                        val segmentFormatter = createTimeFormat(times, times.toSecondsList(exportSummary) != null)
                        // Speeds come from index 4, or 0.0 when the array is shorter, divided by
                        // 3.6, so 36.0 becomes 10.0.
                        writePlacemark(
                            handler, attributes, metadata, exportSummary,
                            hasDescription, times,
                            segment.map {
                                (it.getOrNull(4) ?: 0.0).toFloat() / 3.6f
                            },
                        ) {
                            // A gx:Track is written only with a description and at least one kept
                            // time; otherwise a LineString is written, with tessellate and
                            // absolute altitude when hasDescription is true.
                            if (hasDescription && times.any { it != null }) {
                                writeResponseGxTrack(handler, attributes, segmentFormatter, segment, times)
                            } else {
                                writeResponseLineString(handler, attributes, segment, hasDescription)
                            }
                        }
                    }
                }
                // A plan passed in (the archive path) wins. Otherwise a description export builds
                // a plan that points each media at its remote link or local path, and an export
                // without description needs none.
                val plan = mediaPlan ?: if (hasDescription) {
                    collectMediaSources(realm, id, isMyself, footprints ?: emptyList()).toMediaPlan()
                } else null
                // Local footprints are written from Realm rows. Footprints of other tracks are
                // written from the response list in the else branch.
                if (hasDescription && isMyself) {
                    val results = realm.where(RMFootprintTable::class.java)
                        .equalTo("trackId", id)
                        .notEqualTo("syncStatus", 5.toByte())
                        .findAll().sort("time", Sort.ASCENDING)
                    LogUtils.d("KML导出：共有 " + (results?.size ?: 0) + " 个脚印")
                    if (!CollectionUtils.isEmpty(results)) {
                        val footprintRows = results.toList()
                        // Valid identities need a positive track id and rows that all belong to
                        // that track with positive, distinct ids.
                        val identitiesValid = hasUniqueFootprintIds(id, footprintRows)
                        if (!identitiesValid) {
                            LogUtils.d(
                                "KML export current footprint identities invalid",
                            )
                        }
                        if (identitiesValid) {
                            isKmlScopeValid(track, true)
                        }
                        var exportedFootprints = 0
                        var skippedFootprints = 0
                        // orderedExportItems gives the rows in export order, each paired with its
                        // imported metadata when it has any.
                        ImportedFootprintMetadataCache.orderedExportItems(
                            track?.segmentedTrackGeoJson, id, footprintRows,
                        ).forEach { footprint ->
                            val row = footprint.row
                            val original = footprint.original
                            val isWaypoint = FootprintKind.isWaypoint(row.kind)
                            val isText = row.kind == 3.toByte()
                            LogUtils.d(
                                "KML导出：脚印 kind=${row.kind.toInt()}, isWaypoint=$isWaypoint, " +
                                    "isText=$isText, description=${row.description}",
                            )
                            // Collects every planned reference for this footprint, primary and
                            // attachments alike, because they share the local flag, track id and
                            // footprint id.
                            val mediaReferences = (plan?.references ?: emptyMap())
                                .filterKeys { key ->
                                    key.isLocal && key.trackId == id &&
                                        key.footprintId == row.id
                                }.values.toList()
                            // The reference used for fields and the title is the first non-text
                            // media, falling back to the exact primary key.
                            val reference = mediaReferences.firstOrNull {
                                it.kind != TrackCompressedMediaKind.TEXT
                            } ?: plan?.references?.get(
                                TrackCompressedMediaKey(true, id, row.id),
                            )
                            // Only footprints with finite coordinates inside the valid longitude
                            // and latitude ranges become placemarks; the rest are counted as
                            // skipped.
                            if (hasValidCoordinates(row)) {
                                exportedFootprints++
                                LogUtils.d("KML导出：导出此脚印作为 Placemark")
                                attributes.clear()
                                handler.startElement(
                                    kmlNamespace, "Placemark", "Placemark", attributes,
                                )
                                // Title order: imported name (which may be null, giving no name
                                // element), waypoint type name, description cut to 20 chars plus
                                // "...", then a label by media kind. A 25-char description becomes
                                // its first 20 chars followed by "...".
                                val title = if (original != null) {
                                    original.name
                                } else if (FootprintKind.isWaypoint(row.kind)) {
                                    FootprintKind.getWaypointTypeName(row.kind)
                                } else {
                                    val rowDescription = row.description
                                    if (rowDescription != null && rowDescription.length > 20) {
                                        rowDescription.substring(0, 20) + "..."
                                    } else {
                                        rowDescription ?: when (reference?.kind) {
                                            TrackCompressedMediaKind.PHOTO -> "照片脚印"
                                            TrackCompressedMediaKind.VIDEO -> "视频脚印"
                                            TrackCompressedMediaKind.AUDIO -> "音频脚印"
                                            else -> "文字脚印"
                                        }
                                    }
                                }
                                title?.let {
                                    writeElementText(
                                        handler, attributes, kmlNamespace, "name", "name", it,
                                    )
                                }
                                // The imported description is preferred; an empty row description
                                // counts as none.
                                var description = if (original != null) {
                                    original.description
                                } else {
                                    row.description?.takeIf { it.isNotEmpty() }
                                }
                                mediaReferences.forEach {
                                    description = description.rewriteMediaReference(it)
                                }
                                description?.let {
                                    writeElementText(
                                        handler, attributes, kmlNamespace, "description",
                                        "description", it,
                                    )
                                }
                                // An imported when string is copied unchanged; otherwise a
                                // positive row time is formatted in UTC.
                                val occurTime = if (original != null) {
                                    original.timestampWhen
                                } else {
                                    row.time.takeIf { it > 0L }?.let { timeFormatter.format(Date(it)) }
                                }
                                occurTime?.let {
                                    attributes.clear()
                                    handler.startElement(
                                        kmlNamespace, "TimeStamp", "TimeStamp", attributes,
                                    )
                                    writeElementText(
                                        handler, attributes, kmlNamespace, "when", "when", it,
                                    )
                                    handler.endElement(
                                        kmlNamespace, "TimeStamp", "TimeStamp",
                                    )
                                }
                                // These fields describe the row itself. Keys are exact-case, and
                                // SixfootContent holds the raw row description while Description
                                // prefers the imported text.
                                val footprintFields = buildMap<String, String> {
                                    put("SixfootFootprintType", row.kind.toString())
                                    title?.let { put("SixfootTitle", it) }
                                    row.description?.let { put("SixfootContent", it) }
                                    (original?.description ?: row.description)?.let { put("Description", it) }
                                    put("SixfootOccurTime", row.time.toString())
                                    put("SixfootDistance", row.distance.toString())
                                    row.address?.let { put("SixfootPlaceName", it) }
                                    // Kind 2 writes an audio duration, taken from the imported
                                    // wire seconds or else from the row value when it is positive.
                                    if (row.kind == 2.toByte()) {
                                        val duration = KmlFootprintAudioDuration.findWireSeconds(
                                            track?.segmentedTrackGeoJson, id, row,
                                        )
                                        if (duration != null || row.audioDuration > 0) {
                                            put("SixfootAudioDuration", duration ?: row.audioDuration.toString())
                                        }
                                    }
                                    row.markerCategory?.let { put("category", it) }
                                    row.markerSubtype?.let { put("subtype", it) }
                                }
                                // On equal keys the footprint fields replace imported fields,
                                // since the right-hand map of plus wins.
                                val combinedFields = (original?.fields ?: emptyMap()) + footprintFields
                                // With a reference, media entry, file name and original URL fields
                                // are replaced; without one the combined fields are used as they
                                // are.
                                val localizedFields = (
                                    reference?.let { combinedFields.withMediaReferenceFields(it) }
                                        ?: combinedFields
                                    ).toMutableMap()
                                for (key in listOf("SixfootContent", "Description")) {
                                    val value = localizedFields[key] ?: continue
                                    localizedFields[key] = mediaReferences
                                        .fold<TrackCompressedMediaReference, String?>(value) { content, media ->
                                            content.rewriteMediaReference(media, localizeFileUri = false)
                                        }.orEmpty()
                                }
                                // With imported groups, their structure and attributes are kept.
                                // Fields not already named in them, compared with exact case, are
                                // added as one more group.
                                val importedGroups = original?.extendedDataOccurrences
                                if (importedGroups != null) {
                                    var groups = if (reference != null) {
                                        mergeExtendedData(importedGroups, reference, mediaReferences)
                                    } else {
                                        importedGroups
                                    }
                                    val writtenNames = groups.flatMap { it.data }
                                        .mapNotNull { it.name }.toSet()
                                    val remaining = localizedFields
                                        .filterKeys { it !in writtenNames }
                                        .map { (name, value) ->
                                            ImportedKmlData(name, listOf(ImportedKmlValue(value)))
                                        }
                                    if (remaining.isNotEmpty()) {
                                        groups = groups + ImportedKmlExtendedData(data = remaining)
                                    }
                                    writeImportedExtendedData(handler, groups)
                                } else if (localizedFields.isNotEmpty()) {
                                    attributes.clear()
                                    handler.startElement(
                                        kmlNamespace, "ExtendedData", "ExtendedData", attributes,
                                    )
                                    localizedFields.forEach { (name, value) ->
                                        writeDataElement(handler, attributes, name, value)
                                    }
                                    handler.endElement(
                                        kmlNamespace, "ExtendedData", "ExtendedData",
                                    )
                                }
                                // Points are written as longitude,latitude,altitude.
                                attributes.clear()
                                handler.startElement(
                                    kmlNamespace, "Point", "Point", attributes,
                                )
                                writeElementText(
                                    handler, attributes, kmlNamespace, "coordinates",
                                    "coordinates", "${row.longitude},${row.latitude},${row.altitude}",
                                )
                                handler.endElement(kmlNamespace, "Point", "Point")
                                handler.endElement(
                                    kmlNamespace, "Placemark", "Placemark",
                                )
                            } else {
                                // Skipped rows are only counted and logged; the log text depends
                                // on whether the description is descriptive.
                                skippedFootprints++
                                if (!isDescriptive(row.description)) {
                                    LogUtils.d("KML导出：跳过此脚印（描述为空或纯数字）")
                                } else {
                                    LogUtils.d("KML导出：跳过此脚印（图片/视频/音频类型）")
                                }
                            }
                        }
                        LogUtils.d(
                            "KML导出：导出了 $exportedFootprints 个 Placemark，" +
                                "跳过了 $skippedFootprints 个脚印",
                        )
                    }
                } else if (hasDescription) {
                    // Response footprints are written with the same plan, whose remote keys come
                    // from buildRemoteMediaSources.
                    writeFootprintPlacemarks(
                        handler, attributes, timeFormatter, footprints ?: emptyList(), id, plan,
                    )
                }
                // Closing Document and kml before endDocument completes the tree the transformer
                // serialises.
                handler.endElement(kmlNamespace, "Document", "Document")
                handler.endElement(kmlNamespace, "kml", "kml")
                handler.endDocument()
                return true
            } finally {
                output.close()
            }
        } catch (error: ImportedTrackTimeUnavailableException) {
            throw error
        } catch (error: Exception) {
            // Any other failure, including the require checks in the writers below, makes the
            // whole export false.
            error.printStackTrace()
            return false
        }
    }

    /**
     * Wraps one segment's geometry in a placemark, ordered name, ExtendedData, then geometry.
     * Without a title the name falls back to "Track".
     */
    fun writePlacemark(
        handler: ContentHandler,
        attributes: AttributesImpl,
        metadata: TrackExportMetadata,
        summary: TrackExportSummary?,
        emitEnhancedTimeData: Boolean,
        sourceTimes: List<Long?>,
        speeds: List<Float?>,
        writeGeometry: () -> Unit,
    ) {
        attributes.clear()
        handler.startElement(kmlNamespace, "Placemark", "Placemark", attributes)
        writeElementText(
            handler = handler,
            attributes = attributes,
            namespace = kmlNamespace,
            localName = "name",
            qualifiedName = "name",
            value = metadata.title ?: "Track",
        )
        // Enhanced output writes the full summary, speeds and a seconds list of times, and
        // toSecondsList may throw for sparse times. Otherwise only the route-plan summary with the
        // distance is written.
        if (emitEnhancedTimeData) {
            writeExtendedData(
                th = handler,
                attr = attributes,
                summary = summary,
                metadata = metadata,
                startTimeMs = summary?.beginTimeMillis,
                endTimeMs = summary?.endTimeMillis,
                supportsEnvelope = false,
                speeds = speeds,
                timestamps = sourceTimes.toSecondsList(summary),
            )
        } else {
            writeSummaryData(handler, attributes, summary?.distance, false)
        }
        // The caller supplies the geometry, so local and response segments share this placemark
        // shell.
        writeGeometry()
        handler.endElement(kmlNamespace, "Placemark", "Placemark")
    }

    /**
     * Writes one placemark per local segment. The times, speeds and altitudes passed in must match
     * the segments list by list and point by point, or require throws IllegalArgumentException.
     */
    fun writeTrackPlacemarks(
        th: ContentHandler,
        attr: AttributesImpl,
        segments: List<List<RMGpsPointTable>>,
        sourceTimes: List<List<Long?>>,
        emitEnhancedTimeData: Boolean,
        summary: TrackExportSummary?,
        metadata: TrackExportMetadata,
        segmentSpeeds: List<List<Float?>>? = null,
        segmentAltitudes: List<List<Double?>>? = null,
    ) {
        // For example segments of sizes [3, 2] need time lists of sizes [3, 2].
        require(segments.map(List<RMGpsPointTable>::size) == sourceTimes.map(List<Long?>::size)) {
            "Failed requirement."
        }
        segmentSpeeds?.let {
            require(it.map(List<Float?>::size) == segments.map(List<RMGpsPointTable>::size)) {
                "Failed requirement."
            }
        }
        segmentAltitudes?.let {
            require(it.map(List<Double?>::size) == segments.map(List<RMGpsPointTable>::size)) {
                "Failed requirement."
            }
        }
        // A missing speed list for a segment falls back to each point's own speed.
        segments.forEachIndexed { index, segment ->
            val speeds = segmentSpeeds?.getOrNull(index) ?: segment.map { it.speed }
            writePlacemark(
                th, attr, metadata, summary, emitEnhancedTimeData, sourceTimes[index], speeds,
            ) {
                // Each call gets one segment, so writeMultiGeometry never adds a MultiGeometry
                // wrapper here.
                writeMultiGeometry(
                    th, attr, listOf(segment), listOf(sourceTimes[index]), emitEnhancedTimeData,
                    summary, segmentAltitudes?.let { listOf(it[index]) },
                )
            }
        }
    }

    /**
     * Writes the short summary used when enhanced time data is off: a version, the routePlan kind
     * and an optional distance.
     */
    fun writeSummaryData(
        th: ContentHandler,
        attr: AttributesImpl,
        distance: Float?,
        supportsEnvelope: Boolean = false,
    ) {
        attr.clear()
        th.startElement(kmlNamespace, "ExtendedData", "ExtendedData", attr)
        writeDataElement(th, attr, "sf_summary_version", "1")
        writeDataElement(th, attr, "sf_track_kind", "routePlan")
        // The distance is written only when it is finite and non-negative.
        distance?.takeIf { it.isFinite() && it >= 0f }?.let {
            writeDataElement(th, attr, "Distance", it.toString())
        }
        if (supportsEnvelope) {
            writeDataElement(th, attr, "SixfootSegmented", "true")
        }
        th.endElement(kmlNamespace, "ExtendedData", "ExtendedData")
    }

    /**
     * Writes one placemark per response footprint. The forEachIndexed index is the footprintId
     * used by buildRemoteMediaSources, which lets the plan lookup below find the footprint's
     * reference.
     */
    fun writeFootprintPlacemarks(
        th: ContentHandler,
        attr: AttributesImpl,
        formatter: SimpleDateFormat,
        footprints: List<ResponseFootprintDetail>,
        trackId: Long = 0L,
        mediaPlan: TrackCompressedMediaPlan? = null,
    ) {
        // Invalid coordinates throw IllegalArgumentException, which aborts the whole document.
        // Elevation only has to be finite.
        footprints.filterNotNull().forEachIndexed { index, footprint ->
            require(!footprint.longitude.isInfinite() && !footprint.longitude.isNaN()) { "Failed requirement." }
            require(footprint.longitude in -180.0..180.0) { "Failed requirement." }
            require(!footprint.latitude.isInfinite() && !footprint.latitude.isNaN()) { "Failed requirement." }
            require(footprint.latitude in -90.0..90.0) { "Failed requirement." }
            require(!footprint.elevation.isInfinite() && !footprint.elevation.isNaN()) { "Failed requirement." }
            attr.clear()
            th.startElement(kmlNamespace, "Placemark", "Placemark", attr)
            footprint.title?.let {
                writeElementText(th, attr, kmlNamespace, "name", "name", it)
            }
            val reference = mediaPlan?.references?.get(
                TrackCompressedMediaKey(false, trackId, index.toLong()),
            )
            (reference?.let { footprint.content.rewriteMediaReference(it) } ?: footprint.content)?.let {
                writeElementText(th, attr, kmlNamespace, "description", "description", it)
            }
            // A positive occurtime is converted by longToMillis, and the result must also be
            // positive.
            val occurTime = footprint.occurtime.takeIf { it > 0 }
                ?.let { TrackExportSummary.longToMillis(it.toLong()) }?.takeIf { it > 0 }
            occurTime?.let {
                attr.clear()
                th.startElement(kmlNamespace, "TimeStamp", "TimeStamp", attr)
                writeElementText(
                    th,
                    attr,
                    kmlNamespace,
                    "when",
                    "when",
                    formatter.format(Date(it)),
                )
                th.endElement(kmlNamespace, "TimeStamp", "TimeStamp")
            }
            // Video and audio take extend_url and everything else gallery_url; the link counts
            // only when it is http.
            val mediaUrl = (if (footprint.content_type?.lowercase() in setOf(
                        "video",
                        "audio",
                        "voice",
                    )
                ) {
                    footprint.extend_url
                } else {
                    footprint.gallery_url
                })
                ?.takeIf { SpatialImportMediaStore.isHttpUrl(it) }
            // Insertion order is kept, so Data elements appear in the order they are put here.
            val metadata = LinkedHashMap<String, String>()
            metadata["SixfootFootprintType"] = RecordHelper.getLocalFootprintType(footprint.content_type).toString()
            footprint.title?.let { metadata["SixfootTitle"] = it }
            footprint.content?.let { metadata["SixfootContent"] = it }
            // The same content is written under both SixfootContent and Description.
            footprint.content?.let { metadata["Description"] = it }
            metadata["SixfootOccurTime"] = footprint.occurtime.toString()
            footprint.length.takeUnless { length ->
                length.isInfinite() || length.isNaN()
            }?.let { metadata["SixfootDistance"] = it.toString() }
            footprint.place_name?.let { metadata["SixfootPlaceName"] = it }
            // The duration is written only when it is finite, non-negative and below
            // Int.MAX_VALUE.
            footprint.exifinfo?.duration?.takeIf { seconds ->
                seconds.isFinite() && seconds >= 0f &&
                    seconds < Int.MAX_VALUE.toFloat()
            }?.let { metadata["SixfootAudioDuration"] = it.toString() }
            mediaUrl?.let { metadata["SixfootMediaEntry"] = it }
            footprint.marker_category?.let { metadata["category"] = it }
            footprint.marker_subtype?.let { metadata["subtype"] = it }
            // The raw response fields are copied under their own names too, so a marker category
            // appears both as category and marker_category.
            listOf(
                "content_type" to footprint.content_type,
                "footprint_type" to footprint.footprint_type,
                "marker_category" to footprint.marker_category,
                "marker_subtype" to footprint.marker_subtype,
                "gallery_url" to footprint.gallery_url,
                "thumbnail_url" to footprint.thumbnail_url,
                "coverImage" to footprint.coverImage,
                "extend_url" to footprint.extend_url,
            ).forEach { (key, value) ->
                value?.let { metadata[key] = it }
            }
            attr.clear()
            th.startElement(kmlNamespace, "ExtendedData", "ExtendedData", attr)
            (reference?.let { metadata.withMediaReferenceFields(it) } ?: metadata)
                .forEach { (name, value) -> writeDataElement(th, attr, name, value) }
            th.endElement(kmlNamespace, "ExtendedData", "ExtendedData")
            attr.clear()
            th.startElement(kmlNamespace, "Point", "Point", attr)
            writeElementText(
                th,
                attr,
                kmlNamespace,
                "coordinates",
                "coordinates",
                "${footprint.longitude},${footprint.latitude},${footprint.elevation}",
            )
            th.endElement(kmlNamespace, "Point", "Point")
            th.endElement(kmlNamespace, "Placemark", "Placemark")
        }
    }

    /**
     * gx:Track wants parallel lists, so all when elements come first and then one coord per point;
     * a null time writes an empty when. The sizes must match or require throws.
     */
    fun writeGxTrack(
        handler: ContentHandler,
        attributes: AttributesImpl,
        formatter: SimpleDateFormat,
        points: List<RMGpsPointTable>,
        timestamps: List<Long?>,
        altitudes: List<Double?>,
    ) {
        require(timestamps.size == points.size && altitudes.size == points.size) { "Failed requirement." }
        attributes.clear()
        handler.startElement(gxNamespace, "Track", "gx:Track", attributes)
        timestamps.forEach {
            writeElementText(handler, attributes, kmlNamespace, "when", "when", it?.let(formatter::format).orEmpty())
        }
        points.forEachIndexed { index, it ->
            val coord = "${it.longitude} ${it.latitude}${altitudes[index]?.let { altitude -> " $altitude" }.orEmpty()}"
            writeElementText(handler, attributes, gxNamespace, "coord", "gx:coord", coord)
        }
        handler.endElement(gxNamespace, "Track", "gx:Track")
    }

    /**
     * Writes the geometry of one or more local segments, using a timed gx:Track where allowed and
     * a LineString otherwise.
     */
    fun writeMultiGeometry(
        th: ContentHandler,
        attr: AttributesImpl,
        segments: List<List<RMGpsPointTable>>,
        sourceTimes: List<List<Long?>>,
        supportsEnvelope: Boolean,
        summary: TrackExportSummary?,
        sourceAltitudes: List<List<Double?>>?,
    ) {
        require(segments.map(List<RMGpsPointTable>::size) == sourceTimes.map(List<Long?>::size)) {
            "Failed requirement."
        }
        sourceAltitudes?.let {
            require(it.map(List<Double?>::size) == segments.map(List<RMGpsPointTable>::size)) {
                "Failed requirement."
            }
        }
        // The format is chosen once across all segments. Milliseconds are used only when some time
        // has sub-second part and toSecondsList returns null because no valid summary envelope
        // exists; with an envelope the exact times go to sf_timestamps and the when strings stop
        // at whole seconds.
        val secondsTimestamps = sourceTimes.flatten()
        val seconds = secondsTimestamps.toSecondsList(summary)
        val timeFormatter = createTimeFormat(secondsTimestamps, seconds != null)
        // The MultiGeometry wrapper is added only for two or more segments.
        if (segments.size > 1) {
            attr.clear()
            th.startElement(kmlNamespace, "MultiGeometry", "MultiGeometry", attr)
        }
        segments.forEachIndexed { index, points ->
            val altitudes = sourceAltitudes?.getOrNull(index) ?: points.map { it.altitude }
            // A segment with no known times gets a LineString even when the envelope flag is set.
            if (supportsEnvelope && sourceTimes[index].any { it != null }) {
                writeGxTrack(th, attr, timeFormatter, points, sourceTimes[index], altitudes)
            } else {
                writeLineStringCoordinates(th, attr, points, supportsEnvelope, altitudes)
            }
        }
        if (segments.size > 1) {
            th.endElement(kmlNamespace, "MultiGeometry", "MultiGeometry")
        }
    }

    /**
     * Writes a LineString whose coordinates are "lon,lat[,alt]" tuples separated by spaces; an
     * unknown altitude is left out of its tuple.
     */
    fun writeLineStringCoordinates(
        handler: ContentHandler,
        attributes: AttributesImpl,
        points: List<RMGpsPointTable>,
        supportsEnvelope: Boolean,
        sourceAltitudes: List<Double?> = points.map { it.altitude },
    ) {
        require(sourceAltitudes.size == points.size) { "Failed requirement." }
        attributes.clear()
        handler.startElement(kmlNamespace, "LineString", "LineString", attributes)
        // Only the enhanced output adds tessellate and absolute altitude mode.
        if (supportsEnvelope) {
            writeElementText(handler, attributes, kmlNamespace, "tessellate", "tessellate", "1")
            writeElementText(handler, attributes, kmlNamespace, "altitudeMode", "altitudeMode", "absolute")
        }
        attributes.clear()
        handler.startElement(kmlNamespace, "coordinates", "coordinates", attributes)
        val coordinates = points.mapIndexed { index, it ->
            val altitude = sourceAltitudes[index]?.let { "," + it.toString() }.orEmpty()
            "${it.longitude},${it.latitude}$altitude"
        }.joinToString(" ")
        val coordinatesCs = coordinates.toCharArray()
        handler.characters(coordinatesCs, 0, coordinatesCs.size)
        handler.endElement(kmlNamespace, "coordinates", "coordinates")
        handler.endElement(kmlNamespace, "LineString", "LineString")
    }

    /**
     * Response version of writeGxTrack. Timestamps and points come from the same segment, so both
     * lists have equal size, and a missing altitude is written as 0.0.
     */
    fun writeResponseGxTrack(
        handler: ContentHandler,
        attributes: AttributesImpl,
        formatter: SimpleDateFormat,
        points: List<DoubleArray>,
        timestamps: List<Long?>,
    ) {
        attributes.clear()
        handler.startElement(gxNamespace, "Track", "gx:Track", attributes)
        timestamps.forEach {
            writeElementText(
                handler, attributes, kmlNamespace, "when", "when",
                it?.let { milliseconds -> formatter.format(Date(milliseconds)) }.orEmpty(),
            )
        }
        points.forEach { point ->
            writeElementText(
                handler, attributes, gxNamespace, "coord", "gx:coord",
                "${point[2]} ${point[1]} ${point.getOrNull(3) ?: 0.0}",
            )
        }
        handler.endElement(gxNamespace, "Track", "gx:Track")
    }

    /**
     * Response version of writeLineStringCoordinates; every tuple has an altitude, with 0.0 when
     * index 3 is missing.
     */
    fun writeResponseLineString(
        handler: ContentHandler,
        attributes: AttributesImpl,
        points: List<DoubleArray>,
        supportsEnvelope: Boolean,
    ) {
        attributes.clear()
        handler.startElement(kmlNamespace, "LineString", "LineString", attributes)
        if (supportsEnvelope) {
            writeElementText(handler, attributes, kmlNamespace, "tessellate", "tessellate", "1")
            writeElementText(handler, attributes, kmlNamespace, "altitudeMode", "altitudeMode", "absolute")
        }
        attributes.clear()
        handler.startElement(kmlNamespace, "coordinates", "coordinates", attributes)
        val coordinates = points.joinToString(" ") { point ->
            "${point[2]},${point[1]},${point.getOrNull(3) ?: 0.0}"
        }
        val coordinateCs = coordinates.toCharArray()
        handler.characters(coordinateCs, 0, coordinates.length)
        handler.endElement(kmlNamespace, "coordinates", "coordinates")
        handler.endElement(kmlNamespace, "LineString", "LineString")
    }

    /**
     * Writes one text-only element with no attributes, clearing the shared attributes first.
     */
    fun writeElementText(
        handler: ContentHandler,
        attributes: AttributesImpl,
        namespace: String,
        localName: String,
        qualifiedName: String,
        value: String,
    ) {
        attributes.clear()
        handler.startElement(namespace, localName, qualifiedName, attributes)
        val cs = value.toCharArray()
        handler.characters(cs, 0, value.length)
        handler.endElement(namespace, localName, qualifiedName)
    }

    /**
     * Re-emits imported ExtendedData as it was read: each group, Data item and value keeps its own
     * attributes, and each Data gets its name.
     */
    fun writeImportedExtendedData(handler: ContentHandler, groups: List<ImportedKmlExtendedData>) {
        groups.forEach { group ->
            writeImportedElement(handler, "ExtendedData", group.attributes) {
                group.data.forEach { data ->
                    writeImportedElement(handler, "Data", data.attributes, data.name) {
                        data.values.forEach { value ->
                            writeImportedElement(handler, "value", value.attributes) {
                                val cs = value.text.toCharArray()
                                handler.characters(cs, 0, cs.size)
                            }
                        }
                    }
                }
            }
        }
    }

    /** Writes a KML element with its imported attributes, declaring their namespace prefixes around it. */
    private fun writeImportedElement(
        handler: ContentHandler,
        localName: String,
        attributes: List<ImportedKmlAttribute>,
        name: String? = null,
        writeContent: () -> Unit,
    ) {
        // A fresh attribute set is used here, since the imported attributes belong to this element
        // only.
        val elementAttributes = AttributesImpl()
        // Prefixes come from the qualified names of namespaced attributes. The XML namespace is
        // left out because its prefix needs no declaration, and when two attributes share a prefix
        // the last one wins.
        val prefixes = attributes
            .filter {
                it.namespace.isNotEmpty() &&
                    it.namespace != "http://www.w3.org/XML/1998/namespace"
            }
            .associate { it.qualifiedName.substringBefore(':') to it.namespace }
        // The mappings are started before startElement so the serializer declares them on this
        // element.
        prefixes.forEach { (prefix, uri) -> handler.startPrefixMapping(prefix, uri) }
        attributes.forEach {
            elementAttributes.addAttribute(it.namespace, it.localName, it.qualifiedName, "CDATA", it.value)
        }
        name?.let { elementAttributes.addAttribute("", "name", "name", "CDATA", it) }
        handler.startElement(kmlNamespace, localName, localName, elementAttributes)
        writeContent()
        handler.endElement(kmlNamespace, localName, localName)
        // The mappings end after the element, in reverse order, matching the SAX rule that ends
        // are reported after the element closes.
        prefixes.keys.reversed().forEach { handler.endPrefixMapping(it) }
    }

    /** Checks that the track's segmented GeoJSON carries a recognised KML import scope. */
    fun isKmlScopeValid(track: RMTrackTable?, includeEnhancedTimeData: Boolean): Boolean {
        // Only enhanced exports of saved tracks with source 3 or 5 are checked; everything else is
        // invalid at once.
        if (!includeEnhancedTimeData || track == null || track.trackId <= 0 ||
            track.source !in setOf(3, 5)
        ) {
            return false
        }
        // Every failed require, parse error or oversized input ends in getOrElse, which logs and
        // returns false.
        return runCatching {
            val geoJson = track.segmentedTrackGeoJson ?: return false
            // The GeoJSON is limited to 128 Mi characters before parsing starts.
            require(geoJson.length <= 128 * 1024 * 1024) { "Failed requirement." }
            val values = LinkedHashMap<String, Pair<JsonToken, String?>>()
            // A strict streaming walk records only the scalar values found at known paths, each
            // stored under a scope name together with its token type.
            JsonReader(StringReader(geoJson)).use { reader ->
                reader.isLenient = false
                var nodes = 0
                fun read(depth: Int, scope: String?) {
                    // Depth is capped at 32 and the total count of visited values at 1,500,000,
                    // which bounds the work on hostile or huge input.
                    require(depth <= 32 && ++nodes <= 1_500_000) { "Failed requirement." }
                    val token = reader.peek()
                    when (token) {
                        JsonToken.BEGIN_OBJECT -> {
                            reader.beginObject()
                            val names = LinkedHashSet<String>()
                            while (reader.hasNext()) {
                                val name = reader.nextName()
                                // Names are capped at 256 chars, and a repeated name within one
                                // object fails the check.
                                require(name.length <= 256 && names.add(name)) { "Failed requirement." }
                                // The scope follows known paths only: the root keys, the fields
                                // under spatialImportMetadata, and trackId or version under the
                                // footprints and difficulty objects, which give scopes such as
                                // "footprints-trackId".
                                read(
                                    depth + 1,
                                    when (scope) {
                                        "root" -> when (name) {
                                            "type" -> "root-type"
                                            "spatialImportMetadata" -> "metadata"
                                            "spatialImportSourceFormat" -> "format"
                                            "spatialImportOrderVersion" -> "order-version"
                                            else -> null
                                        }
                                        "metadata" -> when (name) {
                                            "rootNamespace" -> "namespace"
                                            "originalKmlFootprints" -> "footprints"
                                            "originalKmlDifficulty" -> "difficulty"
                                            else -> null
                                        }
                                        "footprints", "difficulty" ->
                                            if (name == "trackId" || name == "version") "$scope-$name" else null
                                        else -> null
                                    },
                                )
                            }
                            reader.endObject()
                        }
                        JsonToken.BEGIN_ARRAY -> {
                            reader.beginArray()
                            // Array elements never carry a scope, so values inside arrays are read
                            // but not recorded.
                            while (reader.hasNext()) read(depth + 1, null)
                            reader.endArray()
                        }
                        else -> {
                            val value = when (token) {
                                // Unscoped strings are skipped; scoped strings are capped at 64 Ki
                                // chars.
                                JsonToken.STRING -> if (scope == null) {
                                    reader.skipValue()
                                    null
                                } else reader.nextString().also {
                                    require(it.length <= 64 * 1024) { "Failed requirement." }
                                }
                                // Numbers keep their literal text, capped at 64 chars, so
                                // parseLong can reject forms such as 1.0.
                                JsonToken.NUMBER -> reader.nextString().also {
                                    require(it.length <= 64) { "Failed requirement." }
                                }
                                JsonToken.BOOLEAN -> reader.nextBoolean().toString()
                                JsonToken.NULL -> null.also { reader.nextNull() }
                                else -> error("Invalid KML import scope JSON")
                            }
                            // Only scalars are stored; an object or array at a scoped name records
                            // nothing for that scope.
                            if (scope != null) values[scope] = token to value
                        }
                    }
                    // These checks run after the value is consumed, so a format or namespace given
                    // as an object or array fails.
                    if (scope == "format") require(token == JsonToken.STRING) { "Failed requirement." }
                    if (scope == "namespace") {
                        require(token in setOf(JsonToken.STRING, JsonToken.NULL)) { "Failed requirement." }
                    }
                }
                // The document must be a single top-level object with nothing after it.
                require(reader.peek() == JsonToken.BEGIN_OBJECT) { "Failed requirement." }
                read(0, "root")
                require(reader.peek() == JsonToken.END_DOCUMENT) { "Failed requirement." }
            }
            // The root type must be the string FeatureCollection and the order version the plain
            // number 1.
            require(
                values["root-type"] == (JsonToken.STRING to "FeatureCollection") &&
                    values["order-version"]?.parseLong() == 1L,
            ) { "Failed requirement." }
            val namespace = values["namespace"]?.second
            require(namespace.isNullOrEmpty() || namespace == kmlNamespace) { "Failed requirement." }
            val format = values["format"]?.second
            // Without a source format, either the footprint block must carry this track's id with
            // version 1 or 2, or the difficulty block this id with version 1. With a format, it
            // must be KML or KMZ.
            if (format == null) {
                require(
                    (values["footprints-trackId"]?.parseLong() == track.trackId &&
                        values["footprints-version"]?.parseLong() in 1L..2L) ||
                        (values["difficulty-trackId"]?.parseLong() == track.trackId &&
                            values["difficulty-version"]?.parseLong() == 1L),
                ) { "Failed requirement." }
            } else {
                require(format in setOf("KML", "KMZ")) { "Failed requirement." }
            }
            true
        }.getOrElse {
            LogUtils.d("KML export scope unidentified")
            false
        }
    }

    /**
     * Only NUMBER tokens made of digits parse: 1 gives 1L, while 1.0, -1 or the string "1" give
     * null.
     */
    private fun Pair<JsonToken, String?>.parseLong(): Long? {
        val (token, value) = this
        if (token != JsonToken.NUMBER || value == null || !value.matches(Regex("[0-9]+"))) return null
        return value.toLongOrNull()
    }

    /**
     * Altitude only has to be finite; longitude and latitude must also lie in their valid ranges.
     */
    fun hasValidCoordinates(entity: RMFootprintTable): Boolean =
        entity.longitude.isFinite() && entity.latitude.isFinite() && entity.altitude.isFinite() &&
            entity.longitude in -180.0..180.0 && entity.latitude in -90.0..90.0

    /**
     * For example ids [4, 4] fail on uniqueness, and any row whose id is 0 fails too.
     */
    fun hasUniqueFootprintIds(trackId: Long, rows: List<RMFootprintTable>): Boolean =
        trackId > 0 && rows.all { it.trackId == trackId && it.id > 0L } &&
            rows.map { it.id }.toSet().size == rows.size

    /**
     * Imported fields go in first, then the first value of each named ExtendedData item, which
     * overrides an equal key. The result keeps insertion order.
     */
    fun buildMetadataMap(metadata: ImportedKmlPointMetadata?): Map<String, String> {
        val values = linkedMapOf<String, String>()
        metadata?.fields?.let(values::putAll)
        metadata?.extendedDataOccurrences
            .orEmpty()
            .flatMap { it.data }
            .forEach { data ->
                data.name?.let { name ->
                    data.values.firstOrNull()?.let { value ->
                        values[name] = value.text
                    }
                }
            }
        return values.toMap()
    }

    /**
     * Blank text, or text made only of digits and dots such as "12.5" or "...", is not
     * descriptive; "12a" is.
     */
    fun isDescriptive(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        val normalized = value.trim()
        return !normalized.matches(Regex("^[0-9.]+$"))
    }

    /**
     * Returns the first http candidate in priority order: service URL, cached URI,
     * SixfootMediaOriginalUrl, gallery_url for photos or extend_url otherwise, SixfootMediaEntry,
     * and the img src for photos only. Field keys match ignoring case.
     */
    fun pickMediaUrl(
        serviceUrl: String?,
        cachedUri: String?,
        fields: Map<String, String>,
        originalUri: String?,
        kind: TrackCompressedMediaKind = TrackCompressedMediaKind.PHOTO,
    ): String? = listOf(
        serviceUrl,
        cachedUri,
        fields.entries.firstOrNull {
            it.key.equals("SixfootMediaOriginalUrl", ignoreCase = true)
        }?.value,
        fields.entries.firstOrNull {
            it.key.equals(if (kind == TrackCompressedMediaKind.PHOTO) "gallery_url" else "extend_url", ignoreCase = true)
        }?.value,
        fields.entries.firstOrNull {
            it.key.equals("SixfootMediaEntry", ignoreCase = true)
        }?.value,
        originalUri.takeIf { kind == TrackCompressedMediaKind.PHOTO },
    ).firstNotNullOfOrNull { it?.takeIf { url -> SpatialImportMediaStore.isHttpUrl(url) } }

    /**
     * Chooses a UTC formatter, with milliseconds only when no seconds envelope is in use and some
     * time is not a whole second.
     */
    fun createTimeFormat(
        sourceMillis: List<Long?>,
        supportsEnvelope: Boolean,
    ): SimpleDateFormat {
        // For example [1500, 2000] with supportsEnvelope false gives the .SSS form, and [1000,
        // 2000] gives whole seconds.
        val hasSubsecond = !supportsEnvelope && sourceMillis.any {
            it != null && it % 1_000L != 0L
        }
        return SimpleDateFormat(
            if (hasSubsecond) {
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            } else {
                "yyyy-MM-dd'T'HH:mm:ss'Z'"
            },
            Locale.US,
        ).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    /**
     * Values of 1e10 or more are taken as milliseconds and only rounded; smaller positive values
     * are taken as seconds. 1.5 gives 1500, while NaN, infinity and non-positive values give 0.
     */
    fun Double.toMillis(): Long = when {
        !isFinite() || this <= 0.0 -> 0L
        this >= 10_000_000_000.0 -> roundToLong()
        else -> (this * 1000.0).roundToLong()
    }

    /**
     * Writes speeds as one bracketed sf_speeds value, with null entries as "null", such as "[1.2,
     * null]"; an empty list writes nothing.
     */
    fun writeSpeeds(
        handler: ContentHandler,
        attributes: AttributesImpl,
        speeds: List<Float?>,
    ) {
        if (speeds.isEmpty()) return
        val value = speeds.joinToString(
            prefix = "[",
            postfix = "]",
            transform = { speed -> speed?.toString() ?: "null" },
        )
        writeDataElement(handler, attributes, "sf_speeds", value)
    }

    /** Converts source times to seconds when they carry sub-second or sparse values; null when whole seconds suffice. */
    fun List<Long?>.toSecondsList(summary: TrackExportSummary?): List<Double?>? {
        // A list mixing nulls and times is sparse; an all-null or empty list is not.
        val hasSparseValue = any { it == null } && any { it != null }
        val needsSecondConversion = any { it != null && it % 1_000L != 0L }
        // [1000, 2000] returns null here, because whole-second times need no seconds list.
        if (!needsSecondConversion && !hasSparseValue) return null
        // A usable envelope needs the current summary version and a duration unit in seconds or
        // milliseconds.
        val envelope = summary?.takeIf {
            it.summaryVersion == TrackExportSummary.SUMMARY_VERSION &&
                it.durationUnit in setOf(
                    TrackExportSummary.DURATION_UNIT_SECONDS, TrackExportSummary.DURATION_UNIT_MILLISECONDS,
                )
        } ?: if (hasSparseValue) {
            // Sparse times cannot be exported without an envelope, so the export fails instead of
            // writing misaligned times. Non-sparse sub-second times without an envelope simply
            // give null.
            throw ImportedTrackTimeUnavailableException(
                IllegalArgumentException(
                    "Sparse source time slots require a valid native envelope",
                ),
            )
        } else return null
        // With an envelope, [1500, null] becomes [1.5, null].
        return map { it?.let { milliseconds -> milliseconds / 1_000.0 } }
    }

    /** A local file path for a file:// URI or an absolute path; null for anything else. */
    private fun String.localPath(): String? = when {
        startsWith("file://", ignoreCase = true) -> substring("file://".length)
        startsWith("/") -> this
        else -> null
    }

    /**
     * A plan without attachments, for a plain KML: each source is referenced by its remote link,
     * else by its local path.
     */
    private fun List<TrackCompressedMediaSource>.toMediaPlan(): TrackCompressedMediaPlan = TrackCompressedMediaPlan(
        references = associate { source ->
            source.key to TrackCompressedMediaReference(
                key = source.key,
                kind = source.kind,
                reference = source.remoteUrl ?: source.localPath,
                originalRemoteUrl = source.remoteUrl,
                referenceHints = (source.referenceHints + listOfNotNull(source.localPath)).distinct(),
            )
        },
        attachments = emptyList(),
    )

    /**
     * The media fields of one footprint pointed at its planned reference: SixfootMediaEntry and
     * FileName name the archive entry (dropped when the media has none in the archive),
     * SixfootMediaOriginalUrl keeps the remote link.
     */
    private fun Map<String, String>.withMediaReferenceFields(
        reference: TrackCompressedMediaReference,
    ): Map<String, String> {
        // A copy is edited, so the caller's map stays unchanged and its order is kept.
        val fields = LinkedHashMap(this)
        // Old entries are removed ignoring case, so an imported "filename" does not survive next
        // to the new FileName.
        fields.keys.removeAll {
            it.equals("SixfootMediaEntry", ignoreCase = true) || it.equals("FileName", ignoreCase = true) ||
                it.equals("SixfootMediaOriginalUrl", ignoreCase = true)
        }
        reference.entryName?.let {
            fields["SixfootMediaEntry"] = it
            // "files/a.jpg" gives the file name "a.jpg"; a name without "files/" is used whole.
            fields["FileName"] = it.substringAfter("files/")
        }
        reference.originalRemoteUrl?.let { fields["SixfootMediaOriginalUrl"] = it }
        return fields
    }

    /**
     * Points the media links in a text at the planned reference: every hint of the reference (its
     * local path, remote link, imported names) is replaced by it, and with [localizeFileUri] also
     * the file:// form of each hint.
     */
    private fun String?.rewriteMediaReference(
        reference: TrackCompressedMediaReference,
        localizeFileUri: Boolean = true,
    ): String? {
        // A null text stays null, and a reference with no target leaves the text unchanged.
        var text = this ?: return null
        val target = reference.reference ?: return text
        // Longer hints are replaced first so a shorter hint inside a longer one does not break it;
        // hints equal to the target are skipped.
        reference.referenceHints.filter { it.isNotBlank() && it != target }
            .sortedByDescending { it.length }
            .forEach { hint ->
                if (localizeFileUri) text = text.replace("file://$hint", target)
                text = text.replace(hint, target)
            }
        return text
    }
}
