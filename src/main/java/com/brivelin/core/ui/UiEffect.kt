/*
 * One-off UI events: show a toast message or navigate to a named route.
 */
package com.brivelin.core.ui

sealed interface UiEffect {
    data class Toast(val message: String) : UiEffect
    data class Navigate(val routeName: String) : UiEffect
}
