/*
 * Defines the one-off effect that ends the splash flow, optionally carrying a scheme string.
 */
package com.brivelin.sixfootPro.biz.splash

sealed interface SplashUiEffect {
    data class Finish(
        val scheme: String? = null
    ) : SplashUiEffect {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Finish) return false
            if (scheme != other.scheme) return false
            return true
        }

        override fun hashCode(): Int {
            // A null scheme hashes to 0, matching equals, so two `Finish()` values without a
            // scheme are equal.
            return scheme?.hashCode() ?: 0
        }
    }
}
