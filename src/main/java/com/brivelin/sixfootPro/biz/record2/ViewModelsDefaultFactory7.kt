/*
 * Builds a lazy supplier of the activity's default view-model provider factory, read whenever the
 * supplier runs.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private fun ViewModelsDefaultFactory(activity: ComponentActivity): () -> ViewModelProvider.Factory = { activity.defaultViewModelProviderFactory }
