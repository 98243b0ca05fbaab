package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlCaptureBudget
import java.io.StringReader
import java.math.BigDecimal

private const val SPATIAL_IMPORT_METADATA_FIELD = "spatialImportMetadata"
private const val MAX_ATTRIBUTES_JSON_BYTES = 134_217_728

internal fun extractSpatialImportMetadata(geoJson: String?, key: String): JsonObject? {
    // Blank input, or input longer than the limit in characters, returns null without parsing.
    if (geoJson.isNullOrBlank() || geoJson.length > MAX_ATTRIBUTES_JSON_BYTES) return null
    // Any failed require, parse error or wrong value type makes the whole lookup return null.
    return runCatching {
        JsonReader(StringReader(geoJson)).use { reader ->
            var result: JsonObject? = null
            val budget = ImportedKmlCaptureBudget()
            var nextNode = 0
            var expensiveStringBytes = 0L
            val topLevelNames = linkedSetOf<String>()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // A repeated top-level name rejects the whole document.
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
                        // If the value under key is not an object, asJsonObject throws and the
                        // result is null.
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
            // Trailing content after the root object rejects the document.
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

private fun parseJsonElement(
    reader: JsonReader,
    budget: ImportedKmlCaptureBudget,
    nodeCounter: () -> Int,
    stringBytes: () -> Long,
    addStringBytes: (Int) -> Unit,
    depth: Int = 0,
    path: List<String> = emptyList(),
): JsonElement {
    // The value under key has depth 0, so at most 33 nested levels are accepted.
    require(depth <= MAX_OPTIONAL_JSON_DEPTH)
    // Counts this node towards the overall limit.
    require(nodeCounter() <= MAX_OPTIONAL_JSON_NODES)
    return when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val result = JsonObject()
            val insideOriginalEnvelope = path.lastOrNull() == "original"
            // Each object stored directly under an "original" field calls budget.reset() before
            // its children are read.
            if (insideOriginalEnvelope) budget.reset()
            reader.beginObject()
            while (reader.hasNext()) {
                val childName = reader.nextName()
                require(childName.length <= MAX_OPTIONAL_JSON_NAME_LENGTH)
                require(!result.has(childName))
                result.add(childName, parseJsonElement(reader, budget, nodeCounter, stringBytes, addStringBytes, depth + 1, path + childName))
            }
            reader.endObject()
            result
        }
        JsonToken.BEGIN_ARRAY -> JsonArray().apply {
            reader.beginArray()
            while (reader.hasNext()) {
                // Checked before each add, so an array holds at most 131,072 items.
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
            // The running total is added before the check, so the string that crosses the total
            // limit rejects the document.
            addStringBytes(value.length)
            require(value.length <= MAX_OPTIONAL_JSON_STRING_BYTES &&
                stringBytes() <= MAX_OPTIONAL_JSON_TOTAL_STRING_BYTES)
            // Bytes here are UTF-8; for example, "é" adds 2. The three status fields are not
            // charged.
            if ("original" in path && path.lastOrNull() !in setOf(
                    "captureState",
                    "captureDiagnostic",
                    "sourceNamespace",
                )
            ) {
                budget.addBytes(value.toByteArray(Charsets.UTF_8).size)
            }
            JsonPrimitive(value)
        }
        JsonToken.NUMBER -> JsonPrimitive(
            reader.nextString().also { require(it.length <= 64) },
        ).let {
            // The number is kept as BigDecimal from its literal text, so it is not rounded through
            // double. The 64-character cap bounds that parse.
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

internal fun JsonElement.getAsLongStrict(): Long {
    // Only plain integer literals pass; "1.0" and "1e3" are rejected. Values beyond Long range
    // still throw from toLong.
    require(isJsonPrimitive && asJsonPrimitive.isNumber && asString.matches(Regex("-?[0-9]+")))
    return asString.toLong()
}
