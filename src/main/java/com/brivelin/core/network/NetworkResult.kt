/*
 * Holds a call's outcome as either its data or a NetworkError.
 */
package com.brivelin.core.network

sealed interface NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>

    /**
     * Because it is typed with Nothing and T is covariant, one Failure fits a NetworkResult of any
     * type.
     */
    data class Failure(val error: NetworkError) : NetworkResult<Nothing>
}
