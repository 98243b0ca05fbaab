/*
 * Pairs a creator name with a trip title for share attribution.
 */
package com.brivelin.sixfootPro.biz.share

data class FootprintShareAttribution(
    val creatorName: String,
    val tripTitle: String
)
