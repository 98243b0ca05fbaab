/*
 * Holds the app details and adapter class name that the download-confirm dialog uses to load and
 * show app info.
 */
package com.bradedex.sdk.utils

data class AppDownloadConfig(
    var appBundleId: String? = null,
    var appName: String?,
    var appInfoUrl: String? = null,
    var scenes: Int? = null,
    var adapterClassName: String
)
