/*
 * Returns the hosting activity's view model store, so view models are shared with the activity.
 */
package com.brivelin.v3.detail.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class TrackVideoExportFragmentViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
