/*
 * Carries the asset ids sent when asking for resolved assets.
 */
package com.brivelin.sixfootPro.biz.spatial

data class AssetResolveRequestDto(
    val assetIds: List<String>,
)
