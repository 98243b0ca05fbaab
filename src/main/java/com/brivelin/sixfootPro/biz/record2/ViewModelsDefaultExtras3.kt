/*
 * Returns a lambda giving creation extras from the optional provider, or the activity's default
 * extras when no provider was passed.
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
