/*
 * Supplies the activity's ViewModelStore on demand, so view models are looked up in the store
 * owned by that activity.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.internal.Lambda

private class ViewModelStoreLambda(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
