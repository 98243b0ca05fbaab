/*
 * Ad configuration record with an integer data type, plus nullable extend and thumbnail_url
 * strings.
 */
package com.brivelin.v2.entity

data class AdConfig(
    val data_type: Int,
    val extend: String?,
    val thumbnail_url: String?
)
