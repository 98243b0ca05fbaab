/*
 * Gives static-style callers a way into V5 footprint creation. isV5Classified asks the routing
 * policy whether a category and subtype pair takes the V5 classified route.
 * createClassifiedBlocking packs its arguments into a FootprintCreateCommand through buildCommand
 * and sends it through a shared repository. It blocks the calling thread until the result arrives.
 * On success the receipt becomes an upload response; on failure it returns null and reports the
 * reason through the caller's array.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object FootprintCreateCompat {
    /**
     * One repository instance is shared by every call made through this object.
     */
    private val repository = FootprintCreateRepository()

    @JvmStatic
    fun isV5Classified(categoryKey: String?, subtypeKey: String?): Boolean {
        return FootprintCreateRoutingPolicy.route(categoryKey, subtypeKey) == FootprintCreateRoute.V5_CLASSIFIED
    }

    @JvmStatic
    fun createClassifiedBlocking(
        tripId: Long,
        categoryKey: String,
        subtypeKey: String,
        localContentType: String,
        occurTime: Long,
        title: String,
        content: String,
        longitude: Double,
        latitude: Double,
        elevation: Double,
        duration: Int,
        length: Float,
        placeName: String,
        fileKey: String?,
        fingerprint: String?,
        failReason: Array<String?>
    ): ResponseBase<ResponseFootprintUpload>? {
        // runBlocking holds the calling thread until the IO-dispatched request finishes, so a call
        // from a UI thread stalls that thread.
        return runBlocking(Dispatchers.IO) {
            val command = buildCommand(
                tripId = tripId,
                categoryKey = categoryKey,
                subtypeKey = subtypeKey,
                localContentType = localContentType,
                occurTime = occurTime,
                title = title,
                content = content,
                longitude = longitude,
                latitude = latitude,
                elevation = elevation,
                duration = duration,
                length = length,
                placeName = placeName,
                fileKey = fileKey,
                fingerprint = fingerprint
            )
            when (val result = repository.createReceipt(command)) {
                is NetworkResult.Success -> result.data.toUploadResponse()
                is NetworkResult.Failure -> {
                    // failReason works as an out-parameter and needs at least one slot. It
                    // receives the error message, or the fixed fallback text when the message is
                    // null.
                    failReason[0] = result.error.message ?: "脚印上传失败"
                    null
                }
            }
        }
    }

    /**
     * Copies each argument unchanged, except that occurTime maps onto the command's occurtime
     * field.
     */
    fun buildCommand(
        tripId: Long,
        categoryKey: String,
        subtypeKey: String,
        localContentType: String,
        occurTime: Long,
        title: String,
        content: String,
        longitude: Double,
        latitude: Double,
        elevation: Double,
        duration: Int,
        length: Float,
        placeName: String,
        fileKey: String?,
        fingerprint: String?
    ): FootprintCreateCommand {
        return FootprintCreateCommand(
            tripId = tripId,
            categoryKey = categoryKey,
            subtypeKey = subtypeKey,
            localContentType = localContentType,
            occurtime = occurTime,
            title = title,
            content = content,
            longitude = longitude,
            latitude = latitude,
            elevation = elevation,
            duration = duration,
            length = length,
            placeName = placeName,
            fileKey = fileKey,
            fingerprint = fingerprint
        )
    }
}
