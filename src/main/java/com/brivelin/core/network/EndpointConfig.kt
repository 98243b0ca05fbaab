/*
 * Maps each EndpointKey to a base URL, with defaults, normalized by EndpointKt.normalizeEndpoint
 * on each read.
 */
package com.brivelin.core.network

data class EndpointConfig(
    val main: String = "https://www.hikeapp.example/",
    val selection: String = "https://www.hikeapp.example/selection/",
    val activity: String = "http://community.partner.example:8999/",
    val shop: String = "https://mall.hikeapp.example/"
) {
    fun getUrl(key: EndpointKey): String {
        // Values given unnormalized to the constructor or copy are still normalized here.
        return EndpointKt.normalizeEndpoint(
            when (key) {
                EndpointKey.MAIN -> main
                EndpointKey.SELECTION -> selection
                EndpointKey.ACTIVITY -> activity
                EndpointKey.SHOP -> shop
            }
        )
    }
}
