/*
 * Holds an optional alpha and threshold, both null unless supplied.
 */
package com.brivelin.sixfoot.lib.bean

data class ArrowSmoothed(
    val alpha: Float? = null,
    val threshold: Float? = null
)
