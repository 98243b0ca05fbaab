/*
 * Describes one part to upload: its part number, its byte size and the URL it is sent to.
 */
package com.brivelin.sixfootPro.biz.spatial

data class UploadPartTicketDto(
    val partNumber: Int,
    val sizeBytes: Long,
    val uploadUrl: String
) {
    val partNumberValue: Int
        get() = partNumber

    val sizeBytesValue: Long
        get() = sizeBytes

    val uploadUrlValue: String
        get() = uploadUrl
}
