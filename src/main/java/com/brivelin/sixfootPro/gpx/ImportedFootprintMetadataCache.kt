/*
 * Stores a track's imported footprints' original KML metadata inside its spatialImportMetadata
 * JSON, then reads it back and restores it at export time. writeEntries tags each entry with its
 * footprint id, its source order and a SHA-256 fingerprint of the row, after checking the entry
 * against a capture budget. On read, extractSpatialImportMetadata streams the raw JSON under
 * depth, node, size and budget limits, and parseEntries then checks every member strictly.
 * orderedExportItems sorts rows by source order and attaches an original only where the row's
 * fingerprint still matches. Any failed check yields null, and export falls back to the plain
 * rows.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlAttribute
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlCaptureBudget
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlPointMetadata
import com.brivelin.sixfootPro.models.RMFootprintTable
import java.security.MessageDigest
import java.util.Locale
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader
import java.math.BigDecimal

/**
 * Preserves validated original KML footprint metadata beside GPX-compatible Footprint rows.
 */
object ImportedFootprintMetadataCache {
    /**
     * Name of the member under spatialImportMetadata that holds the version, trackId and entries
     * object.
     */
    const val ORIGINAL_KML_FOOTPRINTS_KEY = "originalKmlFootprints"
    private val gson = Gson()

    /**
     * Entries are sorted by sourceSequence and each one claims its row by footprintId; rows that
     * no entry claimed follow in their given order. Example: rows with ids 5, 7, 9 and entries
     * (sequence 0 → 9, sequence 1 → 5) give 9, then 5, then 7, and only 7 has importedIdentity
     * false.
     */
    internal fun orderedExportItems(rawJson: String?, trackId: Long, rows: List<RMFootprintTable>): List<ExportItem> {
        fun fallback(): List<ExportItem> = rows.map { ExportItem(it) }
        val entries = parseEntries(rawJson, trackId) ?: return fallback()
        // Rows from another track, or with duplicate ids, make the id mapping ambiguous, so the
        // rows are returned unchanged.
        if (rows.any { it.trackId != trackId } || rows.map { it.id }.distinct().size != rows.size) return fallback()
        val rowById = rows.associateBy { it.id }.toMutableMap()
        val ordered = mutableListOf<ExportItem>()
        entries.sortedBy { it.sourceSequence }.forEach { entry ->
            val row = rowById.remove(entry.footprintId) ?: return@forEach
            // The limit-exceeded and unsupported states carry no content to restore, and a
            // fingerprint mismatch means the row changed since import. In either case the row
            // keeps its imported position but gets no original.
            val original = if (entry.original.captureState in listOf("limit-exceeded", "unsupported")) null else {
                entry.original.takeIf { runCatching { fingerprintRow(row) }.getOrNull() == entry.fingerprint }
            }
            ordered += ExportItem(row, original, importedIdentity = true)
        }
        // Leftover rows keep their input order because they are filtered from rows, not taken from
        // the map.
        rows.filter { it.id in rowById }.forEach { ordered += ExportItem(it, null) }
        return ordered.toList()
    }

    internal fun writeEntries(root: JsonObject, trackId: Long, entries: List<Entry>) {
        if (entries.isEmpty()) return
        // Version 2 is written as soon as any entry records a capture state.
        val writerVersion = if (entries.any { it.original.captureState != null }) 2 else 1
        // validateMetadata resets this budget when it starts, so one instance serves all entries.
        val budget = ImportedKmlCaptureBudget()
        val storedEntries = entries.map { entry ->
            // Version 2 cannot hold an entry without a capture state. Such an entry keeps its
            // position but has no original.
            if (writerVersion == 2 && entry.original.captureState == null) {
                return@map entry.copy(original = ImportedKmlPointMetadata(extendedDataOccurrences = listOf(), captureState = "unsupported"))
            }
            // In version 1, a failing entry aborts the whole write: return leaves writeEntries
            // through the inline map and fold, so no cache is stored. In version 2 the entry stays
            // but is marked limit-exceeded with empty data.
            runCatching { validateMetadata(entry.original, budget) }.fold({ entry }, {
                if (writerVersion == 1) return
                entry.copy(original = ImportedKmlPointMetadata(extendedDataOccurrences = listOf(), captureState = "limit-exceeded"))
            })
        }
        // Nothing is written unless root already has a spatialImportMetadata member, and an
        // existing cache under the same key is replaced.
        root.getAsJsonObject("spatialImportMetadata")?.apply {
            add(ORIGINAL_KML_FOOTPRINTS_KEY, JsonObject().apply {
                addProperty("version", writerVersion)
                addProperty("trackId", trackId)
                add("entries", gson.toJsonTree(storedEntries))
            })
        }
    }

    /**
     * sourceIndex defaults to position. The fingerprint is taken from the row as it is now, so
     * later edits to the row make the stored original unmatched.
     */
    internal fun createEntry(
        row: RMFootprintTable,
        position: Int,
        original: ImportedKmlPointMetadata,
        sourceIndex: Int = position,
    ): Entry = Entry(row.id, position, fingerprintRow(row), original, sourceIndex)

    /**
     * Produces the lowercase hex of a SHA-256 over the Gson JSON array of these row fields, always
     * 64 characters as parseEntries requires. Columns not listed here can change without breaking
     * the match.
     */
    private fun fingerprintRow(row: RMFootprintTable): String = MessageDigest.getInstance("SHA-256")
        .digest(gson.toJson(listOf(row.id, row.trackId, row.longitude, row.latitude, row.altitude, row.time,
            row.distance, row.speed, row.bearing, row.accuracy, row.kind, row.description, row.markerCategory,
            row.markerSubtype, row.address, row.localFilePath, row.serviceUrl, row.webId, row.audioDuration))
            .toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    private fun parseEntries(rawJson: String?, trackId: Long): List<Entry>? {
        // Any failed require or thrown exception ends in null through runCatching, including a
        // missing required member that is read as null. The return null lines leave the function
        // directly because runCatching is inline.
        return runCatching {
            if (rawJson.isNullOrBlank()) return null
            val cache = extractSpatialImportMetadata(rawJson, ORIGINAL_KML_FOOTPRINTS_KEY)
                ?: return null
            // The cache object must have exactly these three members, a version of 1 or 2, and the
            // same trackId.
            require(cache.keySet() == setOf("version", "trackId", "entries"))
            val version = cache["version"].exactLong()
            if (version !in 1L..2L || cache["trackId"].exactLong() != trackId) return null
            val budget = ImportedKmlCaptureBudget()
            // Counts the entries in the whole track that carry a captureDiagnostic; it does not
            // measure a length.
            var longestDiagnostic = 0
            cache.getAsJsonArray("entries").map { element ->
                val entry = element.asJsonObject
                require(entry.keySet().all {
                    it in setOf("footprintId", "sourceSequence", "sourceIndex", "fingerprint", "original")
                })
                // footprintId must be positive and the sequence numbers must fit in an Int,
                // checked on the raw JSON before Gson converts them.
                require(entry["footprintId"].exactLong() > 0L)
                require(entry["sourceSequence"].exactLong() in 0L..Int.MAX_VALUE)
                entry["sourceIndex"]?.let { require(it.exactLong() in 0L..Int.MAX_VALUE) }
                require(entry["fingerprint"].isJsonPrimitive && entry["fingerprint"].asJsonPrimitive.isString)
                val original = entry.getAsJsonObject("original")
                require(original.keySet().all {
                    it in setOf("name", "description", "timestampWhen", "fields", "extendedDataOccurrences",
                        "captureState", "captureDiagnostic", "sourceNamespace", "captureMetrics", "mediaAttachments")
                })
                listOf("name", "description", "timestampWhen", "captureState", "captureDiagnostic", "sourceNamespace")
                    .forEach { key ->
                        original.get(key)?.let {
                            require(it.isJsonNull || (it.isJsonPrimitive && it.asJsonPrimitive.isString))
                        }
                    }
                // fields is required in both versions and may hold only string values.
                original.getAsJsonObject("fields").entrySet().forEach { field ->
                    require(field.value.isJsonPrimitive && field.value.asJsonPrimitive.isString)
                }
                // In version 2, captureMetrics goes with a diagnostic: it must be present and
                // valid when a diagnostic exists, and absent or null otherwise.
                if (version == 2L) {
                    val diagnostic = original.get("captureDiagnostic")?.takeUnless { it.isJsonNull }
                    if (diagnostic != null) {
                        // At most 16 diagnostics per track, each no longer than 96 characters.
                        longestDiagnostic += 1
                        require(longestDiagnostic <= 16 && diagnostic.asString.length <= 96)
                        validateCaptureMetrics(original.getAsJsonObject("captureMetrics"))
                    } else require(!original.has("captureMetrics") || original.get("captureMetrics").isJsonNull)
                }
                // Gson builds the Entry only after the raw checks, and the typed checks below then
                // separate the versions. Version 1 must lack every version 2 member, and its field
                // keys must come from the listed set, compared case-insensitively.
                gson.fromJson(element, Entry::class.java).also {
                    if (version == 1L) {
                        require(it.original.captureState == null &&
                            it.original.extendedDataOccurrences == null)
                        require(it.original.sourceNamespace == null)
                        require(it.original.captureMetrics == null)
                        require(it.original.fields.keys.all { key -> key.lowercase(Locale.ROOT) in
                            setOf("category", "subtype", "markersubtype", "time", "sixfootoccurtime") })
                    } else {
                        // Version 2 requires sourceIndex and captureState, keeps extended data
                        // instead of fields, and allows content only for complete captures. A
                        // complete capture must have an empty or KML 2.2 namespace and no
                        // diagnostic.
                        require(entry.has("sourceIndex"))
                        require(original.has("captureState"))
                        val extendedData = original.getAsJsonArray("extendedDataOccurrences")
                        validateExtendedData(extendedData)
                        require(it.original.captureState in listOf("complete", "limit-exceeded",
                            "unsupported"))
                        requireNotNull(it.original.extendedDataOccurrences)
                        require(it.original.fields.isEmpty())
                        if (it.original.captureState != "complete") {
                            require(it.original.name == null && it.original.description == null &&
                                it.original.timestampWhen == null &&
                                it.original.extendedDataOccurrences.isEmpty() &&
                                it.original.sourceNamespace == null)
                        } else {
                            require(it.original.sourceNamespace in listOf("",
                                "http://www.opengis.net/kml/2.2"))
                            require(it.original.captureDiagnostic == null)
                        }
                    }
                    // Charges the entry to the budget last, after its shape has passed every
                    // check.
                    validateMetadata(it.original, budget)
                }
            }.also {
                // Duplicate footprint ids or sequence numbers reject the whole cache, because
                // orderedExportItems maps and sorts by them.
                require(it.map(Entry::footprintId).distinct().size == it.size)
                require(it.map(Entry::sourceSequence).distinct().size == it.size)
                it.forEach { item ->
                    require(item.footprintId > 0L && item.sourceSequence >= 0 && item.sourceIndex >= 0 &&
                        item.fingerprint.matches(Regex("[a-f0-9]{64}")))
                }
            }
        }.getOrNull()
    }

    /**
     * Exactly four members are allowed. The byte bounds 65,538 and 8,388,610 are exclusive, so the
     * maxima are 65,537 and 8,388,609, and each of the three counts in both arrays may reach its
     * limit plus one.
     */
    private fun validateCaptureMetrics(metrics: JsonObject) {
        require(metrics.keySet() == setOf("pointBytes", "trackBytes", "pointCounts", "trackCounts"))
        require(metrics["pointBytes"].exactLong() in 0L until 65538L)
        require(metrics["trackBytes"].exactLong() in 0L until 8388610L)
        for ((key, limits) in listOf(
            "pointCounts" to ImportedKmlCaptureBudget.POINT_COUNT_LIMITS,
            "trackCounts" to ImportedKmlCaptureBudget.TRACK_COUNT_LIMITS,
        )) {
            val counts = metrics.getAsJsonArray(key)
            require(counts.size() == 3)
            for (index in 0 until 3) {
                require(counts[index].exactLong() in 0L..limits[index] + 1L)
            }
        }
    }

    /**
     * Checks the raw JSON shape of extendedDataOccurrences before Gson's typed values are relied
     * on. Each occurrence holds data and attributes; each data item needs values and attributes
     * and may have a string or null name; each value holds text and attributes. Every attribute
     * object has exactly four string members, and a missing required array throws, which
     * parseEntries turns into null.
     */
    private fun validateExtendedData(occurrences: JsonArray) {
        fun requireStringValue(element: JsonElement?) = require(element != null && element.isJsonPrimitive && element.asJsonPrimitive.isString)

        fun JsonArray.validateAttributeArray() = forEach { element ->
            val attribute = element.asJsonObject
            require(attribute.keySet() == setOf("namespace", "localName", "qualifiedName", "value"))
            attribute.entrySet().forEach { requireStringValue(it.value) }
        }

        occurrences.forEach { element ->
            val extendedData = element.asJsonObject
            require(extendedData.keySet() == setOf("data", "attributes"))
            val dataAttributes = extendedData.getAsJsonArray("attributes")
            dataAttributes.validateAttributeArray()
            extendedData.getAsJsonArray("data").forEach { dataElement ->
                val data = dataElement.asJsonObject
                require(data.keySet().all { it in setOf("name", "values", "attributes") })
                data["name"]?.takeIf { !it.isJsonNull }?.let { requireStringValue(it) }
                val attributes = data.getAsJsonArray("attributes")
                attributes.validateAttributeArray()
                data.getAsJsonArray("values").forEach { valueElement ->
                    val value = valueElement.asJsonObject
                    require(value.keySet() == setOf("text", "attributes"))
                    requireStringValue(value["text"])
                    value.getAsJsonArray("attributes").validateAttributeArray()
                }
            }
        }
    }

    // Checks the metadata's structure and charges the UTF-8 size of every string to the budget.
    private fun validateMetadata(metadata: ImportedKmlPointMetadata, budget: ImportedKmlCaptureBudget) {
        // Runs on every call, so the one budget passed by parseEntries or writeEntries measures
        // each entry on its own; addBytes(0L) runs even for metadata with no strings.
        budget.reset()
        budget.addBytes(0L)

        // Null strings cost nothing, and other strings are charged by UTF-8 byte count, so é costs
        // 2.
        fun charge(value: String?) = value?.let { budget.addBytes(it.toByteArray(Charsets.UTF_8).size.toLong()) }

        fun validateAttributes(attributes: List<ImportedKmlAttribute>) {
            // Each (namespace, localName) pair may appear only once per attribute list.
            require(attributes.map { it.namespace to it.localName }.distinct().size == attributes.size)
            attributes.forEach { attribute ->
                val localName = attribute.localName
                require(Regex("[\\p{L}_][\\p{L}\\p{N}_.-]*").matches(localName))
                val qualified = attribute.qualifiedName
                require(Regex("[\\p{L}_][\\p{L}\\p{N}_.-]*(?::[\\p{L}_][\\p{L}\\p{N}_.-]*)?").matches(qualified))
                // substringAfter returns the whole name when there is no colon, so an unprefixed
                // qualifiedName must equal localName, and a prefixed one must end in it, as gx:id
                // does with localName id.
                require(qualified.substringAfter(':') == localName)
                require(qualified.count { it == ':' } <= 1)
                val namespace = attribute.namespace
                require(namespace != "http://www.w3.org/2000/xmlns/")
                // A prefix is present exactly when a namespace is. The xmlns prefix and namespace
                // are rejected, and the kml, gx and xml prefixes may only name their standard
                // namespaces.
                require(namespace.isEmpty() == !qualified.contains(':'))
                val prefix = qualified.substringBefore(':')
                require(prefix != "xmlns")
                if (prefix == "kml" && namespace.isNotEmpty()) require(namespace == "http://www.opengis.net/kml/2.2")
                if (prefix == "gx" && namespace.isNotEmpty()) require(namespace == "http://www.google.com/kml/ext/2.2")
                require(qualified.startsWith("xml:") == (namespace == "http://www.w3.org/XML/1998/namespace"))
                charge(namespace)
                charge(localName)
                charge(qualified)
                charge(attribute.value)
            }
            // Within one list, each prefix that is bound to a namespace must always map to the
            // same namespace.
            attributes.filter { it.namespace.isNotEmpty() }
                .groupBy { it.qualifiedName.substringBefore(':') }
                .values
                .forEach { group -> require(group.map { it.namespace }.distinct().size == 1) }
        }

        val mediaAttachments = metadata.mediaAttachments.orEmpty()
        // Up to 256 attachments are allowed, each with a unique, non-blank reference and a kind of
        // photo, video or audio.
        require(mediaAttachments.size <= 256)
        require(mediaAttachments.map { it.reference }.distinct().size == mediaAttachments.size)
        for (attachment in mediaAttachments) {
            require(attachment.reference.isNotBlank() && attachment.kind in setOf("photo", "video", "audio"))
            charge(attachment.reference)
            charge(attachment.localPath)
            charge(attachment.kind)
        }
        charge(metadata.name)
        charge(metadata.description)
        charge(metadata.timestampWhen)
        metadata.fields.forEach { (key, value) ->
            charge(key)
            charge(value)
        }
        metadata.extendedDataOccurrences.orEmpty().forEach { extendedData ->
            budget.recordCount(0)
            validateAttributes(extendedData.attributes)
            extendedData.data.forEach { data ->
                budget.recordCount(1)
                charge(data.name)
                validateAttributes(data.attributes)
                // On a data item, an attribute without a namespace may not have the local name
                // name.
                require(data.attributes.all { it.namespace.isNotEmpty() || it.localName != "name" })
                data.values.forEach { value ->
                    budget.recordCount(2)
                    charge(value.text)
                    validateAttributes(value.attributes)
                }
            }
        }
    }

    /**
     * Persisted form of one footprint's cache entry; its serialized names match the keys
     * parseEntries accepts.
     */
    data class Entry(
        @SerializedName("footprintId") val footprintId: Long,
        @SerializedName("sourceSequence") val sourceSequence: Int,
        @SerializedName("fingerprint") val fingerprint: String,
        @SerializedName("original") val original: ImportedKmlPointMetadata,
        @SerializedName("sourceIndex") val sourceIndex: Int = sourceSequence,
    )
    /**
     * original is null for rows without an entry, or whose stored original was not kept;
     * importedIdentity marks rows that were matched to an entry.
     */
    data class ExportItem(val row: RMFootprintTable, val original: ImportedKmlPointMetadata? = null, val importedIdentity: Boolean = false)
}

private const val SPATIAL_IMPORT_METADATA_FIELD = "spatialImportMetadata"
/**
 * Compared with the string's length in chars, not its encoded size.
 */
private const val MAX_ATTRIBUTES_JSON_BYTES = 134_217_728

/**
 * Streams the JSON instead of building a full tree: top-level members other than
 * spatialImportMetadata, and sibling members other than key, are skipped without parsing. The
 * input must be a single object with unique member names at both levels and nothing after it.
 * Returns the limited parse of key as an object, or null when key is absent, is not an object, or
 * any check fails.
 */
internal fun extractSpatialImportMetadata(geoJson: String?, key: String): JsonObject? {
    if (geoJson.isNullOrBlank() || geoJson.length > MAX_ATTRIBUTES_JSON_BYTES) return null
    return runCatching {
        JsonReader(StringReader(geoJson)).use { reader ->
            var result: JsonObject? = null
            val budget = ImportedKmlCaptureBudget()
            // These counters live here and reach parseJsonElement as lambdas, so the node and
            // string limits apply across the whole value.
            var nextNode = 0
            var expensiveStringBytes = 0L
            val topLevelNames = linkedSetOf<String>()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                require(topLevelNames.add(name))
                if (name != SPATIAL_IMPORT_METADATA_FIELD) {
                    reader.skipValue()
                    continue
                }
                val nestedNames = linkedSetOf<String>()
                reader.beginObject()
                while (reader.hasNext()) {
                    val fieldName = reader.nextName()
                    require(nestedNames.add(fieldName))
                    if (fieldName == key) {
                        result = parseJsonElement(
                            reader = reader,
                            budget = budget,
                            nodeCounter = { ++nextNode },
                            stringBytes = { expensiveStringBytes },
                            addStringBytes = { expensiveStringBytes += it },
                        ).asJsonObject
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endObject()
            }
            reader.endObject()
            require(reader.peek() == JsonToken.END_DOCUMENT)
            result
        }
    }.getOrNull()
}

private const val MAX_OPTIONAL_JSON_DEPTH = 32
private const val MAX_OPTIONAL_JSON_NODES = 1_500_000
private const val MAX_OPTIONAL_JSON_ARRAY_EXACT = 131_072
private const val MAX_OPTIONAL_JSON_NAME_LENGTH = 256
private const val MAX_OPTIONAL_JSON_STRING_BYTES = 65_536
private const val MAX_OPTIONAL_JSON_TOTAL_STRING_BYTES = 16 * 1024 * 1024L

/**
 * Builds a JsonElement recursively while enforcing limits on depth, node count, array size, name
 * length and string size. path holds the member names leading here, with [] for each array item.
 * For example, a values array inside an entry's original has the path entries, [], original,
 * extendedDataOccurrences, [], data, [], values, so each of its items records count index 2.
 */
private fun parseJsonElement(
    reader: JsonReader,
    budget: ImportedKmlCaptureBudget,
    nodeCounter: () -> Int,
    stringBytes: () -> Long,
    addStringBytes: (Int) -> Unit,
    depth: Int = 0,
    path: List<String> = emptyList(),
): JsonElement {
    // Depth is 0 for key's value, so any node more than 32 levels below it fails.
    require(depth <= MAX_OPTIONAL_JSON_DEPTH)
    // Counts this node towards the overall limit.
    require(nodeCounter() <= MAX_OPTIONAL_JSON_NODES)
    return when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val result = JsonObject()
            val insideOriginalEnvelope = path.lastOrNull() == "original"
            // Each original object starts a fresh budget, so one footprint's capture does not
            // count against the next.
            if (insideOriginalEnvelope) budget.reset()
            reader.beginObject()
            while (reader.hasNext()) {
                val childName = reader.nextName()
                require(childName.length <= MAX_OPTIONAL_JSON_NAME_LENGTH)
                // A repeated member name is rejected rather than overwriting the earlier one.
                require(!result.has(childName))
                result.add(childName, parseJsonElement(reader, budget, nodeCounter, stringBytes, addStringBytes, depth + 1, path + childName))
            }
            reader.endObject()
            result
        }
        JsonToken.BEGIN_ARRAY -> JsonArray().apply {
            reader.beginArray()
            while (reader.hasNext()) {
                // Checked before each add, so an array may hold exactly 131,072 items.
                require(size() < MAX_OPTIONAL_JSON_ARRAY_EXACT)
                // Array items under the original capture count against the budget by kind.
                val countIndex = if ("original" in path) {
                    when (path.lastOrNull()) {
                        "extendedDataOccurrences" -> 0
                        "data" -> 1
                        "values" -> 2
                        else -> null
                    }
                } else {
                    null
                }
                if (countIndex != null) budget.recordCount(countIndex)
                add(parseJsonElement(reader, budget, nodeCounter, stringBytes, addStringBytes, depth + 1, path + "[]"))
            }
            reader.endArray()
        }
        JsonToken.STRING -> {
            val value = reader.nextString()
            // Lengths are counted in chars and added before the check, so the string that pushes
            // the total past 16,777,216 is the one that fails.
            addStringBytes(value.length)
            require(value.length <= MAX_OPTIONAL_JSON_STRING_BYTES &&
                stringBytes() <= MAX_OPTIONAL_JSON_TOTAL_STRING_BYTES)
            // Strings under original are charged to the budget in UTF-8 bytes, except these three
            // state fields, which validateMetadata does not charge either.
            if ("original" in path && path.lastOrNull() !in setOf(
                    "captureState",
                    "captureDiagnostic",
                    "sourceNamespace",
                )
            ) {
                budget.addBytes(value.toByteArray(Charsets.UTF_8).size.toLong())
            }
            JsonPrimitive(value)
        }
        // Number text is limited to 64 chars and stored as BigDecimal, so exactLong sees its plain
        // text: 42 stays 42, while 42.0 and 1e3 (shown as 1E+3) are rejected there.
        JsonToken.NUMBER -> JsonPrimitive(
            reader.nextString().also { require(it.length <= 64) },
        ).let {
            JsonPrimitive(BigDecimal(it.asString))
        }
        JsonToken.BOOLEAN -> JsonPrimitive(reader.nextBoolean())
        JsonToken.NULL -> {
            reader.nextNull()
            JsonNull.INSTANCE
        }
        else -> error("Invalid optional KML record")
    }
}

/**
 * Accepts only a JSON number whose text is an optional minus sign and digits. A quoted number is
 * not a number and fails, and a value outside the Long range throws from toLong.
 */
internal fun JsonElement.exactLong(): Long {
    require(isJsonPrimitive && asJsonPrimitive.isNumber && asString.matches(Regex("-?[0-9]+")))
    return asString.toLong()
}
