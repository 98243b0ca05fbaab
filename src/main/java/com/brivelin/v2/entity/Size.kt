/*
 * Immutable value holding an id with integer width and height.
 */
package com.brivelin.v2.entity

data class Size(
    val height: Int,
    val id: Int,
    val width: Int
)
