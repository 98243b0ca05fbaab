/*
 * Request body holding only a list of part numbers, returned unchanged by partNumbersValue.
 */
package com.brivelin.sixfootPro.biz.spatial

data class UploadPartsRequestDto(
    val partNumbers: List<Int>
) {
    val partNumbersValue: List<Int>
        get() = partNumbers
}
