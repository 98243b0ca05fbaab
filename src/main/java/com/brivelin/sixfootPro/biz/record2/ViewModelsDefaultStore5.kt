/*
 * Wraps the activity's view-model store in a supplier that reads it on each invocation.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private fun ViewModelsDefaultStore(activity: ComponentActivity): () -> ViewModelStore = { activity.viewModelStore }
