/*
 * Screen state as loading, success with data, error with optional message and cause, or empty.
 * Because T is declared out, the Nothing cases fit any UiState<T>.
 */
package com.brivelin.core.ui

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String? = null, val cause: Throwable? = null) : UiState<Nothing>
    data object Empty : UiState<Nothing>
}
