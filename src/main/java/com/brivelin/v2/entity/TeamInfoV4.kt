/*
 * Holds TeamItemV4 entries, empty by default, plus nullable total and page.
 */
package com.brivelin.v2.entity

data class TeamInfoV4(
    val items: List<TeamItemV4> = emptyList(),
    val total: Int? = null,
    val page: Int? = null
)
