/*
 * Supplies view-model creation extras lazily: the provider's result if a provider is given, else
 * the activity's defaults.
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
