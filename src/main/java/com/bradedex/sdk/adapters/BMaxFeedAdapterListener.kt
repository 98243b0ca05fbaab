package com.bradedex.sdk.adapters

/**
 * Marker listener for feed ads; it adds nothing to the base adapter listener.
 */
interface BMaxFeedAdapterListener : BMaxBaseAdapterListener {

}
