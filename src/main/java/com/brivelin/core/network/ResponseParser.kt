/*
 * Turns an API response envelope into a NetworkResult. A successful envelope yields Success with
 * its data; otherwise the request id decides whether the failure is an Unauthorized or a Business
 * error.
 */
package com.brivelin.core.network

object ResponseParser {
    fun <T> parse(envelope: ApiResponseEnvelope<T>): NetworkResult<T> {
        if (envelope.isSuccess) {
            return NetworkResult.Success(envelope.data)
        }

        val requestId = envelope.requestId
        // Only these two request ids become Unauthorized. Any other value becomes a Business error
        // that also carries the envelope's error code.
        val error = if (requestId == "authenticate_failed" || requestId == "login_required") {
            NetworkError.Unauthorized(
                error = requestId,
                message = envelope.message,
            )
        } else {
            NetworkError.Business(
                code = envelope.errorCode(),
                error = requestId,
                message = envelope.message,
            )
        }
        return NetworkResult.Failure(error)
    }
}
