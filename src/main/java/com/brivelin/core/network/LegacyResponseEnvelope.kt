/*
 * Adapts a response with overlapping success, message and id fields to ApiResponseEnvelope,
 * picking among them by fixed priority.
 */
package com.brivelin.core.network

data class LegacyResponseEnvelope<T>(
    val ret: Boolean = false,
    val success: Boolean = false,
    val status: Int = -1,
    val code: Int = 0,
    val error: String? = null,
    val fail: String? = null,
    val msg: String? = null,
    val description: String? = null,
    val payload: T? = null
) : ApiResponseEnvelope<T> {
    override fun isSuccess(): Boolean = ret || success || status == 0

    /**
     * A present description is sanitized and preferred; msg is returned raw.
     */
    override fun getMessage(): String? = description?.let { ApiResponseKt.sanitizeResponseBody(it) } ?: msg

    override fun getRequestId(): String? = error ?: fail

    // A code of 0 or a status of -1 counts as not set
    override fun errorCode(): Int? {
        // Example: code 0 and status 5 give 5; code 0 and status -1 give null.
        val resolvedCode = code.takeIf { it != 0 } ?: status.takeIf { it != -1 }
        return resolvedCode
    }

    override fun getData(): T? = payload
}
