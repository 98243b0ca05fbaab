/*
 * Pairs a category key with a subtype key, which together locate one catalog subtype.
 */
package com.brivelin.sixfootPro.biz.record2.marker

data class FootprintMarkerIdentity(
    val categoryKey: String,
    val subtypeKey: String
)
