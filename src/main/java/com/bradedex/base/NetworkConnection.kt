/*
 * Performs one HTTP exchange for a NetworkRequest and returns every outcome, success or I/O
 * failure, inside a NetworkResponse. It needs an application context and an available network
 * before it opens a connection. A 200 answer yields the body bytes, gunzipped when the server
 * reports gzip. Any other code, an IOException or an out-of-memory error becomes a NetworkError.
 */
package com.bradedex.base

import com.bradedex.core.networks.NetworkError
import com.bradedex.core.networks.NetworkRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends one NetworkRequest over HttpURLConnection and hands back its NetworkResponse (absent from the
 * tree; written from its callers AbstractConfigManager and EventReporter and the helpers NetworkHelper
 * keeps for it). A response other than 200 or a failed connection is answered with a NetworkError.
 */
internal class NetworkConnection(private val request: NetworkRequest) {

    fun send(): NetworkResponse {
        val response = NetworkResponse()
        val context = SdkGlobals.appContext
        if (context == null) {
            response.setError(NetworkError(NetworkError.ErrorCodes.CONTEXT_UNAVAILABLE, "no context"))
            return response
        }
        if (!NetworkHelper.isNetworkAvailable(context)) {
            response.setError(NetworkError(NetworkError.ErrorCodes.NETWORK_UNAVAILABLE_ERROR, "network unavailable"))
            return response
        }
        var connection: HttpURLConnection? = null
        try {
            val post = request.mRequestType == NetworkRequest.RequestType.POST
            // POST sends its parameters in the body, so its URL is used as given; other methods
            // get the parameters appended to the URL.
            connection = URL(if (post) request.mUrl else request.getUrlWithParams()).openConnection() as HttpURLConnection
            connection.requestMethod = request.mRequestType.name
            connection.readTimeout = request.mReadTimeOut
            connection.connectTimeout = request.mConnectionTimeOut
            connection.instanceFollowRedirects = request.mRedirect
            // Custom headers are applied first, so for POST the Content-Type set below replaces
            // any Content-Type among them.
            request.headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (post) {
                connection.setRequestProperty("Content-Type", request.mContentType)
                val body = request.postBody
                if (body != null) {
                    // Output is enabled only when there is a body; a POST without a body sends no
                    // payload.
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
            }
            // Reading the code sends the request. Headers are stored for every status, not only
            // 200.
            val code = connection.responseCode
            response.setHeaders(connection.headerFields)
            if (code == HttpURLConnection.HTTP_OK) {
                var bytes = NetworkHelper.readAllBytes(connection.inputStream)
                if ("gzip" == connection.contentEncoding) {
                    // A failed decompression leaves empty bytes rather than an error.
                    bytes = NetworkHelper.decompress(bytes) ?: ByteArray(0)
                }
                response.setResponseBytes(bytes)
                NetworkHelper.closeConnection(connection)
            } else {
                // Only 200 counts as success; for example, 204 or 304 becomes an error through
                // fromCode.
                response.setError(NetworkError(NetworkError.fromCode(code), connection.responseMessage))
            }
        } catch (e: IOException) {
            response.setError(NetworkError(NetworkError.ErrorCodes.NETWORK_IO_ERROR, e.message))
        } catch (e: OutOfMemoryError) {
            response.setError(NetworkError(NetworkError.ErrorCodes.OUT_OF_MEMORY_ERROR, e.message))
        } finally {
            // Runs on every path: after closeConnection on success, and also when a throwable not
            // caught above escapes.
            connection?.disconnect()
        }
        return response
    }
}
