/*
 * Pairs a completed part's number with its etag string.
 */
package com.brivelin.sixfootPro.biz.spatial

data class CompletedPartDto(
    val partNumber: Int,
    val etag: String,
)
