/*
 * Builds a creation-extras supplier. A non-null provider wins, and a null provider means the
 * activity's default extras are used.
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
