package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.ViewModelStoreOwner

/** Generated from `Fragment.viewModels()`: the owner producer's result as a ViewModelStoreOwner. */
internal class ViewModelsProducedOwner(private val producer: () -> Any?) : () -> ViewModelStoreOwner {
    /**
     * Throws ClassCastException if the producer yields a non-owner.
     */
    override fun invoke(): ViewModelStoreOwner = producer() as ViewModelStoreOwner
}
