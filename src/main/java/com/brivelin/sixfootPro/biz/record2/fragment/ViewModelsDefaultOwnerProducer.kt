package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.fragment.app.Fragment

/** Generated from `Fragment.viewModels()`: returns the fragment for the ViewModelStoreOwner. */
internal class ViewModelsDefaultOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same fragment it was built with.
     */
    override fun invoke(): Fragment = fragment
}
