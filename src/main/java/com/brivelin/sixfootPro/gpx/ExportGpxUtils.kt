/*
 * Builds a GPX 1.1 document for one track and streams it through a SAX transformer handler into an
 * output from TrackExportXmlConfig. With isPro set, track points, footprints and a round-trip
 * snapshot come from Realm through TrackRoundTripGpxIntegration. Otherwise they come from remote
 * waypoint arrays and footprint lists, either passed in or taken from TripDataInstance. exportGpx
 * defers to exportGpxSync, which owns the Realm lifetime and calls writeGpx. writeGpx emits the
 * root, metadata, wpt elements and then trk, and the helpers reuse one AttributesImpl that each of
 * them clears before adding attributes.
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import io.reactivex.Observable
import io.realm.Realm
import io.realm.Sort
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.xml.transform.TransformerFactory
import javax.xml.transform.sax.SAXTransformerFactory
import javax.xml.transform.stream.StreamResult
import kotlin.math.roundToLong
import org.xml.sax.ContentHandler
import org.xml.sax.helpers.AttributesImpl

/**
 * Stateless holder: every call builds its own handler and attribute set, so nothing is carried
 * between exports.
 */
object ExportGpxUtils {

    @JvmStatic
    @JvmOverloads
    fun exportGpx(gpxPath: String?, trackId: Long, isPro: Boolean, wayPoints: ResponseWayPoints? = null, trackDetail: ResponseTrackDetail? = null, remoteFootprints: MutableList<ResponseFootprintDetail>? = null, exportSummary: TrackExportSummary? = null): Observable<Boolean>? {
        // defer postpones the whole export until subscription, so building the Observable does no
        // Realm or file work; each subscription runs a fresh export and emits its single Boolean.
        return Observable.defer {
            Observable.just(
                exportGpxSync(
                    gpxPath,
                    trackId,
                    isPro,
                    wayPoints,
                    trackDetail,
                    remoteFootprints,
                    exportSummary
                )
            )
        }
    }

    fun exportGpxSync(gpxPath: String?, trackId: Long, isPro: Boolean, wayPoints: ResponseWayPoints?, trackDetail: ResponseTrackDetail?, remoteFootprints: MutableList<ResponseFootprintDetail>?, exportSummary: TrackExportSummary? = null): Boolean {
        // The Realm is opened here and closed in finally, so writeGpx and the helpers must not
        // keep Realm results after this call returns.
        val realm = SixfootRealm.getInstance().realm
        try {
            return writeGpx(
                realm,
                gpxPath,
                trackId,
                isPro,
                wayPoints,
                trackDetail,
                remoteFootprints,
                exportSummary
            )
        } finally {
            realm.close()
        }
    }

    fun writeGpx(realm: Realm, gpxPath: String?, trackId: Long, isPro: Boolean, wayPoints: ResponseWayPoints?, trackDetail: ResponseTrackDetail?, remoteFootprints: MutableList<ResponseFootprintDetail>?, exportSummary: TrackExportSummary? = null): Boolean {
        try {
            // Only the isPro path reads local track state; for remote exports capsule stays null
            // and every value derived from it below is null too.
            val capsule = if (isPro) TrackRoundTripGpxIntegration.captureTrackState(
                realm,
                trackId
            ) else null

            capsule?.readForeignDiagnostic()?.let { reason ->
                LogUtils.d("GPX foreign capsule not reused: $reason")
            }

            // Builds one token per point, keeping the segment/point nesting of the capsule, so
            // writeSegments later emits the same trkseg grouping.
            val segmentTokens = capsule?.let { state ->
                state.readSegments().mapIndexed { segmentIndex, points ->
                    points.mapIndexed { pointIndex, point ->
                        TrackRoundTripGpxIntegration.tokensForSlot(
                            state,
                            point,
                            segmentIndex,
                            pointIndex
                        )
                    }
                }
            }

            // The round-trip section exists only when a capsule exists; it decides both the extra
            // namespace on the root and the scalarSnapshot in metadata.
            val roundTripSection = capsule?.let {
                TrackRoundTripGpxIntegration.buildExportSection(
                    it,
                    requireNotNull(segmentTokens)
                )
            }
            val localTrack = capsule?.readTrack()

            // An explicit trackDetail wins; otherwise the value currently held by TripDataInstance
            // is used, which may be null.
            val detail = trackDetail ?: TripDataInstance.getInstance().trackDetail.value
            // On the isPro path requireNotNull throws if the capsule is missing, and the catch
            // below turns that into false. The remote path prefers the caller's summary and only
            // then derives one from detail and waypoints.
            val summary = if (isPro) requireNotNull(capsule).readDisplaySummary() else exportSummary ?: TrackExportSummary.fromDetail(
                detail,
                wayPoints ?: TripDataInstance.getInstance().wayPoints.value
            )
            val metadata = if (isPro) TrackExportMetadata.fromTrack(localTrack) else TrackExportMetadata.fromTrackDetail(detail)

            // use closes the output when the block ends, including the early return false for
            // empty remote waypoints and any exception.
            TrackExportXmlConfig.createXmlOutput(gpxPath).use { output ->
                val result = output.result
                val xmlOutput = StreamResult(StringWriter())
                val handlerFactory = TransformerFactory
                    .newInstance() as SAXTransformerFactory
                val handler = handlerFactory.newTransformerHandler()
                TrackExportXmlConfig.configureTransformer(handler.transformer)
                // The handler writes into the configured output, and startDocument must come
                // before any element.
                handler.setResult(result)
                handler.startDocument()

                // Namespace declarations are added as ordinary attributes on the gpx root, so
                // every prefix used later (xsi, sixfoot, sfroundtrip) is declared once here.
                val a = AttributesImpl()
                a.addAttribute(
                    "http://www.w3.org/2001/XMLSchema-instance",
                    "schemaLocation",
                    "xsi:schemaLocation",
                    "CDATA", "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd"
                )
                a.addAttribute("", "xmlns", "xmlns", "CDATA", "http://www.topografix.com/GPX/1/1")
                a.addAttribute(
                    "",
                    "xmlns:xsi",
                    "xmlns:xsi",
                    "CDATA",
                    "http://www.w3.org/2001/XMLSchema-instance"
                )
                a.addAttribute(
                    "",
                    "xmlns:sixfoot",
                    "xmlns:sixfoot",
                    "CDATA",
                    "https://www.trailmaps.example/xmlschemas/sixfoot/1/track"
                )
                // sfroundtrip is declared only when a snapshot element can be written, which keeps
                // the declaration in step with writeMetadata.
                if (roundTripSection != null) {
                    a.addAttribute(
                        "",
                        "xmlns:sfroundtrip",
                        "xmlns:sfroundtrip",
                        "CDATA",
                        "https://trailmaps.example/xmlns/track-roundtrip/1"
                    )
                }
                a.addAttribute("", "creator", "creator", "CDATA", "SixFoot - http://www.trailmaps.example/")
                a.addAttribute("", "version", "version", "CDATA", "1.1")
                handler.startElement("http://www.topografix.com/GPX/1/1", "gpx", "gpx", a)

                // Null unless the isPro path produced a round-trip section; writeMetadata then
                // leaves the scalarSnapshot element out.
                val scalarSnapshot = roundTripSection?.readPayload()
                writeMetadata(
                    handler,
                    a,
                    "http://www.topografix.com/GPX/1/1",
                    "https://www.trailmaps.example/xmlschemas/sixfoot/1/track",
                    metadata,
                    summary,
                    scalarSnapshot
                )
                // The track's footprints go before trk as wpt elements, as GPX 1.1 orders them.
                if (isPro) writeWaypoints(handler, "http://www.topografix.com/GPX/1/1", realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll().sort("time", Sort.ASCENDING))
                else writeRemoteWaypoints(handler, "http://www.topografix.com/GPX/1/1", remoteFootprints)

                // Cleared because the root attributes are still in the shared set and would
                // otherwise be copied onto trk.
                a.clear()
                handler.startElement("http://www.topografix.com/GPX/1/1", "trk", "trk", a)

                // The same title, description and activity go into trk, each only when non-null.
                metadata.title?.let { writeTextElement(handler, a, "http://www.topografix.com/GPX/1/1", "name", "name", it) }
                metadata.plainDescription?.let { writeTextElement(handler, a, "http://www.topografix.com/GPX/1/1", "desc", "desc", it) }
                metadata.activity?.let { writeTextElement(handler, a, "http://www.topografix.com/GPX/1/1", "type", "type", it) }

                if (!isPro) {
                    val source = wayPoints ?: TripDataInstance.getInstance().wayPoints.value
                    // Returning false here skips the trk, gpx and document end calls, and the
                    // output is closed by use.
                    if (source == null || CollectionUtils.isEmpty(source.data)) return false
                    // Each segment becomes one trkseg. Each point is read by index: 0 is time, 1
                    // latitude and 2 longitude, all required; 3 elevation and 4 speed are
                    // optional.
                    TrackExportSegmentUtils.segmentsFromWayPoints(source).forEach { segment ->
                        a.clear()
                        handler.startElement("http://www.topografix.com/GPX/1/1", "trkseg", "trkseg", a)
                        segment.forEach { p ->
                            a.clear()
                            a.addAttribute("", "lat", "lat", "CDATA", p[1].toString())
                            a.addAttribute("", "lon", "lon", "CDATA", p[2].toString())
                            handler.startElement("http://www.topografix.com/GPX/1/1", "trkpt", "trkpt", a)

                            // A missing elevation leaves out the ele element.
                            p.getOrNull(3)?.let {
                                writeTextElement(handler, a, "http://www.topografix.com/GPX/1/1", "ele", "ele", it.toString())
                            }

                            a.clear()
                            handler.startElement("http://www.topografix.com/GPX/1/1", "time", "time", a)
                            // p[0] goes through formatSeconds, so a zero, negative or non-finite
                            // time still yields a time element with empty text.
                            val timeStr = formatSeconds(p[0])
                            handler.characters(timeStr.toCharArray(), 0, timeStr.length)
                            handler.endElement("http://www.topografix.com/GPX/1/1", "time", "time")

                            a.clear()
                            // The speed element is written with an empty namespace URI inside the
                            // GPX extensions, and it is always present on this path.
                            handler.startElement("http://www.topografix.com/GPX/1/1", "extensions", "extensions", a)
                            handler.startElement("", "speed", "speed", a)
                            // Divides by 3.6, the km/h to m/s factor: 18 becomes 5.0. A missing
                            // value writes 0.0.
                            val speed = p.getOrNull(4)?.let { it.toFloat() / 3.6f } ?: 0f
                            val speedStr = speed.toString()
                            handler.characters(speedStr.toCharArray(), 0, speedStr.length)
                            handler.endElement("", "speed", "speed")
                            handler.endElement("http://www.topografix.com/GPX/1/1", "extensions", "extensions")

                            handler.endElement("http://www.topografix.com/GPX/1/1", "trkpt", "trkpt")
                        }
                        handler.endElement("http://www.topografix.com/GPX/1/1", "trkseg", "trkseg")
                    }
                } else {
                    // The isPro path uses the tokens built above; requireNotNull holds because
                    // segmentTokens is set whenever capsule is.
                    writeSegments(handler, a, "http://www.topografix.com/GPX/1/1", requireNotNull(segmentTokens))
                }

                handler.endElement("http://www.topografix.com/GPX/1/1", "trk", "trk")
                handler.endElement("http://www.topografix.com/GPX/1/1", "gpx", "gpx")
                // endDocument flushes the final output, so it must follow the closing of every
                // open element.
                handler.endDocument()
            }

            LogUtils.d("生成GPX")
            return true
        } catch (e: Exception) {
            // Any failure in reading, validating or writing ends here and the method returns
            // false, so callers only see success or failure.
            e.printStackTrace()
        }
        return false
    }

    private fun formatTimeWithOffset(tTimeMillis: Long, startTimeMillis: Long, importedStartMillis: Long): String {
        if (importedStartMillis <= 0) return TripDetailTimeUtils.formatIsoUtc(tTimeMillis)
        return TripDetailTimeUtils.formatIsoUtc(importedStartMillis + elapsedBetween(tTimeMillis, startTimeMillis))
    }

    private fun elapsedBetween(tTimeSeconds: Long, startSeconds: Long): Long {
        val point = TripDetailTimeUtils.ensureMillis(tTimeSeconds)
        val start = TripDetailTimeUtils.ensureMillis(startSeconds)
        return if (point <= 0L || start <= 0L) 0L else (point - start).coerceAtLeast(0L)
    }

    private fun getTrackStartTime(localTrack: RMTrackTable?): Long = localTrack?.startTime?.takeIf { it > 0L }?.let { TripDetailTimeUtils.ensureMillis(it) } ?: 0L

    private fun isNotNumeric(text: String?): Boolean {
        return text?.let { !it.isBlank() && !it.trim().matches("^[0-9.]+$".toRegex()) } == true
    }

    /**
     * Writes one trkseg per inner list in list order. An empty inner list still yields an empty
     * trkseg.
     */
    fun writeSegments(
        th: ContentHandler,
        attr: AttributesImpl,
        gpxNamespace: String,
        segments: List<List<TrackRoundTripGpxIntegration.PointTokens>>
    ) {
        segments.forEach { points ->
            attr.clear()
            th.startElement(gpxNamespace, "trkseg", "trkseg", attr)
            points.forEach { writeTrackPoint(th, attr, gpxNamespace, it) }
            th.endElement(gpxNamespace, "trkseg", "trkseg")
        }
    }

    private fun writeTrackPoint(
        th: ContentHandler,
        attr: AttributesImpl,
        gpxNamespace: String,
        tokens: TrackRoundTripGpxIntegration.PointTokens
    ) {
        // lat and lon are written exactly as the token strings, with no parsing or range check
        // here.
        attr.clear()
        attr.addAttribute("", "lat", "lat", "CDATA", tokens.readLatitude())
        attr.addAttribute("", "lon", "lon", "CDATA", tokens.readLongitude())
        th.startElement(gpxNamespace, "trkpt", "trkpt", attr)

        // Elevation, time and speed are each optional: a null token leaves its element out
        // entirely.
        tokens.readElevation()?.let {
            writeTextElement(th, attr, gpxNamespace, "ele", "ele", it)
        }

        tokens.readTime()?.let { iso ->
            attr.clear()
            // When an exact unix value exists, the sfexport namespace is declared on this time
            // element itself, because the root does not declare it. unix_time is then attached
            // next to the ISO text.
            tokens.readExactUnix()?.let {
                attr.addAttribute(
                    "",
                    "xmlns:sfexport",
                    "xmlns:sfexport",
                    "CDATA",
                    "https://trailmaps.example/xmlns/track-export/1"
                )
                attr.addAttribute(
                    "https://trailmaps.example/xmlns/track-export/1",
                    "unix_time",
                    "sfexport:unix_time",
                    "CDATA",
                    it
                )
            }
            th.startElement(gpxNamespace, "time", "time", attr)
            th.characters(iso.toCharArray(), 0, iso.length)
            th.endElement(gpxNamespace, "time", "time")
        }

        // Unlike the remote path, speed here is written in the GPX namespace and only when a token
        // exists.
        tokens.readSpeed()?.let { speed ->
            attr.clear()
            th.startElement(gpxNamespace, "extensions", "extensions", attr)
            writeTextElement(th, attr, gpxNamespace, "speed", "speed", speed)
            th.endElement(gpxNamespace, "extensions", "extensions")
        }
        th.endElement(gpxNamespace, "trkpt", "trkpt")
    }

    /**
     * Clears the shared attribute set first, so text elements never carry attributes. Callers must
     * re-add any attributes they need after calling this.
     */
    private fun writeTextElement(th: ContentHandler, attr: AttributesImpl, ns: String, local: String, qName: String, value: String) {
        attr.clear()
        th.startElement(ns, local, qName, attr)
        th.characters(value.toCharArray(), 0, value.length)
        th.endElement(ns, local, qName)
    }

    fun formatSeconds(seconds: Double): String {
        // Values of 10_000_000_000 or more are taken as milliseconds already; smaller ones as
        // seconds. 1_600_000_000.0 becomes 1_600_000_000_000 ms, while 1.6e12 is only rounded.
        return if (seconds.isInfinite() || seconds.isNaN() || seconds <= 0) "" else TripDetailTimeUtils.formatIsoUtc(if (seconds >= 10_000_000_000.0) seconds.roundToLong() else (seconds * 1000.0).roundToLong())
    }

    fun formatUtcTime(timeMillis: Long): String {
        // Whole-second times use the shared ISO formatter. Other times get an explicit .SSS field
        // in UTC: 1_600_000_000_500 ends in ":40.500Z".
        return if (timeMillis % 1000 == 0L) {//milliseconds is Zero.
            TripDetailTimeUtils.formatIsoUtc(timeMillis)
        }else{
            // A new formatter is built on every call, and its time zone is set to UTC before
            // formatting.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(Date(timeMillis))
        }
    }

    fun formatLocalTime(tTime: Long): String {
        // asMillis normalises tTime before formatting, so the result is in UTC.
        return TripDetailTimeUtils.formatIsoUtc(TripDetailTimeUtils.asMillis(tTime))
    }

    fun writeWaypoints(th: ContentHandler, namespace: String, footprints: List<RMFootprintTable>) {
        val a = AttributesImpl()
        // Footprints whose syncStatus is 5 are left out of the export.
        footprints.filter { it.syncStatus != 5.toByte() }.forEach { fp ->
            val localLat = fp.latitude
            val localLon = fp.longitude
            // require throws IllegalArgumentException on a NaN, infinite or out-of-range
            // coordinate. This aborts the whole export, which writeGpx reports as false.
            require(!localLat.isInfinite() && !localLat.isNaN() && localLat >= -90 && localLat <= 90 && !localLon.isInfinite() && !localLon.isNaN() && localLon >= -180 && localLon <= 180) { "Invalid local footprint coordinate: ${fp.id}" }
            a.clear()
            a.addAttribute("", "lat", "lat", "CDATA", fp.latitude.toString())
            a.addAttribute("", "lon", "lon", "CDATA", fp.longitude.toString())
            th.startElement(namespace, "wpt", "wpt", a)

            // ele is always written, even when the altitude is zero; time is written only for
            // positive values.
            writeTextElement(th, a, namespace, "ele", "ele", fp.altitude.toString())
            if (fp.time > 0L) writeTextElement(th, a, namespace, "time", "time", formatUtcTime(fp.time))

            // Non-waypoint kinds get a fixed label that serves as both the type and the name
            // fallback.
            val typeName = if (FootprintKind.isWaypoint(fp.kind)) FootprintKind.getWaypointTypeName(fp.kind) else "文字脚印"
            // An empty or null description falls back to the type name for name. desc is still
            // written for an empty, non-null description.
            val name = fp.description?.takeIf { it.isNotEmpty() } ?: typeName
            writeTextElement(th, a, namespace, "name", "name", name)
            fp.description?.let { writeTextElement(th, a, namespace, "desc", "desc", it) }
            writeTextElement(th, a, namespace, "type", "type", typeName)
            th.endElement(namespace, "wpt", "wpt")
        }
    }

    /**
     * A null list or null entries produce no wpt; the remaining entries go out in list order, with
     * no sorting.
     */
    fun writeRemoteWaypoints(th: ContentHandler, namespace: String, footprints: List<ResponseFootprintDetail?>?) {
        val a = AttributesImpl()
        footprints.orEmpty().filterNotNull().forEach { fp ->
            val remoteLat = fp.latitude
            val remoteLon = fp.longitude
            // Same coordinate rule as local footprints: one bad remote point fails the export.
            require(!remoteLat.isInfinite() && !remoteLat.isNaN() && remoteLat >= -90 && remoteLat <= 90 && !remoteLon.isInfinite() && !remoteLon.isNaN() && remoteLon >= -180 && remoteLon <= 180) { "Invalid remote footprint coordinate: ${fp.id}" }
            // The remote content_type is first mapped to a local kind, so the label rules match
            // writeWaypoints.
            val kind = RecordHelper.getLocalFootprintType(fp.content_type)
            val typeName = if (FootprintKind.isWaypoint(kind)) FootprintKind.getWaypointTypeName(kind) else "文字脚印"
            a.clear()
            a.addAttribute("", "lat", "lat", "CDATA", fp.latitude.toString())
            a.addAttribute("", "lon", "lon", "CDATA", fp.longitude.toString())
            th.startElement(namespace, "wpt", "wpt", a)
            writeTextElement(th, a, namespace, "ele", "ele", fp.elevation.toString())
            // occurtime is normalised to milliseconds before the positive check, so zero or
            // negative times leave out the time element.
            val millis = TripDetailTimeUtils.asMillis(fp.occurtime)
            if (millis > 0L) writeTextElement(th, a, namespace, "time", "time", formatUtcTime(millis))
            // The title plays the role that the description plays for local footprints: name if
            // non-empty, and desc whenever non-null.
            val name = fp.title?.takeIf { it.isNotEmpty() } ?: typeName
            writeTextElement(th, a, namespace, "name", "name", name)
            fp.title?.let { writeTextElement(th, a, namespace, "desc", "desc", it) }
            writeTextElement(th, a, namespace, "type", "type", typeName)
            th.endElement(namespace, "wpt", "wpt")
        }
    }

    private fun writeMetadata(th: ContentHandler, a: AttributesImpl, gpxNamespace: String, sixfootNs: String, metadata: TrackExportMetadata, summary: TrackExportSummary?, scalarSnapshot: String?) {
        // The metadata element is left out only when there is no metadata content, no summary and
        // no snapshot. Once it is written, extensions and track_summary always appear, even if
        // they end up empty.
        if (!metadata.hasContent() && summary == null && scalarSnapshot == null) return
        a.clear()
        th.startElement(gpxNamespace, "metadata", "metadata", a)
        metadata.title?.let { writeTextElement(th, a, gpxNamespace, "name", "name", it) }
        metadata.plainDescription?.let { writeTextElement(th, a, gpxNamespace, "desc", "desc", it) }
        a.clear()
        th.startElement(gpxNamespace, "extensions", "extensions", a)
        a.clear()
        th.startElement(sixfootNs, "track_summary", "sixfoot:track_summary", a)
        // Standard fields come first, then the place names, then the summary pairs, then the
        // times, which fixes the child order of track_summary.
        metadata.toStandardFields().forEach { (name, value) -> writeTextElement(th, a, sixfootNs, name, "sixfoot:$name", value) }
        metadata.startPlaceName?.let { writeTextElement(th, a, sixfootNs, "SixfootStartPlaceName", "sixfoot:SixfootStartPlaceName", it) }
        metadata.endPlaceName?.let { writeTextElement(th, a, sixfootNs, "SixfootEndPlaceName", "sixfoot:SixfootEndPlaceName", it) }
        summary?.toPairs()?.forEach { (name, value) -> writeTextElement(th, a, sixfootNs, name, "sixfoot:$name", value) }
        // Begin, end and duration are written as raw numbers, and only when positive. A zero
        // duration leaves out TimeUsed.
        summary?.beginTimeMillis?.takeIf { it > 0L }?.let { writeTextElement(th, a, sixfootNs, "BeginTime", "sixfoot:BeginTime", it.toString()) }
        summary?.endTimeMillis?.takeIf { it > 0L }?.let { writeTextElement(th, a, sixfootNs, "EndTime", "sixfoot:EndTime", it.toString()) }
        summary?.duration?.takeIf { it > 0L }?.let { writeTextElement(th, a, sixfootNs, "TimeUsed", "sixfoot:TimeUsed", it.toString()) }
        th.endElement(sixfootNs, "track_summary", "sixfoot:track_summary")
        // The snapshot sits beside track_summary in the round-trip namespace, whose prefix the
        // root declares only in this case.
        scalarSnapshot?.let { writeTextElement(th, a, "https://trailmaps.example/xmlns/track-roundtrip/1", "scalarSnapshot", "sfroundtrip:scalarSnapshot", it) }
        th.endElement(gpxNamespace, "extensions", "extensions")
        th.endElement(gpxNamespace, "metadata", "metadata")
    }
}
