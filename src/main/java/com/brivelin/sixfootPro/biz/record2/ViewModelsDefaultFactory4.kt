/*
 * Wraps the activity's default view-model provider factory in a supplier that reads it on each
 * call.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private fun ViewModelsDefaultFactory(activity: ComponentActivity): () -> ViewModelProvider.Factory = { activity.defaultViewModelProviderFactory }
