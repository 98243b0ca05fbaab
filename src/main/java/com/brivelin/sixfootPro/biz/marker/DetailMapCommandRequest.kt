/*
 * Pairs a detail map command with an integer token carried alongside it.
 */
package com.brivelin.sixfootPro.biz.marker

internal data class DetailMapCommandRequest(
    val command: DetailMapCommand,
    val token: Int
)
