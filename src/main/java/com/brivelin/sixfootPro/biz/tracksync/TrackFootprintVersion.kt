package com.brivelin.sixfootPro.biz.tracksync

/** The fields of one cloud footprint that make up its version. */
internal data class TrackFootprintVersion(
    val identity: String,
    val contentType: String,
    val title: String,
    val content: String,
    val permission: String,
) {
    fun canonicalString(): String = buildContentKey(identity, contentType, title, content, permission)
}
