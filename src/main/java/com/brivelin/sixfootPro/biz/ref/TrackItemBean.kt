/*
 * Holds one track list entry with preformatted text fields; isLocal defaults to false.
 */
package com.brivelin.sixfootPro.biz.ref

data class TrackItemBean(
    val id: Long,
    val name: String,
    val distance: String,
    val date: String,
    val time: String,
    val like: Int,
    val comment: Int,
    val isLocal: Boolean = false,
)
