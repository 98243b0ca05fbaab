package com.brivelin.sixfoot.equipment.network

import android.net.Uri

/**
 * OAuth authorize pages of the watch makers an account can be linked with. EquipmentOAuthActivity
 * opens them in its WebView and takes the `code` from the maker's redirect to the callback address
 * (its host is the one the activity waits for); the code is then bound through IEquipmentService.
 * The makers' client ids are issued to the app by them and are not in the code: empty until set.
 */
object EquipmentConfig {

    const val REDIRECT_URI = "https://callback.example/link/oauth"

    object Coros {
        const val AUTHORIZE_URL = "https://open.coros.com/oauth2/authorize"
        var clientId: String = ""

        fun buildAuthorizeUrl(): String = authorizeUrl(AUTHORIZE_URL, clientId, "coros")
    }

    object Suunto {
        const val AUTHORIZE_URL = "https://cloudapi-oauth.suunto.cn/oauth/authorize"
        var clientId: String = ""

        fun buildAuthorizeUrl(): String = authorizeUrl(AUTHORIZE_URL, clientId, "suunto")
    }

    private fun authorizeUrl(base: String, clientId: String, platform: String): String =
        Uri.parse(base).buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("state", platform)
            .build().toString()
}
