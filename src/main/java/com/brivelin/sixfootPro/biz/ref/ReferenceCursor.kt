/*
 * Cursor into reference results: query, version and offset together.
 */
package com.brivelin.sixfootPro.biz.ref

data class ReferenceCursor(
    val query: ReferenceQuery,
    val version: Long,
    val offset: Int
)
