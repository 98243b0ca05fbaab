/*
 * Loading progress: the main sheet starts as loading, detail and track as not loaded.
 */
package com.brivelin.v3.selection.model

data class SelectionLoadingState(
    val isMainSheetLoading: Boolean = true,
    val detailLoaded: Boolean = false,
    val trackLoaded: Boolean = false,
    val errorMessage: String? = null
)
