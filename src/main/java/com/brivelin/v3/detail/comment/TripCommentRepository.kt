/*
 * Deletes a trip comment over the network and turns the loosely shaped JSON reply into a
 * NetworkResult. deleteComment checks the ids, gets a service from the injected provider, sends
 * the request and passes the reply to parseDeleteResponse. Thrown errors become Failure values,
 * except coroutine cancellation, which is rethrown. The private JsonObject extensions read fields
 * leniently: a missing or wrongly typed value gives null or false instead of throwing.
 */
package com.brivelin.v3.detail.comment

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.util.concurrent.CancellationException
import retrofit2.HttpException

internal class TripCommentRepository(
    private val serviceProvider: () -> TripCommentService = { createService() }
) : TripCommentDataSource {

    override suspend fun deleteComment(tripId: Long, commentId: Long): NetworkResult<Unit> {
        // Zero or negative ids fail here, before any request is sent.
        if (tripId <= 0L || commentId <= 0L) {
            return NetworkResult.Failure(
                NetworkError.Business(message = "评论信息无效")
            )
        }
        return try {
            val service = serviceProvider()
            val response = service.deleteTripComment(
                DeleteTripCommentRequest(tripId, commentId)
            )
            parseDeleteResponse(response)
        } catch (e: CancellationException) {
            // This is rethrown so that cancelling the calling coroutine is not reported as a
            // network failure.
            throw e
        } catch (e: HttpException) {
            NetworkResult.Failure(NetworkError.Http(statusCode = e.code()))
        } catch (e: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(e))
        }
    }

    // Failure markers are checked before success markers, so a reply that carries both, such as
    // success true plus a non-blank error field, fails. For example, {"code":200} succeeds,
    // {"status":201,"msg":"删除成功"} succeeds because that exact message allows a status of 1..299,
    // and {"code":500} fails with code 500.
    internal fun parseDeleteResponse(json: com.google.gson.JsonObject): NetworkResult<Unit> {
        val success = json.optBoolean("success")
        val ret = json.optBoolean("ret")
        val status = json.optInt("status")
        val code = json.optInt("code")
        // The message comes from the first key, in this order, that holds a string primitive.
        val message = listOf("description", "desc", "msg", "message")
            .asSequence()
            .mapNotNull { json.stringOrNull(it) }
            .firstOrNull()
        val errorCode = json.stringOrNull("error").takeIf { it != null } ?: json.stringOrNull("fail")
        val messageOrSuccess = message == "删除成功"
        // Any non-null value counts as an error here, including numbers or objects; only a missing
        // field, a JSON null or a blank string is ignored.
        val hasHttpErrorFields =
            json.hasNonBlankString("error") ||
            json.hasNonBlankString("fail") ||
            json.hasNonBlankString("detail")

        // Reject ambiguous failure markers: any present-but-false or non-zero error carrier fails.
        val explicitFail =
            success == false || ret == false || hasHttpErrorFields ||
                (json.hasNonNull("success") && success == null) ||
                (json.hasNonNull("ret") && ret == null) ||
                (json.hasNonNull("status") && status != 0 && !(messageOrSuccess && status in 1..299)) ||
                (json.hasNonNull("code") && code != 0 && code != 200 && !(messageOrSuccess && code in 1..299))
        return when {
            explicitFail ->
                NetworkResult.Failure(
                    NetworkError.Business(code = code, error = errorCode, message = message)
                )
            // This is reached only when no failure marker matched. A reply with none of these
            // signals, such as {}, falls through to Failure.
            success == true || ret == true || status == 0 || code == 200 || messageOrSuccess ->
                NetworkResult.Success(Unit)
            else ->
                NetworkResult.Failure(
                    NetworkError.Business(code = code, message = message)
                )
        }
    }

    companion object {
        private fun createService(): TripCommentService {
            return SixfootNetworkBridge.clientFactory.createService(
                TripCommentService::class.java
            )
        }
    }
}

private fun com.google.gson.JsonObject.optBoolean(key: String): Boolean? {
    val element = get(key) ?: return null
    if (!element.isJsonPrimitive || !element.asJsonPrimitive.isBoolean) return null
    return element.asBoolean
}

private fun com.google.gson.JsonObject.hasNonBlankString(key: String): Boolean {
    val element = get(key) ?: return false
    if (element.isJsonNull) return false
    if (element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.isBlank()) return false
    return true
}

private fun com.google.gson.JsonObject.hasNonNull(key: String): Boolean {
    return get(key)?.isJsonNull?.not() ?: false
}

private fun com.google.gson.JsonObject.optInt(key: String): Int? {
    val element = get(key) ?: return null
    // Numeric strings such as "12" also parse. A decimal such as 12.0, or an out-of-range value,
    // gives null through toIntOrNull.
    if (!element.isJsonPrimitive || (!element.asJsonPrimitive.isNumber && !element.asJsonPrimitive.isString)) return null
    return element.asString.toIntOrNull()
}

private fun com.google.gson.JsonObject.stringOrNull(key: String): String? {
    val element = get(key) ?: return null
    if (!element.isJsonPrimitive || !element.asJsonPrimitive.isString) return null
    return element.asString
}
