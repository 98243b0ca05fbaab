package com.bradedex.sdk.adapters

/**
 * Marker listener for splash ads; it adds no callbacks to the base listener.
 */
interface BMaxSplashAdapterListener : BMaxBaseAdapterListener {
}
