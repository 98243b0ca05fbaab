/*
 * All four fields are strings; cnt is a String here, unlike the Int elsewhere.
 */
package com.brivelin.v2.entity

data class ResponseMineFootprintItem(
    val cnt: String,
    val tag: String,
    val thumbnail_url: String,
    val title: String
)
