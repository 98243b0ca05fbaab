/*
 * Adapts a code, message and payload response to ApiResponseEnvelope, with no request id.
 */
package com.brivelin.core.network

data class CodeResponseEnvelope<T>(
    val code: Int? = null,
    val msg: String? = null,
    val payload: T? = null
) : ApiResponseEnvelope<T> {
    /**
     * Only code 200 succeeds; a null code fails.
     */
    override fun isSuccess(): Boolean = code == 200

    override fun getMessage(): String? = msg

    override fun getRequestId(): String? = null

    override fun getData(): T? = payload

    override fun errorCode(): Int? = code
}
