/*
 * Builds a lazy supplier of the activity's view-model store, read whenever the supplier runs.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private fun ViewModelsDefaultStore(activity: ComponentActivity): () -> ViewModelStore = { activity.viewModelStore }
