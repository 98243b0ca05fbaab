/*
 * Holds resolved assets and ids reported missing, both defaulting to empty.
 */
package com.brivelin.sixfootPro.biz.spatial

data class AssetResolveResponseDto(
    val assets: List<ResolvedAssetDto> = emptyList(),
    val missingAssetIds: List<String> = emptyList(),
)
