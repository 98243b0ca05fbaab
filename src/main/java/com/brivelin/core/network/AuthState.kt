package com.brivelin.core.network

/**
 * The signed-in state the request headers are built from; the default is a guest.
 */
data class AuthState(
    val isGuestState: Boolean = true,
    val sessionKey: String = "",
    val accountId: Long = 0L,
    val authToken: String = "",
)
