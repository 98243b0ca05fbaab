package com.brivelin.core.network

/**
 * The server endpoints the app talks to; EndpointConfig holds a base URL for each.
 */
enum class EndpointKey {
    MAIN,
    SELECTION,
    ACTIVITY,
    SHOP
}
