/*
 * Read-only place record where every field is non-null and id is a Long.
 */
package com.brivelin.v2.entity

data class ResponseUserPlace(
        val rating: Int,
        val name: String,
        val created: Int,
        val been_to_count: Int,
        val cover_url: String,
        val id: Long
)
