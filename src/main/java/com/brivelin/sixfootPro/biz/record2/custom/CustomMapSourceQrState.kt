/*
 * Bundles one source with a token, loading and saving flags, and an optional artifact or error.
 */
package com.brivelin.sixfootPro.biz.record2.custom

data class CustomMapSourceQrState(
    val token: Long,
    val source: CustomMapSourceItem,
    val loading: Boolean = true,
    val artifact: CustomMapSourceQrArtifact? = null,
    val saving: Boolean = false,
    val error: String? = null
)
