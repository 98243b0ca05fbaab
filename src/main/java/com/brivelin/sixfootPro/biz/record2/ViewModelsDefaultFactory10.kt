/*
 * Returns a lambda yielding the activity's default view-model factory, looked up at call time
 * rather than captured.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private fun ViewModelsDefaultFactory(activity: ComponentActivity): () -> ViewModelProvider.Factory = { activity.defaultViewModelProviderFactory }
