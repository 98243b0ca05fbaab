/*
 * Runs remote delete and metadata-update calls for a cloud track through TrackV5Api. Thrown errors
 * are turned into result objects instead of escaping. updateMetadata posts the edited fields
 * together with an info_last_update version. On a 409 response it hands off to
 * resolveUpdateConflict, which refetches the remote track to report the newer version and title.
 * readString and readLong turn missing, null or unreadable JSON fields into null.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.JsonObject
import java.util.TimeZone

internal class TrackV5RemoteMutationService(
    private val api: TrackV5Api
) {
    fun deleteTrack(webTrackId: Long): TrackRepositoryResult {
        return runCatching {
            // A non-positive id fails before any network call, and its message becomes the result
            // text.
            require(webTrackId > 0L) { "云端轨迹 ID 无效" }
            api.deleteTrack(webTrackId)
        }.fold(
            onSuccess = {
                TrackRepositoryResult(isSuccess = true, messageText = "删除成功", webTrackId = webTrackId)
            },
            onFailure = { throwable ->
                TrackRepositoryResult(isSuccess = false, messageText = throwable.message ?: "删除失败", webTrackId = webTrackId)
            }
        )
    }

    /**
     * A positive remote info_last_update yields CONFLICT with that version and a title taken from
     * name, then title, then a placeholder. A missing version or a failed fetch yields FAILURE.
     */
    fun resolveUpdateConflict(webTrackId: Long, throwable: TrackV5HttpException): TrackMetadataUpdateResult {
        return runCatching {
            val remoteJson = api.getRemoteTrackJson(webTrackId)
            val latestInfoLastUpdate = readLong(remoteJson, "info_last_update")
            if (latestInfoLastUpdate != null) {
                TrackMetadataUpdateResult(
                    status = TrackMetadataUpdateStatus.CONFLICT,
                    message = throwable.message ?: "云端行程已更新",
                    latestInfoLastUpdate = latestInfoLastUpdate,
                    latestTitle = readString(remoteJson, "name")
                        ?: readString(remoteJson, "title")
                        ?: "云端行程"
                )
            } else {
                TrackMetadataUpdateResult(
                    status = TrackMetadataUpdateStatus.FAILURE,
                    message = "无法获取云端最新版本"
                )
            }
        }.getOrElse { error ->
            TrackMetadataUpdateResult(
                status = TrackMetadataUpdateStatus.FAILURE,
                message = error.message ?: "无法获取云端最新版本"
            )
        }
    }

    fun updateMetadata(
        webTrackId: Long,
        title: String,
        story: String,
        activity: String,
        difficulty: String,
        isPublic: Boolean,
        terrain: Int,
        hazard: Int,
        localInfoLastUpdate: Long? = null
    ): TrackMetadataUpdateResult {
        return runCatching {
            require(webTrackId > 0L) { "云端轨迹 ID 无效" }
            // A positive local version is used directly. Null, zero or a negative value triggers a
            // remote fetch instead. If that fetch also gives nothing, info_last_update is left out
            // of the posted map.
            val infoLastUpdate = localInfoLastUpdate
                ?.takeIf { it > 0L }
                ?: readLong(api.getRemoteTrackJson(webTrackId), "info_last_update")
            api.postTrackMetadata(
                webTrackId,
                buildMap {
                    put("title", title)
                    put("story", story)
                    put("activity", activity)
                    put("difficulty", difficulty)
                    // The timezone comes from the device default, not from any argument.
                    put("timezone", TimeZone.getDefault().id)
                    put("is_public", isPublic)
                    infoLastUpdate?.let { put("info_last_update", it) }
                }
            )
            TrackMetadataUpdateResult(TrackMetadataUpdateStatus.SUCCESS, "保存成功")
        }.recoverCatching { error ->
            if (error is TrackV5HttpException && error.statusCode == 409) {
                // Only a 409 is recovered, and its result becomes the success value even when it
                // reports FAILURE.
                resolveUpdateConflict(webTrackId, error)
            } else {
                throw error
            }
        }.fold(
            onSuccess = { it },
            onFailure = { throwable ->
                TrackMetadataUpdateResult(
                    status = TrackMetadataUpdateStatus.FAILURE,
                    message = throwable.message ?: "保存失败",
                    failureKind = when {
                        // A missing remote trip is tagged REMOTE_TRACK_MISSING; every other error
                        // is tagged OTHER.
                        throwable is TrackV5HttpException &&
                            RemoteTrackMissingPolicy.isTripMissingError(throwable) -> TrackRepositoryFailureKind.REMOTE_TRACK_MISSING
                        else -> TrackRepositoryFailureKind.OTHER
                    }
                )
            }
        )
    }

    /**
     * Returns null for absent or JSON-null values, for values Gson cannot read as a string, and
     * for blank text. Other text is trimmed, so " Ride " becomes "Ride".
     */
    private fun readString(json: JsonObject, name: String): String? {
        return runCatching {
            json.get(name)?.takeUnless { it.isJsonNull }?.asString
        }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Absent, JSON-null, unreadable, zero or negative values all yield null, so 0 is never treated
     * as a version.
     */
    private fun readLong(json: JsonObject, name: String): Long? {
        return runCatching {
            json.get(name)?.takeUnless { it.isJsonNull }?.asLong
        }.getOrNull()?.takeIf { it > 0L }
    }
}
