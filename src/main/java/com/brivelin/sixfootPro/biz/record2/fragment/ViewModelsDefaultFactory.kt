/*
 * Supplies the ViewModelProvider.Factory for a viewModels() delegate by resolving the owner and
 * using its default factory when it has one.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Generated default `viewModels()` body: the owner's default factory or the fragment's. */
internal class ViewModelsDefaultFactory(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = this.owner.value
        val factoryPromise = when {
            owner is HasDefaultViewModelProviderFactory -> owner.defaultViewModelProviderFactory
            else -> null
        }
        // Owners without a default factory fall back to the fragment's
        // defaultViewModelProviderFactory, so the result is never null.
        return factoryPromise ?: fragment.defaultViewModelProviderFactory
    }
}
