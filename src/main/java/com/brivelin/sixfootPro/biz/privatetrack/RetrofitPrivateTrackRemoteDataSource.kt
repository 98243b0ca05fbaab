/*
 * Talks to the private-track backend over Retrofit, turns its DTOs into UserPrivateTrack models
 * and wraps every outcome in NetworkResult. Pulls and pushes both resolve the asset ids their
 * tracks reference through assetApi and store the URLs in assetUrlCache before building models,
 * because the DTO mapping reads resolved URLs from that cache. A push answered with 409 records
 * the server time in the clock, clamps the batch's timestamps to it and retries once. Exceptions
 * thrown inside a call become Failure results, except coroutine cancellation, which is rethrown.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.sync.MarkerPushStatus
import com.brivelin.sixfootPro.biz.spatial.AssetResolveRequestDto
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetUrlCache
import com.brivelin.sixfootPro.biz.spatial.PrivateSpatialAssetApi
import com.brivelin.sixfootPro.biz.spatial.PrivateSpatialClock
import com.brivelin.sixfootPro.biz.spatial.SpatialRemoteException
import com.brivelin.sixfootPro.biz.spatial.unwrapResponse
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * The clock and assetUrlCache are shared state: the clock receives the server time after a push
 * conflict, and the cache is filled by resolveAssets and read by every DTO-to-model mapping.
 */
class RetrofitPrivateTrackRemoteDataSource(
    private val clock: PrivateSpatialClock,
    private val assetUrlCache: PrivateAssetUrlCache,
    private val api: PrivateTrackApi = SixfootNetworkBridge.clientFactory.createService(PrivateTrackApi::class.java, useRxJava = false),
    private val assetApi: PrivateSpatialAssetApi = SixfootNetworkBridge.clientFactory.createService(PrivateSpatialAssetApi::class.java, useRxJava = false),
    private val gson: Gson = Gson(),
) : PrivateTrackRemoteDataSource {
    override suspend fun fetchPullPage(
        ownerId: String,
        cursor: String,
    ): NetworkResult<PrivateTrackPullPage> =
        runCatchingNetwork {
            val data = api.pullPrivateTracks(cursor).unwrapResponse(gson)
            // This list only supplies asset ids to resolveAssets; its URLs are read from the cache
            // before anything new is cached.
            val tracks = data.tracks.map { it.toUserPrivateTrack(ownerId) }
            resolveAssets(tracks)
            // Tracks are mapped again after resolveAssets so that getUrl inside toUserPrivateTrack
            // sees the URLs just cached.
            PrivateTrackPullPage(
                tracks = data.tracks.map { it.toUserPrivateTrack(ownerId) },
                nextCursor = data.nextCursor,
                hasMore = data.hasMore,
                serverTime = data.serverTime,
            )
        }

    override suspend fun pushTracks(
        ownerId: String,
        tracks: List<UserPrivateTrack>,
    ): NetworkResult<PrivateTrackPushBatch> =
        runCatchingNetwork {
            var requestTracks = tracks
            var response = api.pushPrivateTracks(
                PrivateTrackPushRequestDto(requestTracks.map { it.toMutationDto() }),
            )
            // A conflict means the local clock is off: align with the server time and retry once.
            if (response.code() == HTTP_CONFLICT) {
                // readServerTime returns 0 when the error body is missing or unparsable, so
                // require turns that into an IllegalArgumentException, which runCatchingNetwork
                // maps to a Failure.
                val serverTime = readServerTime(response)
                require(serverTime > 0L) { "时间校正响应缺少 serverTime" }
                clock.recordTimestamp(ownerId, serverTime)
                // Timestamps are clamped to the server time: createdAt 2000 with serverTime 1500
                // becomes 1500, while 1200 stays. A deleted track gets deletedAt = serverTime and
                // a live track keeps 0. The suffix gives the retry its own mutationId, such as
                // "m1:clock:1500".
                requestTracks = requestTracks.map { track ->
                    track.copy(
                        createdAt = minOf(track.createdAt, serverTime),
                        updatedAt = minOf(track.updatedAt, serverTime),
                        deletedAt = if (track.deletedAt == 0L) 0L else serverTime,
                        mutationId = "${track.mutationId}:clock:$serverTime",
                    )
                }
                // There is only this one retry; a second response is not checked for 409 again and
                // goes straight to unwrapResponse.
                response = api.pushPrivateTracks(
                    PrivateTrackPushRequestDto(requestTracks.map { it.toMutationDto() }),
                )
            }
            val data = response.unwrapResponse(gson)
            // Snapshot assets are resolved before the outcomes are built, so the mapped tracks
            // carry cached URLs. Results without a snapshot are skipped here but fail the batch
            // below.
            resolveAssets(data.results.mapNotNull { it.snapshot }.map { gson.fromJson(it, PrivateTrackDto::class.java).toUserPrivateTrack(ownerId) })
            val results = data.results.map { result ->
                val localTrack = requireNotNull(requestTracks.firstOrNull { it.id == result.id })
                val serverSnapshot = requireNotNull(result.snapshot) { "私有轨迹同步响应缺少快照" }
                // Status matching ignores case; any value other than accepted or stale throws and
                // fails the batch.
                val status = when (result.status.lowercase()) {
                    "accepted" -> MarkerPushStatus.ACCEPTED
                    "stale" -> MarkerPushStatus.STALE
                    else -> error("未知私有轨迹同步状态")
                }
                // submittedLocalRevision comes from the request list, so it reports which local
                // revision was sent. Clamped copies made for a retry keep their localRevision.
                PrivateTrackPushOutcome(
                    id = result.id,
                    status = status,
                    submittedLocalRevision = localTrack.localRevision,
                    track = gson.fromJson(
                        serverSnapshot,
                        PrivateTrackDto::class.java,
                    ).toUserPrivateTrack(ownerId),
                )
            }
            PrivateTrackPushBatch(outcomes = results, serverTime = data.serverTime)
        }

    private suspend fun resolveAssets(tracks: List<UserPrivateTrack>) {
        // Gathers each track's PBF asset plus the assets of footprints with deletedAt 0, then
        // keeps only the ids the cache lacks.
        val ids = tracks
            .flatMap { track ->
                listOf(track.pbfAssetId) + track.footprints
                    .filter { it.deletedAt == 0L }
                    .map { it.assetId }
            }
            .let(assetUrlCache::findUncachedIds)
        // Uncached ids are sent in batches of at most 100; for example, 250 ids go out as 100, 100
        // and 50.
        ids.chunked(100).forEach { batch ->
            if (batch.isNotEmpty()) {
                val data = assetApi.resolveAssets(AssetResolveRequestDto(batch)).unwrapResponse(gson)
                assetUrlCache.cacheAssets(data.assets)
            }
        }
    }

    /**
     * Catch order matters. SpatialRemoteException keeps its HTTP code, and CancellationException
     * is rethrown so that cancelling the coroutine is not reported as a network failure. Anything
     * else goes through NetworkErrorMapper.
     */
    private suspend fun <T> runCatchingNetwork(block: suspend () -> T): NetworkResult<T> =
        try {
            NetworkResult.Success(block())
        } catch (error: SpatialRemoteException) {
            NetworkResult.Failure(NetworkError.Http(error.code, error.message))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(error))
        }

    private fun readServerTime(response: Response<*>): Long {
        // Expects an error body shaped like {"data":{"serverTime":N}}; a missing body, any other
        // shape or a non-numeric value yields 0.
        val body = response.errorBody()?.string() ?: return 0L
        return runCatching {
            JsonParser.parseString(body)
                .asJsonObject
                .getAsJsonObject("data")
                .get("serverTime")
                .asLong
        }.getOrDefault(0L)
    }

    /**
     * Server DTOs carry no local file data, so local URIs, MIME types and sizes are left empty or
     * 0, and the track is marked SYNCED with localRevision 1. updatedAt is taken from
     * contentUpdatedAt. An unknown trackType makes valueOf throw, which fails the surrounding
     * call.
     */
    private fun PrivateTrackDto.toUserPrivateTrack(ownerId: String): UserPrivateTrack {
        return UserPrivateTrack(
            id = id,
            ownerId = ownerId,
            trackType = PrivateTrackType.valueOf(trackType),
            pbfAssetId = pbfAssetId,
            localPbfUri = "",
            resolvedPbfUrl = assetUrlCache.getUrl(pbfAssetId),
            pbfSizeBytes = 0L,
            source = source,
            name = name,
            bounds = PrivateTrackBounds(
                bounds.west,
                bounds.south,
                bounds.east,
                bounds.north,
            ),
            summaryJson = gson.toJson(summary),
            footprints = footprints.map {
                PrivateTrackFootprint(
                    id = it.id,
                    assetId = it.assetId,
                    localUri = "",
                    resolvedUrl = assetUrlCache.getUrl(it.assetId),
                    purpose = it.purpose,
                    mimeType = "",
                    sizeBytes = 0L,
                    deletedAt = it.deletedAt,
                )
            },
            createdAt = createdAt,
            updatedAt = contentUpdatedAt,
            deletedAt = deletedAt,
            localRevision = 1L,
            revision = revision,
            mutationId = mutationId,
            syncState = MarkerSyncState.SYNCED,
            lastSyncedAt = 0L,
        )
    }

    /**
     * summaryJson must parse as a JSON object or the conversion throws. Footprints that are
     * deleted and have a blank asset id are left out of the request; deleted ones that still have
     * an asset id are sent with their deletedAt.
     */
    private fun UserPrivateTrack.toMutationDto(): PrivateTrackMutationDto =
        PrivateTrackMutationDto(
            mutationId = mutationId,
            contentUpdatedAt = updatedAt,
            track = PrivateTrackDto(
                id = id,
                trackType = trackType.name,
                pbfAssetId = pbfAssetId,
                source = source,
                name = name,
                bounds = PrivateTrackBoundsDto(
                    west = bounds.west,
                    south = bounds.south,
                    east = bounds.east,
                    north = bounds.north,
                ),
                summary = JsonParser.parseString(summaryJson).asJsonObject,
                footprints = footprints.mapNotNull { footprint ->
                    if (footprint.deletedAt != 0L && footprint.assetId.isBlank()) {
                        null
                    } else {
                        PrivateTrackFootprintDto(
                            id = footprint.id,
                            assetId = footprint.assetId,
                            purpose = footprint.purpose,
                            deletedAt = footprint.deletedAt,
                        )
                    }
                },
                createdAt = createdAt,
                contentUpdatedAt = updatedAt,
                mutationId = mutationId,
                deletedAt = deletedAt,
                revision = revision,
            ),
        )

    /**
     * 409 is the only status the push path treats as a clock conflict.
     */
    private companion object {
        const val HTTP_CONFLICT = 409
    }
}
