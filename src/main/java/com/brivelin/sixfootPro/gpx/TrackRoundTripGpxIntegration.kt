package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.marker.importer.SpatialScalarSnapshotTransport
import com.brivelin.sixfootPro.biz.marker.importer.SpatialTrackOrderCodec
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import io.realm.Realm
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Base64
import org.w3c.dom.Element
import org.w3c.dom.Node

object TrackRoundTripGpxIntegration {

  /**
   * Enumerate direct child elements without allocating an intermediate list.
   */
  private fun Node.children(): Sequence<Element> = sequence {
    var child = firstChild
    while (child != null) {
      if (child is Element) {
        yield(child)
      }
      child = child.nextSibling
    }
  }

  /**
   * Depth-first walk over this element and all of its descendant elements, in document order.
   */
  private fun Element.elements(): Sequence<Element> = sequence {
    val stack = ArrayDeque<Element>()
    stack += this@elements

    while (stack.isNotEmpty()) {
      val current = stack.removeLast()
      yield(current)

      // Children are pushed in reverse so the first child pops next, keeping document order; a
      // Sequence must become a list to be reversed.
      for (child in current.children().toList().asReversed()) {
        stack += child
      }
    }
  }


  /** A local track read for export: the track row, its points by segment and its summary. */
  class TrackState internal constructor(
    private val track: RMTrackTable,
    private val segments: List<List<RMGpsPointTable>>,
    private val sourceElevations: List<List<Double?>>?,
    private val sourceSpeeds: List<List<Float?>>?,
    private val foreignDiagnostic: String?,
  ) {
    fun readTrack(): RMTrackTable = track

    fun readSegments(): List<List<RMGpsPointTable>> = segments

    fun readDisplaySummary(): TrackExportSummary? = TrackExportSummary.fromTable(track)

    /** Why the track's own round-trip snapshot is not reused (it came from someone else's file), or null. */
    fun readForeignDiagnostic(): String? = foreignDiagnostic

    internal fun elevationAt(segmentIndex: Int, pointIndex: Int): Double? =
      sourceElevations?.getOrNull(segmentIndex)?.getOrNull(pointIndex)

    internal fun speedAt(segmentIndex: Int, pointIndex: Int): Float? =
      sourceSpeeds?.getOrNull(segmentIndex)?.getOrNull(pointIndex)
  }

  /** The text of one exported track point, field by field; null fields are not written. */
  class PointTokens internal constructor(
    private val latitude: String,
    private val longitude: String,
    private val elevation: String?,
    private val time: String?,
    private val exactUnix: String?,
    private val speed: String?,
  ) {
    fun readLatitude(): String = latitude
    fun readLongitude(): String = longitude
    fun readElevation(): String? = elevation
    fun readTime(): String? = time
    fun readExactUnix(): String? = exactUnix
    fun readSpeed(): String? = speed
  }

  /** The round-trip part of an exported GPX: the scalar snapshot written into the metadata. */
  class ExportSection internal constructor(private val payload: String?) {
    fun readPayload(): String? = payload
  }

  /** Who imported a file and from which job; a restore applies only to that import. */
  data class ImportIdentity(
    val trackId: Long,
    val currentUserId: Long,
    val importJobKey: String? = null,
    val importJobId: String? = null,
    val importSourceSha256: String? = null,
  ) {
    val creatorId: Long get() = currentUserId
  }

  /**
   * Leave to restore a track's exact figures from a verified snapshot. Sealed while the import
   * that verified it is still running; unsealed when read back from the stored receiver.
   */
  class RestoreAuthorization internal constructor(
    val identity: ImportIdentity,
    val snapshot: TrackRoundTripSnapshot.Snapshot,
    val isSealed: Boolean,
    internal val digest: String,
  )

  /** Which parts of the track a snapshot may restore. */
  class Eligibility internal constructor(private val main: Boolean, private val postprocess: Boolean) {
    fun readMain(): Boolean = main
    fun readPostprocess(): Boolean = postprocess
  }

  private const val WIRE_ALGORITHM = "wire-geometry-1"
  private const val SCALAR_ALGORITHM = "scalar-snapshot-1"

  fun captureTrackState(realm: Realm, trackId: Long): TrackState {
    val managed = requireNotNull(
      realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst(),
    ) { "未找到本地轨迹" }
    val track = realm.copyFromRealm(managed)
    val points = realm.copyFromRealm(realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll())
    val segments = TrackExportSegmentUtils.cachedExportPoints(track, points).segments
      .map { segment -> segment.filter { it.flag != 2.0 } }
      .filter { it.isNotEmpty() }
    val receiver = ImportedTrackSummaryCache.parseScalarReceiver(track.segmentedTrackGeoJson)
    val foreign = receiver?.takeIf { it.readOwnerId() != track.creatorId }
      ?.let { "receiver owner ${it.readOwnerId()} is not creator ${track.creatorId}" }
    return TrackState(
      track,
      segments,
      TrackExportSegmentUtils.sourceElevations(track, segments),
      TrackExportSegmentUtils.sourceSpeeds(track, segments),
      foreign,
    )
  }

  fun tokensForSlot(state: TrackState, point: RMGpsPointTable, segmentIndex: Int, pointIndex: Int): PointTokens {
    val elevation = state.elevationAt(segmentIndex, pointIndex) ?: point.altitude
    val time = point.time.takeIf { it > 0L }
    return PointTokens(
      latitude = point.latitude.toString(),
      longitude = point.longitude.toString(),
      elevation = elevation.takeIf { it.isFinite() }?.toString(),
      time = time?.let { TripDetailTimeUtils.formatIsoUtc(it) },
      // Whole seconds are exact in the ISO text; other times also carry their milliseconds.
      exactUnix = time?.takeIf { it % 1000L != 0L }?.let { "%d.%03d".format(it / 1000L, it % 1000L) },
      speed = (state.speedAt(segmentIndex, pointIndex) ?: point.speed).takeIf { it.isFinite() && it >= 0f }?.toString(),
    )
  }

  /**
   * The scalarSnapshot of a pro export: the track's exact figures (payload) and the digest of the
   * geometry they belong to, so an importer can tell the file was not changed.
   */
  fun buildExportSection(state: TrackState, segmentTokens: List<List<PointTokens>>): ExportSection {
    if (state.readForeignDiagnostic() != null || segmentTokens.none { it.isNotEmpty() }) return ExportSection(null)
    val snapshot = TrackRoundTripSnapshot.capture(state.readTrack())
    val geometry = segmentTokens.map { segment -> segment.map { it.readLatitude() to it.readLongitude() } }
    val transport = JsonObject().apply {
      addProperty("version", "1")
      addProperty("payload", Base64.getEncoder().encodeToString(snapshot.toJson().toByteArray(Charsets.UTF_8)))
      add("wire", JsonObject().apply {
        addProperty("algorithm", WIRE_ALGORITHM)
        addProperty("digest", wireDigest(geometry))
        addProperty("pointCount", geometry.sumOf { it.size }.toString())
        add("segmentSizes", com.google.gson.JsonArray().also { array -> geometry.forEach { array.add(it.size.toString()) } })
      })
    }
    return ExportSection(transport.toString())
  }

  /**
   * Binds a verified snapshot to the import that brought it: the carrier's own geometry must have
   * the digest and segment sizes the file declared. The snapshot is stored in the carrier's
   * spatialImportMetadata; null when the geometry differs or the payload does not parse.
   */
  fun bindImportAuthorization(
    carrier: JsonObject,
    authorization: SpatialScalarSnapshotTransport,
    identity: ImportIdentity,
  ): RestoreAuthorization? = runCatching {
    val payload = requireNotNull(authorization.firstLabel)
    val digest = requireNotNull(authorization.secondLabel)
    val geometry = carrierGeometry(carrier.toString(), identity.trackId)
    require(geometry.map { it.size.toLong() } == authorization.segmentSizes)
    require(geometry.sumOf { it.size }.toLong() == authorization.totalSize)
    require(wireDigest(geometry) == digest)
    val snapshot = TrackRoundTripSnapshot.Snapshot.fromJson(String(Base64.getDecoder().decode(payload), Charsets.UTF_8))
    require(TrackRoundTripSnapshot.MAIN_FIELDS.all { snapshot.read(it) != null })
    val metadata = carrier.getAsJsonObject("spatialImportMetadata") ?: JsonObject().also { carrier.add("spatialImportMetadata", it) }
    metadata.add("scalarSnapshot", JsonObject().apply {
      addProperty("version", "1")
      addProperty("payload", payload)
      add("wire", JsonObject().apply {
        addProperty("algorithm", WIRE_ALGORITHM)
        addProperty("digest", digest)
        addProperty("pointCount", authorization.totalSize.toString())
        add("segmentSizes", com.google.gson.JsonArray().also { array -> authorization.segmentSizes.forEach { array.add(it.toString()) } })
      })
    })
    RestoreAuthorization(identity, snapshot, isSealed = true, digest = digest)
  }.getOrNull()

  /** The authorization the stored receiver of trackId grants, or null when it has none. */
  fun restoreAuthorizationFor(realm: Realm, trackId: Long): RestoreAuthorization? {
    val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() ?: return null
    val raw = track.segmentedTrackGeoJson
    val transport = ImportedTrackSummaryCache.parseScalarSnapshot(raw) ?: return null
    val receiver = ImportedTrackSummaryCache.parseScalarReceiver(raw)
      ?: ImportedTrackSummaryCache.parsePendingScalarReceiver(raw)?.readReceiver()
      ?: return null
    if (receiver.readTrackId() != trackId || receiver.readOwnerId() != track.creatorId) return null
    if (receiver.readDigest() != transport.secondLabel) return null
    val snapshot = runCatching {
      TrackRoundTripSnapshot.Snapshot.fromJson(String(Base64.getDecoder().decode(transport.firstLabel), Charsets.UTF_8))
    }.getOrNull() ?: return null
    if (scalarDigest(snapshot) != receiver.readScalarDigest()) return null
    return RestoreAuthorization(
      ImportIdentity(trackId, receiver.readOwnerId(), receiver.readJobKey(), receiver.readJobId(), receiver.readSourceHash()),
      snapshot,
      isSealed = false,
      digest = receiver.readDigest(),
    )
  }

  fun authorizationsMatch(stored: RestoreAuthorization?, current: RestoreAuthorization): Boolean =
    stored != null && stored.identity == current.identity && stored.snapshot == current.snapshot &&
      stored.digest == current.digest

  fun eligibilityOf(snapshot: TrackRoundTripSnapshot.Snapshot): Eligibility = Eligibility(
    main = TrackRoundTripSnapshot.MAIN_FIELDS.all { snapshot.read(it) != null },
    // The snapshot carries track figures only, never post-processing results.
    postprocess = false,
  )

  fun restoreNumericFields(snapshot: TrackRoundTripSnapshot.Snapshot, realm: Realm, trackId: Long) {
    check(realm.isInTransaction)
    val track = requireNotNull(realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst())
    TrackRoundTripSnapshot.apply(snapshot, track)
  }

  /** Records, on the track, that its figures were restored from this authorization (the committed receiver). */
  fun bindRestoreReceiver(realm: Realm, trackId: Long, authorization: RestoreAuthorization) {
    writeReceiver(realm, trackId, authorization, pending = false)
  }

  /** Records the receiver of an import whose local processing committed first (the pending receiver). */
  fun persistReceiverState(realm: Realm, trackId: Long, authorization: RestoreAuthorization) {
    writeReceiver(realm, trackId, authorization, pending = true)
  }

  /** Restores the figures of an imported track from the snapshot its carrier holds; false when none applies. */
  fun tryRestoreFromCarrier(realm: Realm, trackId: Long): Boolean {
    val authorization = restoreAuthorizationFor(realm, trackId) ?: return false
    restoreNumericFields(authorization.snapshot, realm, trackId)
    return true
  }

  private fun writeReceiver(realm: Realm, trackId: Long, authorization: RestoreAuthorization, pending: Boolean) {
    check(realm.isInTransaction)
    check(authorization.identity.trackId == trackId)
    val track = requireNotNull(realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst())
    val root = JsonParser.parseString(requireNotNull(track.segmentedTrackGeoJson)).asJsonObject
    val receiver = ImportedTrackSummaryCache.ScalarReceiver(
      SCALAR_ALGORITHM,
      authorization.digest,
      scalarDigest(authorization.snapshot),
      trackId,
      authorization.identity.currentUserId,
      authorization.identity.importJobKey,
      authorization.identity.importJobId,
      authorization.identity.importSourceSha256,
    )
    if (pending) {
      ImportedTrackSummaryCache.writePendingScalarReceiver(
        root,
        ImportedTrackSummaryCache.PendingScalarReceiver(receiver, receiver.readScalarDigest()),
      )
    } else {
      ImportedTrackSummaryCache.writeScalarReceiver(root, receiver)
    }
    track.segmentedTrackGeoJson = root.toString()
  }

  private fun carrierGeometry(carrier: String, trackId: Long): List<List<Pair<String, String>>> {
    val points = requireNotNull(SpatialTrackOrderCodec.parseTrackPoints(carrier, trackId))
    return TrackExportSegmentUtils.splitOnMarkers(points) { it.flag == 2.0 }
      .map { segment -> segment.map { it.latitude.toString() to it.longitude.toString() } }
      .filter { it.isNotEmpty() }
  }

  private fun wireDigest(geometry: List<List<Pair<String, String>>>): String = sha256(
    geometry.joinToString("|") { segment -> segment.joinToString(";") { (lat, lon) -> "$lat,$lon" } },
  )

  private fun scalarDigest(snapshot: TrackRoundTripSnapshot.Snapshot): String = sha256(snapshot.toJson())

  private fun sha256(text: String): String = MessageDigest.getInstance("SHA-256")
    .digest(text.toByteArray(Charsets.UTF_8))
    .joinToString("") { "%02x".format(it) }
}
