/*
 * Immutable holder for a list of image strings, a title and a description; none nullable.
 */
package com.brivelin.v2.entity

data class Content(
    val images: List<String>,
    val title: String,
    val description: String
)
