/*
 * Supplies the activity's default ViewModelProvider.Factory, reading it from the activity on every
 * call instead of caching it.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * viewModels 委托使用的默认 ViewModelProvider.Factory 提供者。
 */
class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) {
    operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
