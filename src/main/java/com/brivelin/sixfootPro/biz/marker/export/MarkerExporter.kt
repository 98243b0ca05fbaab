/*
 * Turns a non-empty list of user markers into a KML or GPX document, held as UTF-8 bytes with a
 * generated file name and the format's MIME type. buildDocument picks a writer by format, and each
 * writer runs inside serialize, which creates a fresh XML serializer, opens and closes the
 * document around the callback and returns the text. The callbacks must therefore close every tag
 * they open. Shared helpers write text elements, KML Data pairs, points and polygons. GPX keeps
 * points as waypoints and moves areas into a custom-namespace extensions block, while KML writes
 * every marker as a Placemark.
 */
package com.brivelin.sixfootPro.biz.marker.export

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlPullParserFactory
import org.xmlpull.v1.XmlSerializer

object MarkerExporter {
    /**
     * Namespace for the custom area elements inside the GPX extensions block, bound to the prefix
     * "sixfoot".
     */
    const val USER_MARKER_NS = "https://markers.example/xmlns/user-markers/1"
    const val KML_NS = "http://www.opengis.net/kml/2.2"
    const val GPX_NS = "http://www.topografix.com/GPX/1/1"

    fun buildDocument(
        markers: List<UserMarker>,
        format: MarkerExportFormat,
        timestamp: Long = System.currentTimeMillis(),
    ): MarkerExportDocument {
        // An empty list throws IllegalArgumentException before any XML is built, so both writers
        // and buildFileName can assume at least one marker.
        require(markers.isNotEmpty()) { "At least one marker is required" }
        // Because this when is an expression, a new format value will not compile until it gets a
        // branch here.
        val content = when (format) {
            MarkerExportFormat.KML -> toKml(markers)
            MarkerExportFormat.GPX -> toGpx(markers)
        }
        return MarkerExportDocument(
            fileName = buildFileName(markers, format, timestamp),
            mimeType = format.mimeType,
            bytes = content.toByteArray(Charsets.UTF_8),
        )
    }

    private fun toGpx(markers: List<UserMarker>): String = serialize { xml ->
        xml.setPrefix("", GPX_NS)
        xml.setPrefix("sixfoot", USER_MARKER_NS)
        xml.startTag(GPX_NS, "gpx")
        xml.attribute(null, "version", "1.1")
        xml.attribute(null, "creator", "山野行")

        markers.forEach { marker ->
            val point = marker.geometry as? MarkerGeometry.Point ?: return@forEach
            xml.startTag(GPX_NS, "wpt")
            xml.attribute(null, "lat", point.coordinate.latitude.toString())
            xml.attribute(null, "lon", point.coordinate.longitude.toString())
            point.coordinate.altitude?.let { writeElement(xml, GPX_NS, "ele", it.toString()) }
            writeElement(xml, GPX_NS, "name", marker.name)
            if (marker.description.isNotBlank()) {
                writeElement(xml, GPX_NS, "desc", marker.description)
            }
            // Category is written even when blank, unlike desc.
            writeElement(xml, GPX_NS, "type", marker.category)
            xml.endTag(GPX_NS, "wpt")
        }

        // Areas have no GPX equivalent, so they go into a custom extension block
        val areas = markers.filter { it.geometry is MarkerGeometry.Area }
        if (areas.isNotEmpty()) {
            xml.startTag(GPX_NS, "extensions")
            areas.forEach { marker ->
                xml.startTag(USER_MARKER_NS, "area")
                xml.attribute(null, "id", marker.id)
                xml.attribute(null, "name", marker.name)
                xml.attribute(null, "category", marker.category)
                xml.attribute(null, "color", marker.color.toString())
                xml.attribute(null, "opacity", marker.opacity.toString())
                if (marker.description.isNotBlank()) {
                    writeElement(xml, USER_MARKER_NS, "description", marker.description)
                }
                // This cast cannot fail because areas was filtered on the Area type.
                val geometry = marker.geometry as MarkerGeometry.Area
                geometry.polygons.forEach { rings ->
                    xml.startTag(USER_MARKER_NS, "polygon")
                    // The first ring of each polygon is the outer boundary and every later ring is
                    // a hole, the same rule writeKmlPolygon uses.
                    rings.forEachIndexed { ringIndex, ring ->
                        xml.startTag(USER_MARKER_NS, "ring")
                        xml.attribute(null, "role", if (ringIndex == 0) "outer" else "inner")
                        ring.forEach { coordinate ->
                            xml.startTag(USER_MARKER_NS, "pt")
                            xml.attribute(null, "lat", coordinate.latitude.toString())
                            xml.attribute(null, "lon", coordinate.longitude.toString())
                            // Altitude is an attribute here, unlike the child ele element of a
                            // waypoint, and it is omitted when null.
                            coordinate.altitude?.let { xml.attribute(null, "ele", it.toString()) }
                            xml.endTag(USER_MARKER_NS, "pt")
                        }
                        xml.endTag(USER_MARKER_NS, "ring")
                    }
                    xml.endTag(USER_MARKER_NS, "polygon")
                }
                xml.endTag(USER_MARKER_NS, "area")
            }
            xml.endTag(GPX_NS, "extensions")
        }

        xml.endTag(GPX_NS, "gpx")
    }

    private fun toKml(markers: List<UserMarker>): String = serialize { xml ->
        xml.setPrefix("", KML_NS)
        xml.startTag(KML_NS, "kml")
        xml.startTag(KML_NS, "Document")
        writeElement(xml, KML_NS, "name", "我的标记")

        markers.forEach { marker ->
            xml.startTag(KML_NS, "Placemark")
            writeElement(xml, KML_NS, "name", marker.name)
            if (marker.description.isNotBlank()) {
                writeElement(xml, KML_NS, "description", marker.description)
            }
            // KML has no fields for id, category, color or opacity, so they travel as named Data
            // values.
            xml.startTag(KML_NS, "ExtendedData")
            writeData(xml, "category", marker.category)
            writeData(xml, "markerId", marker.id)
            writeData(xml, "color", marker.color.toString())
            writeData(xml, "opacity", marker.opacity.toString())
            xml.endTag(KML_NS, "ExtendedData")

            when (val geometry = marker.geometry) {
                is MarkerGeometry.Point -> writeKmlPoint(xml, geometry.coordinate)
                is MarkerGeometry.Area -> {
                    // A Placemark holds one geometry, so the MultiGeometry wrapper is added only
                    // for two or more polygons. One polygon is written bare, and zero polygons
                    // leave the Placemark with no geometry.
                    if (geometry.polygons.size > 1) {
                        xml.startTag(KML_NS, "MultiGeometry")
                    }
                    geometry.polygons.forEach { polygon -> writeKmlPolygon(xml, polygon) }
                    if (geometry.polygons.size > 1) {
                        xml.endTag(KML_NS, "MultiGeometry")
                    }
                }
            }
            xml.endTag(KML_NS, "Placemark")
        }

        xml.endTag(KML_NS, "Document")
        xml.endTag(KML_NS, "kml")
    }

    private fun writeKmlPoint(xml: XmlSerializer, coordinate: MarkerCoordinate) {
        xml.startTag(KML_NS, "Point")
        writeElement(xml, KML_NS, "coordinates", formatCoordinate(coordinate))
        xml.endTag(KML_NS, "Point")
    }

    private fun writeKmlPolygon(xml: XmlSerializer, rings: List<List<MarkerCoordinate>>) {
        xml.startTag(KML_NS, "Polygon")
        rings.forEachIndexed { index, ring ->
            val boundary = if (index == 0) "outerBoundaryIs" else "innerBoundaryIs"
            xml.startTag(KML_NS, boundary)
            xml.startTag(KML_NS, "LinearRing")
            // Points are separated by spaces and commas stay inside each point. For example, two
            // points give "116.4,39.9 116.5,39.8". The ring is written as given and is not closed
            // automatically.
            writeElement(xml, KML_NS, "coordinates", ring.joinToString(" ") { formatCoordinate(it) })
            xml.endTag(KML_NS, "LinearRing")
            xml.endTag(KML_NS, boundary)
        }
        xml.endTag(KML_NS, "Polygon")
    }

    // KML expects "lon,lat[,alt]"
    private fun formatCoordinate(coordinate: MarkerCoordinate): String = buildString {
        // Worked example: longitude 116.4, latitude 39.9 and altitude 50.0 give "116.4,39.9,50.0".
        // With no altitude the result is "116.4,39.9".
        append(coordinate.longitude)
        append(',')
        append(coordinate.latitude)
        coordinate.altitude?.let {
            append(',')
            append(it)
        }
    }

    private fun writeData(xml: XmlSerializer, name: String, value: String) {
        xml.startTag(KML_NS, "Data")
        xml.attribute(null, "name", name)
        writeElement(xml, KML_NS, "value", value)
        xml.endTag(KML_NS, "Data")
    }

    private fun writeElement(xml: XmlSerializer, namespace: String, name: String, value: String) {
        xml.startTag(namespace, name)
        // text() escapes markup characters such as & and <, so names and descriptions need no
        // escaping beforehand.
        xml.text(value)
        xml.endTag(namespace, name)
    }

    private fun serialize(block: (org.xmlpull.v1.XmlSerializer) -> Unit): String {
        val writer = StringWriter()
        // A new serializer is made on each call, so no writer state is shared between exports.
        val xml = XmlPullParserFactory.newInstance().newSerializer()
        xml.setOutput(writer)
        // The declared encoding is UTF-8, matching the toByteArray(Charsets.UTF_8) conversion in
        // buildDocument.
        xml.startDocument(Charsets.UTF_8.name(), true)
        block(xml)
        xml.endDocument()
        return writer.toString()
    }

    fun buildFileName(
        markers: List<UserMarker>,
        format: MarkerExportFormat,
        timestamp: Long,
    ): String {
        // One marker is named after its sanitized name. Several markers are named by their count
        // and a minute-level timestamp, formatted in the JVM default time zone. Locale.US keeps
        // the digits ASCII.
        val baseName = if (markers.size == 1) {
            "${sanitizeFileName(markers.first().name)}_山野行"
        } else {
            val date = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date(timestamp))
            "山野行标记_${markers.size}项_$date"
        }
        return "$baseName.${format.extension}"
    }

    private fun sanitizeFileName(name: String): String {
        val cleaned = name.trim()
            .replace(Regex("""[\\/:*?"<>|]"""), "_")
            .ifBlank { "未命名标记" }
        // The result is capped at 80 UTF-16 chars, before the suffix and extension are added.
        return cleaned.take(80)
    }
}
