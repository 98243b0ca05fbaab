package com.brivelin.sixfootPro.biz.splash

import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

/**
 * Where a splash ad link may lead, classified by its scheme. The link is kept with its scheme
 * lower-cased.
 */
sealed interface SplashAdDestination {
    data object Invalid : SplashAdDestination

    data class InApp(val uri: String) : SplashAdDestination

    /** An http or https link with a host. */
    data class Web(val url: String) : SplashAdDestination

    data class External(
        val uri: String,
        val app: SplashExternalApp?,
    ) : SplashAdDestination

    companion object {
        fun parse(value: String): SplashAdDestination {
            val uri = try {
                URI(value.trim())
            } catch (_: URISyntaxException) {
                return Invalid
            }
            // A link without a scheme, such as a relative path, is Invalid.
            val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return Invalid
            val normalized = scheme + uri.toString().substring(uri.scheme.length)
            // Web and in-app links need a non-blank host. The listed schemes are rejected before
            // any other scheme falls through to External.
            return when (scheme) {
                "http", "https" -> authority(uri, normalized)?.let(SplashAdDestination::Web) ?: Invalid
                "sixfoot" -> authority(uri, normalized)?.let(::InApp) ?: Invalid
                "javascript", "data", "file", "content", "intent" -> Invalid
                else -> External(
                    uri = normalized,
                    app = when (scheme) {
                        "taobao" -> SplashExternalApp.Taobao
                        "openapp.jdmobile" -> SplashExternalApp.Jd
                        "snssdk1128" -> SplashExternalApp.Douyin
                        else -> null
                    },
                )
            }
        }

        /** The normalized link, or null when the URI has no usable host. */
        private fun authority(uri: URI, normalized: String): String? =
            if (uri.host.isNullOrBlank()) null else normalized
    }
}
