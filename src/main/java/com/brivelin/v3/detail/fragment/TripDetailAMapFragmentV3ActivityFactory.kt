/*
 * Supplies the host activity's default ViewModel factory, so that ViewModels built through it
 * share the activity's scope.
 */
package com.brivelin.v3.detail.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class TripDetailAMapFragmentV3ActivityFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory;
    }
}
