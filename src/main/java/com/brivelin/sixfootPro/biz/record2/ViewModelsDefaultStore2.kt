/*
 * Returns a lambda giving the activity's view-model store, looked up at call time rather than
 * captured.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private fun ViewModelsDefaultStore(activity: ComponentActivity): () -> ViewModelStore = { activity.viewModelStore }
