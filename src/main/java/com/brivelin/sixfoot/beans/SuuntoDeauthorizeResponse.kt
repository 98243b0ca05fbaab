/*
 * Result and message of a Suunto deauthorize call, both null by default.
 */
package com.brivelin.sixfoot.beans

data class SuuntoDeauthorizeResponse(
    val result: String? = null,
    val message: String? = null
)
