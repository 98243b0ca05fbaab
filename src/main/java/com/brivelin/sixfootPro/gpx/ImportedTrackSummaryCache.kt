/*
 * Reads and writes JSON records kept under the "spatialImportMetadata" object of an imported
 * track's metadata: an accepted summary, a scalar snapshot, an evidence-only copy of a snapshot,
 * and a committed or pending receiver tied to the snapshot. Writers change a caller-supplied
 * JsonObject root in place. Parsers take the raw metadata string and return null on blank input,
 * on a missing record, or when any check throws, because runCatching catches the exception. A
 * receiver can only be written once a snapshot exists. Writing a snapshot clears both receiver
 * keys, and writing either receiver kind clears the other.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.marker.importer.SpatialScalarSnapshotTransport

object ImportedTrackSummaryCache {
    const val ACCEPTED_SUMMARY_KEY = "acceptedSummary"

    /**
     * Returns without writing when the root has no spatialImportMetadata object, and otherwise
     * replaces any earlier accepted summary. begintime and endtime are added after the toPairs
     * entries, so they win over a pair with the same key.
     */
    fun writeAcceptedSummary(root: JsonObject, summary: TrackExportSummary) {
        val metadata = root.getAsJsonObject("spatialImportMetadata") ?: return
        val accepted = JsonObject().apply {
            addProperty("version", 1)
            add("fields", JsonObject().also { fields ->
                summary.toPairs().forEach { (key, value) -> fields.addProperty(key, value) }
                fields.addProperty("begintime", summary.beginTimeMillis)
                fields.addProperty("endtime", summary.endTimeMillis)
            })
            add("fieldSources", JsonObject().also { sources ->
                summary.fieldSources.forEach { (key, value) -> sources.addProperty(key, value) }
            })
        }
        metadata.add(ACCEPTED_SUMMARY_KEY, accepted)
    }

    fun parseAcceptedSummary(rawMetadata: String?): TrackExportSummary? {
        if (rawMetadata.isNullOrBlank()) return null
        return runCatching {
            val metadata = JsonParser.parseString(rawMetadata).asJsonObject
            val accepted = metadata.getAsJsonObject("spatialImportMetadata")
                ?.getAsJsonObject(ACCEPTED_SUMMARY_KEY) ?: return null
            // The version is written as the number 1, and any other version makes the parse return
            // null.
            if (accepted.get("version")?.asInt != 1) return null
            // Each value is read with asString, so the numeric begintime and endtime reach
            // fromFields as decimal text.
            val fields = buildMap {
                accepted.getAsJsonObject("fields").entrySet().forEach { (key, value) -> put(key, value.asString) }
            }
            // fromFields can reject the map and return null. A missing fieldSources object gives
            // an empty map rather than a failure.
            TrackExportSummary.fromFields(fields)
                ?.copy(fieldSources = buildMap {
                    accepted.getAsJsonObject("fieldSources")?.entrySet()?.forEach { (key, value) -> put(key, value.asString) }
                })
        }.getOrNull()
    }

    /**
     * Unlike the evidence and receiver writers, this returns silently when the metadata object is
     * missing. Both receiver keys are dropped so that no receiver written against the earlier
     * snapshot remains beside the new one.
     */
    fun writeScalarSnapshot(root: JsonObject, transport: SpatialScalarSnapshotTransport) {
        root.getAsJsonObject("spatialImportMetadata")?.apply {
            add("scalarSnapshot", transport.toJson())
            remove("scalarSnapshotReceiver")
            remove("scalarSnapshotPendingReceiver")
        }
    }

    /**
     * The evidence goes under its own key, so parseScalarSnapshot never reads it back as a usable
     * snapshot. toJson's preconditions still apply and throw here.
     */
    fun writeScalarSnapshotEvidence(root: JsonObject, transport: SpatialScalarSnapshotTransport) {
        val metadata = requireNotNull(root.getAsJsonObject("spatialImportMetadata"))
        metadata.add("scalarSnapshotEvidence", transport.toJson().apply {
            addProperty("status", "evidence-only")
            addProperty("originPlatform", "ios")
            addProperty("reason", "managed-gpx-slot-mismatch")
            addProperty("nativePointProjection", "OPEN")
        })
    }

    fun parseScalarSnapshot(rawMetadata: String?): SpatialScalarSnapshotTransport? {
        if (rawMetadata.isNullOrBlank()) return null
        return runCatching {
            val metadata = JsonParser.parseString(rawMetadata).asJsonObject
            val transport = metadata.getAsJsonObject("spatialImportMetadata")
                ?.getAsJsonObject("scalarSnapshot") ?: return null
            require(transport.readString("version") == "1")
            val wire = transport.getAsJsonObject("wire")!!
            require(wire.readString("algorithm") == "wire-geometry-1")
            val sizes = wire.getAsJsonArray("segmentSizes")
            // The record needs 1 to 10,000 segment entries, and each entry must be a canonical
            // JSON string. For example, ["700","500"] parses, while [700] or ["0700"] makes the
            // whole result null.
            require(sizes.size() in 1..10_000)
            SpatialScalarSnapshotTransport(
                firstLabel = transport.readString("payload"),
                secondLabel = wire.readString("digest"),
                totalSize = wire.readLong("pointCount"),
                segmentSizes = buildList {
                    sizes.forEach { element ->
                        require(element.isJsonPrimitive && element.asJsonPrimitive.isString)
                        add(parseLong(element.asString))
                    }
                }
            )
        }.getOrNull()
    }

    fun writeScalarReceiver(root: JsonObject, receiver: ScalarReceiver) {
        // The scalar digest must be exactly 64 lowercase hex characters, the same rule the parsers
        // enforce.
        require(receiver.readScalarDigest().matches(Regex("[a-f0-9]{64}")))
        val metadata = requireNotNull(root.getAsJsonObject("spatialImportMetadata"))
        // A snapshot must already be stored, so writeScalarSnapshot has to run first.
        require(metadata.has("scalarSnapshot"))
        metadata.add("scalarSnapshotReceiver", JsonObject().apply {
            addProperty("version", "1")
            addProperty("algorithm", receiver.readAlgorithm())
            addProperty("digest", receiver.readDigest())
            addProperty("scalarDigest", receiver.readScalarDigest())
            addProperty("trackId", receiver.readTrackId().toString())
            addProperty("ownerId", receiver.readOwnerId().toString())
            // Absent optional values are written as explicit JSON null because readOptionalString
            // fails when a key is missing.
            writeOptionalString("jobKey", receiver.readJobKey())
            writeOptionalString("jobId", receiver.readJobId())
            writeOptionalString("sourceHash", receiver.readSourceHash())
        })
        // A committed receiver supersedes any pending one.
        metadata.remove("scalarSnapshotPendingReceiver")
    }

    fun writePendingScalarReceiver(root: JsonObject, receiver: PendingScalarReceiver) {
        // The pending digest must equal the receiver's own digest. Only one scalarDigest is
        // stored, and the parser uses it for both values.
        require(receiver.readScalarDigest() == receiver.readReceiver().readScalarDigest())
        val metadata = requireNotNull(root.getAsJsonObject("spatialImportMetadata"))
        val scalarSnapshot = metadata["scalarSnapshot"]
        // Build the receiver in a scratch root so it passes the same validation as a committed receiver.
        val temporary = JsonObject().apply {
            add("spatialImportMetadata", JsonObject().apply {
                // If the real metadata holds no snapshot, this throws before anything is written.
                add("scalarSnapshot", scalarSnapshot.deepCopy())
            })
        }
        // All validation runs on the scratch root, so if it throws, the real metadata is left
        // unchanged.
        writeScalarReceiver(temporary, receiver.readReceiver())
        val pendingReceiver = temporary.getAsJsonObject("spatialImportMetadata")
            .getAsJsonObject("scalarSnapshotReceiver")
            .apply {
            addProperty("stage", "local-processing-committed")
        }
        metadata.add("scalarSnapshotPendingReceiver", pendingReceiver)
        // A pending receiver replaces any committed one, so at most one of the two keys remains.
        metadata.remove("scalarSnapshotReceiver")
    }

    fun parsePendingScalarReceiver(rawMetadata: String?): PendingScalarReceiver? {
        if (rawMetadata.isNullOrBlank()) return null
        return runCatching {
            val pending = JsonParser.parseString(rawMetadata).asJsonObject
                .getAsJsonObject("spatialImportMetadata")
                ?.getAsJsonObject("scalarSnapshotPendingReceiver") ?: return null
            require(pending.readString("stage") == "local-processing-committed")
            val scalarDigest = pending.readString("scalarDigest")
            require(scalarDigest.matches(Regex("[a-f0-9]{64}")))
            val metadata = JsonObject().apply {
                add("spatialImportMetadata", JsonObject().apply {
                    add("scalarSnapshotReceiver", pending.deepCopy())
                })
            }
            // The pending object is wrapped as a committed receiver so that parseScalarReceiver
            // applies the same checks, and it ignores the extra stage key. A null result there
            // throws inside requireNotNull, and the outer parse becomes null.
            PendingScalarReceiver(requireNotNull(parseScalarReceiver(metadata.toString())), scalarDigest)
        }.getOrNull()
    }

    /**
     * Holds a receiver's values. The constructor does not check the digest format; the writer and
     * parser do.
     */
    data class ScalarReceiver(
        private val algorithm: String,
        private val digest: String,
        private val scalarDigest: String,
        private val trackId: Long,
        private val ownerId: Long,
        private val jobKey: String?,
        private val jobId: String?,
        private val sourceHash: String?
    ) {
        fun readAlgorithm(): String = algorithm

        fun readDigest(): String = digest

        fun readScalarDigest(): String = scalarDigest

        fun readTrackId(): Long = trackId

        fun readOwnerId(): Long = ownerId

        fun readJobKey(): String? = jobKey

        fun readJobId(): String? = jobId

        fun readSourceHash(): String? = sourceHash
    }

    /**
     * Pairs a receiver with the digest it was recorded for. writePendingScalarReceiver requires
     * both digests to be equal.
     */
    data class PendingScalarReceiver(
        private val receiver: ScalarReceiver,
        private val scalarDigest: String
    ) {
        fun readReceiver(): ScalarReceiver = receiver

        fun readScalarDigest(): String = scalarDigest
    }

    fun parseScalarReceiver(rawMetadata: String?): ScalarReceiver? {
        if (rawMetadata.isNullOrBlank()) return null
        return runCatching {
            val receiver = JsonParser.parseString(rawMetadata).asJsonObject
                .getAsJsonObject("spatialImportMetadata")
                ?.getAsJsonObject("scalarSnapshotReceiver") ?: return null
            // The version here is the string "1", unlike the numeric version of the accepted
            // summary.
            require(receiver.readString("version") == "1")
            val scalarDigest = receiver.readString("scalarDigest")
            require(scalarDigest.matches(Regex("[a-f0-9]{64}")))
            ScalarReceiver(
                algorithm = receiver.readString("algorithm"),
                digest = receiver.readString("digest"),
                scalarDigest = scalarDigest,
                trackId = receiver.readLong("trackId"),
                ownerId = receiver.readLong("ownerId"),
                jobKey = receiver.readOptionalString("jobKey"),
                jobId = receiver.readOptionalString("jobId"),
                sourceHash = receiver.readOptionalString("sourceHash")
            )
        }.getOrNull()
    }

    private fun SpatialScalarSnapshotTransport.toJson(): JsonObject {
        // Throws IllegalArgumentException when extraLabel is set or either label is null, and this
        // makes both snapshot writers fail.
        require(extraLabel == null && firstLabel != null && secondLabel != null)
        val payload = firstLabel
        val digest = secondLabel
        return JsonObject().apply {
            addProperty("version", "1")
            addProperty("payload", payload)
            add("wire", JsonObject().apply {
                addProperty("algorithm", "wire-geometry-1")
                addProperty("digest", digest)
                // Numbers are stored as strings. For example, totalSize 1200 with segments 700 and
                // 500 becomes "1200" and ["700","500"], which is the form the parser's canonical
                // checks expect.
                addProperty("pointCount", totalSize.toString())
                add("segmentSizes", JsonArray().also { array ->
                    segmentSizes.forEach { array.add(it.toString()) }
                })
            })
        }
    }

    /**
     * The key must exist and hold a JSON string. The number 5 fails, while "5" passes.
     */
    private fun JsonObject.readString(name: String): String {
        val value = requireNotNull(get(name))
        require(value.isJsonPrimitive && value.asJsonPrimitive.isString)
        return value.asString
    }

    /**
     * The key must be present. JSON null maps to null, and any other non-string value throws.
     */
    private fun JsonObject.readOptionalString(name: String): String? {
        val value = requireNotNull(get(name))
        return if (value.isJsonNull) null else readString(name)
    }

    private fun JsonObject.writeOptionalString(name: String, value: String?) {
        if (value == null) {
            add(name, JsonNull.INSTANCE)
            return
        }
        addProperty(name, value)
    }

    private fun JsonObject.readLong(name: String) = parseLong(readString(name))

    // Accepts only canonical decimal integers (no leading zeros, no "+" sign).
    private fun parseLong(raw: String): Long {
        // The limit of 20 characters admits "-9223372036854775808". A value such as
        // "99999999999999999999" passes the regex but overflows, so toLongOrNull returns null and
        // requireNotNull throws.
        require(raw.length <= 20 && raw.matches(Regex("0|-?[1-9][0-9]*")))
        return requireNotNull(raw.toLongOrNull())
    }
}
