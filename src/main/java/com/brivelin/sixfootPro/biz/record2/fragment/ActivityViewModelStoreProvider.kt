/*
 * Hands out the host activity's ViewModelStore, so ViewModels resolved here are shared with the
 * activity and its other fragments.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
