/*
 * Holds one tile server's URL template and an optional params string, which defaults to empty.
 */
package com.brivelin.sixfootPro.biz.record2.custom

data class TileServerDraft(
    val url: String,
    val params: String = ""
)
