/*
 * Holds a session id, a list of part tickets and an expiry value, which default to an empty
 * string, an empty list and 0.
 */
package com.brivelin.sixfootPro.biz.spatial

data class UploadPartsResponseDto(
    val sessionId: String = "",
    val parts: List<UploadPartTicketDto> = emptyList(),
    val expiresAt: Long = 0L
) {
    val expiresAtValue: Long
        get() = expiresAt

    val partsValue: List<UploadPartTicketDto>
        get() = parts

    val sessionIdValue: String
        get() = sessionId
}
