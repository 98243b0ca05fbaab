/*
 * Turns an exception thrown by a network call into a NetworkError, by exception type alone; it
 * never yields Unauthorized, Business or Http.
 */
package com.brivelin.core.network

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object NetworkErrorMapper {

    fun map(throwable: Throwable): NetworkError {
        // In Gson, MalformedJsonException is an IOException and not a JsonParseException, so it
        // needs its own branch.
        return when (throwable) {
            is UnknownHostException -> NetworkError.NetworkUnavailable(throwable.message)
            is SocketTimeoutException -> NetworkError.Timeout(throwable.message)
            is JsonParseException -> NetworkError.Parse(throwable.message)
            is MalformedJsonException -> NetworkError.Parse(throwable.message)
            else -> NetworkError.Unknown(throwable)
        }
    }
}
