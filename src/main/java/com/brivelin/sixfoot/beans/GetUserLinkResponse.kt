/*
 * Wraps a list of UserLinkItem; data defaults to null, so callers must handle its absence.
 */
package com.brivelin.sixfoot.beans

data class GetUserLinkResponse(
    val data: List<UserLinkItem>? = null
)
