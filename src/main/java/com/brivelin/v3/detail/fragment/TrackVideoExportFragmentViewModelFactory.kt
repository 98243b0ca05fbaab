/*
 * Returns the hosting activity's default view model factory; requireActivity throws when the
 * fragment is detached.
 */
package com.brivelin.v3.detail.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class TrackVideoExportFragmentViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
