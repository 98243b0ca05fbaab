/*
 * Returns the activity's ViewModelStore each time it is invoked, without caching it.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) {
    operator fun invoke(): ViewModelStore = activity.viewModelStore
}
