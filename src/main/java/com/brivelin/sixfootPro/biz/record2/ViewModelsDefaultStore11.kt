/*
 * Builds a supplier that returns the activity's view-model store, read each time it is called.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private fun ViewModelsDefaultStore(activity: ComponentActivity): () -> ViewModelStore = { activity.viewModelStore }
