/*
 * Keeps user markers in a local data source, validating drafts and storing them as pending-upload
 * records. Reads go straight to the local source. Every write runs under one shared mutex: it
 * reads the existing record if one is needed, works out a new timestamp that never drops below the
 * stored updatedAt plus one, and then persists. Injected idFactory and now supply every id and
 * timestamp, so callers can make results deterministic. validateDraft always runs before a draft
 * is stored, so invalid drafts never reach the local source.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDetailState
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.MarkerValidationError
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * 마커를 로컬 데이터 소스에서 읽고 로컬 데이터 소스에 먼저 쓰는 저장소.
 */
class OfflineFirstMarkerRepository(
    private val local: MarkerLocalDataSource,
    private val idFactory: () -> String = { UUID.randomUUID().toString() },
    private val now: () -> Long = { System.currentTimeMillis() },
) : MarkerRepository {
    /** 같은 로컬 데이터셋에 대한 쓰기를 하나씩 순서대로 처리한다. */
    private val mutex = Mutex()

    // This read and the two after it skip the mutex, so a read running alongside a write may see
    // the data from before or after that write.
    override suspend fun listMarkers(
        ownerId: String,
    ): List<UserMarker> = local.loadMarkers(ownerId)

    override fun observeMarkers(
        ownerId: String,
    ): Flow<List<UserMarker>> = local.observeMarkers(ownerId)

    override suspend fun findMarker(
        ownerId: String,
        markerId: String,
    ): UserMarker? = local.findMarker(ownerId, markerId)

    /**
     * 유효하지 않은 후보는 결과로 남기고, 유효한 후보만 한 번의 저장에 반영한다.
     * 결과는 저장이 끝난 뒤에 반환한다.
     */
    override suspend fun saveMarkers(
        ownerId: String,
        drafts: List<MarkerDraft>,
    ): List<MarkerWriteResult> = mutex.withLock {
        // Each draft becomes exactly one result, in input order. Each valid draft gets its own new
        // id and its own now() call, so timestamps within one batch can differ.
        val results = drafts.map { draft ->
            validateDraft(draft)?.let(MarkerWriteResult::Invalid)
                ?: MarkerWriteResult.Success(toUserMarker(ownerId, draft))
        }

        // Only Success markers are stored, in one call. If every draft is invalid, this still runs
        // with an empty list. If the call throws, no results are returned.
        local.saveMarkers(
            results.filterIsInstance<MarkerWriteResult.Success>().map { it.marker },
        )

        results
    }

    /**
     * 삭제 revision이 기존 updatedAt보다 과거로 돌지 않게 대상 중 가장 큰 값을 기준으로 비교한다.
     */
    override suspend fun delete(
        ownerId: String,
        ids: Set<String>,
    ) {
        val markerIds = ids
        // An empty set returns at once, without taking the lock or touching storage.
        if (markerIds.isEmpty()) return

        mutex.withLock {
            // Ids with no local marker add nothing to the maximum. If none are found, the baseline
            // is 0, so deletedAt is simply now(). For example, with now() = 1000 and stored
            // updatedAt values 900 and 1500, deletedAt is 1501.
            val maxExistingUpdatedAt = markerIds.mapNotNull { markerId ->
                local.findMarker(ownerId, markerId)?.updatedAt
            }.maxOrNull() ?: 0L
            val deletedAt = maxOf(now(), maxExistingUpdatedAt + 1)

            // The full requested id set is passed on, including ids that were not found locally.
            // All of them share the single computed revision.
            local.deleteMarkers(
                ownerId = ownerId,
                markerIds = markerIds,
                revision = deletedAt,
            )
        }
    }

    /** 좌표가 일치하고 고도가 없는 Point 마커에만 주어진 고도를 채운다. */
    suspend fun fillMissingPointAltitude(
        ownerId: String,
        markerId: String,
        coordinate: MarkerCoordinate,
        altitude: Double,
    ): UserMarker? = mutex.withLock {
        // A non-finite altitude is rejected before any storage read.
        if (altitude.isNaN() || altitude.isInfinite()) return@withLock null

        val existing = local.findMarker(ownerId, markerId) ?: return@withLock null
        val geometry = existing.geometry as? MarkerGeometry.Point ?: return@withLock null
        val geometryCoordinate = geometry.coordinate ?: return@withLock null
        // Coordinates are compared with exact Double equality, so a value that differs even
        // slightly is not a match. A marker that already has an altitude, or is pending deletion,
        // is also left unchanged, and the method returns null without writing.
        if (geometryCoordinate.altitude != null ||
            geometryCoordinate.longitude != coordinate.longitude ||
            geometryCoordinate.latitude != coordinate.latitude ||
            existing.syncState == MarkerSyncState.PENDING_DELETE
        ) {
            return@withLock null
        }

        val updatedCoordinate = geometryCoordinate.copy(altitude = altitude)
        // The centroid altitude is set as well, so it stays in step with the point. The timestamp
        // moves forward even if the clock lags: with now() = 500 and a stored 800, updatedAt
        // becomes 801. The marker is marked for upload whatever its previous sync state was.
        val updated = existing.copy(
            geometry = MarkerGeometry.Point(updatedCoordinate),
            centroid = existing.centroid.copy(altitude = altitude),
            updatedAt = maxOf(now(), existing.updatedAt + 1),
            localRevision = existing.localRevision + 1,
            syncState = MarkerSyncState.PENDING_UPLOAD,
        )
        // The updated marker is returned only after the local save has completed.
        local.saveMarker(updated)
        updated
    }

    /**
     * 신규 마커를 검증한 뒤 로컬 저장소에 업로드 대기 상태로 저장한다.
     * 성공 결과는 로컬 save가 끝난 이후에만 반환한다.
     */
    override suspend fun saveMarker(
        ownerId: String,
        draft: MarkerDraft,
    ): MarkerWriteResult = mutex.withLock {
        // Validation runs before toUserMarker, so an invalid draft uses up no id and no timestamp.
        val validationError = validateDraft(draft)
        if (validationError != null) {
            MarkerWriteResult.Invalid(validationError)
        } else {
            val marker = toUserMarker(ownerId, draft)
            local.saveMarker(marker)

            MarkerWriteResult.Success(marker = marker)
        }
    }

    /** 기존 로컬 마커를 새 revision으로 교체하고 업로드 대기 상태로 둔다. */
    override suspend fun update(
        ownerId: String,
        markerId: String,
        versionToken: Long,
        draft: MarkerDraft,
    ): MarkerWriteResult = mutex.withLock {
        // Validation comes before the lookup, so an invalid draft for a missing marker yields
        // Invalid rather than NotFound.
        validateDraft(draft)?.let { error ->
            return@withLock MarkerWriteResult.Invalid(error)
        }

        val existing = local.findMarker(ownerId, markerId)
            ?: return@withLock MarkerWriteResult.NotFound
        // One updatedAt value is shared by the marker and every photo in this update.
        val updatedAt = maxOf(now(), existing.updatedAt + 1)
        val existingPhotosById = existing.photos.associateBy { it.id }
        // The draft's photo list replaces the old one. Existing photos left out of the draft
        // disappear. A photo keeps its previous fields only when its id matches an existing photo.
        val updatedPhotos = draft.photos.mapIndexed { displayOrder, photo ->
            val existingPhoto = photo.id
                ?.let(existingPhotosById::get)

            // The id is the draft's own id when it has one, even if it matches no existing photo;
            // otherwise a new id is generated. serverBacked stays true once any version of the
            // photo was true. sortOrder is taken from the photo's position in the draft list.
            // createdAt is kept for matched photos and set to updatedAt for new ones.
            UserMarkerPhoto(
                id = existingPhoto?.id ?: photo.id ?: idFactory(),
                markerId = markerId,
                ownerId = ownerId,
                localUri = photo.localUri,
                serverBacked = existingPhoto?.serverBacked == true || photo.serverBacked,
                // 비어 있는 값은 기존 사진의 값을 유지한다.
                resolvedUrl = photo.resolvedUrl.ifBlank {
                    existingPhoto?.resolvedUrl.orEmpty()
                },
                mimeType = photo.mimeType,
                width = photo.width,
                height = photo.height,
                sizeBytes = photo.sizeBytes,
                sha256 = photo.sha256.ifBlank {
                    existingPhoto?.sha256.orEmpty()
                },
                sortOrder = displayOrder,
                createdAt = existingPhoto?.createdAt ?: updatedAt,
                updatedAt = updatedAt,
                resolvedThumbnailUrl = photo.resolvedThumbnailUrl.ifBlank {
                    existingPhoto?.resolvedThumbnailUrl.orEmpty()
                },
                resolvedOriginalUrl = photo.resolvedOriginalUrl.ifBlank {
                    existingPhoto?.resolvedOriginalUrl.orEmpty()
                },
            )
        }

        // copy keeps id, ownerId, createdAt, lastSyncedAt and versionToken from the stored marker.
        // The draft supplies every content field.
        val updatedMarker = existing.copy(
            geometryType = toGeometryType(draft.geometry),
            name = draft.name.trim(),
            description = draft.description.trim(),
            category = draft.category,
            subcategory = draft.subcategory,
            geometry = draft.geometry,
            centroid = MarkerGeometryCodec.representativePoint(draft.geometry),
            color = draft.color,
            opacity = draft.opacity,
            regionCode = draft.regionCode,
            regionName = draft.regionName,
            address = draft.address,
            sourceType = draft.sourceType,
            sourceName = draft.sourceName,
            areaM2 = draft.areaM2,
            perimeterM = draft.perimeterM,
            vertexCount = draft.vertexCount,
            updatedAt = updatedAt,
            localRevision = existing.localRevision + 1,
            syncState = MarkerSyncState.PENDING_UPLOAD,
            detailState = MarkerDetailState.LOADED,
            photos = updatedPhotos,
        )
        local.saveMarker(updatedMarker)

        MarkerWriteResult.Success(marker = updatedMarker)
    }

    // Checks run in order and the first failure wins. For example, a blank name with 12 photos
    // reports EMPTY_NAME, not TOO_MANY_PHOTOS.
    private fun validateDraft(draft: MarkerDraft): MarkerValidationError? = when {
        draft.name.isBlank() -> MarkerValidationError.EMPTY_NAME
        // Length is measured on the untrimmed name in UTF-16 units, but the name is stored
        // trimmed. A 49-letter name with one space on each side therefore fails, even though 49
        // characters would be stored.
        draft.name.length > 50 -> MarkerValidationError.NAME_TOO_LONG
        draft.description.length > 1000 -> MarkerValidationError.DESCRIPTION_TOO_LONG
        draft.photos.size > 9 -> MarkerValidationError.TOO_MANY_PHOTOS
        // Returns whichever error the geometry codec reports.
        MarkerGeometryCodec.validateGeometry(draft.geometry) != null ->
            MarkerGeometryCodec.validateGeometry(draft.geometry)
        // The range is inclusive at both ends. NaN is outside any range, so a NaN opacity is also
        // reported as invalid.
        draft.opacity !in 0.0..1.0 -> MarkerValidationError.INVALID_OPACITY
        // Because && binds tighter than ||, a blank localUri is allowed only for a server-backed
        // photo. Negative sizes and a blank mimeType are rejected for every photo.
        draft.photos.any { photo ->
            photo.localUri.isBlank() && !photo.serverBacked ||
                photo.width < 0 ||
                photo.height < 0 ||
                photo.sizeBytes < 0 ||
                photo.mimeType.isBlank()
        } -> MarkerValidationError.INVALID_PHOTO
        else -> null
    }

    private fun toUserMarker(
        ownerId: String,
        draft: MarkerDraft,
    ): UserMarker {
        // A single timestamp serves as createdAt and updatedAt for both the marker and its photos.
        // The marker id is created before any photo ids.
        val timestamp = now()
        val markerId = idFactory()

        // A new marker starts at localRevision 1 with lastSyncedAt 0 and is marked for upload.
        // Draft photo ids are kept when present; otherwise new ones are generated.
        return UserMarker(
            id = markerId,
            ownerId = ownerId,
            geometryType = toGeometryType(draft.geometry),
            name = draft.name.trim(),
            description = draft.description.trim(),
            category = draft.category,
            subcategory = draft.subcategory,
            geometry = draft.geometry,
            centroid = MarkerGeometryCodec.representativePoint(draft.geometry),
            color = draft.color,
            opacity = draft.opacity,
            regionCode = draft.regionCode,
            regionName = draft.regionName,
            address = draft.address,
            sourceType = draft.sourceType,
            sourceName = draft.sourceName,
            areaM2 = draft.areaM2,
            perimeterM = draft.perimeterM,
            vertexCount = draft.vertexCount,
            createdAt = timestamp,
            updatedAt = timestamp,
            localRevision = 1,
            syncState = MarkerSyncState.PENDING_UPLOAD,
            lastSyncedAt = 0,
            versionToken = "",
            detailState = MarkerDetailState.LOADED,
            photos = draft.photos.mapIndexed { sortOrder, photo ->
                UserMarkerPhoto(
                    id = photo.id ?: idFactory(),
                    markerId = markerId,
                    ownerId = ownerId,
                    localUri = photo.localUri,
                    serverBacked = photo.serverBacked,
                    resolvedUrl = photo.resolvedUrl,
                    mimeType = photo.mimeType,
                    width = photo.width,
                    height = photo.height,
                    sizeBytes = photo.sizeBytes,
                    sha256 = photo.sha256,
                    sortOrder = sortOrder,
                    createdAt = timestamp,
                    updatedAt = timestamp,
                    resolvedThumbnailUrl = photo.resolvedThumbnailUrl,
                    resolvedOriginalUrl = photo.resolvedOriginalUrl,
                )
            },
        )
    }

    /** geometry 종류에서 마커 타입을 정한다. */
    private fun toGeometryType(
        geometry: MarkerGeometry,
    ): MarkerGeometryType = when (geometry) {
        is MarkerGeometry.Point -> MarkerGeometryType.POINT
        is MarkerGeometry.Area -> MarkerGeometryType.POLYGON
    }
}
