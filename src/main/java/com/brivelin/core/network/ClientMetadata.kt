/*
 * Holds a device identifier and app version as one immutable value.
 */
package com.brivelin.core.network

data class ClientMetadata(
    val deviceId: String,
    val appVersion: String
)
