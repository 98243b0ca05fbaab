/*
 * A closed set of failure kinds a network call can end in, each with an optional message;
 * Unauthorized and Business also carry an error string, Http a status code and Unknown the
 * original throwable.
 */
package com.brivelin.core.network

sealed interface NetworkError {
    val message: String?

    data class Unauthorized(
        val error: String? = null,
        override val message: String? = null
    ) : NetworkError

    data class NetworkUnavailable(override val message: String? = null) : NetworkError

    data class Timeout(override val message: String? = null) : NetworkError

    data class Parse(override val message: String? = null) : NetworkError

    data class Business(
        val code: Int? = null,
        val error: String? = null,
        override val message: String? = null
    ) : NetworkError

    data class Http(
        val statusCode: Int,
        override val message: String? = null
    ) : NetworkError

    /**
     * The message defaults to the throwable's own message unless one is passed.
     */
    data class Unknown(
        val throwable: Throwable? = null,
        override val message: String? = throwable?.message
    ) : NetworkError
}
