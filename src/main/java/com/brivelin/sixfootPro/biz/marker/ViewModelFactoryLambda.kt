/*
 * Supplies the activity's default ViewModelProvider.Factory, reading the property from the stored
 * activity each time it is invoked.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import kotlin.jvm.internal.Lambda

private class ViewModelFactoryLambda(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
