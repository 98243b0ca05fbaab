/*
 * Turns the bytes of a shapefile set (.shp geometry, .dbf attributes, .prj projection text and an
 * optional .cpg code page) into a SpatialImportAnalysis of markers, lines, issues and a GeoJSON
 * FeatureCollection. analyzeShapefile first picks a coordinate transform, from the explicit CRS or
 * from the .prj text. It stops with an unsupported-CRS issue when neither gives one. Otherwise
 * readDbfRecords decodes the attribute rows, and readShapeRecords walks the geometry records,
 * pairs each with the DBF row at the same position and reprojects every coordinate. Each record is
 * then sorted by shape type into markers, lines or issues. Malformed headers or record lengths
 * fail through require and throw IllegalArgumentException instead of becoming an issue.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.data.MarkerGeometryCodec
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ShapefileDataParser {

    /**
     * Builds a display label from the same UTM pattern that parseProjection uses:
     * "WGS_1984_UTM_Zone_50N" gives "WGS84 / UTM zone 50N". Text with neither UTM nor CGCS2000 is
     * labeled WGS84.
     */
    fun projectionName(prj: String): String {
        val utm = Regex("""UTM[_ ]Zone[_ ]?(\d{1,2})([NS])""", RegexOption.IGNORE_CASE).find(prj)
        if (utm != null) return "WGS84 / UTM zone ${utm.groupValues[1]}${utm.groupValues[2].uppercase()}"
        return if (prj.contains("CGCS2000", ignoreCase = true)) "CGCS2000" else "WGS84"
    }

    /**
     * Shared by the point and polyline branches when a record has no usable coordinates.
     */
    fun emptyGeometryIssue(index: Int) = SpatialImportIssue(
        index,
        SpatialImportIssueCode.EMPTY_GEOMETRY,
        "SHP 要素没有有效坐标",
    )

    @Suppress("LongParameterList")
    fun analyzeShapefile(
        shp: ByteArray,
        dbf: ByteArray,
        prj: String,
        cpg: String?,
        entryName: String,
        explicitCrs: String?,
    ): SpatialImportAnalysis {
        // An explicit CRS takes priority and the .prj text is then ignored for reprojection.
        // normalizeCrs runs again further down to build the reported crs label.
        val reproject = explicitCrs?.let { crs ->
            val normalized = SpatialVectorCoordinates.normalizeCrs(crs)
            val transform: (Double, Double) -> MarkerCoordinate = { easting, northing ->
                SpatialVectorCoordinates.toWgs84(easting, northing, normalized)
            }
            transform
        } ?: parseProjection(prj)
        // This is null only when no explicit CRS was given and the .prj text is not recognised.
        // The return happens before any DBF or SHP byte is read, and the message keeps only the
        // first 120 characters of the .prj text.
        if (reproject == null) {
            return SpatialImportAnalysis(
                sourceFormat = SpatialImportFormat.SHAPEFILE,
                importIssues = listOf(
                    SpatialImportIssue(
                        sourceIndex = null,
                        code = SpatialImportIssueCode.UNSUPPORTED_CRS,
                        message = "SHP 坐标系暂不支持：${prj.take(120)}",
                    ),
                ),
                crs = prj,
                assetEntry = entryName,
            )
        }
        // Attributes are decoded first because readShapeRecords attaches them to shapes by list
        // position.
        val attributes = readDbfRecords(dbf, cpg)
        val records = readShapeRecords(shp, attributes, reproject)
        val markers = mutableListOf<ImportedMarker>()
        val lines = mutableListOf<ImportedLine>()
        val issues = mutableListOf<SpatialImportIssue>()
        val features = mutableListOf<JsonObject>()
        // Attribute keys match regardless of case, and blank values fall through to the next key.
        // Without a name, the 1-based position is used, so sourceIndex 0 becomes "导入要素 1".
        records.forEach { record ->
            val name = firstAttributeValue(
                record.attributes,
                "name",
                "name_cn",
                "title",
                "名称",
            ) ?: "导入要素 ${record.sourceIndex + 1}"
            val remark = firstAttributeValue(
                record.attributes,
                "description",
                "desc",
                "备注",
            ).orEmpty()
            val category = firstAttributeValue(
                record.attributes,
                "category",
                "type",
                "类别",
            ) ?: "其他"
            // Each geometry family is listed with its Z and M variants. Type 0, the null shape,
            // adds nothing and raises no issue.
            when (record.shapeType) {
                0 -> Unit
                1, 11, 21 -> {
                    // Only the first coordinate of the first part is used.
                    val coordinate = record.parts.firstOrNull()?.firstOrNull()
                    if (coordinate == null) {
                        issues += emptyGeometryIssue(record.sourceIndex)
                    } else {
                        markers += ImportedMarker(
                            sourceIndex = record.sourceIndex,
                            name = name,
                            description = remark,
                            category = category,
                            geometry = MarkerGeometry.Point(coordinate),
                        )
                        features += record.toFeature(pointToGeoJson(coordinate))
                    }
                }
                3, 13, 23 -> {
                    // Parts with fewer than two points are dropped without an issue. Each
                    // remaining part becomes its own ImportedLine with the same sourceIndex and
                    // name, while the GeoJSON keeps them together in one feature.
                    val parts = record.parts.filter { it.size >= 2 }
                    if (parts.isEmpty()) {
                        issues += emptyGeometryIssue(record.sourceIndex)
                    } else {
                        parts.forEach { part ->
                            lines += ImportedLine(
                                sourceIndex = record.sourceIndex,
                                name = name,
                                kind = ImportedLineKind.LINE_STRING,
                                segments = listOf(part),
                                hasTime = false,
                            )
                        }
                        features += record.toFeature(toLineGeoJson(parts))
                    }
                }
                5, 15, 25 -> {
                    // An empty result and a failed codec validation (a non-null return) are both
                    // reported as OPEN_RING.
                    val polygons = buildPolygons(record.parts)
                    val geometry = MarkerGeometry.Area(polygons)
                    if (polygons.isEmpty() || MarkerGeometryCodec.validateGeometry(geometry) != null) {
                        issues += SpatialImportIssue(
                            sourceIndex = record.sourceIndex,
                            code = SpatialImportIssueCode.OPEN_RING,
                            message = "SHP 面边界无效或未闭合",
                        )
                    } else {
                        // The default category "其他" becomes "区域" for areas. A DBF value that is
                        // literally "其他" is indistinguishable from the default and is replaced
                        // too.
                        markers += ImportedMarker(
                            sourceIndex = record.sourceIndex,
                            name = name,
                            description = remark,
                            category = if (category == "其他") "区域" else category,
                            geometry = geometry,
                        )
                        features += record.toFeature(toPolygonGeoJson(polygons))
                    }
                }
                // Each point becomes its own marker. A suffix is added only when there is more
                // than one point, so three points under "X" become "X 1", "X 2" and "X 3". This
                // branch adds no GeoJSON feature, and a record with zero points adds nothing.
                8, 18, 28 -> {
                    val count = record.parts.sumOf { it.size }
                    record.parts.flatten().forEachIndexed { partIndex, coordinate ->
                        markers += ImportedMarker(
                            sourceIndex = record.sourceIndex,
                            name = if (count == 1) name else "$name ${partIndex + 1}",
                            description = remark,
                            category = category,
                            geometry = MarkerGeometry.Point(coordinate),
                        )
                    }
                }
                else -> {
                    // readShapeRecords returns empty parts for these types, so only the type code
                    // is reported.
                    issues += SpatialImportIssue(
                        sourceIndex = record.sourceIndex,
                        code = SpatialImportIssueCode.UNSUPPORTED_GEOMETRY,
                        message = "不支持的 SHP shape type：${record.shapeType}",
                    )
                }
            }
        }
        // Holds one feature per point, line or polygon record that passed its checks.
        val payload = buildJsonObject {
            put("type", "FeatureCollection")
            put("features", JsonArray(features))
        }
        return SpatialImportAnalysis(
            sourceFormat = SpatialImportFormat.SHAPEFILE,
            importedMarkers = markers,
            importedLines = lines,
            importIssues = issues,
            crs = explicitCrs?.let(SpatialVectorCoordinates::normalizeCrs) ?: projectionName(prj),
            assetEntry = entryName,
            vectorDocument = Json.encodeToString(JsonObject.serializer(), payload)
                .toByteArray(StandardCharsets.UTF_8),
        )
    }

    /**
     * Returns a function that takes coordinates in file order (x, y). UTM is tried first, so a
     * projected definition naming a UTM zone wins even though it embeds a GEOGCS. Other projected
     * definitions do not start with GEOGCS and yield null.
     */
    fun parseProjection(prj: String): ((Double, Double) -> MarkerCoordinate)? {
        Regex("""UTM[_ ]Zone[_ ]?(\d{1,2})([NS])""", RegexOption.IGNORE_CASE)
            .find(prj)?.let { match ->
                val zone = match.groupValues[1].toInt()
                // The hemisphere letter picks the false-northing handling in utmToLatLng.
                val north = match.groupValues[2].equals("N", ignoreCase = true)
                // The zone is not range-checked here. A value such as 0 or 61 is rejected by
                // utmToLatLng's require, on the first coordinate read.
                return { easting, northing -> utmToLatLng(easting, northing, zone, north) }
            }
        return if (
            prj.trim().startsWith("GEOGCS", ignoreCase = true) &&
            (
                prj.contains("WGS_1984", ignoreCase = true) ||
                    prj.contains("WGS 84", ignoreCase = true) ||
                    prj.contains("CGCS2000", ignoreCase = true)
                )
        ) {
            { longitude, latitude -> MarkerCoordinate(longitude = longitude, latitude = latitude) }
        } else {
            // The geographic case above passes x as longitude and y as latitude unchanged.
            // CGCS2000 gets no datum shift.
            null
        }
    }

    // Inverse UTM projection on the WGS84 ellipsoid (series expansion).
    fun utmToLatLng(
        easting: Double,
        northing: Double,
        zone: Int,
        north: Boolean,
    ): MarkerCoordinate {
        // Rejects zones outside 1..60 and NaN or infinite inputs with IllegalArgumentException.
        require(zone in 1..60 && easting.isFinite() && northing.isFinite()) { "UTM 坐标无效" }
        // Removes the 500 000 m false easting. In the southern hemisphere the 10 000 000 m false
        // northing is removed too, and dividing by the 0.9996 scale factor gives the meridian arc
        // length.
        val x = easting - 500_000.0
        val y = (if (north) northing else northing - 10_000_000.0) / 0.9996
        // a is the WGS84 semi-major axis in metres. e and e1Sq are used below as the first
        // eccentricity and the squared second eccentricity.
        val a = 6_378_137.0
        val e = 0.08181919084262149
        val e1Sq = 0.006739496742276434
        // This e1 is a separate series parameter from e1Sq, despite the similar names.
        val e1 = (1.0 - sqrt(1.0 - e * e)) / (1.0 + sqrt(1.0 - e * e))
        val m = y
        // mu is the rectifying latitude for arc length m, in radians.
        val mu = m / (a * (1.0 - e * e / 4.0 - 3.0 * e.pow(4) / 64.0 - 5.0 * e.pow(6) / 256.0))
        // phi1 is the footpoint latitude. The later corrections are all evaluated at this
        // latitude.
        val phi1 = mu +
            (3.0 * e1 / 2.0 - 27.0 * e1.pow(3) / 32.0) * sin(2.0 * mu) +
            (21.0 * e1.pow(2) / 16.0 - 55.0 * e1.pow(4) / 32.0) * sin(4.0 * mu) +
            (151.0 * e1.pow(3) / 96.0) * sin(6.0 * mu) +
            (1097.0 * e1.pow(4) / 512.0) * sin(8.0 * mu)
        // n1 and r1 are the prime-vertical and meridional radii of curvature at phi1.
        val n1 = a / sqrt(1.0 - (e * sin(phi1)).pow(2))
        val r1 = a * (1.0 - e * e) / (1.0 - (e * sin(phi1)).pow(2)).pow(1.5)
        val t1 = tan(phi1)
        val c1 = e1Sq * cos(phi1).pow(2)
        // The scale factor is applied here because x was not divided by it earlier.
        val d = x / (n1 * 0.9996)
        val latitude = phi1 - (n1 * t1 / r1) * (
            d.pow(2) / 2.0 -
                (5.0 + 3.0 * t1.pow(2) + 10.0 * c1 - 4.0 * c1.pow(2) - 9.0 * e1Sq) *
                d.pow(4) / 24.0 +
                (61.0 + 90.0 * t1.pow(2) + 298.0 * c1 + 45.0 * t1.pow(4) - 252.0 * e1Sq - 3.0 * c1.pow(2)) *
                d.pow(6) / 720.0
            )
        // The central meridian is zone*6-183 degrees, so zone 50 gives 117. With easting 500000, x
        // and d are 0, so the result is the central meridian at latitude phi1.
        val longitude = (zone * 6 - 183) * PI / 180.0 + (
            d -
                (1.0 + 2.0 * t1.pow(2) + c1) * d.pow(3) / 6.0 +
                (5.0 - 2.0 * c1 + 28.0 * t1.pow(2) - 3.0 * c1.pow(2) + 8.0 * e1Sq + 24.0 * t1.pow(4)) *
                d.pow(5) / 120.0
            ) / cos(phi1)
        // Both series work in radians and are converted to degrees only here.
        return MarkerCoordinate(
            longitude = longitude * 180.0 / PI,
            latitude = latitude * 180.0 / PI,
        )
    }

    /**
     * offset counts from the record start and begins at 1, because byte 0 of every record is the
     * deletion flag.
     */
    data class DbfField(
        val name: String,
        val type: Char,
        val offset: Int,
        val length: Int,
    )

    /**
     * parts are already reprojected. sourceIndex is the zero-based position in the .shp file,
     * which is also the index of the matching DBF row.
     */
    data class ShapeRecord(
        val sourceIndex: Int,
        val shapeType: Int,
        val parts: List<List<MarkerCoordinate>>,
        val attributes: Map<String, String>,
    )

    /**
     * Returns exactly as many maps as the header's record count. Deleted or truncated rows become
     * empty maps rather than being dropped, which keeps row n aligned with shape n.
     */
    fun readDbfRecords(bytes: ByteArray, cpg: String?): List<Map<String, String>> {
        require(bytes.size >= 32) { "DBF 文件头无效" }
        /**
         * The record count is a little-endian int at byte 4. The header and record lengths are
         * unsigned shorts at bytes 8 and 10.
         */
        val recordCount = readIntLittleEndian(bytes, 4)
        val headerLength = readUnsignedShort(bytes, 8)
        val recordLength = readUnsignedShort(bytes, 10)
        /**
         * 33 is the 32-byte header plus the terminator byte. The product uses Long so that a large
         * count times length cannot overflow before the bounds check.
         */
        require(
            recordCount >= 0 &&
                headerLength in 33..bytes.size &&
                recordLength > 0 &&
                recordCount.toLong() * recordLength <= (bytes.size - headerLength).toLong(),
        ) { "DBF 文件头字段无效" }
        val fields = mutableListOf<DbfField>()
        var offset = 32
        var payloadOffset = 1
        // Field descriptors are 32 bytes each and end with a 0x0D terminator.
        while (offset + 32 <= headerLength && bytes[offset].toInt() != 13) {
            // The name is up to 11 bytes, cut at the first NUL. The type is at byte 11 and the
            // length at byte 16, read unsigned so 200 stays 200.
            val rawName = bytes.copyOfRange(offset, offset + 11)
            val nameEnd = rawName.indexOf(0).let { if (it < 0) rawName.size else it }
            val name = String(rawName, 0, nameEnd, Charsets.US_ASCII).trim()
            val type = bytes[offset + 11].toInt().toChar()
            val length = bytes[offset + 16].toInt() and 0xFF
            // If two fields share a name, the later one overwrites the earlier in each row's map.
            fields += DbfField(name, type, payloadOffset, length)
            payloadOffset += length
            offset += 32
        }
        /**
         * The charset applies to values only. Field names are always read as ASCII.
         */
        val charset = resolveCharset(cpg)
        return List(recordCount) { row ->
            val recordOffset = headerLength + row * recordLength
            // Records flagged with '*' are deleted.
            if (
                recordOffset + recordLength > bytes.size ||
                bytes[recordOffset].toInt().toChar() == '*'
            ) {
                // Returns an empty map so the list keeps its row positions.
                return@List emptyMap()
            }
            buildMap {
                fields.forEach { field ->
                    val start = recordOffset + field.offset
                    // Clamping stops a field whose declared length runs past the record from
                    // reading the next row. A field that starts past the record end is skipped.
                    val end = (start + field.length).coerceAtMost(recordOffset + recordLength)
                    if (start < end) {
                        // Whitespace is trimmed, then NUL padding. Empty values are left out, so a
                        // missing key means a blank cell.
                        val value = String(bytes, start, end - start, charset)
                            .trim()
                            .trim('\u0000')
                        if (value.isNotEmpty()) {
                            put(field.name, value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the 100-byte header and the big-endian file code 9994 at byte 0, then walks the
     * records until fewer than 8 bytes remain.
     */
    fun readShapeRecords(
        bytes: ByteArray,
        attributes: List<Map<String, String>>,
        reproject: (Double, Double) -> MarkerCoordinate,
    ): List<ShapeRecord> {
        require(bytes.size >= 100 && readIntBigEndian(bytes, 0) == 9994) { "SHP 文件头无效" }
        val records = mutableListOf<ShapeRecord>()
        var offset = 100
        while (offset + 8 <= bytes.size) {
            // Record header: big-endian record number and content length in 16-bit words.
            val contentWords = readIntBigEndian(bytes, offset + 4).toLong()
            // The length is given in 16-bit words, so 10 words is 20 bytes, which is a type-1
            // point: 4 bytes of type plus two doubles. The minimum of 4 bytes guarantees the shape
            // type can be read.
            val contentLength = contentWords * 2L
            require(contentLength in 4..Int.MAX_VALUE.toLong()) { "SHP record 长度无效" }
            // Long arithmetic keeps the end-of-record check from overflowing.
            require(offset + 8 + contentLength <= bytes.size) { "SHP record 超出文件边界" }
            val buffer = ByteBuffer.wrap(
                bytes,
                offset + 8,
                contentLength.toInt(),
            ).order(ByteOrder.LITTLE_ENDIAN)
            // Each record's own type is used, not the type in the file header.
            val shapeType = buffer.getInt()
            val rawParts: List<List<MarkerCoordinate>> = when (shapeType) {
                0 -> emptyList()
                // Only X and Y are read. Trailing Z or M values are ignored, and the next record's
                // offset comes from the content length.
                1, 11, 21 -> listOf(listOf(reproject(buffer.getDouble(), buffer.getDouble())))
                3, 13, 23, 5, 15, 25 -> readPolylineParts(buffer, reproject)
                8, 18, 28 -> {
                    // Skips the 32-byte bounding box.
                    buffer.position(buffer.position() + 32)
                    val pointCount = buffer.getInt()
                    // Each point takes 16 bytes, and the check runs before any point is read.
                    require(pointCount >= 0 && pointCount.toLong() * 16L <= buffer.remaining()) {
                        "SHP MultiPoint 数据无效"
                    }
                    // All points are kept as one part.
                    listOf((0 until pointCount).map {
                        reproject(buffer.getDouble(), buffer.getDouble())
                    })
                }
                else -> emptyList()
            }
            // records.size before the append is the zero-based index. SHP records beyond the last
            // DBF row get an empty attribute map.
            records += ShapeRecord(
                sourceIndex = records.size,
                shapeType = shapeType,
                parts = rawParts,
                attributes = attributes.getOrElse(records.size) { emptyMap() },
            )
            // Advances past the 8-byte record header and the content.
            offset += 8 + contentLength.toInt()
        }
        return records
    }

    /**
     * After the shape type, the layout is a 32-byte box, then part and point counts, then part
     * start indices, then X/Y pairs. 40 bytes is the box plus the two counts. Z and M arrays after
     * the points are left unread.
     */
    fun readPolylineParts(
        buffer: ByteBuffer,
        reproject: (Double, Double) -> MarkerCoordinate,
    ): List<List<MarkerCoordinate>> {
        require(buffer.remaining() >= 40) { "SHP 线面 record 长度不足" }
        // Skip the bounding box.
        buffer.position(buffer.position() + 32)
        val partCount = buffer.getInt()
        val pointCount = buffer.getInt()
        // Checks that both the part index array and the points fit in what remains of the record.
        require(
            partCount > 0 &&
                pointCount > 0 &&
                partCount.toLong() * 4L + pointCount.toLong() * 16L <= buffer.remaining(),
        ) { "SHP 线面点数量无效" }
        val starts = IntArray(partCount) { buffer.getInt() }
        // Starts must begin at 0, rise strictly and end below pointCount, so every part is
        // non-empty. For example, starts [0,3] with 5 points give parts of 3 and 2 points.
        require(
            starts[0] == 0 &&
                starts.indices.all { it == 0 || starts[it - 1] < starts[it] } &&
                starts.last() < pointCount,
        ) { "SHP part 索引无效" }
        val points = List(pointCount) {
            reproject(buffer.getDouble(), buffer.getDouble())
        }
        // The subList views share the one points list.
        return starts.indices.map { index ->
            val start = starts[index]
            val end = if (index + 1 < starts.size) starts[index + 1] else points.size
            points.subList(start, end)
        }
    }

    /**
     * Writes longitude before latitude, as GeoJSON expects. The third value appears only when an
     * altitude is set.
     */
    fun coordinateToJson(coordinate: MarkerCoordinate): JsonArray = buildJsonArray {
        add(JsonPrimitive(coordinate.longitude))
        add(JsonPrimitive(coordinate.latitude))
        coordinate.altitude?.let { add(JsonPrimitive(it)) }
    }

    fun pointToGeoJson(coordinate: MarkerCoordinate): JsonObject = buildJsonObject {
        put("type", "Point")
        put("coordinates", coordinateToJson(coordinate))
    }

    /**
     * A single part becomes a LineString, and several parts become a MultiLineString.
     */
    fun toLineGeoJson(lines: List<List<MarkerCoordinate>>): JsonObject = buildJsonObject {
        if (lines.size == 1) {
            put("type", "LineString")
            put("coordinates", ringToJsonArray(lines.single()))
        } else {
            put("type", "MultiLineString")
            put("coordinates", JsonArray(lines.map(::ringToJsonArray)))
        }
    }

    fun ringToJsonArray(ring: List<MarkerCoordinate>): JsonArray = JsonArray(
        ring.map(::coordinateToJson),
    )

    /**
     * The DBF attributes are copied first, so a column named sourceIndex is replaced by the record
     * index.
     */
    fun ShapeRecord.toFeature(geometry: JsonObject): JsonObject = buildJsonObject {
        put("type", "Feature")
        put(
            "properties",
            buildJsonObject {
                attributes.forEach { (key, value) -> put(key, value) }
                put("sourceIndex", sourceIndex)
            },
        )
        put("geometry", geometry)
    }

    // Closes rings, drops degenerate ones, and groups them: a clockwise (negative area) ring
    // starts a new polygon, any other ring is added to the current polygon as a hole.
    fun buildPolygons(rings: List<List<MarkerCoordinate>>): List<List<List<MarkerCoordinate>>> {
        // An open ring is closed by repeating its first point. Three distinct points become 4 and
        // are kept, while two become 3 and are dropped. An empty ring compares null with null,
        // counts as closed, and is dropped for size.
        val closedRings = rings.mapNotNull { ring ->
            val closed = if (ring.firstOrNull() == ring.lastOrNull()) ring else ring + ring.first()
            closed.takeIf { it.size >= 4 }
        }
        if (closedRings.isEmpty()) return emptyList()
        val polygons = mutableListOf<MutableList<List<MarkerCoordinate>>>()
        closedRings.forEach { ring ->
            if (signedArea(ring) < 0.0 || polygons.isEmpty()) {
                polygons += mutableListOf(ring)
            } else {
                polygons.last() += ring
            }
        }
        return polygons
    }

    fun toPolygonGeoJson(
        polygons: List<List<List<MarkerCoordinate>>>,
    ): JsonObject = buildJsonObject {
        if (polygons.size == 1) {
            put("type", "Polygon")
            put("coordinates", JsonArray(polygons.single().map(::ringToJsonArray)))
        } else {
            put("type", "MultiPolygon")
            put(
                "coordinates",
                JsonArray(polygons.map { polygon ->
                    JsonArray(polygon.map(::ringToJsonArray))
                }),
            )
        }
    }

    /**
     * Shoelace sum over consecutive pairs. The rings are already closed, so the last pair closes
     * the loop. The clockwise square (0,0),(0,1),(1,1),(1,0),(0,0) sums to -2 and gives -1.
     */
    fun signedArea(ring: List<MarkerCoordinate>): Double = ring.zipWithNext()
        .sumOf { (left, right) ->
            left.longitude * right.latitude - right.longitude * left.latitude
        } / 2.0

    /**
     * The shapefile header and record headers are big-endian.
     */
    fun readIntBigEndian(bytes: ByteArray, offset: Int): Int = ByteBuffer.wrap(
        bytes,
        offset,
        4,
    ).order(ByteOrder.BIG_ENDIAN).int

    /**
     * DBF header integers are little-endian.
     */
    fun readIntLittleEndian(bytes: ByteArray, offset: Int): Int = ByteBuffer.wrap(
        bytes,
        offset,
        4,
    ).order(ByteOrder.LITTLE_ENDIAN).int

    /**
     * The mask keeps the value unsigned, so bytes FF FF give 65535 rather than -1.
     */
    fun readUnsignedShort(bytes: ByteArray, offset: Int): Int =
        ByteBuffer.wrap(bytes, offset, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short
            .toInt() and 0xFFFF

    /**
     * A null or blank cpg falls back to GBK. A name that Charset rejects falls back to UTF-8.
     */
    fun resolveCharset(cpg: String?): Charset = runCatching {
        Charset.forName(cpg?.takeIf(String::isNotBlank) ?: "GBK")
    }.getOrDefault(StandardCharsets.UTF_8)

    fun firstAttributeValue(
        attributes: Map<String, String>,
        vararg keys: String,
    ): String? {
        // Keys are lowercased with Locale.US so the result does not depend on the device locale.
        // Columns that differ only by case collapse to one entry.
        val lookup = attributes.mapKeys { it.key.lowercase(Locale.US) }
        return keys.firstNotNullOfOrNull { key ->
            lookup[key.lowercase(Locale.US)]?.takeIf(String::isNotBlank)
        }
    }
}
