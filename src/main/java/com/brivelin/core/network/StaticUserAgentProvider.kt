/*
 * Always returns the fixed user agent string it was constructed with.
 */
package com.brivelin.core.network

class StaticUserAgentProvider(
    private val value: String = "sixfoot/android",
) : UserAgentProvider {

    override fun getUserAgent(): String = value
}
