/*
 * Holds the outcome of one network call: the body bytes, an optional NetworkError and the response
 * headers. The setters fill it in, and callers check hasError before reading the body. The body is
 * copied on the way in and again on the way out, so neither the producer nor any reader shares the
 * stored array.
 */
package com.bradedex.base

import com.bradedex.common.core.crash.CrashManager
import com.bradedex.core.networks.NetworkError
import java.io.UnsupportedEncodingException
import kotlin.text.Charsets

internal class NetworkResponse {
    private var responseBytes: ByteArray? = null
    private var responseText: String? = null
    private var error: NetworkError? = null
    private var headers: Map<String, List<String>>? = null

    private val tag = NetworkResponse::class.java.simpleName

    fun getError(): NetworkError? {
        return error
    }

    fun getHeaders(): Map<String, List<String>>? {
        return headers
    }

    fun hasError(): Boolean {
        return error != null
    }

    /**
     * Decodes the stored bytes as UTF-8 and also stores the result in responseText. It returns an
     * empty string when no bytes were set or the array is empty.
     */
    fun getResponseText(): String {
        var text = ""
        if (responseBytes != null) {
            if (responseBytes!!.isNotEmpty()) {
                try {
                    text = String(responseBytes!!, Charsets.UTF_8)
                } catch (e: UnsupportedEncodingException) {
                    CrashManager.instance.reportError(tag, "getResponse", e)
                }
            }
            responseText = text
        }
        return text
    }

    /**
     * Returns a fresh copy, so changing the returned array leaves the stored body unchanged. It
     * returns a new empty array when nothing was set.
     */
    fun getResponseBytes(): ByteArray {
        if (responseBytes != null) {
            if (responseBytes!!.isNotEmpty()) {
                val result = ByteArray(responseBytes!!.size)
                System.arraycopy(responseBytes, 0, result, 0, responseBytes!!.size)
                return result
            }
        }
        return ByteArray(0)
    }

    fun setError(error: NetworkError?) {
        this.error = error
    }

    fun setHeaders(headers: Map<String, List<String>>?) {
        this.headers = headers
    }

    /**
     * An empty input is stored as a new zero-length array, so responseBytes is non-null after any
     * call here.
     */
    fun setResponseBytes(responseBytes: ByteArray) {
        if (responseBytes.isEmpty()) {
            this.responseBytes = ByteArray(0)
        } else {
            this.responseBytes = ByteArray(responseBytes.size)
            System.arraycopy(responseBytes, 0, this.responseBytes!!, 0, responseBytes.size)
        }
    }
}
