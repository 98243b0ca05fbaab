/*
 * Supplies CreationExtras for a viewModels() delegate: the producer's result when it is present
 * and non-null, or else the owner's default extras when the owner implements
 * HasDefaultViewModelProviderFactory, or else CreationExtras.Empty.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Generated default `viewModels()` body: the produced extras, else the owner's default creation extras. */
internal class ViewModelsDefaultExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducerValue = extrasProducer
        // The owner Lazy is resolved only on the fallback path, not when the producer returns
        // extras.
        return extrasProducerValue?.invoke() ?: run {
            val owner = this.owner.value
            (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
             else CreationExtras.Empty)
        }
    }
}
