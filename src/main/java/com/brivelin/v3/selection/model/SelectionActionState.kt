/*
 * Immutable favorite, comment and track-added state; every field defaults to false or zero.
 */
package com.brivelin.v3.selection.model

data class SelectionActionState(
    val isFavorited: Boolean = false,
    val favoriteCount: Int = 0,
    val commentCount: Int = 0,
    val isTrackAdded: Boolean = false
)
