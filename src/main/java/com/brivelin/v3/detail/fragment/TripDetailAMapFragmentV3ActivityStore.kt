/*
 * Supplies the host activity's ViewModelStore, letting a fragment obtain ViewModels scoped to that
 * activity.
 */
package com.brivelin.v3.detail.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class TripDetailAMapFragmentV3ActivityStore(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore;
    }
}
