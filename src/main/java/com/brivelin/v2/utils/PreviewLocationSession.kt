/*
 * Accepts at most one fix each from the "gps" and "network" providers, and deactivates once both
 * have delivered or on cancel.
 */
package com.brivelin.v2.utils

internal class PreviewLocationSession {
    private val deliveredProviders = mutableSetOf<String>()
    var active: Boolean = true
        private set

    fun accept(provider: String): Boolean {
        if (!active || provider !in setOf("gps", "network") || !deliveredProviders.add(provider)) {
            return false
        }
        if (deliveredProviders.size == 2) {
            active = false
        }
        return true
    }

    fun cancel() {
        active = false
    }
}
