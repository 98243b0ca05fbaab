/*
 * Holds the nested bindState that CorosBindStateResponse.isBound compares against 1.
 */
package com.brivelin.sixfoot.beans

data class CorosBindStateData(
    val bindState: Int? = null
)
