/*
 * Builds a supplier of view-model creation extras. It uses the given provider when one exists and
 * otherwise falls back to the activity's defaults.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private fun ViewModelsDefaultExtras(
    extrasProvider: (() -> CreationExtras)?,
    activity: ComponentActivity
): () -> CreationExtras = {
    extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
}
