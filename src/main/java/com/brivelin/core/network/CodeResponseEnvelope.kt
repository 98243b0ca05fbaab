package com.brivelin.core.network

data class CodeResponseEnvelope<T>(
    val code: Int? = null,
    val msg: String? = null,
    val payload: T? = null
) : ApiResponseEnvelope<T> {
    /**
     * Only an exact code of 200 counts as success; a null code fails.
     */
    override val isSuccess: Boolean
        get() = code == 200

    override val message: String?
        get() = msg

    override val requestId: String?
        get() = null

    override val data: T?
        get() = payload

    override fun errorCode(): Int? = code
}
