/*
 * Builds the startup configuration map handed to Flutter. It combines the API domain, the GIS base
 * URL, the JVM proxy properties, fixed false flags and a search flag that SearchConfigRepository
 * derives for the chosen base URL. getSystemProxyConfig rebuilds that map and keeps only the four
 * proxy-related keys.
 */
package com.brivelin.v2.biz.flutter

import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import kotlin.jvm.JvmStatic

object FlutterBootstrapConfigProvider {
    private const val DEFAULT_BASE_URL = "https://www.trailapp.example/"

    @JvmStatic
    fun getFlutterBootstrapConfig(): HashMap<String, Any?> {
        val rawBaseUrl = SixfootRetrofit.domain
        // Null, empty and whitespace-only domains all fall back to DEFAULT_BASE_URL.
        val baseUrl = if (rawBaseUrl.isNullOrBlank()) DEFAULT_BASE_URL else rawBaseUrl
        // Unset properties become empty strings, not null, so the requireNotNull checks in
        // getSystemProxyConfig pass for these keys.
        val proxyHost = System.getProperty("http.proxyHost").orEmpty()
        val proxyPort = System.getProperty("http.proxyPort").orEmpty()
        return hashMapOf(
            "baseUrl" to baseUrl,
            "gisBaseUrl" to SixfootNetworkBridge.getGisBaseUrl(),
            "isDebug" to false,
            "charlesEnabled" to false,
            "proxyHost" to proxyHost,
            "proxyPort" to proxyPort,
            "allowBadCertificates" to false,
            "showSearchJx" to SearchConfigRepository.snapshot(baseUrl).showSearchJx,
        )
    }

    @JvmStatic
    fun getSystemProxyConfig(): HashMap<String, Any?> {
        // The full config is rebuilt on each call, including the search config lookup, even though
        // only four keys are returned.
        val config = getFlutterBootstrapConfig()
        return hashMapOf(
            "charlesEnabled" to requireNotNull(config["charlesEnabled"]),
            "proxyHost" to requireNotNull(config["proxyHost"]),
            "proxyPort" to requireNotNull(config["proxyPort"]),
            "allowBadCertificates" to requireNotNull(config["allowBadCertificates"]),
        )
    }
}
