/*
 * Returns the host activity's default ViewModel factory, so ViewModels resolved here are built the
 * way the activity builds its own.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
