/*
 * Immutable ad settings bundle: only appId is required, and every other option defaults to null or
 * false.
 */
package com.ads.base

data class CustomAdConfig(
    val appId: String,
    val appName: String? = null,
    val debug: Boolean = false,
    val isCanUsePhoneState: Boolean = false,
    val isUseTextureView: Boolean = false,
    val oaId: String? = null,
)
