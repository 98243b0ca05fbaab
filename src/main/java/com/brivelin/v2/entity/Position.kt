/*
 * Immutable data class pairing an integer id and name with a Size.
 */
package com.brivelin.v2.entity

data class Position(
    val id: Int,
    val name: String,
    val size: Size
)
