package com.bradedex.ads

/**
 * Interaction type that will be used for a given ad
 */
object AdInteractionType {
    // Default Type
    const val DEFAULT_TYPE = 0

    // Alt Type
    const val ALT_TYPE = 1
}
