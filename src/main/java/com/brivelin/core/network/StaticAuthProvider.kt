/*
 * Returns whatever the given function produces, calling it on every request for auth state.
 */
package com.brivelin.core.network

class StaticAuthProvider(
    private val auth: () -> AuthState = { AuthState() },
) : AuthProvider {

    override fun getAuthState(): AuthState = auth()
}
